package fm.jihua.kecheng.rest.entities.sticker;

import fm.jihua.kecheng.rest.entities.BaseResult;

/**
 * The stickers the user placed on the timetable.
 */
public class UserStickersResult extends BaseResult {

    private static final long serialVersionUID = 8412070151036523364L;

    public UserSticker[] stickers;
}
