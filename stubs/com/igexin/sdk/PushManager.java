// Stand-in for the Getui push SDK's PushManager (com.igexin.sdk), which no public registry serves.
// It accepts initialisation and the app's service classes and does nothing else: no connection is
// made, no client id is ever assigned (getClientid gives null, as before a registration
// completes) and no message arrives.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static PushManager instance;

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context) {
    }

    public void initialize(Context context, Class<?> userPushService) {
    }

    public void registerPushIntentService(Context context, Class<?> userIntentService) {
    }

    /** No registration ever completes here, so there is no client id. */
    public String getClientid(Context context) {
        return null;
    }

    /** Receipts go nowhere; always false. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }
}
