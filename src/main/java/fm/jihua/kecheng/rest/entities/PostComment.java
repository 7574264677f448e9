/*
 * A comment on a post, built on FavorableItem, that turns its raw fields into display text.
 * getContent prefixes the text with a reply label, and the user getters choose between anonymous
 * placeholders and the attached User. The "guid" key fills the id string returned by getId.
 */
package fm.jihua.kecheng.rest.entities;

import com.google.gson.annotations.SerializedName;

import fm.jihua.kecheng.rest.entities.interactive.FavorableItem;
import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.utils.CommonUtils;

import java.io.Serializable;

public class PostComment extends FavorableItem {

	private static final long serialVersionUID = 1552900582158296722L;

	public static final String COMMENTS = "comments";

	public int floor_num;
	public User user;
	public int sex;
	public boolean anonymous;
	public int post_id;
	public int comment_id;
	@SerializedName(value = "guid")
	public String id;
	public String avatar;
	public String content;
	public AsReplay reply;
	public long created_at;
	public boolean is_anonymous_post_starter;
    public boolean is_moderator;

	@Override public String getId() {
		return id;
	}

	public String post_type;

	/**
	 * Label order: an anonymous reply shows its floor, e.g. floor 3 gives "回复3楼: " plus content;
	 * otherwise the replied user's non-empty name is shown, else a bare "回复: ".
	 */
	public String getContent() {
		if (reply != null) {
			if (reply.anonymous) {
				return "回复" + reply.floor_num + "楼: " + content;
			} else if (reply.user != null && !CommonUtils.isEmpty(reply.user.name)) {
				return "回复" + reply.user.name + ": " + content;
			} else {
				return "回复: " + content;
			}
		}
		return content;
	}

	/**
	 * Anonymous comments use this comment's own avatar field; others use the user's tiny avatar,
	 * or null when there is no user.
	 */
	public String getUserAvtar() {
		if (anonymous) {
			return avatar;
		} else {
			if (user != null) {
				return user.tiny_avatar_url;
			} else {
				return null;
			}
		}
	}

	/**
	 * Anonymous comments get fixed labels, one for the post starter and one for anyone else; with
	 * no user the result is null.
	 */
	public String getUserName() {
		if (anonymous) {
			if (is_anonymous_post_starter) {
				return "楼主";
			} else {
				return "某同学";
			}
		} else {
			if (user != null) {
				return user.name;
			} else {
				return null;
			}
		}
	}

	/**
	 * Returns an empty string rather than null when no user is attached.
	 */
	public String getUserId() {
		if (user != null) {
			return user.id;
		} else {
			return "";
		}
	}

	/**
	 * Falls back to 1 when no user is attached; this class's own sex field is not read here.
	 */
	public int getSex() {
		return user != null ? user.sex : 1;
	}

	/**
	 * The replied-to comment; its user, anonymous flag and floor number feed getContent's label.
	 */
	public class AsReplay implements Serializable {

		private static final long serialVersionUID = 1461524720919226628L;

		public User user;
		public boolean anonymous;
		public int floor_num;
		public String avatar;
		public String content;
		public int created_at;
		public int id;
	}
}
