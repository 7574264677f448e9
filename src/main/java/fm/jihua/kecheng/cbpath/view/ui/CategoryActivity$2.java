package fm.jihua.kecheng.cbpath.view.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Finishes the activity whenever a finish_action broadcast arrives, whatever extras it carries.
 */
class CategoryActivity$2 extends BroadcastReceiver {
    final CategoryActivity activity;

    CategoryActivity$2(CategoryActivity categoryActivity) {
        activity = categoryActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
