/*
 * Abstract base for responses paged by number, with the total page count.
 */
package fm.jihua.kecheng.rest.entities;

public abstract class PagingResult extends BaseResult {

	public int total_pages;
	public int current_page;

}
