package com.jalsavan.analytics.task;

import com.jalsavan.analytics.HVTAgent;

import java.util.TimerTask;

/**
 * One tick a second while auto tracking: counts the time spent and drives the heartbeat.
 */
public class HVTTimerTask extends TimerTask {
    private final HVTAgent agent;

    public HVTTimerTask(HVTAgent agent) {
        this.agent = agent;
    }

    @Override
    public void run() {
        if (agent.isPaused()) {
            return;
        }
        agent.addSpend();
        agent.tickHeartBeat();
    }
}
