package fm.jihua.kecheng.ui.activity.deals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import backend.Backend;

import com.google.gson.JsonObject;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.adapter.CommonGenericDataAdapter;
import fm.jihua.kecheng.rest.entities.deals.Deal;
import fm.jihua.kecheng.rest.service.HandDrawnMapDownloadService;
import fm.jihua.kecheng.ui.activity.route.RouteActivity;
import fm.jihua.kecheng.ui.activity.campus.CampusFragment;
import fm.jihua.kecheng.ui.activity.common.FragmentWrapperActivity;
import fm.jihua.kecheng.ui.activity.plugin.handmap.HandDrawnMapActivity;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;
import fm.jihua.kecheng.ui.course.CoursesJobsTest;
import fm.jihua.kecheng.ui.widget.DealsListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest;
import static fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.context;
import static fm.jihua.kecheng.ui.activity.mall.MallJobsTest.signIn;
import static fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.waitFor;
import static fm.jihua.kecheng.ui.course.CoursesJobsTest.bound;
import static fm.jihua.kecheng.ui.activity.OldScreensJobsTest.png;

/**
 * The earlier deals and campus screens against the backend stand-in: the campus page lists the
 * deals and shows the school's banners and boxes (the map box opens the school's hand-drawn map), a
 * deal the user favoured is on the favoured-deals screen, and the hand-drawn map is downloaded from
 * the stand-in's files (or, for a school without one, applied for).
 */
@RunWith(RobolectricTestRunner.class)
public class DealsJobsTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    private static Deal deal(String guid, String title) {
        JsonObject d = new JsonObject();
        d.addProperty("guid", guid);
        d.addProperty("item_guid", guid);
        d.addProperty("item_type", "deal");
        d.addProperty("title", title);
        Backend.get().addDeal(d);
        Deal deal = new Deal();
        deal.item_guid = guid;
        deal.item_type = "deal";
        deal.title = title;
        return deal;
    }

    @Test
    public void favouredDealIsOnTheFavouredDealsScreen() throws Exception {
        signIn("13800000301");
        Deal deal = deal("deal-fav-1", "Half price noodles");
        BbsJobsTest.Recorder recorder = new BbsJobsTest.Recorder();
        new CommonGenericDataAdapter<android.content.Context>(context(), recorder).voteDeal(context(), deal, "like");
        Thread.sleep(500); // a successful vote posts nothing back (only a failed one broadcasts)

        final DealsFavorCollectionActivity activity = Robolectric.buildActivity(DealsFavorCollectionActivity.class).setup().get();
        waitFor(new BbsJobsTest.Condition() {
            @Override
            public boolean met() {
                return activity.dealsListView.getDealsListSize() == 1;
            }
        });
    }

    @Test
    public void campusPageListsTheDeals() throws Exception {
        signIn("13800000302");
        deal("deal-campus-1", "Free coffee");
        Intent intent = new Intent(context(), FragmentWrapperActivity.class);
        intent.putExtra("class_name", CampusFragment.class.getName());
        final FragmentActivity activity = Robolectric.buildActivity(FragmentWrapperActivity.class, intent).setup().get();
        waitFor(new BbsJobsTest.Condition() {
            @Override
            public boolean met() {
                DealsListView list = (DealsListView) activity.findViewById(R.id.deals_list_view);
                return list != null && list.getDealsListSize() > 0;
            }
        });
    }

    @Test
    public void theCampusPageShowsTheSchoolsBannerAndBoxesAndTheMapBoxOpensTheMap() throws Exception {
        String school = "盒子大学";
        JsonObject banner = new JsonObject();
        banner.addProperty("image_url", Backend.get().putFile("campus/banner.png", "image/png", png()));
        Backend.get().addCampusItem(school, false, banner);
        JsonObject box = new JsonObject();
        box.addProperty("name", "map");
        box.addProperty("title", "手绘地图");
        box.addProperty("icon_url", Backend.get().putFile("campus/map.png", "image/png", png()));
        box.addProperty("redirect_url", "classbox://handpainted_map");
        Backend.get().addCampusItem(school, true, box);
        Backend.get().putFile("maps/" + school + ".png", "image/png", png()); // the school's hand-drawn map
        CoursesJobsTest.signUp(school); // the sync brings the earlier hot data along
        Intent intent = new Intent(context(), FragmentWrapperActivity.class).putExtra("class_name", CampusFragment.class.getName());
        FragmentActivity campus = Robolectric.buildActivity(FragmentWrapperActivity.class, intent).setup().get();
        assertEquals(1, ((ViewPager) campus.findViewById(R.id.banner_view_pager)).getAdapter().getCount());
        // the banner's image stays through the layouts after it is loaded
        ImageView bannerImage = (ImageView) campus.findViewById(R.id.banner_imageview);
        waitFor(() -> bannerImage.getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(bannerImage.getDrawable().getIntrinsicWidth() > 0);
        GridView boxes = (GridView) campus.findViewById(R.id.plugin_grid_view);
        View mapBox = boxes.getAdapter().getView(0, null, boxes);
        assertEquals("手绘地图", ((TextView) mapBox.findViewById(R.id.card_title)).getText().toString());
        boxes.performItemClick(mapBox, 0, 0);
        // the link goes to whichever screen takes classbox:// links (the earlier router), which opens the map
        Intent link = shadowOf(campus).getNextStartedActivity();
        assertEquals(RouteActivity.class.getName(), context().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        RouteActivity route = Robolectric.buildActivity(RouteActivity.class, link.setClass(context(), RouteActivity.class)).setup().get();
        Intent open = shadowOf(route).getNextStartedActivity();
        assertEquals(HandDrawnMapActivity.class.getName(), open.getComponent().getClassName());
        bound(HandDrawnMapDownloadService.class);
        HandDrawnMapActivity map = Robolectric.buildActivity(HandDrawnMapActivity.class, open).setup().get();
        waitFor(() -> map.findViewById(R.id.layout_download).getVisibility() == View.VISIBLE);
        assertEquals(school, ((TextView) map.findViewById(R.id.tv_school)).getText().toString());
    }

    @Test
    public void theHandDrawnMapIsDownloadedFromTheStandInAndShown() throws Exception {
        signIn("13800000303");
        String school = App.getInstance().getCurrentUser().school;
        Backend.get().putFile("maps/" + school + ".png", "image/png", png());
        HandDrawnMapDownloadService service = bound(HandDrawnMapDownloadService.class);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RouteHelper.openHandDrawnMap(from);
        final HandDrawnMapActivity map = Robolectric.buildActivity(HandDrawnMapActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        waitFor(() -> App.getInstance().getCampusMapJson() != null && App.getInstance().getCampusMapJson().contains("map_url"));
        map.findViewById(R.id.btn_download).performClick();
        // (binding with BIND_AUTO_CREATE is recorded as a start too: the download is the last one)
        List<Intent> started = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
        Intent start = started.get(started.size() - 1);
        assertTrue(start.getStringExtra(HandDrawnMapDownloadService.EXTRA_URL).endsWith(".png"));
        service.onStartCommand(start, 0, 1);
        waitFor(() -> map.findViewById(R.id.img_all).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, map.findViewById(R.id.id_143).getVisibility());
    }

    @Test
    public void aSchoolWithoutAMapOffersToApplyAndCountsTheApplicant() throws Exception {
        signIn("13800000304", "没有地图的学院");
        bound(HandDrawnMapDownloadService.class);
        final HandDrawnMapActivity map = Robolectric.buildActivity(HandDrawnMapActivity.class).setup().get();
        waitFor(() -> map.findViewById(R.id.layout_apply).getVisibility() == View.VISIBLE);
        map.findViewById(R.id.btn_apply).performClick();
        waitFor(() -> App.getInstance().hasAppliedCampusMap());
    }
}
