/*
 * Main screen: a four-tab pager with a custom action bar, plus the startup and resume work around
 * it. initActionBar builds the views, then routes the launch intent to a tab or another screen and
 * runs one-time load tasks. A shared CommonDataAdapter fetches app data, ads, stickers and
 * holidays, and its replies reach MyDataCallback, which refreshes pages or ad data. Offline
 * sticker edits are replayed through one adapter per record, whose callback updates the saved
 * sticker list and removes the record. Two local broadcast receivers are registered in initViews
 * and unregistered from onDestroy.
 */
package fm.jihua.kecheng.ui.activity.home;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewTreeObserver;

import butterknife.ButterKnife;

import com.igexin.sdk.PushManager;

import fm.jihua.common.utils.AppLogger;
import fm.jihua.common.utils.CommonUtils;
import fm.jihua.common.utils.Compatibility;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.data.utils.OfflineDataSyncUtil;
import fm.jihua.kecheng.function_mark.RemindMarkManager;
import fm.jihua.kecheng.function_mark.RemindMarkManager.Category;
import fm.jihua.kecheng.receiver.PushMessageReceiver;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.BaseResult;
import fm.jihua.kecheng.rest.entities.LegalHoliday;
import fm.jihua.kecheng.rest.entities.OfflineData;
import fm.jihua.kecheng.rest.entities.OfflineData.Operation;
import fm.jihua.kecheng.rest.entities.ad.ExtraAdsResult;
import fm.jihua.kecheng.rest.entities.ad.JdExtraAdsResult;
import fm.jihua.kecheng.rest.entities.semester.SemesterV3;
import fm.jihua.kecheng.rest.entities.sticker.PasteResult;
import fm.jihua.kecheng.rest.entities.sticker.UserSticker;
import fm.jihua.kecheng.ui.activity.BaseSplashActivity;
import fm.jihua.kecheng.ui.activity.campus.CampusFragment;
import fm.jihua.kecheng.ui.activity.campus.CampusUriHelper;
import fm.jihua.kecheng.ui.activity.common.FragmentWrapperActivity;
import fm.jihua.kecheng.ui.activity.course.FreedomAddCoursesFragment;
import fm.jihua.kecheng.ui.activity.course.ImportCoursesFragment;
import fm.jihua.kecheng.ui.activity.course.IntranetImportCoursesFragment;
import fm.jihua.kecheng.ui.activity.register.ProfileConfirmActivity;
import fm.jihua.kecheng.ui.activity.register.RegisterStatusUtils;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;
import fm.jihua.kecheng.ui.fragment.BaseFragment;
import fm.jihua.kecheng.ui.fragment.MainFragment;
import fm.jihua.kecheng.ui.fragment.NonSwipeableViewPager;
import fm.jihua.kecheng.ui.fragment.ParentFragment;
import fm.jihua.kecheng.ui.widget.webview.model.CampusWebFragment;
import fm.jihua.kecheng.ui.widget.weekview.WeekViewTutorialHelper;
import fm.jihua.kecheng.utils.AdUtil;
import fm.jihua.kecheng.utils.Const;
import fm.jihua.kecheng.utils.DefaultSPHelper;
import fm.jihua.kecheng.utils.DeviceUtils;
import fm.jihua.kecheng.utils.FirstStatusManager;
import fm.jihua.kecheng.utils.ImportParamsUtil;
import fm.jihua.kecheng.utils.LaunchCountManager;
import fm.jihua.kecheng.utils.SemesterUtil;
import fm.jihua.kecheng.utils.UserStatusUtils;
import fm.jihua.kecheng.utils.VacationUtils;
import fm.jihua.kecheng.utils.consts.ServerConst;

import java.util.List;

@SuppressLint("CommitPrefEdits")
public class HomeActivity extends BaseSplashActivity {

    /**
     * Set by ButterKnife.inject in initActionBar, so it is null before setContentView and
     * injection have run.
     */
    NonSwipeableViewPager viewPager;

    HomeActionbar actionbar;

    /**
     * Guards runFirstLoadTasks so its work runs at most once per activity instance, even if it is
     * called again.
     */
    boolean initialized;
    /**
     * Created in initActionBar; onResume checks it for null because it exists only after that
     * method has run.
     */
    CommonDataAdapter dataAdapter;

    private HomePagerAdapter pagerAdapter;

    private WeekViewTutorialHelper tutorialHelper;

    /**
     * Reacts to the local "semester_current_changed" broadcast registered in initViews.
     */
    private BroadcastReceiver semesterChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("semester_current_changed")) {
                // ParentFragment.pager is a static field shared with the fragment, so it is
                // null-checked; page 0 is shown and the stored exam-mode flag is turned off.
                if (ParentFragment.pager != null) ParentFragment.pager.setCurrentItem(0);
                DefaultSPHelper.getInstance().putBoolean("isExamMode", false);
            }
        }
    };


    @Override
    public void initActionBar() {
        // The adapter must exist before runFirstLoadTasks and onResume, which fetch through it.
        dataAdapter = new CommonDataAdapter(this, new MyDataCallback(this));

        getSupportActionBar().show();

        setContentView(R.layout.activity_home);

        // Counted before the pager is set up: a non-empty list means the fragment manager already
        // holds fragments, as when the activity is recreated.
        int pagerSize = getSupportFragmentManager().getFragments() != null ? getSupportFragmentManager().getFragments().size() : 0;

        // Injection needs the layout set just above; it fills viewPager and actionbar.
        ButterKnife.inject(this);

        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);

        actionbar.setIconPosition(1);
        actionbar.setViewPager(viewPager);

        // With four tabs the limit is 3, so every page stays alive while the user switches tabs.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        initViews();
        LaunchCountManager.getInstance().increment("key_launch_app");

        // Runs before runFirstLoadTasks and after the pager has its adapter, because the intent
        // handlers attach layout listeners to viewPager.
        handleLaunchIntent(getIntent());
        runFirstLoadTasks();

        // When fragments were already present, the adapter is set a second time after intent
        // handling and first-load tasks.
        if (pagerSize > 0) {
            viewPager.setAdapter(pagerAdapter);
        }

        AppLogger.logDebug("initializing sdk...");
        // Starts the push SDK with the application context rather than the activity.
        PushManager.getInstance().initialize(this.getApplicationContext());

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        tutorialHelper = new WeekViewTutorialHelper(this);
        // Only shown when shouldShowSemesterTutorial allows it for the current semester.
        if (shouldShowSemesterTutorial()) {
            tutorialHelper.showNewSemesterTutorial(this);
        }

    }

    /**
     * Both sticker fetches go through the shared dataAdapter, so their replies reach
     * MyDataCallback.
     */
    private void reloadStickers(){
        dataAdapter.fetchUserStickers();
        dataAdapter.fetchStickerPackages();
    }

    /**
     * True only when this semester's first-show flag is still set, the current semester id is
     * above the previous one, and the current semester's begin time minus 15 × LegalHoliday.day is
     * already in the past.
     */
    private boolean shouldShowSemesterTutorial() {
        int currentSemesterId = SemesterUtil.getInstance().getCurrentSemesterId();
        int oldSemesterId = SemesterUtil.getInstance().getPreviousSemesterId();
        // The key includes the current semester id, so each semester has its own first-show flag.
        boolean showFirst = FirstStatusManager.getInstance().isFirst(FirstStatusManager.buildKey("first_show_new_semester_tutorial_by_semester_", currentSemesterId));
        if (showFirst && (currentSemesterId > oldSemesterId)) {
            SemesterV3 currentSemester = SemesterUtil.getInstance().getSemester(currentSemesterId);
            // begin_time is multiplied by 1000L to compare in milliseconds with currentTimeMillis;
            // a missing semester gives false.
            if (currentSemester != null && currentSemester.begin_time * 1000L - 15L * LegalHoliday.day < System.currentTimeMillis()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, before the sync check, so an ad screen may open each time the
        // conditions hold.
        showAdIfNeeded();
        AppLogger.logInfo("home activity: onResume");
        // Resume refresh applies only to a common user with a current user and an existing
        // dataAdapter.
        if (UserStatusUtils.getInstance().isCommonUser() && App.getInstance().getCurrentUser() != null && dataAdapter != null) {
            long lastSyncTime = 0;
            String last_sync_time_str = DefaultSPHelper.getInstance().getString("last_sync_app_data_time");
            if (!TextUtils.isEmpty(last_sync_time_str)) {
                // A stored value that is not a number makes parseLong throw; an empty or missing
                // value leaves lastSyncTime at 0, which always passes the check below.
                lastSyncTime = Long.parseLong(last_sync_time_str);
            }
            // 1800 * 1000 ms is 30 minutes; e.g. stored 1,000,000 and now 2,900,000 gives
            // 1,900,000 > 1,800,000, so data, ads and stickers are fetched again.
            if (System.currentTimeMillis() - lastSyncTime > 1800 * 1000 && dataAdapter != null) {//每半小时最多刷一次数据
                dataAdapter.fetchAppData();
                dataAdapter.fetchAds();
                reloadStickers();
            }
        }

    }

    private void showAdIfNeeded() {
        boolean shouldShowAd = DefaultSPHelper.getInstance().getBoolean("should_show_ad");
        boolean hasAd = AdUtil.getInstance().hasAd();
        int adCategory = AdUtil.getInstance().getAdCategory();
        // All three must hold; the category is passed to AdActivity as the "ad_category" extra.
        if (shouldShowAd && hasAd && adCategory != 0) {
            Intent intent = new Intent(this, AdActivity.class);
            intent.putExtra("ad_category", adCategory);
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Registers the push receiver and the semester receiver with the local broadcast manager;
     * loadSplashAd unregisters the same two.
     */
    void initViews() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("fm.jihua.kecheng.new_push");
        // PushMessageReceiver is a shared instance, so the same object is registered and later
        // unregistered.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(PushMessageReceiver.getInstance(), filter);
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("semester_current_changed");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(semesterChangeReceiver, filter1);
    }


    /**
     * Undoes initViews by unregistering both receivers.
     */
    void loadSplashAd() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(PushMessageReceiver.getInstance());
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(semesterChangeReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with registration in initViews during initActionBar.
        loadSplashAd();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void handleLaunchIntent(Intent intent) {
        int tab = 1;
        if (intent.getBooleanExtra("TO_CHAT", false))
        {
            tab = 2;
        } else if (intent.getBooleanExtra("TO_EXAMINATION", false))
        {
            // Switches the inner pager of ParentFragment rather than the home pager.
            if (ParentFragment.pager != null) {
                ParentFragment.pager.setCurrentItem(1);
            }
            tab = -1;

        } else if (intent.getBooleanExtra("TO_BBS", false)) {
            RouteHelper.openBbsBoards(this);

        } else if (intent.getBooleanExtra("TO_ROUTE", false)) {
            String url = intent.getStringExtra("ROUTE");
            CampusUriHelper.openUri(this, url, ServerConst.buildServerUrl());
            tab = -1;

        } else {
            final App app = App.getInstance();
            if (RegisterStatusUtils.getInstance().isRegistering()) {
                // Deferred to the first global layout so the registration screens open after the
                // home views exist.
                viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Status 1 opens a course import or free-add screen for result 10001; any
                        // other status still registering opens profile confirmation.
                        if (RegisterStatusUtils.getInstance().getRegisterStatus() == 1) {
                            if (app.isCourseImportSupported()) {
                                Intent intent = new Intent(HomeActivity.this, FragmentWrapperActivity.class);
                                intent.putExtra("is_from_new_user", true);
                                // Intranet import params choose the intranet import fragment,
                                // otherwise the regular import fragment.
                                if (ImportParamsUtil.getInstance().getImportParams().is_intranet)
                                    intent.putExtra("class_name", IntranetImportCoursesFragment.class.getName());
                                else
                                    intent.putExtra("class_name", ImportCoursesFragment.class.getName());
                                startActivityForResult(intent, 10001);
                            } else {
                                Intent intent = new Intent(HomeActivity.this, FragmentWrapperActivity.class);
                                intent.putExtra("is_from_new_user", true);
                                intent.putExtra("class_name", FreedomAddCoursesFragment.class.getName());
                                startActivityForResult(intent, 10001);
                            }
                        } else if (RegisterStatusUtils.getInstance().isRegistering()) {
                            startProfileConfirm();
                        }
                        // Removing the listener makes this run once, not on every later layout.
                        Compatibility.removeOnGlobalLayoutListenerCompat(viewPager.getViewTreeObserver(), this);

                    }
                });
            }
            tab = -1;
        }

        final int finalTab = tab;
        // Only non-negative tabs are applied, and only after the next layout pass, since setting
        // the page earlier may come before the pager is ready.
        if (tab > -1) {
            if (viewPager != null) {
                viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        viewPager.setCurrentItem(finalTab);
                        Compatibility.removeOnGlobalLayoutListenerCompat(viewPager.getViewTreeObserver(), this);
                    }
                });
            }

        }

    }

    /**
     * Binds the data adapter, clears remind marks, fetches data for common users, sets shortcuts
     * on a background thread, replays offline stickers and data, and refreshes holidays when
     * expired.
     */
    private void runFirstLoadTasks() {
        // A second call on the same instance returns at once.
        if (initialized) return;

        // The adapter is attached to this activity before any fetch is issued through it.
        bindDataAdapter();

        // The update remind mark is cleared when the latest known version equals this app's
        // version name, ignoring case.
        if (App.getInstance().getLatestVersion().compareToIgnoreCase(Const.getVersionName(this)) == 0) {
            RemindMarkManager.getInstance().clearMark(Category.MORE_SETTING_UPDATE);
        }

        if (UserStatusUtils.getInstance().isReloginUser())
            RemindMarkManager.getInstance().clearMark(Category.MORE_SETTING_PASSWORD);

        // Only common users get the initial fetch; onResume repeats it at most every 30 minutes.
        if (UserStatusUtils.getInstance().isCommonUser()) {
            dataAdapter.fetchAppData();
            dataAdapter.fetchAds();
            reloadStickers();
        }

        // The started flag and shortcut checks run off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                if (!App.getInstance().isAppStarted())
                    App.getInstance().setAppStarted(true);

                // The v5 first-status key is marked visited on the first run so this block runs
                // once.
                if (FirstStatusManager.getInstance().isFirst("first_ask_delete_old_shortcut_v5")) {
                    Intent shortcutIntent = new Intent();
                    ComponentName comp = new ComponentName("fm.jihua.kecheng",
                            "fm.jihua.kecheng.ui.activity.SplashActivity");
                    shortcutIntent.setComponent(comp);
                    FirstStatusManager.getInstance().markVisited("first_ask_delete_old_shortcut_v5");
                }

                //创建正规的快捷方式
                if (FirstStatusManager.getInstance().isFirst("first_ask_add_home_shortcut")) {
                    // The flag is marked only after a shortcut is created, so if one is installed
                    // or shortcuts are restricted the check repeats on each first load.
                    if (!CommonUtils.isAppShortcutInstalled(HomeActivity.this) && !DeviceUtils.getInstance().isShortcutRestricted()) {
                        CommonUtils.createShortcut(HomeActivity.this, HomeActivity.class, R.drawable.icon);
                        FirstStatusManager.getInstance().markVisited("first_ask_add_home_shortcut");
                    }
                }

            }
        }).start();

        // Sticker records are replayed before the general offline sync.
        syncOfflineStickers();
        OfflineDataSyncUtil.sync();

        // Holidays are refetched only when the stored holiday info is expired.
        if (VacationUtils.getInstance().isHolidayInfoExpired()) {
            dataAdapter.fetchHolidays();
        }

        // Set last, after every task above has been started.
        initialized = true;
    }

    /**
     * Replays the current user's pending sticker add, modify and delete records against the
     * server.
     */
    private void syncOfflineStickers() {
        final App app = App.getInstance();

        // Only offline records of type UserSticker for the current user are read.
        List<OfflineData> list = app.getDataDB().getOfflineData(app.getCurrentUserId(), UserSticker.class);

        for (OfflineData offlineData : list) {
            //跳过非当前学期添加的贴纸
            if (offlineData.operation == Operation.ADD) {
                // An add saved under another semester is skipped and, not being deleted, stays for
                // a later sync.
                if (offlineData.semesterId != SemesterUtil.getInstance().getSelectedSemesterId())
                    continue;
            }
            final int stickerId = offlineData.id;
            final UserSticker sticker = (UserSticker) offlineData.getObject();
            // Each record gets its own adapter so the reply can be matched to that record's id and
            // sticker.
            CommonDataAdapter adapter = createStickerAdapter(stickerId, sticker);

            switch (offlineData.operation) {
                case ADD:
                    adapter.pasteSticker(sticker);
                    break;
                case MODIFY:
                    adapter.modifySticker(sticker);
                    break;
                case DELETE:
                    adapter.deleteSticker(sticker);
                    break;
            }
        }
    }

    /**
     * Builds an adapter whose callback updates the saved sticker list from the server reply and
     * removes the offline record; a null reply leaves the record for the next sync.
     */
    private CommonDataAdapter createStickerAdapter(final int stickerId, final UserSticker sticker) {
        return new CommonDataAdapter(HomeActivity.this, new DataCallback() {
            @Override
            public void deliver(Message msg) {
                // The list is read fresh on each reply, changed in place and saved back.
                List<UserSticker> list = App.getInstance().getUserStickers();
                switch (msg.what) {
                    // Paste reply: on success the sticker takes the server id and is appended; on
                    // failure it is only logged, yet the record is still removed.
                    case 50:
                        PasteResult pr = (PasteResult) msg.obj;
                        if (pr != null) {
                            AppLogger.logInfo("paste_sticker  " + pr.toString());
                            if (pr.success) {//粘贴便利贴成功
                                sticker.id = pr.new_id;// 让小便签使用服务器分配的主键ID，后面修改、删除用得到
                                list.add(sticker);
                                App.getInstance().saveUserStickers(list);//持久化到本地
                            } else {
                                AppLogger.logInfo("paste_sticker_is_failed");
                            }
                            // The record is removed whether or not the paste succeeded.
                            App.getInstance().getDataDB().deleteOfflineData(App.getInstance().getCurrentUserId(), stickerId);
                        }
                        break;
                    // Modify reply: on success the stored sticker with the same id is replaced; if
                    // none is found the list is left as is.
                    case 51:
                        BaseResult result = (BaseResult) msg.obj;
                        if (result != null) {
                            if (!result.success) {
                                AppLogger.logInfo("modity_sticker_is_failed");
                            } else {
                                // Found by sticker.id, which for a sticker pasted earlier is the
                                // server id.
                                UserSticker item = CommonUtils.findById(list, sticker.id);
                                if (item != null) {
                                    if (list.remove(item)) {
                                        list.add(sticker);
                                        App.getInstance().saveUserStickers(list);//持久化到本地
                                    }
                                }
                            }
                            // Removed on both success and failure of the modify.
                            App.getInstance().getDataDB().deleteOfflineData(App.getInstance().getCurrentUserId(), stickerId);
                        }
                        break;
                    // Delete reply: the record goes first, then on success the matching sticker is
                    // removed from the saved list.
                    case 52:
                        BaseResult result1 = (BaseResult) msg.obj;
                        if (result1 != null) {
                            // Unlike the other cases, removal comes before the success check.
                            App.getInstance().getDataDB().deleteOfflineData(App.getInstance().getCurrentUserId(), stickerId);
                            if (result1.success) {
                                UserSticker theSticker = CommonUtils.findById(list, sticker.id);
                                if (theSticker != null) {
                                    if (list.remove(theSticker)) {
                                        App.getInstance().saveUserStickers(list);
                                    }
                                }
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * Attaches this activity to the shared data adapter; runFirstLoadTasks calls it before
     * fetching.
     */
    void bindDataAdapter() {
        dataAdapter.attachActivity(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is handled directly; setIntent is not called, so getIntent still returns
        // the launching intent.
        handleLaunchIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // Lets the current page handle back first.
        boolean handled = false;
        if (viewPager != null) {
            int index = viewPager.getCurrentItem();
            // For a FragmentPagerAdapter this returns the fragment already added for that
            // position, creating one only if none exists.
            Fragment item = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, index);
            if (item instanceof BaseFragment) {
                handled = ((BaseFragment) item).onBackPressed();
            }
        }
        if (!handled) {
            // Unhandled back sends the task to the background instead of finishing the activity.
            moveTaskToBack(true);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only 10001, the request started from the registration layout listener, is handled.
        switch (requestCode) {
            case 10001:
                // If import finished with status still 1, it moves to 2 and profile confirmation
                // opens.
                if (RegisterStatusUtils.getInstance().getRegisterStatus() == 1) {
                    RegisterStatusUtils.getInstance().setRegisterStatus(2);
                    startProfileConfirm();
                }
                break;

            default:
                // Any other request code is only logged.
                Log.w("KECHENGBIAO", "onActivityResult : invalid request code");
                break;
        }
    }

    final void startProfileConfirm() {
        startActivity(new Intent(this, ProfileConfirmActivity.class));
    }

    /**
     * Static nested class holding the activity explicitly; handles the shared adapter's replies.
     */
    static class MyDataCallback implements DataCallback {
        final HomeActivity activity;

        MyDataCallback(HomeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void deliver(Message msg) {
            // Any exception, such as a failed cast of msg.obj, is printed and the message dropped.
            try {
                switch (msg.what) {
                    case 133:
                        // Reply 133 refreshes the fragment at home pager position 1 when it is a
                        // CampusFragment or CampusWebFragment, then the page-0 fragment when it is
                        // a MainFragment.
                        Fragment cfragment = (Fragment) activity.viewPager.getAdapter().instantiateItem(activity.viewPager, 1);
                        if (cfragment instanceof CampusFragment) {
                            ((CampusFragment) cfragment).loadBoxes();
                            ((CampusFragment) cfragment).loadBanners();
                        } else if (cfragment instanceof CampusWebFragment) {
                            ((CampusWebFragment) cfragment).refreshCampusData();
                        }

                        Fragment mainFragment = (Fragment) activity.viewPager.getAdapter().instantiateItem(activity.viewPager, 0);
                        if (mainFragment != null && mainFragment instanceof MainFragment) {//MainFragment可能不在第 0 页
                            ((MainFragment) mainFragment).reloadData();
                        }

                        break;

                    // Ads are updated only when the result is present and successful.
                    case 172:
                        ExtraAdsResult extraAdsResult = (ExtraAdsResult) msg.obj;
                        if (extraAdsResult != null && extraAdsResult.success) {
                            AdUtil.getInstance().updateAds(activity, extraAdsResult.ads);
                        }
                        break;

                    // Same rule for the second ad list, which is stored without the activity.
                    case 178:
                        JdExtraAdsResult jdExtraAdsResult = (JdExtraAdsResult) msg.obj;
                        if (jdExtraAdsResult != null && jdExtraAdsResult.success) {
                            AdUtil.getInstance().updateJdAds(jdExtraAdsResult.ads);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * pagerAdapter is null until initActionBar runs, so the call is skipped before that.
     */
    public void resetFirstTab() {
        if (pagerAdapter != null)
            pagerAdapter.resetFirstTab();
    }

    /**
     * Same null guard; switches the first tab to its exam icon and title.
     */
    public void showExamTab() {
        if (pagerAdapter != null)
            pagerAdapter.showExamTab();
    }
}
