package fm.jihua.kecheng.ui.activity.secretpost;

import android.view.View;

import butterknife.ButterKnife;

/**
 * Binds each holder field to its view by resource id. findRequiredView throws when a view is
 * absent, so the inflated row layout must contain all eight ids. The quoted names only appear in
 * that error message; bbsBoardOwnerTextView differs from the field boardOwnerText.
 */
public class BBSPostCommentsListAdapter$CommentViewHolder$$ViewInjector<T extends BBSPostCommentsListAdapter$CommentViewHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, 2131689669, "field 'avatar'");
        target.avatar = finder.castView(view, 2131689669, "field 'avatar'");
        view = finder.findRequiredView(source, 2131689670, "field 'name'");
        target.name = finder.castView(view, 2131689670, "field 'name'");
        view = finder.findRequiredView(source, 2131690536, "field 'replayIcon'");
        target.replayIcon = finder.castView(view, 2131690536, "field 'replayIcon'");
        view = finder.findRequiredView(source, 2131689745, "field 'time'");
        target.time = finder.castView(view, 2131689745, "field 'time'");
        view = finder.findRequiredView(source, 2131690537, "field 'floorNum'");
        target.floorNum = finder.castView(view, 2131690537, "field 'floorNum'");
        view = finder.findRequiredView(source, 2131689857, "field 'content'");
        target.content = finder.castView(view, 2131689857, "field 'content'");
        view = finder.findRequiredView(source, 2131690468, "field 'bbsBoardOwnerTextView'");
        target.boardOwnerText = finder.castView(view, 2131690468, "field 'bbsBoardOwnerTextView'");
        view = finder.findRequiredView(source, 2131690535, "field 'mLikeButton'");
        target.likeButton = finder.castView(view, 2131690535, "field 'mLikeButton'");
    }

    /**
     * Clears every field so the holder keeps no references to the row's views.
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
