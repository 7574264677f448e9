/*
 * Result holding a feedback id and URL on top of BaseResult's fields.
 */
package fm.jihua.kecheng.entities.feedback;

import fm.jihua.kecheng.entities.BaseResult;

public class FeedbackImageResult extends BaseResult {
    public int feedback_id;
    public String feedback_url;
}
