package fm.jihua.kecheng.rest.entities.profile;

import java.io.Serializable;

import fm.jihua.kecheng.rest.entities.ImageDataItem;

/**
 * One uploaded avatar image of the user, in its sizes.
 */
public class Avatar implements Serializable, ImageDataItem {

	private static final long serialVersionUID = -2961460290472810437L;

	public String id;
	public String tiny_avatar_url;
	public String large_avatar_url;
	public String origin_avatar_url;

	public Avatar() {
	}

	/** The numeric id, 0 when the id is missing or not a number. */
	@Override
	public int getId() {
		try {
			return Integer.parseInt(id);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public String getOriginUrl() {
		return origin_avatar_url;
	}

	@Override
	public String getLargeUrl() {
		return large_avatar_url;
	}

	@Override
	public String getTinyUrl() {
		return tiny_avatar_url;
	}

	/** Avatars live on the server only. */
	@Override
	public String getFilePath() {
		return null;
	}
}
