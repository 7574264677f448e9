/*
 * Response to sending a feedback message, holding the created chat entry.
 */
package fm.jihua.kecheng.rest.entities.feedback;

import fm.jihua.kecheng.rest.entities.BaseResult;

public class SendFeedbackMessageResult extends BaseResult{
	
	public Dialogue chat;
	

}
