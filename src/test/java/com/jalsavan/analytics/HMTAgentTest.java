package com.jalsavan.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jalsavan.analytics.common.HVTConstants;
import com.jalsavan.analytics.dao.HVTGetInfoFromFile;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.vendored.SdkStandIn;

// The splash starts analytics with HMTAgent (X3); events go to the collector HVTAgent.setBaseUrl names.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HMTAgentTest {
    private SdkStandIn server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = SdkStandIn.shared();
        HVTAgent.setBaseUrl(server.url());
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void launchIsPostedAtOnceWithTheChannel() throws Exception {
        HMTAgent.setChannelId(app, "kecheng");
        HMTAgent.initialize(app, 1);

        SdkStandIn.Hit hit = server.await(h -> h.path.equals("/hvt") && h.params.containsKey("_type")
                && h.body.contains("launch"), 5000);
        assertNotNull(server.hits.toString(), hit);
        JSONObject event = new JSONObject(hit.body).getJSONArray("act").getJSONObject(0);
        assertEquals("launch", event.getString("act_name"));
        assertEquals("kecheng", event.getString("channel"));
        assertEquals("Application", event.getJSONArray("p_page").getString(0));
        assertEquals(32, event.getString("upid").length());
    }

    @Test
    public void queuedLaunchIsSentFromTheFileOnTheNextStart() throws Exception {
        HMTAgent.initialize(app, 0);
        File saved = new File(app.getFilesDir(), HVTConstants.SAVE_FILE_NAME);
        long end = System.currentTimeMillis() + 5000;
        while (!(saved.exists() && saved.length() > 0) && System.currentTimeMillis() < end) Thread.sleep(20);
        assertTrue("event saved", saved.length() > 0);

        server.hits.clear();
        new HVTGetInfoFromFile(app, HVTConstants.hvtFileName, HVTConstants.hvtUrl).run();

        SdkStandIn.Hit hit = server.await(h -> h.path.equals("/hvt") && h.body.contains("launch"), 1000);
        assertNotNull(hit);
        assertEquals("launch", new JSONObject(hit.body).getJSONArray("act").getJSONObject(0).getString("act_name"));
        assertFalse("file emptied once sent", saved.exists());
    }
}
