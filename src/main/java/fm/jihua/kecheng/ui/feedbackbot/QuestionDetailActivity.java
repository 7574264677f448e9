/*
 * Shows a question detail page hosted in a web fragment declared in the layout, plus a text link
 * that opens NewFeedbackActivity to file new feedback.
 */
package fm.jihua.kecheng.ui.feedbackbot;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.webview.ClassboxWebFragment;

public class QuestionDetailActivity extends BaseActivity {

  @BindView(R.id.feedback) TextView mFeedbackTx;

  public ClassboxWebFragment webFragment;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_question_detail);
    ButterKnife.bind(this);

    // The fragment is declared in the layout, so it exists once setContentView returns; it is kept
    // in a public field.
    webFragment = (ClassboxWebFragment)getSupportFragmentManager().findFragmentById(R.id.classbox_web_fragment);

   mFeedbackTx.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent intent = new Intent(currentActivity, NewFeedbackActivity.class);
        currentActivity.startActivity(intent);
      }
    });
  }
}
