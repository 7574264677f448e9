// Stands in for the com.zxing.decoding helper of the ZXing capture sample (not served by Maven Central): closes an idle scanner.
package com.zxing.decoding;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Finishes the activity after five minutes without onActivity(), so an unattended scanner does
 * not keep the camera and battery busy.
 */
public final class InactivityTimer {
    private static final int INACTIVITY_DELAY_SECONDS = 5 * 60;

    private final Activity activity;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> pending;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        onActivity();
    }

    /** Starts the five minutes anew. */
    public synchronized void onActivity() {
        cancel();
        if (!timer.isShutdown()) {
            pending = timer.schedule(new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.finish();
                        }
                    });
                }
            }, INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
        }
    }

    private void cancel() {
        if (pending != null) {
            pending.cancel(true);
            pending = null;
        }
    }

    public synchronized void shutdown() {
        cancel();
        timer.shutdownNow();
    }
}
