package com.jalsavan.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.waitFor;

import com.google.gson.JsonObject;
import com.jalsavan.analytics.common.HVTConstants;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.ui.BaseSplashActivity;

// The splash starts analytics with HMTAgent: policy 0 keeps the launch in the save file, and the
// next start posts it to the collector of the backend stand-in (analytics/hvt).
@RunWith(RobolectricTestRunner.class)
public class HMTAgentTest {
    private int mark;

    @Test
    public void splashQueuesTheLaunchAndTheNextStartPostsIt() throws Exception {
        String base = Backend.start();
        mark = Backend.get().received().size();
        HVTAgent.setBaseUrl(base + "/analytics"); // HVTConstants may have loaded under an earlier test's server
        File saved = new File(App.getInstance().getFilesDir(), HVTConstants.SAVE_FILE_NAME);
        saved.delete();
        newProcess();

        Robolectric.buildActivity(BaseSplashActivity.class).setup();
        waitFor(() -> saved.length() > 0);
        assertTrue("launch kept for the next start", saved.length() > 0);
        assertFalse(posted());

        newProcess();
        Robolectric.buildActivity(BaseSplashActivity.class).setup();
        waitFor(this::posted);
        JsonObject launch = null;
        for (JsonObject e : Backend.get().received().subList(mark, Backend.get().received().size())) {
            if (e.get("path").getAsString().equals("/analytics/hvt")) {
                launch = e.getAsJsonObject("body").getAsJsonArray("act").get(0).getAsJsonObject();
            }
        }
        assertNotNull(launch);
        assertEquals("launch", launch.get("act_name").getAsString());
        // a build without a CHANNEL is "local", which the splash reports as kecheng
        assertEquals("kecheng", launch.get("channel").getAsString());
        assertEquals("BaseSplashActivity", launch.getAsJsonArray("p_page").get(0).getAsString());
    }

    private boolean posted() {
        return Backend.get().received().stream().skip(mark).anyMatch(e -> e.get("path").getAsString().equals("/analytics/hvt"));
    }

    /** Stored events go out once per process. */
    private static void newProcess() throws Exception {
        java.lang.reflect.Field f = HVTAgent.class.getDeclaredField("sendStarted");
        f.setAccessible(true);
        ((AtomicBoolean) f.get(null)).set(true);
    }
}
