// Stand-in for the Miaozhen ad-tracking SDK's MZMonitor (com.miaozhen.mzmonitor), which no public
// registry serves. It sends each tracking URL it is given (a GET on a thread of its own, the answer
// dropped). The method is named as the app calls it (a).
package com.miaozhen.mzmonitor;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URL;

public class MZMonitor {

    private MZMonitor() {
    }

    /** Takes one ad-tracking URL and requests it; a URL that can't be reached is dropped. */
    public static void a(Context context, final String trackUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(trackUrl).openConnection();
                    conn.getResponseCode();
                    conn.disconnect();
                } catch (Exception e) {
                    // dropped, as a failed report
                }
            }
        }).start();
    }
}
