package fm.jihua.kecheng.ui.activity.mall;

import android.database.ContentObserver;
import android.os.Handler;

import fm.jihua.kecheng.App;

/**
 * The Handler binds to the constructing thread's looper, so onChange runs there. That thread must
 * have a Looper.
 */
class DownloadSpirit$MyContentObserver extends ContentObserver {
    final DownloadSpirit spirit;

    public DownloadSpirit$MyContentObserver(DownloadSpirit spirit) {
        super(new Handler());
        this.spirit = spirit;
    }

    @Override
    public void onChange(boolean selfChange) {
        long[] progresses = spirit.queryProgress(spirit.downloadId);
        long progress = progresses[0];
        long total = progresses[1];
        // Integer percentage: 512 bytes of 2048 gives 512*100/2048 = 25.
        int percent = (int) (progresses[0] * 100 / progresses[1]);
        int status = (int) progresses[2];
        if (spirit.listener != null) {
            spirit.listener.onStatus(status, percent, (int) progress, (int) total);
        }
        // Statuses 8 and 16 both stop observing and start the unzip, whatever the outcome.
        if (status == 8 || status == 16) {
            App.getInstance().getContentResolver().unregisterContentObserver(spirit.observer);

            new DownloadSpirit$UnZipAsync(spirit).execute();
        }
    }
}
