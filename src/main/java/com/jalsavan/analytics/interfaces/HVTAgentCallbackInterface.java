package com.jalsavan.analytics.interfaces;

/**
 * Told 0 when an event was queued and -1 when it was refused.
 */
public interface HVTAgentCallbackInterface {
    void onProgress(int progress);
}
