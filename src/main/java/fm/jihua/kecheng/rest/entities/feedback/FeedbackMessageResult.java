/*
 * One page of chat messages in a feedback conversation, with paging fields from PagingResult.
 */
package fm.jihua.kecheng.rest.entities.feedback;

import fm.jihua.kecheng.rest.entities.PagingResult;

public class FeedbackMessageResult extends PagingResult {
	
	public Dialogue[] chats;

}
