/*
 * Shows a two-option picture vote for a SecretPost: two square images with captions, vote counts,
 * and a middle label between them. setPostItem fills the images, captions and counts from
 * vote_options[0] and [1]. It then wires one shared click listener and switches between the voted
 * and not-voted look. A tap on an option the user has not voted for plays an overlay animation and
 * sends the vote only when the animation ends. A tap on an option already voted for cancels that
 * vote at once.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import android.content.res.ColorStateList;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.rest.adapter.BBSGenericDataAdapter;
import fm.jihua.kecheng.rest.entities.bbs.SecretPost;
import fm.jihua.kecheng.ui.helper.Hint;

import java.io.File;

public class PictureVoteView extends RelativeLayout {

    // Views are bound by PictureVoteView$$ViewInjector
    TextView pictureVoteLeftTextView;
    TextView pictureVoteRightTextView;

    TextView pictureVoteCountLeftTextView;
    TextView pictureVoteCountRightTextView;
    View pictureVoteCountLeft;
    View pictureVoteCountRight;

    TextView vsTextView;

    ImageView pictureVoteLeftImageView;
    ImageView pictureVoteRightImageView;

    ImageView mPicVoteLeftAnimImageView;
    ImageView mPicVoteRightAnimImageView;

    public PictureVoteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public PictureVoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PictureVoteView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Inflation must come before ButterKnife.inject, because the injector looks up each required
     * id among the children that inflation adds to this layout.
     */
    private void initView(Context context) {
        inflate(context, 2130903361, this);
        ButterKnife.inject(this);
    }

    /**
     * An empty or null url does not start a load and instead cancels any pending Picasso request
     * for that ImageView. This keeps an earlier load from landing in a reused view.
     */
    private void loadImage(ImageView imageView, String url, boolean isOffline) {
        if (!TextUtils.isEmpty(url)) {
            Resources res = pictureVoteLeftImageView.getResources();
            int margin = res.getDimensionPixelSize(2131296384);
            // Each image is about half the screen width minus a margin. For example, a screen 1080
            // px wide with a margin of 24 px gives 540 - 24 = 516, so the image is cropped to 516
            // x 516.
            int imageWidth = (res.getDisplayMetrics().widthPixels / 2) - margin;
            // Offline posts carry a local file path rather than a URL, so it is turned into a file
            // Uri that Picasso can load.
            if (isOffline) url = Uri.fromFile(new File(url)).toString();
            // Tagging the request with the Context lets callers pause or cancel all image loads
            // for that Context as a group.
            Picasso.with(getContext()).load(url).centerCrop().resize(imageWidth, imageWidth).tag(getContext()).into(imageView);
        } else {
            Picasso.with(getContext()).cancelRequest(imageView);
        }
    }

    public void setPostItem(final SecretPost post) {
        // Any exception while binding is logged and swallowed, for example a post with fewer than
        // two vote options or no board. The texts, counts and listeners are then cleared.
        try {
            // A moderator can vote even when the board is closed or unavailable. Everyone else
            // needs the board to be both open and available.
            final boolean canVote = (post.board.isOpen() && post.board.isAvailable()) || post.board.is_moderator;
            // Both branches load the same two pictures. Only the offline flag passed to loadImage
            // differs.
            if (!post.isOffline) {
                loadImage(pictureVoteLeftImageView, post.vote_options[0].picture_url, false);
                loadImage(pictureVoteRightImageView, post.vote_options[1].picture_url, false);
            } else {
                loadImage(pictureVoteLeftImageView, post.vote_options[0].picture_url, true);
                loadImage(pictureVoteRightImageView, post.vote_options[1].picture_url, true);
            }

            pictureVoteLeftTextView.setText(post.vote_options[0].content);
            pictureVoteRightTextView.setText(post.vote_options[1].content);

            // Negative counts are shown as zero. For example, a user_count of -1 is displayed as
            // "0", while 7 stays "7".
            int countLeft = post.vote_options[0].user_count < 0 ? 0 : post.vote_options[0].user_count;
            int countRight = post.vote_options[1].user_count < 0 ? 0 : post.vote_options[1].user_count;

            pictureVoteCountLeftTextView.setText(String.valueOf(countLeft));
            pictureVoteCountRightTextView.setText(String.valueOf(countRight));

            // A single listener serves all four clickable views and tells left from right by
            // comparing v with the bound fields.
            OnClickListener onClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v == pictureVoteLeftImageView || v == pictureVoteLeftTextView) {
                        if (canVote) {
                            // An unvoted option goes through the animation path. An option the
                            // user already voted for is cancelled directly at the else branch.
                            if (!post.vote_options[0].is_voted) {
                                // The animation plays on the overlay image. Its listener disables
                                // the tapped caption and image while it runs, which blocks
                                // repeated taps from starting a second animation.
                                final Animation animation = AnimationUtils.loadAnimation(mPicVoteLeftAnimImageView.getContext(), 2130968599);
                                animation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                        pictureVoteLeftTextView.setTextColor(Color.BLACK);
                                        pictureVoteLeftTextView.setEnabled(false);
                                        pictureVoteLeftImageView.setEnabled(false);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // After the animation the caption leaves the temporary
                                        // black colour, switches to a colour state list and is
                                        // re-enabled, so its colour can follow the enabled and
                                        // selected states set later.
                                        ColorStateList colorStateList = App.getInstance().getResources().getColorStateList(2131624148);
                                        pictureVoteLeftTextView.setTextColor(colorStateList);
                                        pictureVoteLeftTextView.setEnabled(true);
                                        pictureVoteLeftImageView.setEnabled(true);
                                        mPicVoteLeftAnimImageView.setVisibility(View.GONE);
                                        // The vote request goes out only here, after the animation
                                        // finishes. A view that is detached before then sends no
                                        // vote.
                                        BBSGenericDataAdapter<App> bbsAdapter = new BBSGenericDataAdapter<App>(App.getInstance(), null);
                                        bbsAdapter.vote(post, post.vote_options[0].id);
                                    }
                                });
                                // The overlay must be made visible before the animation starts,
                                // and it is hidden again in onAnimationEnd.
                                mPicVoteLeftAnimImageView.setVisibility(View.VISIBLE);
                                mPicVoteLeftAnimImageView.startAnimation(animation);
                            } else {
                                // Cancelling needs no animation, so the request is sent as soon as
                                // the view is tapped.
                                BBSGenericDataAdapter<App> bbsAdapter = new BBSGenericDataAdapter<App>(App.getInstance(), null);
                                bbsAdapter.cancelVote(post, post.vote_options[0].id);
                            }
                        } else {
                            // Users who cannot vote see a hint message instead, and no request is
                            // sent.
                            Hint.showRes(App.getInstance(), 2131231125);
                        }
                    } else if (v == pictureVoteRightImageView || v == pictureVoteRightTextView) {
                        if (canVote) {
                            if (!post.vote_options[1].is_voted) {
                                final Animation animation = AnimationUtils.loadAnimation(mPicVoteRightAnimImageView.getContext(), 2130968599);
                                animation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                        pictureVoteRightTextView.setTextColor(Color.BLACK);
                                        pictureVoteRightImageView.setEnabled(false);
                                        pictureVoteRightTextView.setEnabled(false);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        ColorStateList colorStateList = App.getInstance().getResources().getColorStateList(2131624148);
                                        pictureVoteRightTextView.setTextColor(colorStateList);
                                        pictureVoteRightImageView.setEnabled(true);
                                        pictureVoteRightTextView.setEnabled(true);
                                        mPicVoteRightAnimImageView.setVisibility(View.GONE);
                                        BBSGenericDataAdapter<App> bbsAdapter = new BBSGenericDataAdapter<App>(App.getInstance(), null);
                                        bbsAdapter.vote(post, post.vote_options[1].id);
                                    }
                                });
                                mPicVoteRightAnimImageView.setVisibility(View.VISIBLE);
                                mPicVoteRightAnimImageView.startAnimation(animation);
                            } else {
                                BBSGenericDataAdapter<App> bbsAdapter = new BBSGenericDataAdapter<App>(App.getInstance(), null);
                                bbsAdapter.cancelVote(post, post.vote_options[1].id);
                            }
                        } else {
                            Hint.showRes(App.getInstance(), 2131231125);
                        }
                    }
                }
            };

            // Offline posts get no click listeners, so neither option can be voted on or cancelled
            // from this view.
            if (post.isOffline) {
                pictureVoteLeftImageView.setOnClickListener(null);
                pictureVoteRightImageView.setOnClickListener(null);
                pictureVoteLeftTextView.setOnClickListener(null);
                pictureVoteRightTextView.setOnClickListener(null);
            } else {
                pictureVoteLeftImageView.setOnClickListener(onClickListener);
                pictureVoteRightImageView.setOnClickListener(onClickListener);
                pictureVoteLeftTextView.setOnClickListener(onClickListener);
                pictureVoteRightTextView.setOnClickListener(onClickListener);
            }

            // 根据是否投票设置可见性和选中状态
            if (post.alreadyVoted()) {
                // In the voted state, the middle label gets a smaller text size and a fixed text,
                // and both count containers appear.
                vsTextView.setTextSize(16);
                vsTextView.setText("\u5df2\u9605");
                pictureVoteCountLeft.setVisibility(View.VISIBLE);
                pictureVoteCountRight.setVisibility(View.VISIBLE);
                // Only the left option's flag is read. The right caption and count are selected
                // exactly when the left ones are not.
                boolean left_is_voted = post.vote_options[0].is_voted;
                pictureVoteLeftTextView.setSelected(left_is_voted);
                pictureVoteRightTextView.setSelected(!left_is_voted);
                pictureVoteCountLeftTextView.setSelected(left_is_voted);
                pictureVoteCountRightTextView.setSelected(!left_is_voted);
            } else {
                // In the not-voted state, counts stay hidden and nothing is selected, so no result
                // is shown before voting.
                vsTextView.setTextSize(18);
                vsTextView.setText("VS");
                pictureVoteCountLeft.setVisibility(View.GONE);
                pictureVoteCountRight.setVisibility(View.GONE);
                pictureVoteLeftTextView.setSelected(false);
                pictureVoteRightTextView.setSelected(false);
                pictureVoteCountLeftTextView.setSelected(false);
                pictureVoteCountRightTextView.setSelected(false);
            }

            // 根据是否允许投票设置可用性
            pictureVoteLeftTextView.setEnabled(canVote);
            // Only captions and count texts are disabled here. The image views keep their enabled
            // state and still receive clicks, which then show the hint.
            pictureVoteRightTextView.setEnabled(canVote);
            pictureVoteCountLeftTextView.setEnabled(canVote);
            pictureVoteCountRightTextView.setEnabled(canVote);
        } catch (Exception e) {
            // The exception is logged before the view is reset, so the failure is recorded rather
            // than lost.
            AppLogger.logException(e);
            pictureVoteLeftImageView.setOnClickListener(null);
            pictureVoteRightImageView.setOnClickListener(null);
            pictureVoteLeftTextView.setOnClickListener(null);
            pictureVoteRightTextView.setOnClickListener(null);
            pictureVoteLeftTextView.setText("");
            pictureVoteRightTextView.setText("");
            pictureVoteCountLeft.setVisibility(View.GONE);
            pictureVoteCountRight.setVisibility(View.GONE);
        }
    }
}
