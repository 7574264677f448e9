package com.obverix.musdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;
import fm.jihua.kecheng.utils.RouteHelper;

// RouteHelper.routeUrl (ad clicks, campus links, ClassboxWebFragment) hands "cfcmu"/"obverix" URLs to MuSdk: a routed
// URL opens in MuH5Activity, and the SDK's exit closes it.
@RunWith(RobolectricTestRunner.class)
public class MuSdkTest {
    @Test
    public void routedMuUrlOpensInMuH5Activity() {
        Application app = RuntimeEnvironment.getApplication();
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
}
