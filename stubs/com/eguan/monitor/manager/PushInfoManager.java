// Stand-in for the Eguan monitoring SDK's PushInfoManager (com.eguan.monitor.manager), which no
// public registry serves. Only the listener type the app hands to EguanMonitorAgent.
package com.eguan.monitor.manager;

public class PushInfoManager {

    /** Receives push messages that the monitor would show; the stand-in never calls it. */
    public interface PushListener {
        void execute(String title, String description);
    }
}
