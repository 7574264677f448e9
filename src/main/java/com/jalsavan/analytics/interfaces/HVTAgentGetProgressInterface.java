package com.jalsavan.analytics.interfaces;

/**
 * Gives the play position in seconds for auto-tracked heartbeats.
 */
public interface HVTAgentGetProgressInterface {
    int getProgress();
}
