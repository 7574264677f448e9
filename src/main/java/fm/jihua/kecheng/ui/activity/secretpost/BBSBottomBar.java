/*
 * Draws a post's bottom action row and switches which action containers are visible, based on the
 * post's sending state. Every label sits in its own container, and visibility and enabled state
 * are applied to those containers through the shared clickableViews list. bindPost picks a Status
 * from the post, setStatus maps that status to a set of labels, and showOnly hides every other
 * container. Taps flow from the injector's listeners through the dispatch methods to one optional
 * OnBottomClickListener.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.bbs.SecretPost;
import fm.jihua.kecheng.ui.widget.LikeButton;
import fm.jihua.kecheng.ui.widget.NetworkLikeButton;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class BBSBottomBar extends LinearLayout {

    /**
     * Bound by the injector in init. Each label's parent is the container that gets shown, hidden
     * or enabled.
     */
    TextView replyCountView;
    NetworkLikeButton likeButton;
    TextView shareView;

    TextView sendingView;
    TextView sentErrorView;
    TextView retryView;
    TextView deleteView;

    TextView cancelView;

    public BBSBottomBar(Context context) {
        super(context);
        init(context);
    }

    public BBSBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Null until setListener is called; each dispatch method skips the call while it is null.
     */
    private OnBottomClickListener listener;
    /**
     * Every label that showOnly and setEnabled manage. A label left out of this list is never
     * hidden or disabled by them.
     */
    private final ArrayList<View> clickableViews = new ArrayList<View>();

    /**
     * The layout must be inflated into this bar before ButterKnife.inject, because
     * findRequiredView fails on ids not yet in the hierarchy, and the parent lookups below need
     * the bound labels.
     */
    private void init(Context context) {
        inflate(context, R.layout.view_bbs_button_bar, this);
        ButterKnife.inject(this);

        ((View)sendingView.getParent()).setClickable(false);
        ((View)sentErrorView.getParent()).setClickable(false);
        // Gives the like button its own parent container, which is the same container that
        // showOnly toggles.
        likeButton.setOnClickHost((View) likeButton.getParent());

        clickableViews.add(replyCountView);
        clickableViews.add(likeButton);
        clickableViews.add(sendingView);
        clickableViews.add(shareView);
        clickableViews.add(retryView);
        clickableViews.add(deleteView);
        clickableViews.add(sentErrorView);
        clickableViews.add(cancelView);
    }

    public void setOnLikeClickListener(LikeButton.OnLikeClickListener listener) {
        // Like taps do not pass through OnBottomClickListener; they go to the like button's own
        // listener.
        this.likeButton.setOnLikeListener(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Applies the enabled state to each label and to its container. The sending and error
        // containers were only made non-clickable, so this call still changes their enabled flag.
        for (View clickableView : clickableViews) {
            clickableView.setEnabled(enabled);
            ((View)clickableView.getParent()).setEnabled(enabled);
        }
    }

    void dispatchReplyCountClick() {
        if (listener != null) {
            listener.onReplyCountClick();
        }
    }

    void dispatchShareClick(){
        if (listener != null) {
            listener.onShareClick();
        }
    }

    void dispatchRetryClick() {
        if (listener != null) {
            listener.onRetryClick();
        }
    }

    void dispatchDeleteClick() {
        if (listener != null) {
            listener.onDeleteClick();
        }
    }

    public void setListener(OnBottomClickListener listener) {
        this.listener = listener;
    }

    /**
     * Checks the current visibility first, so a container already in the wanted state gets no
     * extra setVisibility call.
     */
    private void setParentVisibility(View v, int visibility) {
        final View parent = (View) v.getParent();
        if (parent.getVisibility() != visibility) {
            parent.setVisibility(visibility);
        }
    }

    // Shows the containers of the given views and hides all the other ones.
    private void showOnly(View... visibleViews) {
        // Example: setStatus(error) passes sentErrorView, retryView and deleteView, so those three
        // containers become VISIBLE and the other five become GONE, which collapses their space.
        // The comparison is by identity, so the arguments must be the very label objects stored in
        // clickableViews.
        for (View v : clickableViews) {
            boolean visible = false;
            for (View visibleView : visibleViews) {
                if (v == visibleView) {
                    setParentVisibility(v, View.VISIBLE);
                    visible = true;
                }
            }
            if (!visible) {
                setParentVisibility(v, View.GONE);
            }
        }
    }

    /**
     * Offline posts get only sending or error controls, and the like button and reply count are
     * left unchanged. Online posts get normal (no share) when showRefer is true and detail (with
     * share) when it is false.
     */
    public void bindPost(SecretPost post, boolean showRefer) {
        if (post.isOffline) {
            if (post.isFailed) {
                setStatus(Status.error);
            } else {
                setStatus(Status.sending);
            }

        } else {
            likeButton.setFavorableItem(post);

            if (showRefer) {
                setStatus(Status.normal);
            } else {
                setStatus(Status.detail);
            }

            // Example: 5 comments shows "5", while 0 or fewer shows the fixed label instead of a
            // count.
            if (post.comments_count > 0) {
                replyCountView.setText(post.comments_count + "");
            } else {
                replyCountView.setText("评论");
            }
        }
    }

    /**
     * A null status throws NullPointerException at the switch, because a Java switch on an enum
     * reads its ordinal.
     */
    public void setStatus(Status status) {

        switch (status) {
            case normal:
                showOnly(replyCountView, likeButton);
                break;

            case sending:
                showOnly(sendingView, cancelView);
                break;

            case error:
                showOnly(sentErrorView, retryView, deleteView);
                break;

            case detail:
                showOnly(replyCountView, likeButton, shareView);
                break;

        }
    }

    /**
     * Receives the four routed taps; like taps use setOnLikeClickListener instead.
     */
    public interface OnBottomClickListener {

        public void onReplyCountClick();

        public void onShareClick();

        public void onRetryClick();

        public void onDeleteClick();
    }

    public enum Status {
        normal,
        sending,   //发送中
        error,     //发送出错，显示重试
        detail
    }
}
