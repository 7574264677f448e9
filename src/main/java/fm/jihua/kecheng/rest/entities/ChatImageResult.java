/*
 * Result holding the uploaded chat image URL; its only field is marked @Expose.
 */
package fm.jihua.kecheng.rest.entities;

import com.google.gson.annotations.Expose;

public class ChatImageResult extends BaseResult {
	private static final long serialVersionUID = -3288913554026476724L;
	@Expose
	private String url;

	public ChatImageResult() {
	}

	public String getUrl() {
		return url;
	}
}
