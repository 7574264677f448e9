/*
 * Extends the signed-in user's profile with account fields such as email, password presence and
 * avatars. The current instance comes from MySelfUtil. setUser refreshes the profile fields from a
 * plain User, and getAdsTarget builds a comma-separated targeting string of four decimal numbers.
 * Each number is a category base shifted left 20 bits plus a value. School and major values are
 * looked up in bundled CSV assets and cached in default SharedPreferences, while sex and grade are
 * computed directly.
 */
package fm.jihua.kecheng.rest.entities.profile;

import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.preference.PreferenceManager;

import fm.jihua.common.utils.ObjectUtils;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.data.utils.MySelfUtil;
import fm.jihua.kecheng.utils.DefaultSPHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MySelf extends User {

	private static final long serialVersionUID = 751579081463041147L;
	public long created_at;

	public String email;

	public boolean has_password;

	public Avatar[] avatars;

	/**
	 * Returns whatever MySelfUtil currently holds; getNullable makes the same call.
	 */
	public static MySelf get(){
        return MySelfUtil.getInstance().getSelf();
	}

	/**
	 * Like get(), for callers that expect no signed-in user: may return null.
	 */
	public static MySelf getNullable(){
        return MySelfUtil.getInstance().getSelf();
	}

	/**
	 * Requires a signed-in user, because it dereferences get().id.
	 */
	public static boolean isMySelf(String userId){
		return ObjectUtils.equalsDeep(userId,get().id);
	}

	/**
	 * Copies field by field; id, name, grade, email, created_at and avatars are not assigned here,
	 * so they keep their current values.
	 */
	public void setUser(User user){
		this.department = user.department;
		this.school = user.school;
		this.weibo_name =  user.weibo_name;
		this.password =  user.password;
		this.android_imei = user.android_imei;
		this.tiny_avatar_url =  user.tiny_avatar_url;
		this.origin_avatar_url =  user.origin_avatar_url;
		this.background = user.background;
		this.gezi_id = user.gezi_id;
		this.signup_from =  user.signup_from;
		this.sex =  user.sex;
		this.token = user.token;
		this.active_semester_id = user.active_semester_id;
		this.birthday = user.birthday;
		this.astrology_sign =  user.astrology_sign;
		this.signature = user.signature;
		this.pursuing_degree = user.pursuing_degree;
		this.career_goal =  user.career_goal;
		this.life_situations =  user.life_situations;
		this.relationship_status =  user.relationship_status;
		this.dormitory = user.dormitory;
		this.tencent_token =  user.tencent_token;
		this.tencent_id =  user.tencent_id;
		this.weibo_token = user.weibo_token;
		this.weibo_id = user.weibo_id;
		this.weibo_token = user.weibo_token;

		this.tencent_name = user.tencent_name;
		this.class_name = user.class_name;
		this.major = user.major;
		this.birthday_visibility = user.birthday_visibility;
		this.is_verified = user.is_verified;
		this.has_avatar = user.has_avatar;
		this.is_officer = user.is_officer;
		this.is_moderator =  user.is_moderator;
		this.friend_relationship = user.friend_relationship;
		this.common_courses_count = user.common_courses_count;
		this.common_friends_count = user.common_friends_count;
		this.friends_count = user.friends_count;
		this.courses_count = user.courses_count;
		this.boards = user.boards;
		this.mobile_number = user.mobile_number;
	}

	public void setAvatar(Avatar[] avatars){
		this.avatars = avatars;
	}

	/**
	 * The base is 0x22 << 20 = 35651584, so a CSV id of 12 gives "35651596".
	 */
	private String schoolTarget() {
		return getTarget("user_school_target", this.school, "school_with_id.csv", 0x22);
	}

	private String majorTarget() {
		return getTarget("user_major_target", this.major, "major.csv", 0x20);
	}

	/**
	 * 0x100000 is 1 << 20, so sex 2 gives "1048578".
	 */
	private String sexTarget() {
		return Integer.toString(0x100000 + this.sex);
	}

	/**
	 * 0x2100000 is 0x21 << 20 = 34603008, so grade 3 gives "34603011".
	 */
	private String gradeTarget() {
		return Integer.toString(0x2100000 + this.grade);
	}

	/**
	 * The first call may read the school and major assets from disk; later calls read the cached
	 * preference strings.
	 */
	public String getAdsTarget() {
		return schoolTarget() + "," + majorTarget() + "," + sexTarget() + "," + gradeTarget();
	}

	// Looks up the id of query in the asset csv once and caches it in preferences
	private String getTarget(String key, String query, String file, int base_id) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
		String target = sp.getString(key, "");
		if (target.isEmpty()) {
			// If no CSV line matches, the id is 0 and only the base remains: for major, 0x20 << 20
			// = 33554432.
			target = Integer.toString(Integer.parseInt(getId(file, query)) + (base_id << 20));
			SharedPreferences.Editor edit = sp.edit();
			edit.putString(key, target);
			DefaultSPHelper.saveEditor(edit);
		}
		return target;
	}

	/**
	 * Returns column 0 of the first line whose column 1 equals query exactly, and "0" when nothing
	 * matches or reading fails. Each line must have at least two comma-separated fields. The
	 * reader is closed in finally on every path.
	 */
	private String getId(String fileName, String query) {
		AssetManager am = App.getInstance().getAssets();

		BufferedReader br = null;
		try {
			InputStream is = am.open(fileName);
			br = new BufferedReader(new InputStreamReader(is));
			String line;
			while ((line = br.readLine()) != null) {
				 String[] items = line.split(",");
				 if (items == null) {
					return "0";
				 }
				if (items[1].equals(query)) {
					return items[0];
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return "0";
	}
}
