/*
 * Paged response marked by an edge id and a has_next flag, not page numbers.
 */
package fm.jihua.kecheng.rest.entities;

public class NewPagingResult extends BaseResult {

	public String edge_id;
	public boolean has_next;

}
