package fm.jihua.kecheng.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.settle;
import static fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.waitFor;

import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.ui.home.HomeActivity;
import fm.jihua.kecheng.ui.course.CoursesJobsTest;

/**
 * The app's own ads as HomeActivity starts them, signed in against the backend stand-in:
 * the splash ad of sync_main_page through ZhiQuUtils/KeChengAd, and the tracking lists of sync_ads through AdUtil.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsJobsTest {
    private Backend server;
    private String base;
    private int mark;

    @Before
    public void signIn() throws Exception {
        base = Backend.start();
        server = Backend.get();
        // the stand-in's ad catalogue and report log are server-wide: start each test from none
        java.lang.reflect.Field ads = Backend.class.getDeclaredField("ads");
        ads.setAccessible(true);
        ((List<?>) ads.get(server)).clear();
        mark = server.received().size();
        // DataManager keeps the server address of its first use; a test that restarted the stand-in leaves it stale
        java.lang.reflect.Field dm = DataManager.class.getDeclaredField("instance");
        dm.setAccessible(true);
        dm.set(null, null);
        if (!App.getInstance().initialized) {
            App.getInstance().init();
        }
        CoursesJobsTest.register("139" + (10000000 + new java.util.Random().nextInt(89999999)),
                "\"password\":\"secret1\",\"school_name\":\"测试大学\",\"grade\":\"2024\"");
    }

    private JsonObject ad(String json) {
        return new JsonParser().parse(json.replace("BASE", base)).getAsJsonObject();
    }

    /** Paths (and, for ad reports, bodies) of what the app reported, oldest first. */
    private List<String> received(String kind) {
        List<JsonObject> all = server.received();
        return all.subList(mark, all.size()).stream().filter(e -> kind.equals(e.get("kind").getAsString()))
                .map(e -> kind.equals("ad_report") ? e.getAsJsonObject("body").get("id").getAsString() : e.get("path").getAsString())
                .collect(Collectors.toList());
    }

    @Test
    public void splashAdOfTheMainPageShowsAndTracksShowAndClick() throws Exception {
        String image = server.putFile("ads/splash.png", "image/png", png());
        server.addAd(ad("{\"_type\":0,\"position\":0,\"image_url\":\"BASE/files/none.png\",\"show_monitor_url\":\"BASE/ads/track/banner\"}"));
        server.addAd(ad("{\"_type\":1,\"image_url\":\"" + image + "\",\"redirect_url\":\"BASE/web/promo\","
                + "\"show_monitor_url\":\"BASE/ads/track/show\",\"click_monitor_url\":\"BASE/ads/track/click\"}"));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View ads = home.findViewById(R.id.ads_layout);
        waitFor(() -> !received("ad_track").isEmpty());
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertEquals("the screen ad, not the banner, is shown", "[/ads/track/show]", received("ad_track").toString());

        home.findViewById(R.id.ad_image).performClick();
        waitFor(() -> received("ad_track").size() == 2);
        assertEquals("/ads/track/click", received("ad_track").get(1));
        assertEquals(View.GONE, ads.getVisibility());
        assertEquals(base + "/web/promo", shadowOf(home).getNextStartedActivity().getStringExtra("URL"));
    }

    @Test
    public void splashImageThatFailsToLoadShowsNoAdAndTracksNothing() throws Exception {
        server.addAd(ad("{\"_type\":1,\"image_url\":\"BASE/files/missing.png\",\"show_monitor_url\":\"BASE/ads/track/show\"}"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle(1000);
        assertEquals(View.GONE, home.findViewById(R.id.ads_layout).getVisibility());
        assertTrue(received("ad_track").isEmpty());
    }

    @Test
    public void resumeReportsTheThirdPartyTrackersAndDeletesEachOnce() throws Exception {
        StringBuilder admaster = new StringBuilder();
        for (int i = 1; i <= 12; i++) {
            admaster.append(i > 1 ? "," : "").append("[\"").append(i).append("\",\"BASE/ads/track/am").append(i).append("?d=${device_info}\"]");
        }
        server.addAd(ad("{\"_type\":0,\"position\":3,\"admaster_show\":[" + admaster + "],\"miaozhen_click\":[[\"mz1\",\"BASE/ads/track/mz\"]]}"));

        Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor(() -> received("ad_track").size() == 13 && received("ad_report").size() == 13);
        List<String> deleted = received("ad_report").stream().sorted().collect(Collectors.toList());
        assertEquals("ids in batches of ten and the rest at the end, each once; the miaozhen one as it is sent",
                "[1, 10, 11, 12, 2, 3, 4, 5, 6, 7, 8, 9, mz1]", deleted.toString());
        assertTrue(received("ad_track").contains("/ads/track/mz"));
        for (JsonObject e : server.received().subList(mark, server.received().size())) {
            if (e.get("path").getAsString().startsWith("/ads/track/am")) {
                String d = e.getAsJsonObject("query").get("d").getAsString();
                assertFalse("the device placeholder is filled in", d.isEmpty() || d.contains("device_info"));
            }
        }
        assertEquals(3, DefaultSPHelper.getInstance().getIntPref("jd_ads_params_key", 0));
    }

    /** The earlier home, as the widget's BBS button opens it, reports the show of each extra ad once. */
    @Test
    public void earlierHomeFromTheWidgetReportsTheExtraAdsShows() throws Exception {
        server.addAd(ad("{\"_type\":0,\"position\":3,\"show_monitor_url\":\"BASE/ads/track/extra\"}"));
        CoursesJobsTest.signUp("测试大学"); // synced, with the calendar the widget test puts its course in
        Robolectric.buildActivity(fm.jihua.kecheng.ui.activity.home.HomeActivity.class,
                fm.jihua.kecheng.ui.activity.secretpost.BbsScreensJobsTest.bbsButtonOfTheWidget()).setup();
        waitFor(() -> !received("ad_track").isEmpty());
        settle(1000);
        assertEquals("[/ads/track/extra]", received("ad_track").toString());
    }

    private static byte[] png() throws Exception {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
