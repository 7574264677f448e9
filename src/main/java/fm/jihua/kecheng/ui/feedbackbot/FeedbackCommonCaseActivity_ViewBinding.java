/*
 * Binds the activity's three view fields from a root view and routes clicks on the assistant view
 * to the activity's onClick. unbind clears those fields and detaches that click listener, and it
 * may run only once.
 */
package fm.jihua.kecheng.ui.feedbackbot;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.NormalToolBar;

public class FeedbackCommonCaseActivity_ViewBinding implements Unbinder {
  private FeedbackCommonCaseActivity target;

  private View assistantView;

  @UiThread
  public FeedbackCommonCaseActivity_ViewBinding(FeedbackCommonCaseActivity target) {
    // Without an explicit root, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackCommonCaseActivity_ViewBinding(final FeedbackCommonCaseActivity target,
      View source) {
    this.target = target;

    View view;
    // The required lookup fails when the id is missing or the view is not a RecyclerView, instead
    // of leaving the field null.
    target.mQuestionsRv = Utils.findRequiredViewAsType(source, R.id.questions, "field 'mQuestionsRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.assistant, "field 'mAssistantTx' and method 'onClick'");
    target.mAssistantTx = Utils.castView(view, R.id.assistant, "field 'mAssistantTx'", TextView.class);
    // Kept so unbind can remove the click listener from this same view.
    assistantView = view;
    // ButterKnife's debouncing listener ignores rapid repeat clicks before forwarding to the
    // activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", NormalToolBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackCommonCaseActivity target = this.target;
    // A second unbind throws, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mQuestionsRv = null;
    target.mAssistantTx = null;
    target.mToolbar = null;

    assistantView.setOnClickListener(null);
    assistantView = null;
  }
}
