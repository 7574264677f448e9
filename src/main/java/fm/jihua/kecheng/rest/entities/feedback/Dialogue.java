/*
 * One chat message in a feedback conversation, shown in a list. The list accessors return fixed
 * defaults except for the title, the content and the time.
 */
package fm.jihua.kecheng.rest.entities.feedback;

import fm.jihua.kecheng.ui.helper.KechengTimeHelper;

public class Dialogue {
	public int id;
	public String message;
	public String username;
	public long created_at;
	
	public Dialogue(String message) {
		this.message = message;
	}

	public String getIconUrl() {
		return null;
	}

	public int getDefaultIconRseId() {
		return 0;
	}

	public String getTitle() {
		// Appends a colon to the username to form the speaker label.
		return username+":";
	}

	public String getSubTitle() {
		return null;
	}

	public String getContent() {
		return this.message;
	}

	public String getTime() {
		// created_at is in seconds, so 120 is passed to the formatter as 120000 milliseconds.
		return KechengTimeHelper.formatDialogueTime(created_at*1000L);
	}

	public boolean showMark() {
		return false;
	}

	public int getTitleIconResId() {
		return 0;
	}

	public int getUnReadCount() {
		return 0;
	}

	public int getSignResId() {
		return 0;
	}

}
