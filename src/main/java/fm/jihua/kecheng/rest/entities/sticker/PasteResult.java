package fm.jihua.kecheng.rest.entities.sticker;

import fm.jihua.kecheng.rest.entities.BaseResult;

/**
 * Reply to placing a sticker: the id the server gave the placed sticker.
 */
public class PasteResult extends BaseResult {

    private static final long serialVersionUID = -6427740700466745436L;

    public int new_id;

    @Override
    public String toString() {
        return "PasteResult{success=" + success + ", new_id=" + new_id + "}";
    }
}
