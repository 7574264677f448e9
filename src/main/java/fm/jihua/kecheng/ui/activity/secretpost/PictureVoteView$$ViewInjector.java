/*
 * Binds the eleven child views used by PictureVoteView to that view's package-visible fields, and
 * unbinds them again. inject looks each id up under source and stores the result on target,
 * casting to the field's declared type. The two vote-count containers are the exception and are
 * stored as plain View. reset sets all eleven fields back to null.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import fm.jihua.kecheng.R;

/**
 * Typed on PictureVoteView so that the injector can write directly to its package-visible fields
 * without reflection.
 */
public class PictureVoteView$$ViewInjector<T extends fm.jihua.kecheng.ui.activity.secretpost.PictureVoteView> implements Injector<T> {
    /**
     * Each lookup is required, so an id missing from the inflated layout fails at bind time, and
     * the quoted field description is used in the error. It does not wait for a later null
     * dereference.
     */
    @Override public void inject(final Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.picture_vote_left_text_view, "field 'pictureVoteLeftTextView'");
        target.pictureVoteLeftTextView = finder.castView(view, R.id.picture_vote_left_text_view, "field 'pictureVoteLeftTextView'");
        view = finder.findRequiredView(source, R.id.picture_vote_right_text_view, "field 'pictureVoteRightTextView'");
        target.pictureVoteRightTextView = finder.castView(view, R.id.picture_vote_right_text_view, "field 'pictureVoteRightTextView'");
        view = finder.findRequiredView(source, R.id.picture_vote_count_left_text_view, "field 'pictureVoteCountLeftTextView'");
        target.pictureVoteCountLeftTextView = finder.castView(view, R.id.picture_vote_count_left_text_view, "field 'pictureVoteCountLeftTextView'");
        view = finder.findRequiredView(source, R.id.picture_vote_count_right_text_view, "field 'pictureVoteCountRightTextView'");
        target.pictureVoteCountRightTextView = finder.castView(view, R.id.picture_vote_count_right_text_view, "field 'pictureVoteCountRightTextView'");
        // No castView here because pictureVoteCountLeft and pictureVoteCountRight are declared as
        // View and only have their visibility toggled.
        view = finder.findRequiredView(source, R.id.picture_vote_count_left, "field 'pictureVoteCountLeft'");
        target.pictureVoteCountLeft = view;
        view = finder.findRequiredView(source, R.id.picture_vote_count_right, "field 'pictureVoteCountRight'");
        target.pictureVoteCountRight = view;
        view = finder.findRequiredView(source, R.id.vs_text_view, "field 'vsTextView'");
        target.vsTextView = finder.castView(view, R.id.vs_text_view, "field 'vsTextView'");
        view = finder.findRequiredView(source, R.id.picture_vote_left_image_view, "field 'pictureVoteLeftImageView'");
        target.pictureVoteLeftImageView = finder.castView(view, R.id.picture_vote_left_image_view, "field 'pictureVoteLeftImageView'");
        view = finder.findRequiredView(source, R.id.picture_vote_right_image_view, "field 'pictureVoteRightImageView'");
        target.pictureVoteRightImageView = finder.castView(view, R.id.picture_vote_right_image_view, "field 'pictureVoteRightImageView'");
        view = finder.findRequiredView(source, R.id.pic_vote_left_anim_image_view, "field 'mPicVoteLeftAnimImageView'");
        target.mPicVoteLeftAnimImageView = finder.castView(view, R.id.pic_vote_left_anim_image_view, "field 'mPicVoteLeftAnimImageView'");
        view = finder.findRequiredView(source, R.id.pic_vote_right_anim_image_view, "field 'mPicVoteRightAnimImageView'");
        target.mPicVoteRightAnimImageView = finder.castView(view, R.id.pic_vote_right_anim_image_view, "field 'mPicVoteRightAnimImageView'");
    }

    /**
     * Clears exactly the fields that inject assigned, so the target no longer holds references to
     * its old child views.
     */
    @Override public void reset(T target) {
        target.pictureVoteLeftTextView = null;
        target.pictureVoteRightTextView = null;
        target.pictureVoteCountLeftTextView = null;
        target.pictureVoteCountRightTextView = null;
        target.pictureVoteCountLeft = null;
        target.pictureVoteCountRight = null;
        target.vsTextView = null;
        target.pictureVoteLeftImageView = null;
        target.pictureVoteRightImageView = null;
        target.mPicVoteLeftAnimImageView = null;
        target.mPicVoteRightAnimImageView = null;
    }
}
