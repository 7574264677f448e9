/*
 * Shows a list of forum posts as rows. Each row is one inflated layout with a BBSPostViewHolder
 * kept in the row's tag. getView reuses or creates that holder, gives it the adapter's current
 * click and offline listeners, and sets padding by position. It reports an exposure when the post
 * has a show_monitor value, then calls bind, which fills the bottom bar, vote, content, header,
 * user, title and pictures in that order. Clicks inside a row return through the holder to the
 * listener interfaces declared here, and like clicks reach postLikeListener through
 * RowLikeClickListener.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import fm.jihua.common.utils.AppLogger;
import fm.jihua.common.utils.Compatibility;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.adapter.BBSGenericDataAdapter;
import fm.jihua.kecheng.rest.entities.Pictures;
import fm.jihua.kecheng.rest.entities.bbs.BBSVoteOptions;
import fm.jihua.kecheng.rest.entities.bbs.SecretPost;
import fm.jihua.kecheng.ui.activity.profile.ProfileActivity;
import fm.jihua.kecheng.ui.helper.KechengTimeHelper;
import fm.jihua.kecheng.ui.widget.CachedImageView;
import fm.jihua.kecheng.ui.widget.LikeButton;
import fm.jihua.kecheng.ui.widget.NetworkGifImageView;
import fm.jihua.kecheng.ui.widget.linearlistview.LinearListView;
import fm.jihua.kecheng.utils.AdUtil;
import fm.jihua.kecheng.utils.BBSImageTransformation;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.CustomLinkMovementMethod;
import fm.jihua.kecheng.utils.ImageHlp;
import fm.jihua.kecheng.utils.MonitorUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import butterknife.ButterKnife;

import pl.droidsonroids.gif.GifDrawable;

public class BBSPostListAdapter extends BaseAdapter {
    /**
     * Stored by reference as setPosts passes it. While it is null, getCount reports zero rows and
     * getItem returns null.
     */
    private List<SecretPost> posts;
    /**
     * showTitle and showTop are handed to bind on every getView call, so a change takes effect for
     * each row the next time that row is bound.
     */
    private boolean showTitle;
    protected boolean showTop;
    protected Context context;

    /**
     * RowLikeClickListener reads this field when a click happens, not when the row is bound, so a
     * listener set after the rows exist still receives like clicks.
     */
    protected BBSPostOnClickLikeListener postLikeListener;
    /**
     * The offline and post click listeners are copied into each holder in getView, so a change
     * reaches a row only when that row is next bound.
     */
    private OfflinePostListener offlineListener;
    protected BBSPostOnClickListener postClickListener;

    /**
     * No list is set here. Until setPosts runs, the adapter reports zero rows.
     */
    public BBSPostListAdapter(Context context, boolean showTitle){
        this.context = context;
        this.showTitle = showTitle;
    }

    public void setPosts(List<SecretPost> posts){
        this.posts = posts;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setShowTop(boolean showTop) {
        this.showTop = showTop;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BBSPostViewHolder postViewHolder;
        // A new row inflates the layout and creates its holder, whose constructor injects the
        // views, so each view is looked up once per row rather than on every bind. Rows made here
        // always pass true for detailMode. In the holder this allows the arrow, selects the detail
        // time format and sends GIF content to the static image view with a mark.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(2130903342, parent, false);
            postViewHolder = new BBSPostViewHolder(convertView, true);
            convertView.setTag(postViewHolder);
        } else {
            // A recycled row gets back the holder that was stored in its tag when it was created.
            postViewHolder = (BBSPostViewHolder) convertView.getTag();
        }

        // Listeners are set again on every call because a recycled holder may still hold the ones
        // it was given earlier.
        postViewHolder.setOfflineListener(offlineListener);
        postViewHolder.setClickListener(postClickListener);

        int padding = context.getResources().getDimensionPixelSize(2131296384);
        int doublePadding = context.getResources().getDimensionPixelSize(2131296399);
        // The first row gets normal top padding and none below. The last row gets double top
        // padding and normal bottom padding. Every other row gets double top padding and none
        // below. With a single post, position 0 takes the first branch, so that lone row has no
        // bottom padding.
        if (position == 0) {
            convertView.findViewById(R.id.content).setPadding(padding, padding, padding, 0);
        } else if (position == posts.size() - 1) {
            convertView.findViewById(R.id.content).setPadding(padding, doublePadding, padding, padding);
        } else {
            convertView.findViewById(R.id.content).setPadding(padding, doublePadding, padding, 0);
        }

        convertView.findViewById(R.id.container).setBackgroundResource(2130838377);
        // getItem returns null only while posts is null. In that case no binding happens and the
        // row is returned as inflated or recycled.
        SecretPost post = (SecretPost) getItem(position);

        if (post != null) {
            // Exposure tracking runs only for posts with a show_monitor value. URL tracking and
            // the redirect monitor also require the post not to be overdue. The statistics event
            // and the expose monitor fire every time the row is bound, including when a row
            // scrolls back into view.
            if (!CommonUtils.isEmpty(post.show_monitor)) {
                if (!CommonUtils.isEmpty(post.show_monitor) && !post.isOverdue()) {
                    AdUtil.trackUrl(context, post.show_monitor);
                }
                if (post.show_monitor_redirect && !post.isOverdue()) {
                    MonitorUtils.getInstance().monitorRedirect("secret_post", String.valueOf(post.id));
                }
                // 百度统计帖子曝光
                StatService.onEvent(App.getInstance(), "post_expose", String.valueOf(post.id));
                MonitorUtils.getInstance().monitorExpose("secret_post", String.valueOf(post.id));
            }
            postViewHolder.bind(post, showTitle, true, showTop);
            ImageView arrowView = postViewHolder.arrowDownView; // 箭头 View
            // A new like listener is created on each bind because it captures this row's position
            // and arrow view. Keeping the listener from a recycled bottom bar would report the
            // previous post's position.
            postViewHolder.bottomBar.setOnLikeClickListener(new RowLikeClickListener(this, position, arrowView));

        }

        return convertView;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows before setPosts has been called.
        return posts != null ? posts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return posts != null ? posts.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id follows the position and not the post when
        // posts are inserted or removed.
        return position;
    }

    public void setOfflineListener(OfflinePostListener listener) {
        this.offlineListener = listener;
    }

    public void setPostClickListener(BBSPostOnClickListener listener) {
        this.postClickListener = listener;
    }

    public void setPostLikeListener(BBSPostOnClickLikeListener listener) {
        this.postLikeListener = listener;
    }

    public interface BBSPostOnClickLikeListener {
        void onLikeClick(final int position, final View view);
    }

    /**
     * Callbacks fired from a row. In onPostViewClick and onVoteClick, the View argument is the
     * picture vote view for a picture vote post and null for any other post.
     */
    public interface BBSPostOnClickListener {
        void onPostClick(final SecretPost post);
        void onPostViewClick(final SecretPost post, final View view);
        void onPostImageClick(final SecretPost post, final ImageView imageView);
        void onVoteClick(final SecretPost post, final View view);
    }

    public interface OfflinePostListener {
        void onPostResend(SecretPost post);

        void onPostRemove(SecretPost post);
    }

    /**
     * Holds one row's views plus the post currently bound to it. Every bind step sets the state of
     * each view it controls on all of its paths. This keeps text, marks and images from a
     * previously bound post from showing when the row is recycled.
     */
    static class BBSPostViewHolder {
        CachedImageView avatarView;
        TextView nameView;
        TextView timeView;
        BBSContentTextView contentView;
        CachedImageView imageView;
        ImageView arrowDownView;
        TextView titleView;
        View titleDivider;
        TextView tagView;
        BBSVoteLinearListView voteListView;
        TextView boardOwnerView;
        BBSBottomBar bottomBar;
        PictureVoteView pictureVoteView;
        NetworkGifImageView gifImageView;
        private final Context context;
        private final CustomLinkMovementMethod linkMovementMethod;
        private final boolean detailMode;
        /**
         * Set by bind and read by the click handlers. It stays null until the first bind, and
         * onAvatarClick, onImageClick and onArrowClick do nothing while it is null.
         */
        SecretPost post;
        BBSPostOnClickListener clickListener;
        OfflinePostListener offlineListener;
        private BBSBottomBar.OnBottomClickListener bottomClickListener;

        /**
         * ButterKnife.inject fills every view field through the generated injector before the
         * constructor returns. The context comes from the inflated row view and is later used to
         * start the profile activity.
         */
        public BBSPostViewHolder(final View view, final boolean detailMode) {
            this.linkMovementMethod = new CustomLinkMovementMethod();
            this.clickListener = null;
            this.offlineListener = null;
            // A single bottom bar listener serves the holder for its whole life. It reads
            // holder.post when a click happens, so it always acts on the post bound most recently.
            this.bottomClickListener = new BottomBarClickListener(this);
            ButterKnife.inject(this, view);
            this.context = view.getContext();
            this.detailMode = detailMode;
        }

        public void setClickListener(final BBSPostOnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public void setOfflineListener(final OfflinePostListener offlineListener) {
            this.offlineListener = offlineListener;
        }

        public void onAvatarClick() {
            // Anonymous posts, and posts with no user, open nothing. Otherwise the post's user is
            // passed as an extra to ProfileActivity.
            if (this.post != null && !this.post.anonymous && this.post.user != null) {
                final Intent intent = new Intent(this.context, ProfileActivity.class);
                intent.putExtra("USER", this.post.user);
                this.context.startActivity(intent);
            }
        }

        public void onImageClick() {
            if (this.post != null && this.clickListener != null) {
                this.clickListener.onPostImageClick(this.post, this.imageView);
            }
        }

        public void onArrowClick() {
            if (this.post != null && this.clickListener != null) {
                if (this.post.isPictureVote()) {
                    this.clickListener.onVoteClick(this.post, this.pictureVoteView);
                }
                else {
                    this.clickListener.onVoteClick(this.post, null);
                }
            }
        }

        private void bindBottomBar() {
            // The bar is enabled only when the post reports isEnable, and the same listener
            // instance is set again on each bind.
            this.bottomBar.setEnabled(this.post.isEnable());
            this.bottomBar.bindPost(this.post, this.detailMode);
            this.bottomBar.setListener(this.bottomClickListener);
        }

        private void bindVoteView() {
            // Picture votes and text votes use separate views, and exactly one of them is shown,
            // or neither for a post that is not a vote. isPictureVote is checked first, so a post
            // that reports both takes the picture path.
            if (this.post.isPictureVote()) {
                this.voteListView.setVisibility(View.GONE);
                this.pictureVoteView.setVisibility(View.VISIBLE);
                this.pictureVoteView.setPostItem(this.post);
                this.pictureVoteView.setEnabled(this.post.isEnable());
            }
            else if (this.post.isVote()) {
                this.pictureVoteView.setVisibility(View.GONE);
                this.voteListView.setVisibility(View.VISIBLE);
                // A fresh adapter is built from vote_options on every bind. Whether the user has
                // already voted picks the divider mode: 1 after voting, 3 before.
                final BBSVoteAdapter bbsVoteAdapter = new BBSVoteAdapter(Arrays.asList(this.post.vote_options));
                if (bbsVoteAdapter.hasVoted()) {
                    this.voteListView.setShowSupportDivider(1);
                }
                else {
                    this.voteListView.setShowSupportDivider(3);
                }
                this.voteListView.setAdapter(bbsVoteAdapter);
                // Item clicks go to VoteItemClickListener, which sends a vote only while the
                // adapter reports no vote yet.
                this.voteListView.setOnItemClickListener(new VoteItemClickListener(this));
            }
            else {
                this.voteListView.setVisibility(View.GONE);
                this.pictureVoteView.setVisibility(View.GONE);
            }
        }

        private void bindContent() {
            this.contentView.setText(this.post.getContent());
            // a classbox:// link in a post is a link, which the movement method opens in the app
            Linkify.addLinks(this.contentView.getTv(), Pattern.compile("classbox://\\S+"), null);
            // setMovementMethod can make the TextView focusable and clickable, so the three calls
            // after it must follow it. Without them, the text view would take the row's taps and
            // long presses away from the list.
            this.contentView.getTv().setMovementMethod(this.linkMovementMethod);
            this.contentView.getTv().setFocusable(false);
            this.contentView.getTv().setClickable(false);
            this.contentView.getTv().setLongClickable(false);
            this.contentView.setNeedCollapsed(this.detailMode);
        }

        private void bindHeader(final boolean showTop) {
            boolean showArrow = true;
            // The moderator badge gets a new rounded background on every bind and is visible only
            // when is_moderator is set.
            final GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(App.getInstance().getResources().getColor(2131624047));
            gradientDrawable.setCornerRadius(7.0f);
            Compatibility.setBackground(this.boardOwnerView, gradientDrawable);
            this.boardOwnerView.setVisibility(this.post.is_moderator ? View.VISIBLE : View.GONE);
            // The tag appears only for a post on a school board that has a tag and is not offline.
            // Color.parseColor throws IllegalArgumentException for a colour string it cannot
            // parse, which ends the bind before the tag is shown.
            if (this.post.board.isSchoolBoard() && this.post.tag != null && !this.post.isOffline) {
                final GradientDrawable gradientDrawable2 = new GradientDrawable();
                gradientDrawable2.setCornerRadius(7.0f);
                gradientDrawable2.setColor(Color.parseColor(this.post.tag.color));
                this.tagView.setText(this.post.tag.name);
                Compatibility.setBackground(this.tagView, gradientDrawable2);
                this.tagView.setVisibility(View.VISIBLE);
            }
            else {
                this.tagView.setVisibility(View.GONE);
            }
            // The arrow needs detailMode, an enabled post and a post that is not offline. If any
            // one of these fails, the arrow is hidden.
            if (!this.detailMode || !this.post.isEnable() || this.post.isOffline) {
                showArrow = false;
            }
            this.arrowDownView.setVisibility(showArrow ? View.VISIBLE : View.GONE);
            this.timeView.setVisibility(this.post.isOffline ? View.GONE : View.VISIBLE);
            if (this.detailMode) {
                // created_at is multiplied by the long 1000L, so the product is computed in long.
                // For example, 1,500,000,000 becomes 1,500,000,000,000, which is far beyond the
                // int limit of about 2.1 billion.
                this.timeView.setText(KechengTimeHelper.formatDetailTime(1000L * this.post.created_at));
            }
            else {
                this.timeView.setText(KechengTimeHelper.formatTime(1000L * this.post.created_at));
            }
            // 置顶和广告标记显示在时间右侧
            if (showTop && this.post.isTop()) {
                // setBounds is required because setCompoundDrawables draws with the drawable's own
                // bounds, which start out empty. The top mark takes priority over the ad mark when
                // both apply.
                final Drawable drawable = this.context.getResources().getDrawable(2130837696);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                this.timeView.setCompoundDrawables(null, null, drawable, null);
            }
            else if (this.post.is_ad) {
                final Drawable drawable2 = this.context.getResources().getDrawable(2130837694);
                drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                this.timeView.setCompoundDrawables(null, null, drawable2, null);
            }
            else {
                // Clearing all compound drawables stops a recycled row from keeping the previous
                // post's top or ad mark.
                this.timeView.setCompoundDrawables(null, null, null, null);
            }
        }

        private void bindUser() {
            PostHelper.loadUserAvatar(this.avatarView, this.post.avatar, this.post.anonymous, this.post.getSex());
            // The verified mark needs a post that is not anonymous and whose user is verified.
            // Every other case clears the mark.
            if (!this.post.anonymous && this.post.user != null && this.post.user.is_verified) {
                this.avatarView.setShowMark(true);
            }
            else {
                this.avatarView.setShowMark(false);
            }
            // If getUserName is null, the name text is cleared so the previously bound post's name
            // does not stay visible.
            if (this.post.getUserName() != null) {
                this.nameView.setText(this.post.getUserName());
                // Anonymous names are coloured by sex, with one colour for 0 and another for any
                // other value. Named users get a third colour.
                if (this.post.anonymous) {
                    int color;
                    if (this.post.getSex() == 0) {
                        color = this.context.getResources().getColor(2131624049);
                    }
                    else {
                        color = this.context.getResources().getColor(2131624043);
                    }
                    this.nameView.setTextColor(color);
                }
                else {
                    this.nameView.setTextColor(this.context.getResources().getColor(2131624096));
                }
            }
            else {
                this.nameView.setText("");
            }
        }

        private void bindTitle(final boolean showTitle) {
            // The title and its divider are always shown or hidden together.
            if (showTitle) {
                this.titleView.setVisibility(View.VISIBLE);
                this.titleView.setText(this.post.getTitle());
                this.titleDivider.setVisibility(View.VISIBLE);
            }
            else {
                this.titleView.setVisibility(View.GONE);
                this.titleDivider.setVisibility(View.GONE);
            }
        }

        private void applyImageMark() {
            // Applied whenever a local .gif file, a GIF sticker or a remote picture of type 1 ends
            // up in the static imageView. bindPictures clears the mark again before each bind.
            this.imageView.setMarkResourceId(2130838100);
            this.imageView.setShowMark(true);
            this.imageView.setMarkPosition(4);
            this.imageView.setMarkScale(1.0f);
        }

        private void resizeView(final ImageView imageView, final int width, final int height) {
            // The target size comes from BBSImageTransformation for the source width and height
            // and is written into the view's existing layout params. setLayoutParams is called
            // again so the new size is applied at the next layout.
            final Point targetSize = BBSImageTransformation.calculateTargetSize(width, height);
            final ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = targetSize.x;
            layoutParams.height = targetSize.y;
            imageView.setLayoutParams(layoutParams);
        }

        // 优先显示本地图片或表情，返回 false 表示两者都没有
        private boolean bindImages() {
            // The method returns false only when there is no local file path and no sticker, and
            // that is the only case in which bindPictures goes on to remote pictures.
            boolean hasImage = true;
            final String imageFilePath = this.post.getImageFilePath();
            // A local file path wins over a sticker. In list mode a .gif file is decoded into
            // gifImageView. In detail mode, or for any other file, the static imageView is sized
            // from the file and loaded, with a mark added for .gif.
            if (!TextUtils.isEmpty(imageFilePath)) {
                final boolean endsWith = this.post.getImageFilePath().endsWith(".gif");
                // The labelled block lets the GIF case return early, while every other case breaks
                // out to the static image path below.
                showStatic: {
                    if (this.detailMode || !endsWith) {
                        break showStatic;
                    }
                    try {
                        final GifDrawable gifDrawable = new GifDrawable(this.post.getImageFilePath());
                        this.gifImageView.setVisibility(View.VISIBLE);
                        this.gifImageView.setImageDrawable(gifDrawable);
                        this.resizeView(this.gifImageView, gifDrawable.getIntrinsicWidth(), gifDrawable.getIntrinsicHeight());
                    }
                    catch (IOException ex) {
                        AppLogger.logException(ex);
                    }
                    return hasImage;
                }
                this.imageView.setVisibility(View.VISIBLE);
                final Point imageSize = ImageHlp.getImageSize(imageFilePath);
                this.resizeView(this.imageView, imageSize.x, imageSize.y);
                PostHelper.loadImage(this.imageView, Uri.fromFile(new File(imageFilePath)));
                if (endsWith) {
                    this.applyImageMark();
                }
                return hasImage;
            }
            // With no local path and no sticker the result is false, so bindPictures falls back to
            // the post's remote pictures.
            if (this.post.getSticker() == null) {
                hasImage = false;
                return hasImage;
            }
            // A sticker that is not yet on disk still returns true, so no remote picture is loaded
            // in its place.
            if (this.post.getSticker() == null || !this.post.getSticker().isExistInLocal(this.context)) {
                return hasImage;
            }
            final boolean gif = this.post.getSticker().isGif();
            // This is the same split as for local files: a GIF sticker in list mode plays in
            // gifImageView, and everything else goes to the static view, with a mark for GIFs.
            if (!this.detailMode && gif) {
                try {
                    final GifDrawable gifDrawable = new GifDrawable(this.post.getSticker().getLocalFile());
                    this.gifImageView.setVisibility(View.VISIBLE);
                    this.gifImageView.setImageDrawable(gifDrawable);
                    this.resizeView(this.gifImageView, gifDrawable.getIntrinsicWidth(), gifDrawable.getIntrinsicHeight());
                    return hasImage;
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                    return hasImage;
                }
            }
            final String loadFilePath = this.post.getSticker().getLoadFilePath();
            // The static view is made visible even when the sticker has no load path. In that case
            // nothing new is loaded into it.
            if (!TextUtils.isEmpty(loadFilePath)) {
                PostHelper.loadImage(this.imageView, Uri.fromFile(new File(loadFilePath)));
            }
            this.imageView.setVisibility(View.VISIBLE);
            if (gif) {
                this.applyImageMark();
            }
            return hasImage;
        }

        private void bindPictures() {
            // Both image views are hidden and the mark is cleared first. A recycled row therefore
            // shows no image from its previous post unless a branch below turns one on.
            this.gifImageView.setVisibility(View.GONE);
            this.imageView.setVisibility(View.GONE);
            this.imageView.setShowMark(false);
            this.imageView.setMarkResourceId(-1);
            // An offline post can show only a local image. Without a local file path, it shows
            // nothing.
            if (this.post.isOffline && TextUtils.isEmpty(this.post.getImageFilePath())) {
                return;
            }
            // Every image path, local files and stickers included, is tried only when the post has
            // a non-empty pictures array.
            if (this.post.pictures != null && this.post.pictures.length != 0) {
                if (this.bindImages()) {
                    return;
                }
                final Pictures pictures = this.post.getPictures();
                if (pictures == null) {
                    return;
                }
                // Remote pictures are handled three ways, and each view is sized from the
                // picture's width and height before loading. A type 1 picture in list mode plays
                // in gifImageView at its origin size. In detail mode the large picture loads into
                // the static view, marked for type 1. In list mode otherwise, the origin picture
                // loads statically.
                if (pictures.type == 1 && !this.detailMode) {
                    this.gifImageView.setVisibility(View.VISIBLE);
                    this.resizeView(this.gifImageView, pictures.origin_image_width, pictures.origin_image_height);
                    if (!TextUtils.isEmpty(this.post.getOriginPic())) {
                        this.gifImageView.setImageUrl(this.post.getOriginPic());
                    }
                }
                else if (this.detailMode) {
                    if (!TextUtils.isEmpty(this.post.getLargePic())) {
                        this.imageView.setVisibility(View.VISIBLE);
                        this.resizeView(this.imageView, pictures.large_image_width, pictures.large_image_height);
                        PostHelper.loadImage(this.imageView, Uri.parse(this.post.getLargePic()));
                    }
                    if (pictures.type == 1) {
                        this.applyImageMark();
                    }
                }
                else if (!TextUtils.isEmpty(this.post.getOriginPic())) {
                    this.resizeView(this.imageView, pictures.origin_image_width, pictures.origin_image_height);
                    this.imageView.setVisibility(View.VISIBLE);
                    PostHelper.loadImage(this.imageView, Uri.parse(this.post.getOriginPic()));
                }
            }
        }

        public void bind(final SecretPost post, final boolean showTitle, final boolean ignored, final boolean showTop) {
            // Every bind step reads this.post, so it must be assigned before any of them runs.
            this.post = post;
            this.bindBottomBar();
            this.bindVoteView();
            this.bindContent();
            this.bindHeader(showTop);
            this.bindUser();
            this.bindTitle(showTitle);
            this.bindPictures();
        }

        /**
         * There is one instance per holder. It reads holder.post and the holder's listeners only
         * when a click happens. onShareClick passes the picture vote view for a picture vote post
         * and null for any other post.
         */
        static class BottomBarClickListener implements BBSBottomBar.OnBottomClickListener {
            final BBSPostViewHolder holder;

            BottomBarClickListener(final BBSPostViewHolder holder) {
                this.holder = holder;
            }

            @Override
            public void onShareClick() {
                if (this.holder.clickListener != null) {
                    if (this.holder.post.isPictureVote()) {
                        this.holder.clickListener.onPostViewClick(this.holder.post, this.holder.pictureVoteView);
                    }
                    else {
                        this.holder.clickListener.onPostViewClick(this.holder.post, (View)null);
                    }
                }
            }

            @Override
            public void onRetryClick() {
                if (this.holder.offlineListener != null && this.holder.post instanceof SecretPost) {
                    this.holder.offlineListener.onPostRemove(this.holder.post);
                }
            }

            @Override
            public void onReplyCountClick() {
                // Tapping the reply count opens the post through onPostClick.
                if (this.holder.clickListener != null) {
                    this.holder.clickListener.onPostClick(this.holder.post);
                }
            }

            @Override
            public void onDeleteClick() {
                if (this.holder.offlineListener != null && this.holder.post instanceof SecretPost) {
                    this.holder.offlineListener.onPostResend(this.holder.post);
                }
            }
        }

        static class VoteItemClickListener implements LinearListView.OnItemClickListener {
            final BBSPostViewHolder holder;

            VoteItemClickListener(final BBSPostViewHolder holder) {
                this.holder = holder;
            }

            @Override
            public void onItemClick(final LinearListView linearListView, final View view, final int position, final long id) {
                // The adapter is the BBSVoteAdapter set in bindVoteView. A vote is sent only when
                // the clicked item is a vote option, the adapter reports no earlier vote, and a
                // click listener is set. The request goes straight to
                // BBSGenericDataAdapter.voteOption with the bound post and the option's id.
                final BBSVoteAdapter bbsVoteAdapter = (BBSVoteAdapter)linearListView.getAdapter();
                final Object item = linearListView.getAdapter().getItem(position);
                if (item != null && item instanceof BBSVoteOptions && !bbsVoteAdapter.hasVoted() && this.holder.clickListener != null) {
                    new BBSGenericDataAdapter<>(App.getInstance(), null).voteOption(this.holder.post, ((BBSVoteOptions)item).id);
                }
            }
        }
    }

    /**
     * Created on each row bind with that moment's position and arrow view. Only a click that ends
     * in the liked state reaches postLikeListener, so unliking is never reported. The adapter's
     * listener is read when the click happens.
     */
    static class RowLikeClickListener implements LikeButton.OnLikeClickListener {
        final BBSPostListAdapter adapter;
        final int position;
        final View arrowView;

        RowLikeClickListener(BBSPostListAdapter adapter, final int position, final View arrowView) {
            this.adapter = adapter;
            this.position = position;
            this.arrowView = arrowView;
        }

        @Override
        public void onLikeClick(final boolean liked) {
            if (this.adapter.postLikeListener != null && liked) {
                this.adapter.postLikeListener.onLikeClick(this.position, this.arrowView);
            }
        }
    }
}
