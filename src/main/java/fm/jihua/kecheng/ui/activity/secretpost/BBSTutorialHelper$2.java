package fm.jihua.kecheng.ui.activity.secretpost;

import android.widget.ListView;

import fm.jihua.kecheng.ui.widget.highlightview.HighlightView;

/**
 * Either outcome re-enables the list. Only onRead dismisses the highlight itself.
 */
class BBSTutorialHelper$2 implements HighlightView.HighlightViewListener {
  final BBSTutorialHelper helper;
  final ListView listView;

  BBSTutorialHelper$2(BBSTutorialHelper helper, ListView listView) {
    this.helper = helper;
    this.listView = listView;
  }

  @Override
  public void onRead() {
    helper.highlightHelper.dismiss();
    listView.setEnabled(true);
  }

  @Override
  public void onDismiss() {
    listView.setEnabled(true);
  }
}
