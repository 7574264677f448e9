/*
 * Response with a success flag, two question lists, a string-to-string category map and feedback
 * categories.
 */
package fm.jihua.kecheng.entities.feedback;

import java.util.List;
import java.util.Map;

public class Questions {
    public boolean success;
    public List<Question> questions;
    public List<Question> hotQuestions;
    public Map<String, String> categories;
    public FeedbackCategory feedbackCategories;
}
