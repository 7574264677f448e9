package fm.jihua.kecheng.ui.activity.deals;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

class DealsFavorCollectionActivity$2 implements PullToRefreshBase.OnRefreshListener<ScrollView> {

    DealsFavorCollectionActivity$2(DealsFavorCollectionActivity dealsfavorcollectionactivity) {
        activity = dealsfavorcollectionactivity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> pulltorefreshbase) {
        // A pull refresh uses false, unlike the initial load in initActionBar.
        activity.dealsListView.refresh(false);
    }

    final DealsFavorCollectionActivity activity;
}
