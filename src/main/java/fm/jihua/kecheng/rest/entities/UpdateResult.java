/*
 * Update check: whether to update, the type code, URL, description and version.
 */
package fm.jihua.kecheng.rest.entities;

public class UpdateResult {
	public boolean need_to_update;
	public int update_type;
    public String url;
    public String desc;
    public String version_num;
}
