package fm.jihua.kecheng.ui.activity.deals;

import fm.jihua.kecheng.ui.widget.DealsListView;

class DealsFavorCollectionActivity$3 implements DealsListView.MyDealsInterface {

    DealsFavorCollectionActivity$3(DealsFavorCollectionActivity dealsfavorcollectionactivity) {
        activity = dealsfavorcollectionactivity;
    }

    final DealsFavorCollectionActivity activity;

    /**
     * Every refresh re-checks the empty state.
     */
    @Override
    public void onDataRefreshed() {
        activity.updateEmptyState();
    }

    @Override
    public void onLoadStart() {
        activity.scrollView.onRefreshComplete();
    }

    /**
     * Page loads need no action here.
     */
    @Override
    public void onPageLoaded(int i) {
    }
}
