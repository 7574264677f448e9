/*
 * Shows the user's favored deals in a pull-to-refresh scroll view, with a hint view that replaces
 * the list when nothing is left. onCreate sets up the layout, injects the views, registers a local
 * broadcast receiver and then configures the list, which starts the first load. Favor changes and
 * web-view callbacks arrive as broadcasts; they and the list's refresh callback all end in
 * updateEmptyState, which prunes unliked deals and switches between list and hint. The receiver is
 * unregistered in onDestroy.
 */
package fm.jihua.kecheng.ui.activity.deals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ScrollView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.rest.entities.deals.Deal;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.helper.SwipeBackHelper;
import fm.jihua.kecheng.ui.view.BiasHintView;
import fm.jihua.kecheng.ui.widget.DealsListView;

public class DealsFavorCollectionActivity extends BaseActivity {

    DealsListView dealsListView;
    PullToRefreshScrollView scrollView;
    BiasHintView emptyHintView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.createSwipeBack(this, 2130903340);
        // Fills the three view fields; initActionBar and every callback below dereference them, so
        // this has to run first.
        ButterKnife.inject(this);
        registerReceiver();
        initActionBar();
    }

    private void initActionBar() {
        scrollView.setShowLastUpdateTime(true);
        scrollView.setOnRefreshListener(new PullRefreshListener(this));
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START); // disable the pull_up action
        scrollView.setVisibility(View.VISIBLE);

        // The adapter is set up before the callback is attached and before the first load, so the
        // load's results have somewhere to go and are reported back.
        dealsListView.initAdapter();
        dealsListView.setMyDealsInterface(new DealsListCallback(this));
        // The first load passes true, while a pull-to-refresh passes false.
        dealsListView.refresh(true);

        emptyHintView.setText(2131231347);
        emptyHintView.setImage(2130838125);
        // Hidden until updateEmptyState decides from the loaded list size.
        emptyHintView.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        unregisterReceiver();
    }


    final void updateEmptyState() {
        // Deals no longer liked are dropped before counting, so un-favoring the last deal switches
        // the screen to the hint.
        dealsListView.removeUnlikedDeals();

        if (dealsListView.getDealsListSize() <= 0) {
            scrollView.setVisibility(View.GONE);
            emptyHintView.setVisibility(View.VISIBLE);
        } else {
            scrollView.setVisibility(View.VISIBLE);
            emptyHintView.setVisibility(View.GONE);
        }
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("deal_favor_changed");
        filter.addAction("webview_callback");
        // LocalBroadcastManager delivers only broadcasts sent inside this app process.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    private void unregisterReceiver() {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Created with the activity instance, before onCreate runs, so registerReceiver never sees
     * null.
     */
    private BroadcastReceiver receiver = new DealsChangeReceiver(this);

    /**
     * A static class holding an explicit activity reference rather than an inner class; it reads
     * the activity's view fields directly.
     */
    static class DealsChangeReceiver extends BroadcastReceiver {

        final DealsFavorCollectionActivity activity;

        DealsChangeReceiver(DealsFavorCollectionActivity dealsfavorcollectionactivity) {
            activity = dealsfavorcollectionactivity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String s = intent.getAction();
            if ("deal_favor_changed".equals(s)) {
                Deal deal = (Deal) intent.getSerializableExtra("deal_selected");
                // A broadcast without a deal extra changes nothing.
                if (deal != null) {
                    activity.dealsListView.updateFavor(deal.item_guid, deal.item_type, deal.has_liked, deal.favors_count);
                    activity.updateEmptyState();
                }
            } else if ("webview_callback".equals(s)) {
                // The string is passed on unchecked, even when the extra is absent and it is null.
                String data = intent.getStringExtra("data");
                activity.dealsListView.onJsCallback(data);
                activity.updateEmptyState();
            }
        }
    }

    static class PullRefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {

        PullRefreshListener(DealsFavorCollectionActivity dealsfavorcollectionactivity) {
            activity = dealsfavorcollectionactivity;
        }

        @Override
        public void onRefresh(PullToRefreshBase<ScrollView> pulltorefreshbase) {
            activity.dealsListView.refresh(false);
        }

        final DealsFavorCollectionActivity activity;
    }

    static class DealsListCallback implements DealsListView.MyDealsInterface {

        DealsListCallback(DealsFavorCollectionActivity dealsfavorcollectionactivity) {
            activity = dealsfavorcollectionactivity;
        }

        final DealsFavorCollectionActivity activity;

        @Override
        public void onDataRefreshed() {
            activity.updateEmptyState();
        }

        /**
         * Ends the pull indicator as soon as a load begins, not when its data arrives.
         */
        @Override
        public void onLoadStart() {
            activity.scrollView.onRefreshComplete();
        }

        /**
         * Page loads need no action here; only refreshes update the empty state.
         */
        @Override
        public void onPageLoaded(int i) {
        }
    }
}
