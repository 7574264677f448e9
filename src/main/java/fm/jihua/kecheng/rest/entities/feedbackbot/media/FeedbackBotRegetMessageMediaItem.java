/*
 * Carries the id of a failed message, set once in the constructor and never exposed.
 */
package fm.jihua.kecheng.rest.entities.feedbackbot.media;

public class FeedbackBotRegetMessageMediaItem implements FeedbackBotMediaData {
	@SuppressWarnings("unused")
	private long mFailedMessageId;

	public FeedbackBotRegetMessageMediaItem(long failedMessageId) {
		mFailedMessageId = failedMessageId;
	}
}
