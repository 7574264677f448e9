/*
 * Fills the four view fields of FeedbackBotActivity from its inflated layout, and sets them back
 * to null in reset. ButterKnife.inject(this) in the activity's onCreate runs inject with the
 * activity as both target and source.
 */
package fm.jihua.kecheng.ui.activity.feedbackbot;

import android.view.View;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;

// Binds the views of FeedbackBotActivity
public class FeedbackBotActivity$$ViewInjector<T extends FeedbackBotActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // Each required lookup fails if the id is missing from the source, and the quoted text
        // names the field in that error. castView then gives the view the type of the field it is
        // stored in.
        View view = finder.findRequiredView(source, R.id.message_list_view, "field 'mMessagesListView'");
        target.messagesListView = finder.castView(view, R.id.message_list_view, "field 'mMessagesListView'");
        view = finder.findRequiredView(source, R.id.input_text, "field 'mInputText'");
        target.inputText = finder.castView(view, R.id.input_text, "field 'mInputText'");
        view = finder.findRequiredView(source, R.id.send_message_button, "field 'mSendMessageButton'");
        target.sendMessageButton = finder.castView(view, R.id.send_message_button, "field 'mSendMessageButton'");
        view = finder.findRequiredView(source, R.id.send_image_button, "field 'mSendImageButton'");
        target.sendImageButton = finder.castView(view, R.id.send_image_button, "field 'mSendImageButton'");
    }

    @Override
    public void reset(T target) {
        // Clears the same four fields that inject filled.
        target.messagesListView = null;
        target.inputText = null;
        target.sendMessageButton = null;
        target.sendImageButton = null;
    }
}
