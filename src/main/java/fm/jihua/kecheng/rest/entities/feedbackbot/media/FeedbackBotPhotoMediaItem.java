/*
 * Wraps the path of one photo as feedback message media data, which can be read back or replaced
 * later.
 */
package fm.jihua.kecheng.rest.entities.feedbackbot.media;

/**
 * Media data with photo
 * 
 */
public class FeedbackBotPhotoMediaItem implements FeedbackBotMediaData {
	private String mPhotoPath;

	public FeedbackBotPhotoMediaItem(String photoPath) {
		mPhotoPath = photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.mPhotoPath = photoPath;
	}

	public String getPhotoPath() {
		return mPhotoPath;
	}
}
