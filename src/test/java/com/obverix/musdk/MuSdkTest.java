package com.obverix.musdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;
import fm.jihua.kecheng.utils.RouteHelper;

// RouteHelper.routeUrl (ad clicks, campus links, ClassboxWebFragment) hands "cfcmu"/"obverix" URLs to MuSdk (U4).
@RunWith(RobolectricTestRunner.class)
public class MuSdkTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test is a new process for the app: MuSdk must not keep an earlier test's application.
        java.lang.reflect.Field init = MuSdk.class.getDeclaredField("sInit");
        init.setAccessible(true);
        init.set(null, false);
    }

    @Test
    public void routedMuUrlOpensInMuH5Activity() {
        String url = Backend.start() + "/web/cfcmu/index.html";
        RouteHelper.openClassboxUrl(app, url);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MuH5Activity.class.getName(), started.getComponent().getClassName());
        assertEquals(url, started.getStringExtra("url"));
        ActivityController<MuH5Activity> controller = Robolectric.buildActivity(MuH5Activity.class, started).setup();
        WebView webView = (WebView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        MuSdk.exitSdk();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void theMarkerAnywhereInTheUrlWinsOverTheScheme() {
        String base = Backend.start();
        RouteHelper.openClassboxUrl(app, base + "/web/page?from=obverix");
        assertEquals(MuH5Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        RouteHelper.openClassboxUrl(app, base + "/web/page");
        assertNotEquals(MuH5Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
