package fm.jihua.kecheng.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A like toggle with its count: a tap flips the liked state, moves the count by one and tells the
 * listener. The tap can be taken from a bigger host view (setOnClickHost).
 */
public class LikeButton extends TextView implements View.OnClickListener {
    private boolean liked;
    private int likeCount;
    private OnLikeClickListener onLikeListener;

    public interface OnLikeClickListener {
        void onLikeClick(boolean liked);
    }

    public LikeButton(Context context) {
        super(context);
        init();
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LikeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnClickListener(this);
        refresh();
    }

    /** Taps on host (e.g. the whole row) act like taps on the button. */
    public void setOnClickHost(View host) {
        if (host != null) {
            host.setOnClickListener(this);
        }
    }

    public void setOnLikeListener(OnLikeClickListener listener) {
        this.onLikeListener = listener;
    }

    @Override
    public void onClick(View v) {
        boolean newLiked = !liked;
        likeCount = Math.max(0, likeCount + (newLiked ? 1 : -1));
        onLikeChanged(newLiked);
        if (onLikeListener != null) {
            onLikeListener.onLikeClick(newLiked);
        }
    }

    /** Shows the new state (the count is not changed here). */
    public void onLikeChanged(boolean liked) {
        this.liked = liked;
        refresh();
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
        refresh();
    }

    public void setLikeCount(int count) {
        likeCount = Math.max(0, count);
        refresh();
    }

    private void refresh() {
        setSelected(liked);
        setText(likeCount > 0 ? String.valueOf(likeCount) : "");
    }
}
