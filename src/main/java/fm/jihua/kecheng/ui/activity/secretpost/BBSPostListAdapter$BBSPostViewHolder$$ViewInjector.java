/*
 * Connects the views of one post row to a BBSPostListAdapter.BBSPostViewHolder through
 * ButterKnife. inject finds each required view by id in the source, casts it to the field's type
 * and stores it on the holder. reset sets the same fourteen fields back to null. The avatar, the
 * static image, the arrow and the GIF image also get debouncing click listeners, and each listener
 * forwards a click to one holder method. The static image and the GIF image both end in
 * onImageClick. The holder's constructor runs inject, so its bind steps can rely on every field
 * being set.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.CachedImageView;
import fm.jihua.kecheng.ui.widget.NetworkGifImageView;

public class BBSPostListAdapter$BBSPostViewHolder$$ViewInjector<T extends BBSPostListAdapter.BBSPostViewHolder> implements ButterKnife.Injector<T>
{

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, final Object source) {
        // The avatar is looked up once, and that single view serves as both the field and the
        // target of the click listener.
        final View view = (View)finder.findRequiredView(source, R.id.avatar, "field 'avatar' and method 'onClickAvater'");
        target.avatarView = (CachedImageView)finder.castView(view, R.id.avatar, "field 'avatar'");
        view.setOnClickListener(new AvatarClickListener(this, target));
        target.nameView = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.name, "field 'name'"), R.id.name, "field 'name'");
        target.timeView = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.time, "field 'time'"), R.id.time, "field 'time'");
        target.contentView = (BBSContentTextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_content, "field 'mTvContent'"), R.id.tv_content, "field 'mTvContent'");
        final View view2 = (View)finder.findRequiredView(source, R.id.image, "field 'image' and method 'onImageClick'");
        target.imageView = (CachedImageView)finder.castView(view2, R.id.image, "field 'image'");
        view2.setOnClickListener(new ImageClickListener(this, target));
        final View view3 = (View)finder.findRequiredView(source, R.id.arrow_down_image_view, "field 'arrowDownImageView' and method 'onArrowClick'");
        target.arrowDownView = (ImageView)finder.castView(view3, R.id.arrow_down_image_view, "field 'arrowDownImageView'");
        view3.setOnClickListener(new ArrowClickListener(this, target));
        target.titleView = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.title_text_view, "field 'titleTextView'"), R.id.title_text_view, "field 'titleTextView'");
        // titleDivider is stored as a plain View, so no cast is needed.
        target.titleDivider = (View)finder.findRequiredView(source, R.id.title_divider, "field 'titleDivider'");
        target.tagView = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tag_text_view, "field 'tagTextView'"), R.id.tag_text_view, "field 'tagTextView'");
        target.voteListView = (BBSVoteLinearListView)finder.castView((View)finder.findRequiredView(source, R.id.vote_list_view, "field 'voteListView'"), R.id.vote_list_view, "field 'voteListView'");
        target.boardOwnerView = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.bbs_board_owner, "field 'bbsBoardOwner'"), R.id.bbs_board_owner, "field 'bbsBoardOwner'");
        target.bottomBar = (BBSBottomBar)finder.castView((View)finder.findRequiredView(source, R.id.bbs_bottom_bar, "field 'bbsBottomBar'"), R.id.bbs_bottom_bar, "field 'bbsBottomBar'");
        target.pictureVoteView = (PictureVoteView)finder.castView((View)finder.findRequiredView(source, R.id.picture_vote_view, "field 'pictureVoteView'"), R.id.picture_vote_view, "field 'pictureVoteView'");
        // The GIF view is also wired to onImageClick, so a tap on either the static image or the
        // GIF reaches the same holder method and the same onPostImageClick callback.
        final View view4 = (View)finder.findRequiredView(source, R.id.gif_image_view, "field 'mGifImageView' and method 'onImageClick'");
        target.gifImageView = (NetworkGifImageView)finder.castView(view4, R.id.gif_image_view, "field 'mGifImageView'");
        view4.setOnClickListener(new GifImageClickListener(this, target));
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

    /**
     * Each listener extends DebouncingOnClickListener, which passes only the first of several
     * clicks that arrive close together on to doClick. The holder reference is fixed when inject
     * runs and is never replaced.
     */
    static class AvatarClickListener extends DebouncingOnClickListener {
        final BBSPostListAdapter$BBSPostViewHolder$$ViewInjector injector;
        final BBSPostListAdapter.BBSPostViewHolder target;

        AvatarClickListener(final BBSPostListAdapter$BBSPostViewHolder$$ViewInjector injector, final BBSPostListAdapter.BBSPostViewHolder target) {
            this.injector = injector;
            this.target = target;
        }

        @Override
        public void doClick(final View view) {
            // The holder opens a profile only when its bound post is not anonymous and has a user.
            this.target.onAvatarClick();
        }
    }

    static class ImageClickListener extends DebouncingOnClickListener {
        final BBSPostListAdapter$BBSPostViewHolder$$ViewInjector injector;
        final BBSPostListAdapter.BBSPostViewHolder target;

        ImageClickListener(final BBSPostListAdapter$BBSPostViewHolder$$ViewInjector injector, final BBSPostListAdapter.BBSPostViewHolder target) {
            this.injector = injector;
            this.target = target;
        }

        @Override
        public void doClick(final View view) {
            this.target.onImageClick();
        }
    }

    static class ArrowClickListener extends DebouncingOnClickListener {
        final BBSPostListAdapter$BBSPostViewHolder$$ViewInjector injector;
        final BBSPostListAdapter.BBSPostViewHolder target;

        ArrowClickListener(final BBSPostListAdapter$BBSPostViewHolder$$ViewInjector injector, final BBSPostListAdapter.BBSPostViewHolder target) {
            this.injector = injector;
            this.target = target;
        }

        @Override
        public void doClick(final View view) {
            // The holder picks the view passed with the vote click from the bound post: the
            // picture vote view for a picture vote, otherwise null.
            this.target.onArrowClick();
        }
    }

    static class GifImageClickListener extends DebouncingOnClickListener {
        final BBSPostListAdapter$BBSPostViewHolder$$ViewInjector injector;
        final BBSPostListAdapter.BBSPostViewHolder target;

        GifImageClickListener(final BBSPostListAdapter$BBSPostViewHolder$$ViewInjector injector, final BBSPostListAdapter.BBSPostViewHolder target) {
            this.injector = injector;
            this.target = target;
        }

        @Override
        public void doClick(final View view) {
            this.target.onImageClick();
        }
    }
}
