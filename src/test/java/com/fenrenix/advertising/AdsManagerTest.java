package com.fenrenix.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.waitFor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenrenix.advertising.db.KvDb;
import com.fenrenix.advertising.net.NetTask;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.vendored.SdkStandIn;

// AdsManager's banner and opening-screen ads (an SDK the app never calls), served by the ad stand-in,
// with the offline opening ad and the uploads made at the next online start.
// One scenario, because the SDK keeps its manager, database and preferences for the whole process.
@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {
    private final List<String> events = new ArrayList<>();

    private OnAdEventListener listener(final String name) {
        return new OnAdEventListener() {
            public void onAdClick(String url) { events.add(name + " click"); }
            public void onAdClosed() { events.add(name + " closed"); }
            public void onShowSuccess() { events.add(name + " shown"); }
            public void onShowFailed() { events.add(name + " failed"); }
        };
    }

    @Test
    public void adsLoadFromTheServerAndShow() throws Exception {
        SdkStandIn server = SdkStandIn.shared();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // banner over the activity content
        AdsManager.showBannerAds(activity, AdBannerSize.SIZE_320x50, 0, "slot-banner", "home", "kecheng", "1.0",
                listener("banner"));
        waitFor(() -> server.hits.stream().anyMatch(h -> h.path.equals("/mon/show") && "slot-banner".equals(h.params.get("unit"))));
        assertTrue(events.toString(), events.contains("banner shown"));
        SdkStandIn.Hit request = server.await(h -> h.path.equals("/v1/ad") && "slot-banner".equals(h.params.get("unit")), 0);
        assertEquals("0", request.params.get("adtype"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup banner = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertNotNull(((ImageView) banner.getChildAt(0)).getDrawable());

        // a tap on the banner opens its landing page in the ad web view; a phone link there opens the dialer
        banner.performClick();
        WebView landing = (WebView) ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
        shadowOf(landing).getWebViewClient().shouldOverrideUrlLoading(landing, "tel:10086");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial == null ? null : dial.getAction());

        // opening screen in a container; it also preloads the opening ads for offline starts
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        AdsManager.showOpeningScreenAds(activity, container, true, true, "slot-open", "splash", "kecheng", "1.0",
                listener("opening"));
        waitFor(() -> KvDb.select(null, "select adid from advdemoads").size() == 2
                && server.hits.stream().anyMatch(h -> h.path.equals("/mon/show") && "slot-open".equals(h.params.get("unit"))));
        assertTrue(events.toString(), events.contains("opening shown"));
        assertEquals(1, container.getChildCount());
        assertNotNull(((ImageView) ((ViewGroup) container.getChildAt(0)).getChildAt(0)).getDrawable());

        // offline: a preloaded opening ad is shown from disk and its monitor link kept for later
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        events.clear();
        AdsManager.showOpeningScreenAds(activity, container, true, true, "slot-open", "splash", "kecheng", "1.0",
                listener("offline"));
        assertTrue(events.toString(), events.contains("offline shown"));
        assertEquals(1, KvDb.select(null, "select monlinks from preloadads").size());
        assertEquals(1, KvDb.select(null, "select adid from advdemoads where showfre = 1").size());

        // each shown online ad was logged for the daily upload
        assertEquals(2, KvDb.select(null, "select id from advdemolog where success = 1").size());

        // the uploads ViewManager makes at start when online: the offline monitor link and the log
        NetTask.sendPreloadAdsLinks();
        NetTask.sendAdvdemoLog(activity);
        waitFor(() -> KvDb.select(null, "select id from advdemolog").isEmpty()
                && server.hits.stream().anyMatch(h -> h.path.equals("/mon/preload")));
        assertTrue(KvDb.select(null, "select id from preloadads").isEmpty());
        assertTrue(server.await(h -> h.path.equals("/v1/log"), 0).body.contains("slot-open"));

        // a table plaque whose picture the server lacks is reported as failed, not as closed
        AdsManager.showTablePlaqueAds(activity, AdsTablePlaqueSize.SIZE_300X250, "slot-table-noimage", "home", "kecheng", "1.0",
                listener("table"));
        waitFor(() -> server.hits.stream().anyMatch(h -> h.path.equals("/img/none.png"))
                && (events.contains("table failed") || events.contains("table closed")));
        assertTrue(events.toString(), events.contains("table failed"));

        // over a slow network the banner still comes when the server answers after a second
        AdsManager.showBannerAds(activity, AdBannerSize.SIZE_320x50, 0, "slot-banner-slow", "home", "kecheng", "1.0",
                listener("slow"));
        waitFor(() -> events.contains("slow shown") || events.contains("slow failed"));
        assertTrue(events.toString(), events.contains("slow shown"));
    }
}
