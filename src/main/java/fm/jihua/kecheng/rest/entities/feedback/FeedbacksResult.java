/*
 * One page of the user's feedback threads, with paging fields from PagingResult.
 */
package fm.jihua.kecheng.rest.entities.feedback;

import fm.jihua.kecheng.rest.entities.PagingResult;

public class FeedbacksResult extends PagingResult{
	
	public Feedback[] feedbacks;

}
