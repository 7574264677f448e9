/*
 * Shows one post followed by its comments in a single list. Position 0 is the post, drawn with the
 * parent adapter's post holder and layout; positions 1 to n map to comments[i - 1] and use
 * CommentViewHolder. getCount, getItem and getItemViewType agree on this mapping, and a view type
 * count of 2 keeps recycled rows matched to their holder type. Nothing shows until a post is set
 * through the constructor or setPost, while comments are optional. A like on the post goes to the
 * parent's postLikeListener, and a reply tap on a comment goes to the listener given to
 * setListener.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fm.jihua.common.utils.Compatibility;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.PostComment;
import fm.jihua.kecheng.rest.entities.bbs.SecretPost;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;
import fm.jihua.kecheng.ui.helper.KechengTimeHelper;
import fm.jihua.kecheng.ui.widget.CachedImageView;
import fm.jihua.kecheng.ui.widget.LikeButton;
import fm.jihua.kecheng.ui.widget.NetworkLikeButton;

import java.util.List;

import butterknife.ButterKnife;

public class BBSPostCommentsListAdapter extends BBSPostListAdapter {
    private SecretPost post;
    private List<PostComment> comments;
    BBSPostCommentsListener listener;

    @SuppressLint("NewApi")
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Because the type depends only on position and there are two types, a recycled view of
        // type 0 always carries a BBSPostViewHolder in its tag and type 1 a CommentViewHolder,
        // which makes the casts below valid.
        int type = getItemViewType(i);
        switch (type) {
            case 0: {
                BBSPostListAdapter.BBSPostViewHolder holder;
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.listitem_bbs_post_detail, viewGroup, false);
                    holder = new BBSPostListAdapter.BBSPostViewHolder(view, false);//deal like click in this adapter
                    view.setTag(holder);

                    // setLayerType exists only from API 11, hence the version check and the NewApi
                    // suppression on this method.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        holder.avatarView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    }
                } else {
                    holder = (BBSPostListAdapter.BBSPostViewHolder) view.getTag();
                }

                // Set again on every bind because the holder may come from a recycled row.
                holder.setClickListener(this.postClickListener);

                int postPadding = context.getResources().getDimensionPixelSize(R.dimen.post_padding);
                View actualPostParentView = view.findViewById(R.id.concrete_post_parent);
                actualPostParentView.setPadding(0, postPadding, 0, 0);

                // With no comments the count is 1 and the post gets a stand-alone card background;
                // otherwise it gets the top-of-group background.
                if (getCount() == 1) {
                    view.findViewById(R.id.postContainer).setBackgroundResource(R.drawable.post_single_bg);
                } else {
                    view.findViewById(R.id.postContainer).setBackgroundResource(R.drawable.post_first_bg);
                }
                final SecretPost item = (SecretPost) getItem(i);
                if (item != null) {
                    holder.bind(item, false, false, showTop);
                    final View likeView = holder.bottomBar.findViewById(R.id.ibtn_post_list_item_handclap);
                    // Replaced on every bind so the closure captures the current position i; only
                    // a like, not an unlike, is forwarded together with the handclap view.
                    holder.bottomBar.setOnLikeClickListener(new LikeButton.OnLikeClickListener() {
                        @Override
                        public void onLikeClick(boolean isLike) {
                            if (postLikeListener != null) {
                                if (isLike)
                                    postLikeListener.onLikeClick(i, likeView);
                            }
                        }
                    });
                }

                break;
            }
            case 1: {
                CommentViewHolder holder;
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.listitem_post_comment, viewGroup, false);
                    holder = new CommentViewHolder(view);
                    view.setTag(holder);
                } else {
                    holder = (CommentViewHolder) view.getTag();
                }

                // The final row gets the closing background and the others the middle one; for
                // example, with 3 comments the count is 4, so row 3 is closed.
                if (i == getCount() - 1) {
                    view.findViewById(R.id.post_comment_container).setBackgroundResource(R.drawable.post_last_bg);
                } else {
                    view.findViewById(R.id.post_comment_container).setBackgroundResource(R.drawable.post_middle_bg);
                }

                final PostComment item = (PostComment) getItem(i);
                if (item != null) {
                    holder.bind(context, item, view);
                    // Liking and replying are disabled when the post's board is unavailable; this
                    // reads the adapter's post, which is non-null here because getCount is 0
                    // without it.
                    holder.likeButton.setEnabled(post.board.isAvailable());
                    holder.replayIcon.setEnabled(post.board.isAvailable());

                    holder.replayIcon.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The listener is read at click time, so a listener set after binding
                            // still takes effect.
                            if (listener != null) {
                                listener.onCommentClick(item);
                            }
                        }
                    });
                }
                break;
            }

        }
        return view;
    }

    public BBSPostCommentsListAdapter(Context context, SecretPost post, boolean _showTop) {
        super(context, _showTop);
        this.post = post;
    }

    public void setPost(SecretPost post) {
        this.post = post;
    }

    public void setComments(List<PostComment> comments) {
        this.comments = comments;
    }

    public void setListener(BBSPostCommentsListener listener) {
        this.listener = listener;
    }



    @Override
    public boolean isEnabled(int position) {
        // The post header cannot be clicked as a list row; all comment rows can.
        return position == 0 ? false : true;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getCount() {
        // 0 rows without a post, 1 with a post but no comment list, otherwise the comment count
        // plus one; for example, 5 comments give 6 rows.
        if (this.post == null) {
            return 0;
        }
        if (this.comments == null) {
            return 1;
        }
        return this.comments.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        Object item = null;
        if (this.post != null) {
            if (i == 0) {
                item = this.post;
            } else {
                // Any position outside the comment range yields null, which getView skips without
                // binding.
                if (this.comments != null && i >= 1 && (i < this.comments.size() + 1)) {
                    item = this.comments.get(i - 1);
                }
            }
        }
        return item;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return 0;
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public interface BBSPostCommentsListener {
        void onCommentClick(PostComment comment);
    }

    /**
     * Holds one comment row's widgets, filled by ButterKnife.inject from the row view.
     */
    static class CommentViewHolder {
        CachedImageView avatar;
        TextView name;
        ImageView replayIcon;
        TextView time;
        TextView floorNum;
        TextView content;
        TextView boardOwnerText;
        NetworkLikeButton likeButton;

        public CommentViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

        @SuppressLint(value = {"NewApi"})
        public void bind(final Context context, final PostComment comment, View view) {
            // A new rounded drawable in the blue text color is built on each bind and used as the
            // moderator badge background; the badge is shown only for moderator comments.
            final GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(App.getInstance().getResources().getColor(R.color.ds_bg_blue_text));
            drawable.setCornerRadius(7.0f);
            Compatibility.setBackgroundCompat(this.boardOwnerText, drawable);
            this.boardOwnerText.setVisibility(comment.is_moderator ? View.VISIBLE : View.GONE);
            if (comment.getUserName() != null) {
                this.name.setText(comment.getUserName());
                // Anonymous names take one of two colors by sex (0 versus any other value); named
                // users always get the purple color.
                if (comment.anonymous) {
                    this.name.setTextColor(context.getResources().getColor(comment.getSex() == 0 ? R.color.ds_text_heyakwine : R.color.ds_text_teal));
                } else {
                    this.name.setTextColor(context.getResources().getColor(R.color.ds_text_purple));
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                this.avatar.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
            String url = comment.getUserAvtar();
            PostHelper.loadUserAvatar(this.avatar, url, comment.anonymous, comment.sex);
            // The verified mark shows only for a comment that is not anonymous and whose user is
            // present and verified.
            if (comment.anonymous || comment.user == null || !comment.user.is_verified) {
                this.avatar.setShowMark(false);
            } else {
                this.avatar.setShowMark(true);
            }
            // created_at is multiplied by 1000L, so the product is a long; for example,
            // 1,500,000,000 becomes 1,500,000,000,000 without int overflow.
            this.time.setText(KechengTimeHelper.formatTime(comment.created_at * 1000L));
            this.content.setText(comment.getContent());
            // The floor number is followed by a fixed suffix character.
            this.floorNum.setText(comment.floor_num + "\u697c");
            this.avatar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Tapping the avatar opens a profile only for comments that are not anonymous
                    // and that carry a user.
                    if (!comment.anonymous && comment.user != null) {
                        RouteHelper.openProfile(context, comment.user);
                    }
                }
            });
            // The like button is given this comment as the item it acts on.
            this.likeButton.setFavorableItem(comment);
        }
    }
}
