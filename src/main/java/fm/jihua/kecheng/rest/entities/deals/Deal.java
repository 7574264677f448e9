/*
 * Holds one deal item as received from the server, extending the ad item base. changeLiked flips
 * has_liked and keeps favors_count in step with it.
 */
package fm.jihua.kecheng.rest.entities.deals;

import fm.jihua.kecheng.rest.entities.MmaAdItem;

import java.io.Serializable;

public class Deal extends MmaAdItem implements Serializable {

	private static final long serialVersionUID = -2141001083565985696L;

	public String title;
	public String cover;
	public String url;
	public String guid;
	public String price;
	public int comments_count;
	public int favors_count;
	public boolean has_liked;
	public String label;
	public String item_guid;
	public String item_type;

	/**
	 * @deprecated 不建议使用这些字段
	 */
	@Deprecated
	public int id;
	/**
	 * @deprecated 不建议使用这些字段
	 */
	@Deprecated
	public int item_id;

	/**
	 * Flips the like state first and then moves the count by one in the matching direction. For
	 * example, has_liked false with favors_count 5 becomes true with 6, and calling it again gives
	 * false with 5.
	 */
	public void changeLiked() {
		has_liked = !has_liked;
		favors_count += has_liked ? 1 : -1;
	}

}
