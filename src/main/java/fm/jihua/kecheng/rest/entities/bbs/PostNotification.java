/*
 * Notification that names a user and a redirect_url.
 */
package fm.jihua.kecheng.rest.entities.bbs;

import fm.jihua.kecheng.rest.entities.profile.User;

public class PostNotification
{
	public User user;
	public String redirect_url;

}
