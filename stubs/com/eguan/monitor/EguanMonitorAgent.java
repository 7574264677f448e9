// Stand-in for the Eguan monitoring SDK (com.eguan.monitor.EguanMonitorAgent), which no public
// registry serves. It takes the app key, channel and page changes it is given; it keeps nothing,
// sends nothing and delivers no push messages.
package com.eguan.monitor;

import android.content.Context;

import com.eguan.monitor.manager.PushInfoManager;

public class EguanMonitorAgent {

    private static EguanMonitorAgent instance;


    private EguanMonitorAgent() {
    }

    public static synchronized EguanMonitorAgent getInstance() {
        if (instance == null) {
            instance = new EguanMonitorAgent();
        }
        return instance;
    }

    public void initEguan(Context context, String appKey, String channel) {
    }

    /** The stand-in has no push channel, so the listener is never called. */
    public void onCreate(Context context, PushInfoManager.PushListener listener) {
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }
}
