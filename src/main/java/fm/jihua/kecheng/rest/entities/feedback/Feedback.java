/*
 * A feedback thread entry for list display: the content, the last update time in seconds and the
 * count of unread chats. getTime and getUnReadCount derive from these fields, and the title is a
 * fixed label. The other accessors return fixed defaults.
 */
package fm.jihua.kecheng.rest.entities.feedback;

import fm.jihua.kecheng.ui.helper.KechengTimeHelper;

import java.io.Serializable;

public class Feedback implements Serializable{

	private static final long serialVersionUID = -8671384268248720445L;

	public int id;
	public String content;
	public long updated_at;
	public int new_chat_count;
	
	public Feedback(int id, String content, String updated_at) {
	}
	
	public Feedback(int id, String content, String updated_at, int newChatCount) {
		this.new_chat_count = newChatCount;
	}


	public String getIconUrl() {
		return null;
	}

	public int getDefaultIconRseId() {
		return 0;
	}

	public String getTitle() {
		StringBuilder title = new StringBuilder();
		title.append("反馈").append("：");
		return title.toString();
	}

	public String getSubTitle() {
		return null;
	}

	public String getContent() {
		return this.content;
	}

	public String getTime() {
		// A zero updated_at gives an empty string and is not formatted. Any other value is scaled
		// from seconds to milliseconds, so 60 becomes 60000.
		if (this.updated_at==0) {
			return "";
		}
		return KechengTimeHelper.formatFeedbackTime(updated_at*1000L);
	}

	public boolean showMark() {
		return false;
	}

	public int getTitleIconResId() {
		return 0;
	}

	public int getUnReadCount() {
		// The unread badge count comes straight from new_chat_count.
		return this.new_chat_count;
	}

	public int getSignResId() {
		return 0;
	}

}
