/*
 * Extends the questions response with question categories, so both lists can arrive together.
 */
package fm.jihua.kecheng.rest.entities.feedback;

public class QusetionCategoriesResult extends QuestionsResult{
	
	public ClassifyOfQuestion[] categories;

}
