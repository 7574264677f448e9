package fm.jihua.kecheng.rest.entities.profile;

import android.net.Uri;

import fm.jihua.kecheng.rest.entities.PrimaryKeyProvider;
import fm.jihua.kecheng.rest.entities.bbs.BBSBoard;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A user as the server describes it: profile fields, counts and the relationship to the signed-in
 * user. The chat (XMPP) address of a user is its chat name at the chat host.
 */
public class User implements Serializable, Cloneable, PrimaryKeyProvider {

	private static final long serialVersionUID = 3652478610823556192L;

	public static final String CHAT_HOST = "chat.example";

	/** friend_relationship: friends. */
	public static final int RELATIONSHIP_FRIEND = 1;
	/** friend_relationship: this user sent the signed-in user a request. */
	public static final int RELATIONSHIP_REQUEST_RECEIVED = 3;

	public String id;
	public String name;
	public String chat_name;
	public String token;
	public String password;
	public String android_imei;
	public String school;
	public String department;
	public String major;
	public String class_name;
	public int grade;
	public int sex;
	public String gezi_id;
	public String tiny_avatar_url;
	public String origin_avatar_url;
	public boolean has_avatar;
	public String background;
	public String signup_from;
	public String active_semester_id;
	public String birthday;
	public int birthday_visibility;
	public String astrology_sign;
	public String signature;
	public String pursuing_degree;
	public String career_goal;
	public String[] life_situations;
	public String relationship_status;
	public String dormitory;
	public String mobile_number;
	public String weibo_id;
	public String weibo_name;
	public String weibo_token;
	public String tencent_id;
	public String tencent_name;
	public String tencent_token;
	public boolean is_verified;
	public boolean is_officer;
	public boolean is_moderator;
	public int friend_relationship;
	public int common_courses_count;
	public int common_friends_count;
	public int friends_count;
	public int courses_count;
	public BBSBoard[] boards;

	public User() {
	}

	/**
	 * "60@chat.example" gives "60"; a value without "@" is returned as it is.
	 */
	public static String getChatNameFromJid(String jid) {
		if (jid == null) {
			return null;
		}
		int at = jid.indexOf('@');
		return at < 0 ? jid : jid.substring(0, at);
	}

	public static String getJID(String chatName) {
		return chatName + "@" + CHAT_HOST;
	}

	/**
	 * The chat name the server gave, or the user id when it gave none.
	 */
	public String getChatName() {
		return chat_name == null || chat_name.length() == 0 ? id : chat_name;
	}

	public String getJID() {
		return getJID(getChatName());
	}

	public Uri getJabberUri() {
		return Uri.parse("xmpp:" + getJID());
	}

	@Override
	public String getPrimaryKey() {
		return id;
	}

	public boolean isFriend() {
		return friend_relationship == RELATIONSHIP_FRIEND;
	}

	public boolean haveReceivedRequest() {
		return friend_relationship == RELATIONSHIP_REQUEST_RECEIVED;
	}

	@Override
	public User clone() {
		try {
			User user = (User) super.clone();
			if (life_situations != null) {
				user.life_situations = life_situations.clone();
			}
			if (boards != null) {
				user.boards = boards.clone();
			}
			return user;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Compares every profile field, not only the id.
	 */
	public boolean completeEquals(User other) {
		if (other == null) {
			return false;
		}
		if (other == this) {
			return true;
		}
		return eq(id, other.id) && eq(name, other.name) && eq(chat_name, other.chat_name)
				&& eq(school, other.school) && eq(department, other.department) && eq(major, other.major)
				&& eq(class_name, other.class_name) && grade == other.grade && sex == other.sex
				&& eq(gezi_id, other.gezi_id) && eq(tiny_avatar_url, other.tiny_avatar_url)
				&& eq(origin_avatar_url, other.origin_avatar_url) && has_avatar == other.has_avatar
				&& eq(background, other.background) && eq(birthday, other.birthday)
				&& birthday_visibility == other.birthday_visibility && eq(astrology_sign, other.astrology_sign)
				&& eq(signature, other.signature) && eq(pursuing_degree, other.pursuing_degree)
				&& eq(career_goal, other.career_goal) && Arrays.equals(life_situations, other.life_situations)
				&& eq(relationship_status, other.relationship_status) && eq(dormitory, other.dormitory)
				&& eq(mobile_number, other.mobile_number) && is_verified == other.is_verified
				&& friend_relationship == other.friend_relationship;
	}

	private static boolean eq(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public String toString() {
		return "User{id=" + id + ", name=" + name + "}";
	}
}
