package fm.jihua.kecheng.rest.entities.feedbackbot.media;

/**
 * Message data with a text message and an inside link
 * 
 */
public class FeedbackBotLinkMessageMediaItem implements FeedbackBotMediaData {
	private String mText;
	private String mMessageLink;

	/**
	 * Creates a new instance of data from strings
	 * 
	 * @param text Text of the message
	 * @param messageLink Inside link
	 */
	public FeedbackBotLinkMessageMediaItem(String text, String messageLink) {
		// Construction reuses setProperties, so both fields are assigned in one place; neither
		// value is checked for null.
		setProperties(text, messageLink);
	}

	/**
	 * Set class properties
	 * 
	 * @param text Text of the message
	 * @param messageLink Inside link
	 */
	public void setProperties(String text, String messageLink) {
		this.mText = text;
		this.mMessageLink = messageLink;
	}
}
