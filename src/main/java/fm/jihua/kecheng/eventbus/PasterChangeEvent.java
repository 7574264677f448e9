package fm.jihua.kecheng.eventbus;

import fm.jihua.kecheng.rest.entities.sticker.UserSticker;

/** A sticker of the week view was tapped, is to be edited or deleted. */
public class PasterChangeEvent {
    public enum Type {
        singleClick, edit, delete
    }

    private final UserSticker sticker;
    private final Type type;

    public PasterChangeEvent(UserSticker sticker, Type type) {
        this.sticker = sticker;
        this.type = type;
    }

    public UserSticker getSticker() {
        return sticker;
    }

    public Type getType() {
        return type;
    }
}
