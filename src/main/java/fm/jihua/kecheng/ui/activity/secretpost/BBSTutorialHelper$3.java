package fm.jihua.kecheng.ui.activity.secretpost;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import fm.jihua.kecheng.ui.activity.profile.MyProfile;
import fm.jihua.kecheng.ui.widget.highlightview.HighlightView;

/**
 * Both outcomes re-enable the list. Reading the secret-post tutorial also opens the user's
 * profile.
 */
class BBSTutorialHelper$3 implements HighlightView.HighlightViewListener {
  final BBSTutorialHelper helper;
  final ListView listView;
  final boolean secretPost;
  final View targetView;

  BBSTutorialHelper$3(BBSTutorialHelper helper, ListView listView, boolean secretPost, View targetView) {
    this.helper = helper;
    this.listView = listView;
    this.secretPost = secretPost;
    this.targetView = targetView;
  }

  @Override
  public void onRead() {
    helper.highlightHelper.dismiss();
    listView.setEnabled(true);
    if (secretPost) {
      // Uses the target view's context, so the view must still be attached to a live activity.
      Intent intent = new Intent(targetView.getContext(), MyProfile.class);
      targetView.getContext().startActivity(intent);
    }
  }

  @Override
  public void onDismiss() {
    listView.setEnabled(true);
  }
}
