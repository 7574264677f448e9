package fm.jihua.kecheng.ui.activity.secretpost;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import fm.jihua.common.utils.Compatibility;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.PostComment;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;
import fm.jihua.kecheng.ui.helper.KechengTimeHelper;
import fm.jihua.kecheng.ui.widget.CachedImageView;
import fm.jihua.kecheng.ui.widget.NetworkLikeButton;

/**
 * Views for one comment row. The holder is created once per inflated view and rebound as the view
 * is reused.
 */
class BBSPostCommentsListAdapter$CommentViewHolder {
    CachedImageView avatar;
    TextView name;
    ImageView replayIcon;
    TextView time;
    TextView floorNum;
    TextView content;
    TextView boardOwnerText;
    NetworkLikeButton likeButton;

    public BBSPostCommentsListAdapter$CommentViewHolder(View view) {
        ButterKnife.inject(this, view);
    }

    @SuppressLint(value = {"NewApi"})
    public void bind(final Context context, final PostComment comment, View view) {
        // A fresh rounded drawable is built on every bind; the radius of 7 is in pixels.
        final GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(App.getInstance().getResources().getColor(R.color.ds_bg_blue_text));
        drawable.setCornerRadius(7.0f);
        Compatibility.setBackgroundCompat(this.boardOwnerText, drawable);
        this.boardOwnerText.setVisibility(comment.is_moderator ? View.VISIBLE : View.GONE);
        if (comment.getUserName() != null) {
            this.name.setText(comment.getUserName());
            // Anonymous names are colored by sex, with 0 taking one color and any other value the
            // second. Named users get a third color.
            if (comment.anonymous) {
                this.name.setTextColor(context.getResources().getColor(comment.getSex() == 0 ? R.color.ds_text_heyakwine : R.color.ds_text_teal));
            } else {
                this.name.setTextColor(context.getResources().getColor(R.color.ds_text_purple));
            }
        }
        // API 11 is where setLayerType exists; 2 is LAYER_TYPE_HARDWARE.
        if (Build.VERSION.SDK_INT >= 11) {
            this.avatar.setLayerType(2, null);
        }
        String url = comment.getUserAvtar();
        PostHelper.loadUserAvatar(this.avatar, url, comment.anonymous, comment.sex);
        // The verified mark shows only for a non-anonymous comment whose user is present and
        // verified.
        if (comment.anonymous || comment.user == null || !comment.user.is_verified) {
            this.avatar.setShowMark(false);
        } else {
            this.avatar.setShowMark(true);
        }
        // created_at is in seconds. 1000L keeps the product long, since 1,500,000,000 × 1000 would
        // overflow an int.
        this.time.setText(KechengTimeHelper.formatTime(comment.created_at * 1000L));
        this.content.setText(comment.getContent());
        this.floorNum.setText(comment.floor_num + "\u697c");
        this.avatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Anonymous comments, or ones without a user, never open a profile.
                if (!comment.anonymous && comment.user != null) {
                    RouteHelper.openProfile(context, comment.user);
                }
            }
        });
        // Ties the like button's state and requests to this comment.
        this.likeButton.setFavorableItem(comment);
    }
}
