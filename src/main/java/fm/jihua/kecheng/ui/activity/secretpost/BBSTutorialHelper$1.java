package fm.jihua.kecheng.ui.activity.secretpost;

import android.view.View;
import android.widget.ListView;

/**
 * Deferred step of showLikeTutorial, run once the list has scrolled.
 */
class BBSTutorialHelper$1 implements Runnable {
  final BBSTutorialHelper helper;
  final ListView listView;
  final View targetView;
  final boolean secretPost;

  BBSTutorialHelper$1(BBSTutorialHelper helper, ListView listView, View targetView, boolean secretPost) {
    this.helper = helper;
    this.listView = listView;
    this.targetView = targetView;
    this.secretPost = secretPost;
  }

  @Override
  public void run() {
    helper.showLikeTutorialAt(listView, targetView, secretPost);
  }
}
