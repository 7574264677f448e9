package fm.jihua.kecheng.ui.activity.mall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MallMineActivity$2 extends BroadcastReceiver {
    final MallMineActivity activity;

    MallMineActivity$2(MallMineActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * The flags only ever become true and are read in finish(). Both checks are independent of
     * each other.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("sticker_changed".equals(action)) {
            activity.stickersChanged = true;
        }
        if ("theme_changed".equals(action)) {
            activity.themesChanged = true;
        }
    }
}
