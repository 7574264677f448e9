package fm.jihua.kecheng.ui.activity.secretpost;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.bbs.SecretPost;
import fm.jihua.kecheng.utils.CommonUtils;

import java.util.List;

/**
 * Once scrolling stops, points out the first visible anonymous post.
 */
class BBSTutorialHelper$4 implements AbsListView.OnScrollListener {
  final BBSTutorialHelper helper;
  final ListView listView;
  final List items;

  BBSTutorialHelper$4(BBSTutorialHelper helper, ListView listView, List items) {
    this.helper = helper;
    this.listView = listView;
    this.items = items;
  }

  @Override
  public void onScrollStateChanged(AbsListView absListView, int state) {
    if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
      // Converts to data indexes. For example, row 5 with 1 header is item 4; with 6 children and
      // 8 items, last is min(10, 7) = 7.
      int first = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
      int last = Math.min(first + listView.getChildCount(), items.size() - 1);
      // Skips header-only screens and empty lists.
      if (first < 0 || last < 0 || last < first) {
        return;
      }
      
      // 找第一个anonymous post
      int i = -1;
      for (int j = first; j <= last; ++j) {
        // items must hold SecretPost objects, or this cast throws.
        if (((SecretPost) items.get(j)).anonymous) {
          i = j;
          break;
        }
      }
      if (i >= 0) {
        View v = CommonUtils.getListChildAt(i, listView);
        if (null != v) {
          v = v.findViewById(R.id.like_button);
          // Always uses the comment variant, keyed by the same flag that setupScrollTutorial
          // checks.
          helper.showAnonymousTutorial(listView, v, false);
        }
      }
    }
  }

  @Override
  public void onScroll(AbsListView absListView, int i, int i1, int i2) {
  }
}
