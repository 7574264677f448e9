package fm.jihua.kecheng;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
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
import fm.jihua.kecheng.entities.skin.DaoMaster;
import fm.jihua.kecheng.entities.skin.DaoSession;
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

/**
 * Application singleton holding the "base" preferences, the database session and the list of live
 * activities. Most setup is in init(), not onCreate(), so callers must invoke init() or rely on
 * the lazy getters below.
 */
public class App extends Application {
    protected static App instance;
    private DaoSession daoSession;
    private DaoMaster daoMaster;
    private BaseApi baseApi;
    public static final String lastOpenTimeKey = "last_open_time";
    public static final String firstOpenTimeKey = "first_open_time";
    public static final String lastSyncAppDataVersionKey = "last_sync_app_data_version";
    public SharedPreferences preferences;
    private List<Activity> activities = new LinkedList<Activity>();
    public static final String myselfKey = "myself";
    public static final String prefsName = "base";
    public static final String appUserKey = "app_user";

    private IWXAPI wxApi;

    public static App getInstance() {
        return instance;
    }

    public boolean initialized = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so getInstance() already works for anything reached from the rest of
        // onCreate.
        instance = this;
        // Timestamp is in whole seconds: 1234567 ms / 1000 gives 1234, because integer division
        // drops the remainder.
        TrackEvent lauchEvent = new TrackEvent("launchApp", System.currentTimeMillis() / 1000, "");
        MonitorUtils.getInstance().trackEvent(lauchEvent);

    }

    /**
     * Order matters: preferences and the database come first, because importSchools() and
     * initialized depend on them. The listener is registered last, so preference writes made by
     * the earlier steps never reach it.
     */
    public synchronized void init() {
        preferences = getSharedPreferences(prefsName, 0);
        initDatabase();
        // Set as soon as the database exists. It does not mean the SDK or alarm setup that follows
        // has finished.
        initialized = true;

        importSchools();

        FileDownloader.a(this);
        wxApi = WXAPIFactory.createWXAPI(App.this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        WbSdk.install(this,new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://redirect.example",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,invitation_write"));

        SpeechUtility.createUtility(App.this, "appid=YOUR_IFLYTEK_APP_ID");
        initAlarms();
        preferences.registerOnSharedPreferenceChangeListener(new PreferenceListener());
    }

    /**
     * Reschedules alarms only when one of four keys changes. Keys are compared with resource
     * strings, so renaming those strings changes the trigger set. A null key matches neither
     * branch.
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

    /**
     * Holds strong references until removeActivity; BaseActivity adds in onCreate and removes in
     * onDestroy.
     */
    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The home intent needs FLAG_ACTIVITY_NEW_TASK because it is started from the application
     * context. It is started before System.exit so the launcher is in front when the process dies.
     */
    public void exitApp() {
        finishAllActivities();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        System.exit(0);
    }

    /**
     * finish() only requests destruction, so removeActivity from onDestroy runs after this loop
     * rather than inside it.
     */
    public void finishAllActivities() {
        for (Activity activity : activities) {
            activity.finish();
        }
    }

    /**
     * Reads the file directly instead of the cached field, so it works before init(). A missing
     * token gives "".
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
        // commit() writes synchronously, so the token is on disk before this returns.
        editor.commit();
    }

    /**
     * Fallback order: stored user_guid, then the current User, then the legacy OldUser under
     * "myself", then "fake". The User branch returns directly, so its guid skips the later
     * fallbacks.
     */
    public String getUserGuid() {
        if (preferences == null) {
            preferences = getSharedPreferences(prefsName, 0);
        }
        String guid = preferences.getString("user_guid", "");
        if (TextUtils.isEmpty(guid)) {
            User user = UserUtil.getInstance().getUser();
            if (user != null) {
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
     * Each call replaces daoMaster and daoSession. Code holding the old session keeps its own
     * entity cache.
     */
    public void initDatabase() {
        MyOpenHelper myOpenHelper = new MyOpenHelper(getInstance(), "classbox.db", null);
        SQLiteDatabase database = myOpenHelper.getWritableDatabase();
        daoMaster = new DaoMaster(database);
        daoSession = daoMaster.newSession();
    }

    /**
     * Opens the database lazily when init() has not run.
     */
    public DaoSession getDaoSession() {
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

    public void clearAllData() {
        clearPreferences();
        clearDatabaseTables();
        clearCookies();
    }

    private void clearDatabaseTables() {
        getDaoSession().getCourseDao().deleteAll();
        getDaoSession().getCourseUnitDao().deleteAll();
        getDaoSession().getFeedbackBotMessageModelDao().deleteAll();
        getDaoSession().getProfessionDao().deleteAll();
        getDaoSession().getUserEventDao().deleteAll();
        getDaoSession().getSkinDao().deleteAll();
        getDaoSession().getUserDao().deleteAll();
        getDaoSession().getTrackEventDao().deleteAll();
        getDaoSession().clear();
    }

    /**
     * Base preferences are cleared entirely with apply(), which is asynchronous. Default
     * preferences are removed key by key from a getAll() snapshot and committed synchronously.
     */
    private void clearPreferences() {
        if (preferences == null) {
            preferences = getSharedPreferences(prefsName, 0);
        }
        preferences.edit().clear().apply();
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
     * An existing school with id 1 is taken to mean the whole list was already imported, so later
     * calls return at once.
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
            }.b());
            for (School item : schools) {
                String pinyin = "";
                String py = "";
                // Example: tokens "bei" and "jing" give pinyin "beijing" and py "bj". Each token
                // needs non-empty pinyin, because charAt(0) throws otherwise and only IOException
                // is caught.
                for (HanziToPinyin.Token token : HanziToPinyin.getInstance().get(item.name)) {
                    pinyin += token.pinyin;
                    py += token.pinyin.charAt(0);
                }
                item.setPinyin(pinyin);
                item.setPy(py);
            }
            // saveInTx writes the whole list in one transaction.
            daoSession.getSchoolDao().saveInTx(schools);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created lazily when init() has not run.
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

    /**
     * Returns 0 when never set.
     */
    public Long getTencentExpires() {
        if (preferences == null){
            preferences = getSharedPreferences(prefsName, 0);
        }
        return preferences.getLong("tencent_expires", 0);
    }

    /**
     * The Long is unboxed by putLong, so a null argument throws NullPointerException.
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
     * Removes token and openid only; tencent_expires stays stored.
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
     * API 22 and above use the asynchronous removeAllCookies and flush. Older versions go through
     * CookieSyncManager so the removal is persisted.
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
     * Course or semester-start alarms are set only when the active semester id is non-zero. The
     * AlarmManagerUtil alarms are set in every case.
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
}
