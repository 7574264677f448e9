package com.obverix.musdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.vendored.SdkStandIn;

// RouteHelper and ClassboxWebFragment hand "cfcmu"/"obverix" URLs to MuSdk.init + openUrl (U4).
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MuSdkTest {
    private SdkStandIn server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = SdkStandIn.shared();
        app = RuntimeEnvironment.getApplication();
        // Each test is a new process for the app: MuSdk must not keep an earlier test's application.
        java.lang.reflect.Field init = MuSdk.class.getDeclaredField("sInit");
        init.setAccessible(true);
        init.set(null, false);
        MuSdk.init(app);
    }

    @Test
    public void openUrlShowsThePageInMuH5Activity() {
        String url = server.url() + "/mu/cfcmu/index.html";
        MuSdk.openUrl(url, "a=1");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MuH5Activity.class.getName(), started.getComponent().getClassName());
        assertEquals(url + "?a=1", started.getStringExtra("url"));

        ActivityController<MuH5Activity> controller = Robolectric.buildActivity(MuH5Activity.class, started).setup();
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        WebView webView = (WebView) content.getChildAt(0);
        assertEquals(url + "?a=1", shadowOf(webView).getLastLoadedUrl());

        MuSdk.exitSdk();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void sendDataReportsTheServerAnswerOnTheMainThread() throws Exception {
        AtomicReference<String> result = new AtomicReference<>();
        MuSdk.sendData(server.url() + "/mu/data", "score=3", (ok, msg) -> result.set(ok + " " + msg));
        waitFor(result);
        assertEquals("true 上传成功", result.get());
        assertNotNull(server.await(h -> h.path.equals("/mu/data") && h.body.equals("score=3"), 100));

        result.set(null);
        MuSdk.sendData(server.url() + "/mu/data", "", (ok, msg) -> result.set(ok + " " + msg));
        waitFor(result);
        assertTrue(result.get(), result.get().startsWith("false 上传失败!http response code:[200] error message:[empty data]"));
    }

    private static void waitFor(AtomicReference<String> result) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
