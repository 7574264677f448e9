/*
 * App is the Application singleton. onCreate only records the instance and logs a launch event.
 * The heavier setup waits for an explicit init() call: it opens the "base" preferences, builds the
 * DAO session over classbox.db, seeds the school table, registers the WeChat, Weibo and speech SDK
 * objects, schedules alarms and listens for reminder setting changes. Most getters and setters
 * work on the "base" SharedPreferences in the preferences field, and each opens it lazily if init
 * has not run. A second half serves the earlier screens with lazily built, synchronized singletons
 * over one SQLite helper, plus a Volley queue, stickers and assorted flags. clearAllData and
 * clearCache empty the stored state at logout.
 */
package fm.jihua.kecheng;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.SpeechUtility;
import com.liulishuo.filedownloader.FileDownloader;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import fm.jihua.kecheng.entities.OldUser;
import fm.jihua.kecheng.entities.School;
import fm.jihua.kecheng.entities.TrackEvent;
import fm.jihua.kecheng.entities.User;
import fm.jihua.kecheng.entities.course.DaoMaster;
import fm.jihua.kecheng.entities.course.DaoSession;
import fm.jihua.kecheng.net.BaseApi;
import fm.jihua.kecheng.utils.AlarmManagerUtil;
import fm.jihua.kecheng.utils.DefaultSPHelper;
import fm.jihua.kecheng.utils.FileUtils;
import fm.jihua.kecheng.utils.GsonUtils;
import fm.jihua.kecheng.utils.HanziToPinyin;
import fm.jihua.kecheng.utils.MonitorUtils;
import fm.jihua.kecheng.utils.MyOpenHelper;
import fm.jihua.kecheng.utils.SemesterUtil;
import fm.jihua.kecheng.utils.UserUtil;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class App extends Application {
    /**
     * Set in onCreate. getInstance, getApp, getAppContext and getContext all return it, so they
     * give null only before the framework has run onCreate.
     */
    protected static App instance;
    private DaoSession daoSession;
    private DaoMaster daoMaster;
    private BaseApi baseApi;
    public static final String lastOpenTimeKey = "last_open_time";
    public static final String firstOpenTimeKey = "first_open_time";
    public static final String lastSyncAppDataVersionKey = "last_sync_app_data_version";
    public SharedPreferences preferences;
    /**
     * Screens register here from BaseActivity.onCreate and leave in onDestroy. isLastActivity and
     * finishAllActivities read this list.
     */
    private List<Activity> activities = new LinkedList<Activity>();
    public static final String myselfKey = "myself";
    public static final String prefsName = "base";
    public static final String appUserKey = "app_user";

    private IWXAPI wxApi;

    public static App getInstance() {
        return instance;
    }

    /**
     * Becomes true once init has opened the database. onCreate does not call init, so code that
     * needs the SDK registrations or the school import depends on some caller running init first.
     */
    public boolean initialized = false;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The event time is in whole seconds: 1,700,000,000,123 ms becomes 1,700,000,000.
        TrackEvent lauchEvent = new TrackEvent("launchApp", System.currentTimeMillis() / 1000, "");
        MonitorUtils.getInstance().trackEvent(lauchEvent);

    }

    /**
     * Being synchronized keeps two threads from interleaving the setup. A repeated call runs every
     * step again, including building a new listener and registering it.
     */
    public synchronized void init() {
        preferences = getSharedPreferences(prefsName, 0);
        // The session must exist before importSchools, which loads and saves through it.
        initDatabase();
        initialized = true;

        importSchools();

        FileDownloader.setup(this);
        // The object is kept in wxApi so that getWxApi reuses it. getWxApi builds its own only
        // when init has not run.
        wxApi = WXAPIFactory.createWXAPI(App.this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        WbSdk.install(this,new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://redirect.example",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,invitation_write"));

        SpeechUtility.createUtility(App.this, "appid=YOUR_IFLYTEK_APP_ID");
        // Needs the semester state from SemesterUtil, since initAlarms picks the alarm kind from
        // the active semester.
        initAlarms();
        // The reminder settings live in the default preferences; the field keeps the listener,
        // which SharedPreferences holds only weakly.
        preferenceListener = new PreferenceListener();
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    private PreferenceListener preferenceListener;

    /**
     * Maps changed keys to AlarmReceiver. Either notification key reschedules the class
     * notifications, either exam key reschedules the exam reminders, and any other key is ignored.
     * Because the resource string is the receiver of equals, a null key simply matches nothing.
     */
    public class PreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (getString(R.string.notification).equals(key) ||
                    getString(R.string.notification_time).equals(key)) {
                AlarmReceiver.onNotificationSettingsChanged(App.this);
            } else if (getString(R.string.remind_before_exam).equals(key) ||
                    getString(R.string.remind_before_exam_time).equals(key)) {
                AlarmReceiver.onExamReminderSettingsChanged(App.this);
            }
        }
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** True when activity is the only one added and not yet removed. */
    public boolean isLastActivity(Activity activity) {
        // With two screens open, the size is 2 and both get false. After one is removed, the
        // remaining one gets true. Checking contains keeps a screen that was never added from
        // passing just because some other single screen is open.
        return activities.size() == 1 && activities.contains(activity);
    }

    /**
     * Finishes the registered screens, brings up the home screen, then ends the process with
     * System.exit(0). The new-task flag is required because the activity is started from the
     * Application context rather than from an activity.
     */
    public void exitApp() {
        finishAllActivities();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        System.exit(0);
    }

    public void finishAllActivities() {
        // finish only schedules destruction, so removeActivity runs after this loop and not while
        // the list is being iterated.
        for (Activity activity : activities) {
            activity.finish();
        }
    }

    /**
     * Opens the "base" file on every call instead of using the field, and returns "" when no token
     * is stored.
     */
    public String getToken() {
        SharedPreferences pre = getSharedPreferences(prefsName, 0);
        return pre.getString("token", "");
    }

    public void setToken(String token) {
        if (preferences == null) {
            preferences = getSharedPreferences(prefsName, 0);
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("token", token);
        // commit writes synchronously, so the token is on disk when this returns.
        editor.commit();
    }

    /**
     * Looks for a guid in this order: the stored user_guid, the guid of the user held by UserUtil,
     * and the OldUser stored under "myself" in DefaultSPHelper. If all of these are empty it falls
     * back to "fake".
     */
    public String getUserGuid() {
        if (preferences == null) {
            preferences = getSharedPreferences(prefsName, 0);
        }
        String guid = preferences.getString("user_guid", "");
        if (TextUtils.isEmpty(guid)) {
            User user = UserUtil.getInstance().getUser();
            if (user != null) {
                // This result is returned at once, without the later checks and without the
                // fallback.
                return user.guid;
            }
        }
        if (TextUtils.isEmpty(guid)) {
            OldUser user = DefaultSPHelper.getInstance().getObject(myselfKey, OldUser.class);
            if (user != null) {
                guid = user.guid;
            }
        }

        if (TextUtils.isEmpty(guid)) {
            // Ensures the paths through the OldUser lookup end in a non-empty value.
            guid = "fake";
        }

        return guid;
    }

    public void setUserGuid(String guid) {
        if (preferences == null) {
            preferences = getSharedPreferences(prefsName, 0);
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("user_guid", guid);
        editor.commit();
    }

    /**
     * Opens classbox.db through MyOpenHelper in writable mode and builds a new DaoMaster and
     * session. Each call replaces both fields.
     */
    public void initDatabase() {
        MyOpenHelper myOpenHelper = new MyOpenHelper(getInstance(), "classbox.db", null);
        SQLiteDatabase database = myOpenHelper.getWritableDatabase();
        daoMaster = new DaoMaster(database);
        daoSession = daoMaster.newSession();
    }

    public DaoSession getDaoSession() {
        // Opens the database on first use when init has not run.
        if (daoSession == null) {
            initDatabase();
        }
        return daoSession;
    }


    public BaseApi getBaseApi() {
        if (baseApi == null) {
            baseApi = new BaseApi();
        }
        return baseApi;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Runs in order: preferences, DAO tables, the in-memory course list (replaced with an empty
     * array), then WebView cookies.
     */
    public void clearAllData() {
        clearPreferences();
        clearDatabaseTables();
        fm.jihua.kecheng.utils.CoursesUtils.getInstance().replaceAllCourses(new fm.jihua.kecheng.entities.course.Course[0]);
        clearCookies();
    }

    /**
     * The school table is not emptied, so the imported school list survives a clear and
     * importSchools will not run again.
     */
    private void clearDatabaseTables() {
        getDaoSession().getCourseDao().deleteAll();
        getDaoSession().getCourseUnitDao().deleteAll();
        getDaoSession().getFeedbackBotMessageModelDao().deleteAll();
        getDaoSession().getProfessionDao().deleteAll();
        getDaoSession().getUserEventDao().deleteAll();
        getDaoSession().getSkinDao().deleteAll();
        getDaoSession().getUserDao().deleteAll();
        getDaoSession().getTrackEventDao().deleteAll();
        // Drops the entities the session still holds in memory, so later loads cannot return rows
        // that were just deleted.
        getDaoSession().clear();
    }

    private void clearPreferences() {
        if (preferences == null) {
            preferences = getSharedPreferences(prefsName, 0);
        }
        // The "base" file is cleared with apply, which is asynchronous, while the default
        // preferences below are committed synchronously.
        preferences.edit().clear().apply();
        // The key set is read before editing. The removals collect in one editor and are committed
        // together at the end.
        Set<String> keys = DefaultSPHelper.getPrefs().getAll().keySet();
        SharedPreferences.Editor editor = DefaultSPHelper.getPrefs().edit();
        for (String key : keys) {
            // 不能删除的：
            if ("last_guide_version".equals(key)) {
                continue;
            }
            if ("is_first".equals(key)) {
                continue;
            }
            if ("should_show_privacy_dialog".equals(key)) {
                continue;
            }
            editor.remove(key);
        }
        editor.commit();
    }

    /**
     * Skips the import when a school with id 1 exists, taking that as a sign the import already
     * happened. Otherwise it parses assets/schools.json with Gson, adds the full pinyin and the
     * initials to each name, and saves the whole list in one transaction.
     */
    public void importSchools() {
        DaoSession daoSession = getDaoSession();
        School school = daoSession.getSchoolDao().load(new Long(1));
        if (school != null) {
            return;
        }

        try {
            String json = FileUtils.getInstance().readStreamToString(getAssets().open("schools.json"));
            List<School> schools = (List<School>) GsonUtils.getInstance().fromJson(json, new TypeToken<List<School>>() {
            }.getType());
            for (School item : schools) {
                String pinyin = "";
                String py = "";
                for (HanziToPinyin.Token token : HanziToPinyin.getInstance().get(item.name)) {
                    pinyin += token.pinyin;
                    // For a name that splits into the tokens "bei" and "jing", pinyin becomes
                    // "beijing" and py becomes "bj". charAt(0) requires every token to have a
                    // non-empty pinyin.
                    py += token.pinyin.charAt(0);
                }
                item.setPinyin(pinyin);
                item.setPy(py);
            }
            daoSession.getSchoolDao().saveInTx(schools);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and registers the API object only when init has not already done so.
     */
    public IWXAPI getWxApi() {
        if (wxApi == null){
            wxApi = WXAPIFactory.createWXAPI(App.this, "YOUR_WECHAT_APP_ID", true);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }

        return wxApi;
    }

    public void setWechatId(String wechatId) {
        if (preferences == null){
            preferences = getSharedPreferences(prefsName, 0);
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("preference_wechat_id", wechatId);
        // These social sign-in setters write through DefaultSPHelper.commitEditor rather than
        // calling commit directly.
        DefaultSPHelper.commitEditor(editor);
    }

    public String getWechatId() {
        if (preferences == null){
            preferences = getSharedPreferences(prefsName, 0);
        }
        return preferences.getString("preference_wechat_id", null);
    }

    public String getWeiboId() {
        if (preferences == null){
            preferences = getSharedPreferences(prefsName, 0);
        }
        return preferences.getString("preference_weibo_id", null);
    }

    public void setWeiboId(String weiboId) {
        if (preferences == null){
            preferences = getSharedPreferences(prefsName, 0);
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("preference_weibo_id", weiboId);
        DefaultSPHelper.commitEditor(editor);
    }

    public String getWeiboToken() {
        if (preferences == null){
            preferences = getSharedPreferences(prefsName, 0);
        }
        return preferences.getString("preference_weibo_token", null);
    }

    public void setWeiboToken(String weiboToken) {
        if (preferences == null){
            preferences = getSharedPreferences(prefsName, 0);
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("preference_weibo_token", weiboToken);
        DefaultSPHelper.commitEditor(editor);
    }

    public String getWeiboExpires() {
        if (preferences == null){
            preferences = getSharedPreferences(prefsName, 0);
        }
        return preferences.getString("preference_weibo_expires", null);
    }

    public void setWeiboExpires(String weiboExpires) {
        if (preferences == null){
            preferences = getSharedPreferences(prefsName, 0);
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("preference_weibo_expires", weiboExpires);
        DefaultSPHelper.commitEditor(editor);
    }

    public String getTencentToken() {
        if (preferences == null){
            preferences = getSharedPreferences(prefsName, 0);
        }
        return preferences.getString("tencent_token", null);
    }

    public void setTencentToken(String tencentToken) {
        if (preferences == null){
            preferences = getSharedPreferences(prefsName, 0);
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("tencent_token", tencentToken);
        DefaultSPHelper.commitEditor(editor);
    }

    public Long getTencentExpires() {
        if (preferences == null){
            preferences = getSharedPreferences(prefsName, 0);
        }
        // Returns 0 when nothing is stored, boxed into a Long.
        return preferences.getLong("tencent_expires", 0);
    }

    /**
     * The Long is unboxed by putLong, so passing null throws NullPointerException.
     */
    public void setTencentExpires(Long tencentExpires) {
        if (preferences == null){
            preferences = getSharedPreferences(prefsName, 0);
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("tencent_expires", tencentExpires);
        DefaultSPHelper.commitEditor(editor);
    }

    public String getTencentOpenid() {
        if (preferences == null){
            preferences = getSharedPreferences(prefsName, 0);
        }
        return preferences.getString("tencent_openid", null);
    }

    public void setTencentOpenid(String tencentOpenid) {
        if (preferences == null){
            preferences = getSharedPreferences(prefsName, 0);
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("tencent_openid", tencentOpenid);
        DefaultSPHelper.commitEditor(editor);
    }

    /**
     * Removes the token and the openid but keeps tencent_expires.
     */
    public void clearTencentAuth() {
        if (preferences == null){
            preferences = getSharedPreferences(prefsName, 0);
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("tencent_token");
        editor.remove("tencent_openid");
        DefaultSPHelper.commitEditor(editor);
    }


    /**
     * On LOLLIPOP_MR1 and later, cookies are removed and flushed through CookieManager alone.
     * Older releases wrap the removal in a CookieSyncManager sync so that the change is persisted.
     */
    public void clearCookies() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(App.getInstance());
            cookieSyncManager.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncManager.stopSync();
            cookieSyncManager.sync();
        }
    }

    /**
     * An active semester id of 0 means no semester is set, and then no course or semester alarm is
     * set. Otherwise course alarms are set once the semester has started, and before that only the
     * semester-start alarm. AlarmManagerUtil.setAlarms runs in every case. ScreenReceiver also
     * calls this method.
     */
    public void initAlarms() {
        if (SemesterUtil.getInstance().getActiveSemester().id != 0) {
            if (SemesterUtil.getInstance().hasStarted())
                AlarmReceiver.setCourseAlarms(this);
            else
                AlarmReceiver.setSemesterStartAlarm(this);
        }
        AlarmManagerUtil.getInstance().setAlarms();
    }

    // ------------------------------------------------------------------------------------------
    // Members called by the earlier generation of screens (ui/activity/**, ui/widget/**, rest/,
    // data/, the root widgets). They work over the storage that generation used: the SQLite
    // database "kechengbiao" (data/utils/DatabaseHelper), the key-value PersistenceDB, the signed-in
    // user kept by MySelfUtil, and the "base" preferences.
    // ------------------------------------------------------------------------------------------

    private fm.jihua.kecheng.inject.component.DataComponent dataComponent;
    /**
     * These fields are built on first use by their synchronized getters below and then reused.
     */
    private com.android.volley.RequestQueue requestQueue;
    private com.android.volley.toolbox.ImageLoader imageLoader;
    private fm.jihua.kecheng.utils.BitmapCache bitmapCache;
    private fm.jihua.kecheng.data.utils.CourseDao courseDao;
    private fm.jihua.kecheng.data.utils.NoteStore noteStore;
    private fm.jihua.kecheng.data.utils.OfflineDataStore offlineDataStore;
    private fm.jihua.kecheng.data.utils.OfflineDataManager offlineDataManager;
    private fm.jihua.kecheng.data.utils.SchoolManager schoolManager;
    private com.jallemex.providers.DownloadManager downloadManager;
    private List<fm.jihua.kecheng.rest.entities.sticker.UserSticker> userStickers;
    /**
     * Bound to the main looper, so runnables passed to runDelayed run on the UI thread whichever
     * thread posts them.
     */
    private final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    /**
     * Kept apart from activities: finishAllActivities and exitApp do not use this list.
     */
    private final List<Activity> createdActivities = new LinkedList<Activity>();

    private static final String userStickersKey = "user_stickers";
    private static final String currentThemeKey = "current_theme";
    private static final String oauthRegisterInfoKey = "oauth_register_info";
    private static final String chatNameKey = "chat_name";
    private static final String campusMapJsonKey = "campus_map_json";
    private static final String campusMapSchoolKey = "campus_map_school";
    private static final String campusMapAppliedKey = "campus_map_applied";
    private static final String campusMapApplicantCountKey = "campus_map_applicant_count";
    private static final String latestVersionKey = "latest_version";
    private static final String updateDialogTimeKey = "update_dialog_time";
    private static final String importingKey = "importing_courses";
    private static final String importPageOpenedKey = "import_page_opened";
    private static final String bbsNotifyEnabledKey = "bbs_notify_enabled";
    private static final String bbsListShownKey = "bbs_list_shown";
    private static final String appStartedKey = "app_started";
    private static final String homeCreatedCountKey = "home_created_count";
    /** XMPP domain of the chat server; a user's JID is chatName@chatDomain. */
    public static final String chatDomain = "chat.example";

    public static App getApp() {
        return instance;
    }

    public static android.content.Context getAppContext() {
        return instance;
    }

    public static android.content.Context getContext() {
        return instance;
    }

    /** The "base" preferences, opened on first use. */
    public SharedPreferences getPreferences() {
        // The same lazy open used by the setters above, so these members work even before init.
        if (preferences == null) {
            preferences = getSharedPreferences(prefsName, 0);
        }
        return preferences;
    }

    // ---- activities (fm.jihua.common.ui.BaseActivity reports each create and destroy)

    public void onActivityCreated(Activity activity) {
        createdActivities.add(activity);
    }

    public void onActivityDestroyed(Activity activity) {
        createdActivities.remove(activity);
    }

    public void runDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    // ---- dependency injection

    public fm.jihua.kecheng.inject.component.DataComponent getDataComponent() {
        // Builds the component once, then injectApp fills App's own injected members from it.
        if (dataComponent == null) {
            dataComponent = fm.jihua.kecheng.inject.component.DaggerDataComponent.builder()
                    .setDataModule(new fm.jihua.kecheng.inject.module.DataModule(this))
                    .build();
            dataComponent.injectApp(this);
        }
        return dataComponent;
    }

    // ---- signed-in user

    /** The signed-in user, or null before login. */
    public fm.jihua.kecheng.rest.entities.profile.MySelf getMySelf() {
        return fm.jihua.kecheng.data.utils.MySelfUtil.getInstance().getSelf();
    }

    /**
     * This method and the three below only forward to getMySelf.
     */
    public fm.jihua.kecheng.rest.entities.profile.MySelf getMyself() {
        return getMySelf();
    }

    public fm.jihua.kecheng.rest.entities.profile.MySelf getCurrentUser() {
        return getMySelf();
    }

    public fm.jihua.kecheng.rest.entities.profile.MySelf getLoginUser() {
        return getMySelf();
    }

    public fm.jihua.kecheng.rest.entities.profile.MySelf getUserInfo() {
        return getMySelf();
    }

    /**
     * Id of the signed-in user, "" before login. (ContextWrapper already has a getUserId(), the
     * Android user of the process, so this one has its own name.)
     */
    public String getCurrentUserId() {
        fm.jihua.kecheng.rest.entities.profile.MySelf self = getMySelf();
        // Gives "" when no user is signed in or the user has no id.
        return self == null || self.id == null ? "" : self.id;
    }

    /** The user id as a number, 0 when there is none or it is not numeric. */
    public int getUserNumber() {
        // "12345" gives 12345. An empty id, "abc", or a number outside the int range throws
        // NumberFormatException and gives 0.
        try {
            return Integer.parseInt(getCurrentUserId());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean isLoggedIn() {
        // Requires both a user object and a non-empty token from getUserToken.
        return getMySelf() != null && !TextUtils.isEmpty(getUserToken());
    }

    /** The API token of the signed-in user ("" before login). */
    public String getUserToken() {
        // Prefers the "token" preference and falls back to the token on the MySelf object. The
        // result is never null.
        String token = getToken();
        if (TextUtils.isEmpty(token)) {
            fm.jihua.kecheng.rest.entities.profile.MySelf self = getMySelf();
            if (self != null && self.token != null) {
                token = self.token;
            }
        }
        return token == null ? "" : token;
    }

    public void setAccessToken(String token) {
        setToken(token);
    }

    public void setChatName(String chatName) {
        getPreferences().edit().putString(chatNameKey, chatName).commit();
    }

    /** chatName@chatDomain, or null before a chat name was given at login. */
    public String getMyJid() {
        String chatName = getPreferences().getString(chatNameKey, null);
        return TextUtils.isEmpty(chatName) ? null : chatName + "@" + chatDomain;
    }

    /** What a third party sign-in kept for the registration form, or null. */
    public org.json.JSONObject getOauthRegisterInfo() {
        // A missing value and text that does not parse as JSON both give null.
        String json = getPreferences().getString(oauthRegisterInfoKey, null);
        if (json == null) {
            return null;
        }
        try {
            return new org.json.JSONObject(json);
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    public void clearOauthRegisterInfo() {
        getPreferences().edit().remove(oauthRegisterInfoKey).commit();
    }

    // ---- storage

    public fm.jihua.chat.utils.DatabaseHelper getDatabaseHelper() {
        // getExamHelper returns this same object under the type
        // fm.jihua.kecheng.data.utils.DatabaseHelper.
        return fm.jihua.chat.utils.DatabaseHelper.getInstance(this);
    }

    public SQLiteDatabase getDatabase() {
        return getDatabaseHelper().getWritableDatabase();
    }

    /** The exams of the earlier generation are read from the same database. */
    public fm.jihua.kecheng.data.utils.DatabaseHelper getExamHelper() {
        return getDatabaseHelper();
    }

    public SQLiteDatabase getExamScope() {
        return getDatabase();
    }

    /**
     * One CourseDao per process, built over the shared helper. getNoteStore and getNoteDao return
     * the single NoteStore in the same way.
     */
    public synchronized fm.jihua.kecheng.data.utils.CourseDao getCourseDao() {
        if (courseDao == null) {
            courseDao = new fm.jihua.kecheng.data.utils.CourseDao(getDatabaseHelper());
        }
        return courseDao;
    }

    public synchronized fm.jihua.kecheng.data.utils.NoteStore getNoteStorage() {
        if (noteStore == null) {
            noteStore = new fm.jihua.kecheng.data.utils.NoteStore(getDatabaseHelper());
        }
        return noteStore;
    }

    public fm.jihua.kecheng.data.utils.NoteStore getNoteStore() {
        return getNoteStorage();
    }

    public fm.jihua.kecheng.data.utils.NoteStore getNoteDao() {
        return getNoteStorage();
    }

    public synchronized fm.jihua.kecheng.data.utils.OfflineDataStore getOfflineDataStore() {
        if (offlineDataStore == null) {
            offlineDataStore = new fm.jihua.kecheng.data.utils.OfflineDataStore(getDatabaseHelper());
        }
        return offlineDataStore;
    }

    public fm.jihua.kecheng.data.utils.OfflineDataStore getDataDB() {
        return getOfflineDataStore();
    }

    public synchronized fm.jihua.kecheng.data.utils.OfflineDataManager getOfflineDataManager() {
        if (offlineDataManager == null) {
            offlineDataManager = new fm.jihua.kecheng.data.utils.OfflineDataManager();
        }
        return offlineDataManager;
    }

    /** The database the offline queue lives in; the OfflineDataStore methods take it. */
    public SQLiteDatabase getOfflineKey() {
        // This method and getOfflineDataKey return the same database as getDatabase.
        return getDatabase();
    }

    public SQLiteDatabase getOfflineDataKey() {
        return getDatabase();
    }

    public synchronized fm.jihua.kecheng.data.utils.SchoolManager getSchoolManager() {
        if (schoolManager == null) {
            schoolManager = new fm.jihua.kecheng.data.utils.SchoolManager();
        }
        return schoolManager;
    }

    /** The download manager of skins, stickers and audio files. */
    public synchronized com.jallemex.providers.DownloadManager getDownloadManager() {
        if (downloadManager == null) {
            downloadManager = new com.jallemex.providers.DownloadManager(this);
        }
        return downloadManager;
    }

    public boolean hasCourses() {
        // A null result and an empty list both count as no courses.
        List<fm.jihua.kecheng.rest.entities.courses.Course> courses = getCourseDao().getCourses(getDatabase());
        return courses != null && !courses.isEmpty();
    }

    // ---- network (volley)

    public synchronized com.android.volley.RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = fm.jihua.kecheng.utils.MyVolley.createQueue(this);
        }
        return requestQueue;
    }

    public synchronized fm.jihua.kecheng.utils.BitmapCache getBitmapCache() {
        if (bitmapCache == null) {
            bitmapCache = new fm.jihua.kecheng.utils.BitmapCache();
        }
        return bitmapCache;
    }

    /**
     * The first call also builds the request queue and the bitmap cache. After clearCache, the
     * next call builds a new loader and a new cache but keeps the existing queue.
     */
    public synchronized com.android.volley.toolbox.ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new com.android.volley.toolbox.ImageLoader(getRequestQueue(), getBitmapCache());
        }
        return imageLoader;
    }

    // ---- stickers and theme of the timetable

    /** The user's stickers on the timetable, read from PersistenceDB on first use. */
    public synchronized List<fm.jihua.kecheng.rest.entities.sticker.UserSticker> getUserStickers() {
        // Loads from PersistenceDB only once. A missing stored array gives an empty list. Callers
        // get the live list, and their changes are persisted only through saveUserStickers.
        if (userStickers == null) {
            fm.jihua.kecheng.rest.entities.sticker.UserSticker[] stored = fm.jihua.kecheng.data.persistence.PersistenceDB
                    .getInstance().getObject(userStickersKey, fm.jihua.kecheng.rest.entities.sticker.UserSticker[].class);
            userStickers = new java.util.ArrayList<fm.jihua.kecheng.rest.entities.sticker.UserSticker>();
            if (stored != null) {
                userStickers.addAll(java.util.Arrays.asList(stored));
            }
        }
        return userStickers;
    }

    /** Replaces the list and stores it. */
    public synchronized void setUserStickers(List<fm.jihua.kecheng.rest.entities.sticker.UserSticker> stickers) {
        // A copy is kept, so later changes to the caller's list do not alter the cache. null
        // becomes an empty list.
        userStickers = stickers == null ? new java.util.ArrayList<fm.jihua.kecheng.rest.entities.sticker.UserSticker>()
                : new java.util.ArrayList<fm.jihua.kecheng.rest.entities.sticker.UserSticker>(stickers);
        saveUserStickers(userStickers);
    }

    public synchronized void saveUserStickers(List<fm.jihua.kecheng.rest.entities.sticker.UserSticker> stickers) {
        // stickers must be non-null. The array is stored first. Unless the argument is the cached
        // list itself, the cache is then replaced with a copy of it.
        fm.jihua.kecheng.data.persistence.PersistenceDB.getInstance().putObject(userStickersKey,
                stickers.toArray(new fm.jihua.kecheng.rest.entities.sticker.UserSticker[stickers.size()]));
        if (stickers != userStickers) {
            userStickers = new java.util.ArrayList<fm.jihua.kecheng.rest.entities.sticker.UserSticker>(stickers);
        }
    }

    /** A sticker left the timetable: the screens showing stickers reload. */
    public void onStickerDeleted() {
        fm.jihua.kecheng.utils.LocalBroadcastUtil.getInstance2().sendStickerChanged(this);
    }

    /** Name of the timetable theme in use, "" for the default one. */
    public String getCurrentTheme() {
        return getPreferences().getString(currentThemeKey, "");
    }

    /**
     * Stores the theme in use; with {@code notify} the screens are told (theme_current_changed).
     * Callers that broadcast themselves pass false.
     */
    public void setCurrentTheme(String themeName, boolean notify) {
        // The value is committed before the broadcast, so receivers that read the theme see the
        // new name.
        getPreferences().edit().putString(currentThemeKey, themeName).commit();
        if (notify) {
            fm.jihua.kecheng.utils.LocalBroadcastUtil.getInstance2().sendThemeCurrentChanged(this);
        }
    }

    public String getThemeName() {
        return getCurrentTheme();
    }

    public void setThemeName(String themeName, boolean notify) {
        setCurrentTheme(themeName, notify);
    }

    // ---- semester

    /** The active semester, or null when none is set up (id 0, as initAlarms treats it). */
    public fm.jihua.kecheng.entities.Semester getCurrentSemester() {
        fm.jihua.kecheng.entities.Semester semester = SemesterUtil.getInstance().getActiveSemester();
        // Both a null semester and id 0 map to null.
        return semester == null || semester.id == 0 ? null : semester;
    }

    public fm.jihua.kecheng.entities.Semester getSemester() {
        return getCurrentSemester();
    }

    /** First day of the active semester, or null when the user has not set one. */
    public java.util.Date getSchoolStartDay() {
        fm.jihua.kecheng.entities.Semester semester = getCurrentSemester();
        // start_at holds seconds. 1,600,000,000 becomes 1,600,000,000,000 ms, and the 1000L keeps
        // the product in long arithmetic. A start_at of 0 counts as not set.
        return semester == null || semester.start_at == 0 ? null : new java.util.Date(semester.start_at * 1000L);
    }

    // ---- course import

    public void setImporting(boolean importing) {
        getPreferences().edit().putBoolean(importingKey, importing).commit();
    }

    public void setImportPageOpened(boolean opened) {
        getPreferences().edit().putBoolean(importPageOpenedKey, opened).commit();
    }

    /** Whether the user's school offers importing the timetable from its intranet. */
    public boolean isCourseImportSupported() {
        fm.jihua.kecheng.rest.entities.profile.MySelf self = getMySelf();
        // Support is judged only by the signed-in user having a non-empty school.
        return self != null && !TextUtils.isEmpty(self.school);
    }

    public boolean isImportSupported() {
        return isCourseImportSupported();
    }

    // ---- hand-drawn campus map

    public String getCampusMapJson() {
        return getPreferences().getString(campusMapJsonKey, null);
    }

    public void setCampusMapJson(String json) {
        getPreferences().edit().putString(campusMapJsonKey, json).commit();
    }

    /** The school the stored map belongs to. */
    public String getCampusMapSchool() {
        return getPreferences().getString(campusMapSchoolKey, null);
    }

    public void setCampusMapSchool(String school) {
        getPreferences().edit().putString(campusMapSchoolKey, school).commit();
    }

    public void setCampusMapApplied() {
        getPreferences().edit().putBoolean(campusMapAppliedKey, true).commit();
    }

    public boolean isCampusMapApplied() {
        return getPreferences().getBoolean(campusMapAppliedKey, false);
    }

    public boolean hasAppliedCampusMap() {
        return isCampusMapApplied();
    }

    public int getCampusMapApplicantCount() {
        return getPreferences().getInt(campusMapApplicantCountKey, 0);
    }

    public void setCampusMapApplicantCount(int count) {
        getPreferences().edit().putInt(campusMapApplicantCountKey, count).commit();
    }

    public void clearCampusMapData() {
        // Removes all four campus map keys in one commit.
        getPreferences().edit().remove(campusMapJsonKey).remove(campusMapSchoolKey).remove(campusMapAppliedKey)
                .remove(campusMapApplicantCountKey).commit();
    }

    // ---- flags of the earlier home screen

    public void setBbsNotifyEnabled(boolean enabled) {
        getPreferences().edit().putBoolean(bbsNotifyEnabledKey, enabled).commit();
    }

    public void setBBSListShown(boolean shown) {
        getPreferences().edit().putBoolean(bbsListShownKey, shown).commit();
    }

    public boolean isAppStarted() {
        return getPreferences().getBoolean(appStartedKey, false);
    }

    public void setAppStarted(boolean started) {
        getPreferences().edit().putBoolean(appStartedKey, started).commit();
    }

    /** Counts how often the timetable home was built. */
    public void onHomeCreated() {
        SharedPreferences prefs = getPreferences();
        // Reads, adds one and writes back: a stored 4 becomes 5, and a missing count starts from
        // 0.
        prefs.edit().putInt(homeCreatedCountKey, prefs.getInt(homeCreatedCountKey, 0) + 1).commit();
    }

    /** Latest app version the server announced, "" when none. */
    public String getLatestVersion() {
        return getPreferences().getString(latestVersionKey, "");
    }

    public void setUpdateDialogTime(long time) {
        getPreferences().edit().putLong(updateDialogTimeKey, time).commit();
    }

    public int getNotificationIcon() {
        return R.drawable.icon;
    }

    // ---- logout

    /** Empties the image caches in memory and on disk. */
    public void clearCache() {
        // The fields are nulled under the same lock the getters use, so no getter sees one field
        // reset and the other not.
        synchronized (this) {
            bitmapCache = null;
            imageLoader = null;
        }
        // Only the contents are removed. The cache directories themselves remain.
        deleteRecursively(getCacheDir());
        java.io.File external = getExternalCacheDir();
        if (external != null) {
            deleteRecursively(external);
        }
    }

    /**
     * Works depth first, so each directory is emptied before its own delete, because File.delete
     * does not remove a directory that still has entries. A null from listFiles ends that branch,
     * and failed deletes are ignored.
     */
    private static void deleteRecursively(java.io.File dir) {
        java.io.File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (java.io.File file : files) {
            if (file.isDirectory()) {
                deleteRecursively(file);
            }
            file.delete();
        }
    }
}
