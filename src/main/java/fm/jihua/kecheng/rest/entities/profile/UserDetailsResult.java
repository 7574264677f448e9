/*
 * A response for one user's profile: avatars, the User record and the profile privacy settings.
 */
package fm.jihua.kecheng.rest.entities.profile;

import fm.jihua.kecheng.rest.entities.BaseResult;

public class UserDetailsResult extends BaseResult {

	private static final long serialVersionUID = 1869847954999398185L;

	public Avatar[] avatars;
	public User user;
	public Privacy profile_privacy;
}
