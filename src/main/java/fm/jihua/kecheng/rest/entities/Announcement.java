/*
 * Plain announcement record with an id, text content and a creation time.
 */
package fm.jihua.kecheng.rest.entities;

public class Announcement {
	public int id;
	public String content;
	public long created_at;

	public Announcement() {}

}
