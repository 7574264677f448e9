package fm.jihua.kecheng.ui.activity.secretpost;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.ButterKnife;

import fm.jihua.kecheng.ui.widget.CachedImageView;
import fm.jihua.kecheng.ui.widget.NetworkGifImageView;

/**
 * Fills the holder's view fields and click handlers from a row view. Every lookup is required, so
 * a row layout missing any of these ids fails here instead of leaving a null field.
 */
public class BBSPostListAdapter$BBSPostViewHolder$$ViewInjector<T extends BBSPostListAdapter$BBSPostViewHolder> implements ButterKnife.Injector<T>
{

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, final Object source) {
        // Only the avatar, static image, arrow-down and GIF views get click handlers; the other
        // views are only stored in fields.
        final View view = (View)finder.findRequiredView(source, 2131689669, "field 'avatar' and method 'onClickAvater'");
        target.avatarView = (CachedImageView)finder.castView(view, 2131689669, "field 'avatar'");
        view.setOnClickListener(new BBSPostListAdapter$BBSPostViewHolder$$ViewInjector$1(this, target));
        target.nameView = (TextView)finder.castView((View)finder.findRequiredView(source, 2131689670, "field 'name'"), 2131689670, "field 'name'");
        target.timeView = (TextView)finder.castView((View)finder.findRequiredView(source, 2131689745, "field 'time'"), 2131689745, "field 'time'");
        target.contentView = (BBSContentTextView)finder.castView((View)finder.findRequiredView(source, 2131689857, "field 'mTvContent'"), 2131689857, "field 'mTvContent'");
        final View view2 = (View)finder.findRequiredView(source, 2131689861, "field 'image' and method 'onImageClick'");
        target.imageView = (CachedImageView)finder.castView(view2, 2131689861, "field 'image'");
        view2.setOnClickListener(new BBSPostListAdapter$BBSPostViewHolder$$ViewInjector$2(this, target));
        final View view3 = (View)finder.findRequiredView(source, 2131690466, "field 'arrowDownImageView' and method 'onArrowClick'");
        target.arrowDownView = (ImageView)finder.castView(view3, 2131690466, "field 'arrowDownImageView'");
        view3.setOnClickListener(new BBSPostListAdapter$BBSPostViewHolder$$ViewInjector$3(this, target));
        target.titleView = (TextView)finder.castView((View)finder.findRequiredView(source, 2131689666, "field 'titleTextView'"), 2131689666, "field 'titleTextView'");
        target.titleDivider = (View)finder.findRequiredView(source, 2131690465, "field 'titleDivider'");
        target.tagView = (TextView)finder.castView((View)finder.findRequiredView(source, 2131690072, "field 'tagTextView'"), 2131690072, "field 'tagTextView'");
        target.voteListView = (BBSVoteLinearListView)finder.castView((View)finder.findRequiredView(source, 2131690469, "field 'voteListView'"), 2131690469, "field 'voteListView'");
        target.boardOwnerView = (TextView)finder.castView((View)finder.findRequiredView(source, 2131690468, "field 'bbsBoardOwner'"), 2131690468, "field 'bbsBoardOwner'");
        target.bottomBar = (BBSBottomBar)finder.castView((View)finder.findRequiredView(source, 2131690471, "field 'bbsBottomBar'"), 2131690471, "field 'bbsBottomBar'");
        target.pictureVoteView = (PictureVoteView)finder.castView((View)finder.findRequiredView(source, 2131690470, "field 'pictureVoteView'"), 2131690470, "field 'pictureVoteView'");
        final View view4 = (View)finder.findRequiredView(source, 2131689958, "field 'mGifImageView' and method 'onImageClick'");
        target.gifImageView = (NetworkGifImageView)finder.castView(view4, 2131689958, "field 'mGifImageView'");
        view4.setOnClickListener(new BBSPostListAdapter$BBSPostViewHolder$$ViewInjector$4(this, target));
    }

    @Override
    public void reset(final T target) {
        target.avatarView = null;
        target.nameView = null;
        target.timeView = null;
        target.contentView = null;
        target.imageView = null;
        target.arrowDownView = null;
        target.titleView = null;
        target.titleDivider = null;
        target.tagView = null;
        target.voteListView = null;
        target.boardOwnerView = null;
        target.bottomBar = null;
        target.pictureVoteView = null;
        target.gifImageView = null;
    }
}
