package fm.jihua.kecheng.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The emoji keyboard of the chat input (SendMessageFragment): the emoji and yanwenzi tabs of
 * SimpleEmojiGridContainer. When the user's stickers change ("sticker_changed") the tabs are
 * built again; while the tabs are hidden that waits until they are shown or the host resumes.
 */
public class EmojiGridContainer extends SimpleEmojiGridContainer {
    private boolean stickersChanged;

    public EmojiGridContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiGridContainer(Context context) {
        super(context);
    }

    public void onStickersChanged() {
        if (isShown()) {
            refresh();
        } else {
            stickersChanged = true;
        }
    }

    public void onHostResume() {
        if (stickersChanged) {
            stickersChanged = false;
            refresh();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (stickersChanged && isShown()) {
            stickersChanged = false;
            refresh();
        }
    }
}
