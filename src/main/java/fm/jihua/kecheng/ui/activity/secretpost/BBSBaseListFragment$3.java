package fm.jihua.kecheng.ui.activity.secretpost;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class BBSBaseListFragment$3 implements PullToRefreshBase.OnRefreshListener<ListView> {
    final BBSBaseListFragment fragment;

    BBSBaseListFragment$3(BBSBaseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Reloads page 1 without cleanAll. onPostsLoaded clears the list itself whenever page 1
        // arrives.
        fragment.loadPage(1, false);
    }
}
