package fm.jihua.kecheng.rest.entities.profile;

import fm.jihua.kecheng.rest.entities.NewPagingResult;

import java.util.Arrays;

/**
 * A page of users, paged by edge_id and has_next.
 */
public class UsersPagingResult extends NewPagingResult {

	private static final long serialVersionUID = 6163838316521370370L;

	public User[] users;

	@Override
	public String toString() {
		return "UsersPagingResult{success=" + success + ", finished=" + finished + ", edge_id=" + edge_id
				+ ", has_next=" + has_next + ", users=" + (users == null ? null : Arrays.asList(users)) + "}";
	}
}
