/*
 * A like button restricted to notes that writes the note's new favour state into the app's note
 * store once a like is saved. Every constructor registers the button as its own save listener, so
 * the store update runs after each saved like.
 */
package fm.jihua.kecheng.ui.activity.note;

import android.content.Context;
import android.util.AttributeSet;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.rest.entities.interactive.FavorableItem;
import fm.jihua.kecheng.rest.entities.notes.Note;
import fm.jihua.kecheng.ui.widget.NetworkLikeButton;
import fm.jihua.kecheng.utils.CommonUtils;

public class NoteLikeButton extends NetworkLikeButton implements NetworkLikeButton.OnLikeSavedListener{
    public NoteLikeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initListener();
    }

    public NoteLikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListener();
    }

    public NoteLikeButton(Context context) {
        super(context);
        initListener();
    }

    void initListener() {
        setOnLikeSavedListener(this);
    }

    @Override
    public void setFavorableItem(FavorableItem item) {
        // Any other FavorableItem fails fast with UnsupportedOperationException; setNote skips
        // this check because its parameter type already guarantees a Note.
        if (item instanceof Note) {
            super.setFavorableItem(item);
        } else {
            throw new UnsupportedOperationException("Sorry, not allowed.You can only use Note in this class."
                    + "Otherwise, you should use NetworkLikeButton");
        }
    }

    public void setNote(Note note) {
        super.setFavorableItem(note);
    }

    @Override
    public void onLikeSaved(FavorableItem item) {
        App app = App.getInstance();
        // Stores the favour flag and count for the current user, with the item id parsed to an
        // int.
        app.getNoteStore().updateFavor(app.getUserNumber(), CommonUtils.parseInt(item.getId()),
                item.is_user_favor, item.favor_count);
    }
}
