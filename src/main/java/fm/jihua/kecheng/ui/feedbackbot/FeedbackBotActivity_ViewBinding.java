/*
 * Binds FeedbackBotActivity's list, input, two buttons and toolbar fields from a layout root, and
 * nulls them on unbind. Unlike the feedback screen's binding it attaches no listeners; the
 * activity sets its own send and image click handlers.
 */
package fm.jihua.kecheng.ui.feedbackbot;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.NormalToolBar;
import fm.jihua.kecheng.ui.view.feedbackbot.FeedbackMessagesListView;

public class FeedbackBotActivity_ViewBinding implements Unbinder {
  private FeedbackBotActivity target;

  @UiThread
  public FeedbackBotActivity_ViewBinding(FeedbackBotActivity target) {
    // Resolves against the decor view, so setContentView must already have run; a missing view
    // makes the required lookup throw with the quoted field name.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackBotActivity_ViewBinding(FeedbackBotActivity target, View source) {
    this.target = target;

    // Each lookup checks both presence and class, so the layout id must name a
    // FeedbackMessagesListView or binding throws.
    target.mMessagesListView = Utils.findRequiredViewAsType(source, R.id.message_list_view, "field 'mMessagesListView'", FeedbackMessagesListView.class);
    target.mInputText = Utils.findRequiredViewAsType(source, R.id.input_text, "field 'mInputText'", EditText.class);
    target.mSendMessageButton = Utils.findRequiredViewAsType(source, R.id.send_message_button, "field 'mSendMessageButton'", Button.class);
    target.mSendImageButton = Utils.findRequiredViewAsType(source, R.id.send_image_button, "field 'mSendImageButton'", ImageButton.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", NormalToolBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackBotActivity target = this.target;
    // A second unbind throws instead of quietly clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMessagesListView = null;
    target.mInputText = null;
    target.mSendMessageButton = null;
    target.mSendImageButton = null;
    target.mToolbar = null;
  }
}
