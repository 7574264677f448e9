/*
 * Campus entry box: name, title, icon, background, and redirect and fallback URLs.
 */
package fm.jihua.kecheng.rest.entities;

public class CampusBox extends MmaAdItem {
	public int default_icon_id = 0;
	public String failed_redirect_url;
	public String icon_url;
	public int id;
	public String name;
	public String redirect_url;
	public String title;
	public String background_color;
	public String background_url;

	public CampusBox() {}
}
