/*
 * A response holding a single Note on top of BaseResult.
 */
package fm.jihua.kecheng.rest.entities.notes;

import fm.jihua.kecheng.rest.entities.BaseResult;

public class NoteResult extends BaseResult {

    private static final long serialVersionUID = -5626019553944096299L;
    public Note note;

}
