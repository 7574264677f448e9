/*
 * Result carrying an array of campus banners.
 */
package fm.jihua.kecheng.rest.entities;

public class CampusBannersResult extends BaseResult {
	private static final long serialVersionUID = 6006002014889242817L;
	public CampusBanner[] banners;

	public CampusBannersResult() {}

}
