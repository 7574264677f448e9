package fm.jihua.kecheng.ui.activity.deals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fm.jihua.kecheng.rest.entities.deals.Deal;

class DealsFavorCollectionActivity$1 extends BroadcastReceiver {

    final DealsFavorCollectionActivity activity;

    DealsFavorCollectionActivity$1(DealsFavorCollectionActivity dealsfavorcollectionactivity) {
        activity = dealsfavorcollectionactivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String s = intent.getAction();
        if ("deal_favor_changed".equals(s)) {
            Deal deal = (Deal) intent.getSerializableExtra("deal_selected");
            // A broadcast without a deal extra is ignored.
            if (deal != null) {
                activity.dealsListView.updateFavor(deal.item_guid, deal.item_type, deal.has_liked, deal.favors_count);
                activity.updateEmptyState();
            }
        } else if ("webview_callback".equals(s)) {
            // data may be null here and is passed on unchanged.
            String data = intent.getStringExtra("data");
            activity.dealsListView.onJsCallback(data);
            activity.updateEmptyState();
        }
    }
}
