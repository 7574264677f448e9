/*
 * Banner entry that pairs an id and a url with a BBSBoard.
 */
package fm.jihua.kecheng.rest.entities.bbs;

public class BBSBanner
{

	public int id;
	public String url;
	public BBSBoard board;

}
