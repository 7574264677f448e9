// Stand-in for the Miaozhen ad-tracking SDK's MZMonitor (com.miaozhen.mzmonitor), which no public
// registry serves. It keeps the tracking URLs it is given in a bounded in-memory list and sends
// nothing. The method is named as the app calls it (a).
package com.miaozhen.mzmonitor;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MZMonitor {

    private static final int MAX_KEPT = 100;
    private static final LinkedList<String> tracked = new LinkedList<String>();

    private MZMonitor() {
    }

    /** Records one ad-tracking URL; nothing is requested. */
    public static void a(Context context, String trackUrl) {
        if (trackUrl == null) {
            return;
        }
        synchronized (tracked) {
            tracked.addLast(trackUrl);
            while (tracked.size() > MAX_KEPT) {
                tracked.removeFirst();
            }
        }
    }

    public static List<String> getTrackedUrls() {
        synchronized (tracked) {
            return new ArrayList<String>(tracked);
        }
    }
}
