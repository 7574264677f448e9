package fm.jihua.kecheng.ui.home;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.iflytek.voiceads.AdError;
import com.iflytek.voiceads.IFLYNativeAd;
import com.iflytek.voiceads.IFLYNativeListener;
import com.iflytek.voiceads.NativeADDataRef;
import com.igexin.sdk.PushManager;
import com.pelritix.entry.Entry;
import com.squareup.picasso.Picasso;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.device.TelephonyUtil;
import fm.jihua.kecheng.entities.AppInfo;
import fm.jihua.kecheng.entities.ExtraAD;
import fm.jihua.kecheng.entities.TrackEvent;
import fm.jihua.kecheng.entities.User;
import fm.jihua.kecheng.eventbus.CourseCardClickEvent;
import fm.jihua.kecheng.eventbus.HideHomeBottomBarEvent;
import fm.jihua.kecheng.eventbus.ScreenAdCloseEvent;
import fm.jihua.kecheng.eventbus.SwitchFragmentEvent;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.net.SimpleCallback;
import fm.jihua.kecheng.net.SimpleResponse;
import fm.jihua.kecheng.push.DemoIntentService;
import fm.jihua.kecheng.push.DemoPushService;
import fm.jihua.kecheng.ui.adapter.HomeViewPageAdapter;
import fm.jihua.kecheng.ui.course.AddCourseActivity;
import fm.jihua.kecheng.ui.setting.SettingActivity;
import fm.jihua.kecheng.ui.widget.CusterTabViewItem;
import fm.jihua.kecheng.utils.AdUtil;
import fm.jihua.kecheng.utils.AppLogger;
import fm.jihua.kecheng.utils.Bubble;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.Compatibility;
import fm.jihua.kecheng.utils.Const;
import fm.jihua.kecheng.utils.DefaultSPHelper;
import fm.jihua.kecheng.utils.IFlyUtil;
import fm.jihua.kecheng.utils.MonitorUtils;
import fm.jihua.kecheng.utils.RouteHelper;
import fm.jihua.kecheng.utils.UserUtil;
import fm.jihua.kecheng.utils.ZhiQuUtils;

import java.util.List;

import me.majiajie.pagerbottomtabstrip.NavigationController;
import me.majiajie.pagerbottomtabstrip.PageNavigationView;
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends BaseActivity implements Application.ActivityLifecycleCallbacks {
    public static final int requestCode = 1632;
    /**
     * Also the preference key under which every activity pause stores the time in epoch seconds;
     * showSplashAd reads it back to throttle the resume ad.
     */
    public static final String signExtra = "is_sign";
    public static final String weekExtra = "to_week";
    public static final String loginExtra = "is_login";
    public static final String leaveTimeExtra = "leave_time";
    public static final String taskExtra = "to_task";
    NavigationController navigationController;
    @BindView(R.id.bottom_view)
    PageNavigationView mBottomView;
    @BindView(R.id.view_page)
    ViewPager mViewPage;
    @BindView(R.id.ads_layout)
    LinearLayout mAdsLayout;
    @BindView(R.id.xunfei_layout)
    RelativeLayout mXunfeiLayout;
    @BindView(R.id.ad_image)
    ImageView mAdImage;
    @BindView(R.id.count)
    TextView mCountTx;
    @BindView(R.id.ads_bottom_layout)
    RelativeLayout mAdsBottomLayout;


    String[] TabClickNames = {"homeTabClick", "courseTabClick", "jobTabClick", "meTabClick"};

    private HomeViewPageAdapter pageAdapter;
    private CountDownTimer countDownTimer;
    private ZhiQuUtils zhiQuUtils;
    /**
     * Countdown tick in milliseconds; the skip label shows whole seconds, so one tick per second
     * keeps it current.
     */
    private static final int tickInterval = 1000;
    private IFlyUtil iflyUtil;
    private IFLYNativeAd nativeAd;
    private NativeADDataRef adDataRef;
    private boolean isLoggedIn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // The activity can start before the application has finished its own init, so it runs the
        // init here once.
        if (!App.getInstance().initialized) {
            App.getInstance().init();
        }
        zhiQuUtils = ZhiQuUtils.newInstance();
        // A launch right after login skips the splash ad and hides the ad layers at once.
        isLoggedIn = getIntent().getBooleanExtra(loginExtra, false);
        if (!isLoggedIn) {
            showSplashAd(false);
        } else {
            closeAd();
        }
        // Register before handleIntent, which posts CourseCardClickEvent to this activity.
        EventBus.getDefault().register(this);
        // Must run before handleIntent: the CourseCardClickEvent handler calls
        // navigationController, which setupTabs creates.
        setupViewPager();

        PushManager.getInstance().initialize(this.getApplicationContext(), DemoPushService.class);
        PushManager.getInstance().registerPushIntentService(getApplicationContext(), DemoIntentService.class);
        handleIntent(getIntent());
        reportDeviceInfo();

        // The entry SDK is only initialized when this stored flag is set.
        if (DefaultSPHelper.getInstance().getBooleanPref("share_preference_load_sth")) {
            Entry.init(this, "YOUR_ENTRY_APP_KEY");
        }

    }

    private void setupViewPager() {
        pageAdapter = new HomeViewPageAdapter(getSupportFragmentManager());
        mViewPage.setAdapter(pageAdapter);
        // Keeps up to three pages on each side alive, so switching tabs does not recreate their
        // fragments.
        mViewPage.setOffscreenPageLimit(3);
        setupTabs(false);

        mCountTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeAd();
            }
        });

        // These callbacks cover every activity in the app, not just this one. They are removed in
        // onDestroy.
        getApplication().registerActivityLifecycleCallbacks(this);
        iflyUtil = new IFlyUtil();
    }

    /**
     * Rebuilds the whole bottom bar. isExam only changes the second tab, which is either "考试" or
     * "课表".
     */
    private void setupTabs(final boolean isExam) {
        PageNavigationView.CustomBuilder builder = this.mBottomView
                .custom()
                .addItem(createTabItem(
                        R.drawable.icon_homepage_tabbar_normal,
                        R.drawable.icon_homepage_tabbar_selected,
                        "首页"));
        int resIdNormal, resIdSelected;
        String tabName;
        if (isExam) {
            resIdNormal = R.drawable.icon_test_tabbar_normal;
            resIdSelected = R.drawable.icon_test_tabbar_selected;
            tabName = "考试";
        } else {
            resIdNormal = R.drawable.icon_timetable_tabbar_normal;
            resIdSelected = R.drawable.icon_timetable_tabbar_selected;
            tabName = "课表";
        }
        navigationController = builder.addItem(
                        createTabItem(
                                resIdNormal,
                                resIdSelected,
                                tabName))
                .addItem(
                        createTabItem(
                                R.drawable.icon_personalcenter_tabbar_normal,
                                R.drawable.icon_personalcenter_tabbar_selected,
                                "我的"))
                .build();

        // Select the pager's current page before linking, so a rebuild keeps the tab the user was
        // on.
        navigationController.setSelect(mViewPage.getCurrentItem());
        navigationController.setupWithViewPager(mViewPage);

        mViewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                long enterTime = System.currentTimeMillis() / 1000L;
                // The second tab's event name depends on which variant is shown. Other positions
                // index TabClickNames. The label is one-based: position 2 sends "3".
                if (position == 1) {
                    if (isExam) {
                        MonitorUtils.getInstance().track(new TrackEvent("examinationTabClick", enterTime, position + 1 + ""));
                    } else {
                        MonitorUtils.getInstance().track(new TrackEvent("courseTabClick", enterTime, position + 1 + ""));
                    }
                } else {
                    MonitorUtils.getInstance().track(new TrackEvent(TabClickNames[position], enterTime, position + 1 + ""));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private BaseTabItem createTabItem(int normalID, int selectedID, String text) {
        CusterTabViewItem tabItem = new CusterTabViewItem(this);
        tabItem.initialize(normalID, selectedID, text);
        tabItem.setTextDefaultColor(getResources().getColor(R.color.textcolor_b2));
        tabItem.setTextCheckedColor(getResources().getColor(R.color.main_green));
        return tabItem;
    }

    /**
     * SwitchFragmentEvent.selected decides whether the second tab is built as the exam variant.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SwitchFragmentEvent event) {
        setupTabs(event.selected);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HideHomeBottomBarEvent event) {
        if (event.hide) {
            mBottomView.setVisibility(View.VISIBLE);
        } else {
            mBottomView.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CourseCardClickEvent event) {
        navigationController.setSelect(event.cardIndex);
    }


    @Override
    public void onBackPressed() {
        // The adapter handles back first. Otherwise the task goes to the background and this
        // activity is not finished.
        if (!pageAdapter.dispatchBackPressed()) {
            moveTaskToBack(true);
        }
    }

    /**
     * Only one skip countdown runs at a time; a new call cancels the previous one. millis is the
     * total display time.
     */
    private void startSkipCountdown(int millis) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(millis, tickInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // With 4000 ms the label shows 4, 3, 2, 1. On the tick with under a second left it
                // reads 0, and the ad closes before onFinish.
                long second = millisUntilFinished / 1000;
                if (second > 0) {
                    mCountTx.setText("跳过广告" + second);
                } else {
                    closeAd();
                }
            }

            @Override
            public void onFinish() {
                closeAd();
            }
        }.start();
    }

    /**
     * Can run several times for one ad, from a tick, onFinish, a click or a failure. Each call
     * posts another ScreenAdCloseEvent. The null checks cover views already cleared by unbind.
     */
    private void closeAd() {
        if (mAdsLayout != null) {
            mAdsLayout.setVisibility(View.GONE);
        }
        if (mXunfeiLayout != null) {
            mXunfeiLayout.setVisibility(View.GONE);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        EventBus.getDefault().post(new ScreenAdCloseEvent());
    }

    private void showAdViews() {
        mAdsLayout.setVisibility(View.VISIBLE);
        mAdsBottomLayout.setVisibility(View.VISIBLE);
        mXunfeiLayout.setVisibility(View.VISIBLE);
        mCountTx.setVisibility(View.VISIBLE);
        long enterTime = System.currentTimeMillis() / 1000L;
        MonitorUtils.getInstance().track(new TrackEvent("firstPageADSPV", enterTime, ""));

        mAdsBottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * isOnResume is true when coming back to this activity from the background rather than at
     * launch.
     */
    private void showSplashAd(boolean isOnResume) {
        // With no network no ad is requested and no countdown starts, so the ad layers stay as
        // they are.
        if (!CommonUtils.isNetworkAvailable(this)) {
            return;
        }

        // Fallback: if no ad provider reports success within 2 s, the countdown closes the ad
        // layers. A successful show restarts it at 4 s.
        startSkipCountdown(2000);

        // 从后台回来时，距离上次离开不足设定的间隔则不再显示开屏广告
        if (isOnResume) {
            long currentTime = System.currentTimeMillis() / 1000L;
            int localTime = DefaultSPHelper.getInstance().getIntPref(leaveTimeExtra, 0);
            int frequency = DefaultSPHelper.getInstance().getIntPref("preference_screen_time", 0);
            // Both values are in seconds. Left at 1000, back at 1030 with a frequency of 60: 30 <
            // 60, so no ad. With the default frequency of 0 the ad always shows.
            if ((int) (currentTime - localTime) < frequency) {
                closeAd();
                return;
            }
        }

        zhiQuUtils.setShowSuccessListener(new ZhiQuUtils.ShowSuccess() {
            @Override
            public void onShowSuccess() {
                showAdViews();
                Log.d("AD_log", "zhiquSuc");
                startSkipCountdown(4000);
            }
        });

        // If the first provider fails, the iFlytek native ad is tried instead.
        zhiQuUtils.setShowFailedListener(new ZhiQuUtils.ShowFailed() {
            @Override
            public void onShowFailed() {
                loadXunfeiAd();
                Log.d("AD_log", "zhiquFail");
                AppLogger.d("getXunFeiScreenAd()");
            }

            public void logClosed() {
                Log.e("zhiquads", "closed");
            }
        });

        zhiQuUtils.setAdClickListener(new ZhiQuUtils.AdClick() {
            @Override
            public void onAdClick(String url) {
                RouteHelper.routeUrl(HomeActivity.this, url, "", null);
                closeAd();
            }
        });

        User localUser = UserUtil.getInstance().getUser();
        if (localUser != null) {
            localUser.getAdsTarget();
        }

        // Started last, so all three listeners are in place before the ad can report back.
        zhiQuUtils.init2(this, mAdImage);
    }

    /**
     * 跟服务器同步 广告监测 代码 和 cookie 参数
     */
    @TargetApi(21)
    public void fetchAdConfig() {
        // The annotation does not stop calls on older devices, so the level is checked again here.
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        // Runs on every resume. It stores the cookie limit and passes any non-empty show and click
        // tracking URL lists to AdUtil.
        DataManager.getInstance().getExtraAd(new SimpleCallback<ExtraAD>() {
            @Override
            public void onCallback(SimpleResponse<ExtraAD> response) {
                if (response.hasData()) {
                    ExtraAD extraAD = response.getData();
                    if (extraAD.success) {
                        DefaultSPHelper.getInstance().putIntPref("jd_ads_params_key", extraAD.cookie_count_limit);

                        if (extraAD.admaster_ads_show != null && extraAD.admaster_ads_show.size() > 0) {
                            AdUtil.getInstance().reportTrackUrls(extraAD.admaster_ads_show);
                        }
                        if (extraAD.miaozhen_ads_show != null && extraAD.miaozhen_ads_show.size() > 0) {
                            AdUtil.getInstance().scheduleTracking(currentActivity, extraAD.miaozhen_ads_show);
                        }

                        if (extraAD.admaster_ads_click != null && extraAD.admaster_ads_click.size() > 0) {
                            AdUtil.getInstance().reportTrackUrls(extraAD.admaster_ads_click);
                        }
                        if (extraAD.miaozhen_ads_click != null && extraAD.miaozhen_ads_click.size() > 0) {
                            AdUtil.getInstance().scheduleTracking(currentActivity, extraAD.miaozhen_ads_click);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        fetchAdConfig();
        checkNetworkConnection();
    }

    /**
     * Sent once per onCreate. The fields are nested under a "device" object.
     */
    private void reportDeviceInfo() {
        String versionName = Const.getVersionName();
        JsonObject json = new JsonObject();
        json.addProperty("client_id", PushManager.getInstance().getClientid(this));
        json.addProperty("platform", "android");
        json.addProperty("brand", Build.BRAND);
        json.addProperty("app_version", versionName);
        String networkType = TelephonyUtil.getNetworkType(this);
        json.addProperty("network", networkType);
        json.addProperty("unit_type", Build.MODEL);
        String userAgent = TelephonyUtil.getUserAgent();
        json.addProperty("agent", userAgent + " classbox2/10.2.4");
        json.addProperty("is_active", true);

        JsonObject info = new JsonObject();
        info.add("device", json);
        DataManager.getInstance().postDeviceData(info);
    }

    /**
     * Requests one ad. adDataRef is only set once onADLoaded runs.
     */
    public void loadXunfeiAd() {
        nativeAd = new IFLYNativeAd(this, "YOUR_IFLYTEK_AD_UNIT_ID", adListener);
        nativeAd.loadAd(1);

        mAdImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adDataRef.onClicked(view);
                MonitorUtils.getInstance().track(new TrackEvent("firstPageADSclick", System.currentTimeMillis() / 1000, ""));
            }
        });

        mAdImage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touch coordinates are passed to the ad SDK for its click reporting. Returning
                // false lets the click listener still fire.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        nativeAd.setParameter("ACTION_DOWN_X", event.getX() + "");
                        nativeAd.setParameter("ACTION_DOWN_Y", event.getY() + "");
                        break;
                    case MotionEvent.ACTION_UP:
                        nativeAd.setParameter("ACTION_UP_X", event.getX() + "");
                        nativeAd.setParameter("ACTION_UP_Y", event.getY() + "");
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 广告listener
     */
    IFLYNativeListener adListener = new IFLYNativeListener() {
        @Override
        public void onConfirm() {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onAdFailed(AdError arg0) {
            closeAd();
            iflyUtil.handleAdFailed();
        }

        @Override
        public void onADLoaded(List<NativeADDataRef> adSet) {
            // Only the first ad in the returned set is used.
            adDataRef = adSet.get(0);
            iflyUtil.saveAd(adDataRef);

            loadAdImage();
        }
    };

    /**
     * The 2 s fallback countdown is cancelled here. A new 4 s countdown and the exposure report
     * start only after the image is shown.
     */
    private void loadAdImage() {
        showAdViews();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        Picasso.with(this).load(adDataRef.getImage())
                .placeholder(R.drawable.placeholder_white)
                .into(mAdImage, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        startSkipCountdown(4000);
                        adDataRef.onExposured(mAdImage);
                    }

                    @Override
                    public void onError() {
                    }
                });
    }

    /**
     * These record whether the most recent pause and resume anywhere in the app were this
     * activity.
     */
    private boolean pausedOnHome = false;
    private boolean resumedOnHome = false;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedOnHome = activity instanceof HomeActivity;
        // Both flags are true only when this activity resumes straight after its own pause, with
        // no other activity in between. The ad also needs the stored show_type_openScreen to be
        // "2".
        if (resumedOnHome && pausedOnHome) {
            AppInfo appInfo = DefaultSPHelper.getInstance().getObject("share_preference_app_info", AppInfo.class);
            if (appInfo != null && appInfo.show_type_openScreen.equals("2")) {
                showSplashAd(true);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        pausedOnHome = activity instanceof HomeActivity;
        // Written on every activity's pause, so the leave time is the last moment any screen of
        // the app was visible.
        DefaultSPHelper.getInstance().putIntPref(leaveTimeExtra, (int) (System.currentTimeMillis() / 1000L));
        if (!(activity instanceof SettingActivity)) {
            MonitorUtils.getInstance().uploadEvents();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The lifecycle callbacks are application-wide, so they must be removed here.
        this.getApplication().unregisterActivityLifecycleCallbacks(this);
        zhiQuUtils.clearListeners(this);

        iflyUtil.release();
        adListener = null;

        pageAdapter.clearFragments();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    private void handleIntent(final Intent intentNew) {
        // Defaults to the first page. Later branches can override the index set by the sign extra.
        int index = 0;
        boolean fromWidget = intentNew.getBooleanExtra("widget", false);
        if (intentNew.getBooleanExtra(signExtra, false)) {
            startActivity(new Intent(currentActivity, AddCourseActivity.class));
            index = 1;
        }
        // Only one of these branches runs, in this order: week, TO_CAREER, TO_EXAMINATION, then
        // the task list.
        if (intentNew.getBooleanExtra(weekExtra, false)) {
            index = 1;
            EventBus.getDefault().post(new CourseCardClickEvent(1));
            if (fromWidget) {
                MonitorUtils.getInstance().track(new TrackEvent("coursePageReferrerWedgitPv", (System.currentTimeMillis() / 1000L), ""));
            }
        } else if (intentNew.getBooleanExtra("TO_CAREER", false)) {
            index = 0;
            if (fromWidget) {
                MonitorUtils.getInstance().track(new TrackEvent("homePageReferrerWedgitPv", (System.currentTimeMillis() / 1000L), ""));
            }
        } else if (intentNew.getBooleanExtra("TO_EXAMINATION", false)) {
            index = 1;
            if (fromWidget) {
                MonitorUtils.getInstance().track(new TrackEvent("examinationPageReferrerWedgitPv", (System.currentTimeMillis() / 1000L), ""));
            }
            // The delay lets the course tab's fragment exist first. It only switches while that
            // fragment's inner pager is on its first page, and then it rebuilds the bar with the
            // exam tab.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pageAdapter.tabParentFragment != null && pageAdapter.tabParentFragment.examSwitcher != null) {
                        if (pageAdapter.tabParentFragment.mViewPager.getCurrentItem() == 0) {
                            pageAdapter.tabParentFragment.examSwitcher.switchToExamination();
                            setupTabs(true);
                        }
                    }
                }
            }, 500);
        } else {
            if (intentNew.getBooleanExtra(taskExtra, false)) {
                RouteHelper.openTasksList(HomeActivity.this);
            }
        }
        if (index == 0 && fromWidget) {
            MonitorUtils.getInstance().track(new TrackEvent("homePageReferrerWedgitPv", (System.currentTimeMillis() / 1000L), ""));
        }

        if (index > -1 && mViewPage != null) {
            final int finalIndex = index;
            // The page change waits for the pager's next layout. Removing the listener after one
            // run stops later layouts from resetting the page.
            mViewPage.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            mViewPage.setCurrentItem(finalIndex);
                            Compatibility.removeOnGlobalLayoutListener(mViewPage.getViewTreeObserver(), this);
                        }
                    });
        }
    }

    private void checkNetworkConnection() {
        if (!CommonUtils.isNetworkAvailable(this)) {
            Bubble.showShort("请检查网络");
        }
    }
}
