/*
 * Serializable campus banner ad: an image, a redirect URL and a fallback URL for failed redirects.
 */
package fm.jihua.kecheng.rest.entities;

import java.io.Serializable;

public class CampusBanner extends MmaAdItem implements Serializable {
	private static final long serialVersionUID = 494343057190720582L;
	public String failed_redirect_url;
	public String redirect_url;
	public String image_url;
	public int id;

	public CampusBanner() {}
}
