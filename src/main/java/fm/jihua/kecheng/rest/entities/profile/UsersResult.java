package fm.jihua.kecheng.rest.entities.profile;

import fm.jihua.kecheng.rest.entities.PagingResult;

/**
 * A page of users, paged by total_pages and current_page.
 */
public class UsersResult extends PagingResult {

	private static final long serialVersionUID = -7049736826407389421L;

	public User[] users;
}
