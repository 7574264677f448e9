package fm.jihua.kecheng.ui.activity.secretpost;

import android.view.View;

class BBSTagSelectActivity$3 implements View.OnClickListener {
  final BBSTagSelectActivity activity;

  BBSTagSelectActivity$3(BBSTagSelectActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // Marks every tag as selected.
    activity.selectAll(true);
  }
}
