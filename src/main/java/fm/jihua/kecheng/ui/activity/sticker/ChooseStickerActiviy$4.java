package fm.jihua.kecheng.ui.activity.sticker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On "sticker_changed", rebuilds the set list and the bottom bar. It only receives between onStart
 * and onStop.
 */
class ChooseStickerActiviy$4 extends BroadcastReceiver {
    final ChooseStickerActiviy activity;

    ChooseStickerActiviy$4(ChooseStickerActiviy activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if("sticker_changed".equals(action)) {
            activity.refreshStickers();
        }

    }
}
