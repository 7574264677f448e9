package fm.jihua.kecheng.ui.activity.secretpost;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

/**
 * Binds each PictureVoteView field to its view in the inflated layout. The fields must stay
 * non-private and keep the names used in the messages.
 */
public class PictureVoteView$$ViewInjector<T extends fm.jihua.kecheng.ui.activity.secretpost.PictureVoteView> implements Injector<T> {
    @Override public void inject(final Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with a message naming the field when the layout lacks the id.
        // Every id here must therefore exist in the layout inflated by initView.
        view = finder.findRequiredView(source, 2131690520, "field 'pictureVoteLeftTextView'");
        target.pictureVoteLeftTextView = finder.castView(view, 2131690520, "field 'pictureVoteLeftTextView'");
        view = finder.findRequiredView(source, 2131690521, "field 'pictureVoteRightTextView'");
        target.pictureVoteRightTextView = finder.castView(view, 2131690521, "field 'pictureVoteRightTextView'");
        view = finder.findRequiredView(source, 2131690524, "field 'pictureVoteCountLeftTextView'");
        target.pictureVoteCountLeftTextView = finder.castView(view, 2131690524, "field 'pictureVoteCountLeftTextView'");
        view = finder.findRequiredView(source, 2131690529, "field 'pictureVoteCountRightTextView'");
        target.pictureVoteCountRightTextView = finder.castView(view, 2131690529, "field 'pictureVoteCountRightTextView'");
        // The count containers are only shown or hidden, so they are kept as plain Views without a
        // cast.
        view = finder.findRequiredView(source, 2131690523, "field 'pictureVoteCountLeft'");
        target.pictureVoteCountLeft = view;
        view = finder.findRequiredView(source, 2131690528, "field 'pictureVoteCountRight'");
        target.pictureVoteCountRight = view;
        view = finder.findRequiredView(source, 2131690531, "field 'vsTextView'");
        target.vsTextView = finder.castView(view, 2131690531, "field 'vsTextView'");
        view = finder.findRequiredView(source, 2131690522, "field 'pictureVoteLeftImageView'");
        target.pictureVoteLeftImageView = finder.castView(view, 2131690522, "field 'pictureVoteLeftImageView'");
        view = finder.findRequiredView(source, 2131690527, "field 'pictureVoteRightImageView'");
        target.pictureVoteRightImageView = finder.castView(view, 2131690527, "field 'pictureVoteRightImageView'");
        view = finder.findRequiredView(source, 2131690525, "field 'mPicVoteLeftAnimImageView'");
        target.mPicVoteLeftAnimImageView = finder.castView(view, 2131690525, "field 'mPicVoteLeftAnimImageView'");
        view = finder.findRequiredView(source, 2131690530, "field 'mPicVoteRightAnimImageView'");
        target.mPicVoteRightAnimImageView = finder.castView(view, 2131690530, "field 'mPicVoteRightAnimImageView'");
    }

    /**
     * After reset every field is null, so a later setPostItem throws, and that exception is caught
     * and logged there.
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
