/*
 * Connects a comment view holder's widget fields to the views in one row and later releases them.
 * inject looks up each required view in the source by resource id and casts it to the field's
 * type; the quoted text names the field in the error raised when an id is not found. reset sets
 * the same eight fields back to null so the holder stops referring to the row's views.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import android.view.View;

import butterknife.ButterKnife;
import fm.jihua.kecheng.R;

public class BBSPostCommentsListAdapter$CommentViewHolder$$ViewInjector<T extends BBSPostCommentsListAdapter.CommentViewHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
        target.avatar = finder.castView(view, R.id.avatar, "field 'avatar'");
        view = finder.findRequiredView(source, R.id.name, "field 'name'");
        target.name = finder.castView(view, R.id.name, "field 'name'");
        view = finder.findRequiredView(source, R.id.replay_icon, "field 'replayIcon'");
        target.replayIcon = finder.castView(view, R.id.replay_icon, "field 'replayIcon'");
        view = finder.findRequiredView(source, R.id.time, "field 'time'");
        target.time = finder.castView(view, R.id.time, "field 'time'");
        view = finder.findRequiredView(source, R.id.floor_num, "field 'floorNum'");
        target.floorNum = finder.castView(view, R.id.floor_num, "field 'floorNum'");
        view = finder.findRequiredView(source, R.id.tv_content, "field 'content'");
        target.content = finder.castView(view, R.id.tv_content, "field 'content'");
        view = finder.findRequiredView(source, R.id.bbs_board_owner, "field 'bbsBoardOwnerTextView'");
        target.boardOwnerText = finder.castView(view, R.id.bbs_board_owner, "field 'bbsBoardOwnerTextView'");
        view = finder.findRequiredView(source, R.id.like_button, "field 'mLikeButton'");
        target.likeButton = finder.castView(view, R.id.like_button, "field 'mLikeButton'");
    }

    /**
     * Clears every field that inject assigned, in the same set, so no view reference outlives the
     * row.
     */
    @Override public void reset(T target) {
        target.avatar = null;
        target.name = null;
        target.replayIcon = null;
        target.time = null;
        target.floorNum = null;
        target.content = null;
        target.boardOwnerText = null;
        target.likeButton = null;
    }
}
