package fm.jihua.kecheng.ui.activity.secretpost;

import android.view.View;

class BBSTagSelectActivity$2 implements View.OnClickListener {
  final BBSTagSelectActivity activity;

  BBSTagSelectActivity$2(BBSTagSelectActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // Clears every tag. Done stays refused until one is picked again.
    activity.selectAll(false);
  }
}
