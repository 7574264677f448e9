/*
 * Plugin entry with a title, an icon, and data and redirect URLs.
 */
package fm.jihua.kecheng.rest.entities;

public class CalendarPlugin {
	public int id;
	public String title;
	public String icon_url;
	public String count_model;
	public String data_url;
	public String redirect_url;
}
