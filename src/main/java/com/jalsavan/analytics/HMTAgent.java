package com.jalsavan.analytics;

import android.content.Context;

import com.jalsavan.analytics.common.HVTCommonUtil;
import com.jalsavan.analytics.util.HParams;
import com.jalsavan.analytics.util.SPUtils;

/**
 * App analytics on top of HVTAgent: the channel goes into the common info of every event, and each
 * initialize records a "launch" action for the calling page.
 */
public class HMTAgent {

    /**
     * Call before initialize; a null channel is stored as empty and then left out of events.
     */
    public static void setChannelId(Context context, String channel) {
        SPUtils.put(context, "hvt_channel", channel == null ? "" : channel);
    }

    /**
     * reportPolicy 1 posts every event at once; 0 (and any other value) keeps events in the save
     * file and sends them on the next start.
     */
    public static void initialize(Context context, int reportPolicy) {
        Context app = context.getApplicationContext();
        HVTCommonUtil.setIntOption(app, reportPolicy, "report_policy");
        HVTAgent.initialize(app);
        HVTAgent agent = new HVTAgent(app, app.getPackageName());
        agent.sendAction("action", "launch", new HParams().put("page", context.getClass().getSimpleName()), null);
    }
}
