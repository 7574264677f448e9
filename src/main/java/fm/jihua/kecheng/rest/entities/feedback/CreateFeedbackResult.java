/*
 * Response to creating feedback, holding the created feedback.
 */
package fm.jihua.kecheng.rest.entities.feedback;

import fm.jihua.kecheng.rest.entities.BaseResult;

public class CreateFeedbackResult extends BaseResult {

	public Feedback feedback;
}
