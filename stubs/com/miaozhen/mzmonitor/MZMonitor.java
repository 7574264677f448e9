// Stand-in for the Miaozhen ad-tracking SDK's MZMonitor (com.miaozhen.mzmonitor), which no public
// registry serves. It takes the tracking URLs it is given and sends nothing. The method is named as
// the app calls it (a).
package com.miaozhen.mzmonitor;

import android.content.Context;

public class MZMonitor {

    private MZMonitor() {
    }

    /** Takes one ad-tracking URL; nothing is requested. */
    public static void a(Context context, String trackUrl) {
    }
}
