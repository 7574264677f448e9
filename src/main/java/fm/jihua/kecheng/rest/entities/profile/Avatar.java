package fm.jihua.kecheng.rest.entities.profile;

import java.io.Serializable;

/**
 * One uploaded avatar image of the user, in its sizes.
 */
public class Avatar implements Serializable {

	private static final long serialVersionUID = -2961460290472810437L;

	public String id;
	public String tiny_avatar_url;
	public String large_avatar_url;
	public String origin_avatar_url;

	public Avatar() {
	}
}
