/*
 * A paged response: one page of notes, the current page number and the total page count.
 */
package fm.jihua.kecheng.rest.entities.notes;

import fm.jihua.kecheng.rest.entities.BaseResult;

public class NotesResult extends BaseResult {

	private static final long serialVersionUID = 1207945933932448387L;
	public Note[] notes;
    public int current_page;
    public int total_pages;

}
