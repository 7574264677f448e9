// Stand-in for the Eguan monitoring SDK (com.eguan.monitor.EguanMonitorAgent), which no public
// registry serves. It keeps the app key and channel it is given and tracks which page is in front;
// it sends nothing and delivers no push messages.
package com.eguan.monitor;

import android.content.Context;

import com.eguan.monitor.manager.PushInfoManager;

public class EguanMonitorAgent {

    private static EguanMonitorAgent instance;

    private String appKey;
    private String channel;
    private PushInfoManager.PushListener pushListener;
    private String currentPage;

    private EguanMonitorAgent() {
    }

    public static synchronized EguanMonitorAgent getInstance() {
        if (instance == null) {
            instance = new EguanMonitorAgent();
        }
        return instance;
    }

    public void initEguan(Context context, String appKey, String channel) {
        this.appKey = appKey;
        this.channel = channel;
    }

    /** Keeps the listener; the stand-in has no push channel, so it is never called. */
    public void onCreate(Context context, PushInfoManager.PushListener listener) {
        this.pushListener = listener;
    }

    public void onResume(Context context) {
        currentPage = context == null ? null : context.getClass().getName();
    }

    public void onPause(Context context) {
        if (context != null && context.getClass().getName().equals(currentPage)) {
            currentPage = null;
        }
    }
}
