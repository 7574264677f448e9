/*
 * Holds the shared machinery that every ad-type manager builds on: per-ad-space listener and
 * config maps, fetching the distribution config over HTTP, and parsing and weighted-random
 * selection of a platform from that config. A subclass calls initManager, then registers a
 * listener with registerListener and runs a ConfigRequest on the request executor. ConfigRequest
 * either reuses a cached response or posts the HTTP call. On success it posts a DispatchTask to
 * the main-thread handler, which calls the subclass's dispatchRequest with the raw response. The
 * ready flags, appContext and adConfig are static, so every manager instance shares them.
 */
package com.ly.adpoymer.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ly.adpoymer.api.HttpHelper;
import com.ly.adpoymer.api.HttpRequest;
import com.ly.adpoymer.config.AdConfig;
import com.ly.adpoymer.interfaces.BannerListener;
import com.ly.adpoymer.interfaces.InsertListener;
import com.ly.adpoymer.interfaces.NativeListener;
import com.ly.adpoymer.interfaces.SpreadListener;
import com.ly.adpoymer.interfaces.VideoListener;
import com.ly.adpoymer.model.ConfigResponseModel;
import com.ly.adpoymer.model.ConfigResponseModel.Config;
import com.ly.adpoymer.util.AdParamParser;
import com.ly.adpoymer.util.LogUtil;
import com.ly.adpoymer.util.PreferenceUtil;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses implement dispatchRequest, and initManager must run before registerListener, because
 * the listener maps are created only there.
 */
public abstract class AdManager {
    // 初始化配置对应的Map对象
    protected HashMap<String, ConfigResponseModel> bannerConfigs;
    /**
     * Keyed by ad space id; initManager creates each map once, and the shown code never adds
     * entries to them.
     */
    protected HashMap<String, ConfigResponseModel> insertConfigs;
    protected HashMap<String, ConfigResponseModel> spreadConfigs;
    protected HashMap<String, ConfigResponseModel> nativeConfigs;
    protected HashMap<String, ConfigResponseModel> videoConfigs;
    // 请求入口对应的Map对象
    protected HashMap<String, BannerListener> bannerListeners;
    /**
     * Each map keeps one listener per ad space id; registering again for the same id replaces the
     * earlier listener.
     */
    protected HashMap<String, InsertListener> insertListeners;
    protected HashMap<String, SpreadListener> spreadListeners;
    protected HashMap<String, NativeListener> nativeListeners;
    protected HashMap<String, VideoListener> videoListeners;
    // 应用Context
    protected static Context appContext;
    // 请求队列
    protected HttpHelper requestManager;
    // 请求主线程Handler
    protected Handler mainHandler = null;
    /**
     * Built from a set that holds the single app key, so after initManager it always has exactly
     * one element.
     */
    private String[] spaces;
    // 是否可以发起新的请求
    public static boolean bannerReady = true;
    /**
     * Static, so the flags are shared by every manager instance; a manager sets its flag to false
     * while a request is in flight and back to true on the failure paths.
     */
    public static boolean insertReady = true;
    public static boolean videoReady = true;

    /**
     * Written only when a response has status 0; the shown code never reads it.
     */
    private String cachedResult = null; // 最近一次的配置请求结果
    /**
     * Keyed by spaceKey alone, without the suffix, so two ad types that use the same space id
     * share one cached response; only responses with status 0 are stored.
     */
    private final HashMap<String, String> cachedResults = new HashMap<String, String>(); // 按广告位缓存的配置请求结果，默认配置模式下复用
    /**
     * Static and replaced by each applyConfig call, so the last manager configured decides the
     * config mode for all managers.
     */
    private static AdConfig adConfig;

    /**
     * Each new manager overwrites the static appContext. mainHandler is still null when this runs,
     * so a main-looper handler is always created here.
     */
    protected AdManager(Context context) {
        appContext = context;
        requestManager = HttpHelper.getInstance(context);
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * The suffix argument is not used in this body. The null checks make repeated calls keep the
     * existing maps, so listeners that are already registered survive re-initialisation.
     */
    protected void initManager(AdConfig config, String appKey, String suffix) {
        applyConfig(config);
        // Arrays.asList on one string yields a one-element list, and the set only removes
        // duplicates.
        HashSet<String> set = new HashSet<String>(Arrays.asList(appKey));
        spaces = new String[set.size()];
        set.toArray(spaces);
        // 初始化 Map
        if (bannerConfigs == null) {
            bannerConfigs = new HashMap<String, ConfigResponseModel>();
        }
        if (insertConfigs == null) {
            insertConfigs = new HashMap<String, ConfigResponseModel>();
        }
        if (spreadConfigs == null) {
            spreadConfigs = new HashMap<String, ConfigResponseModel>();
        }
        if (nativeConfigs == null) {
            nativeConfigs = new HashMap<String, ConfigResponseModel>();
        }
        if (videoConfigs == null) {
            videoConfigs = new HashMap<String, ConfigResponseModel>();
        }
        if (bannerListeners == null) {
            bannerListeners = new HashMap<String, BannerListener>();
        }
        if (insertListeners == null) {
            insertListeners = new HashMap<String, InsertListener>();
        }
        if (spreadListeners == null) {
            spreadListeners = new HashMap<String, SpreadListener>();
        }
        if (nativeListeners == null) {
            nativeListeners = new HashMap<String, NativeListener>();
        }
        if (videoListeners == null) {
            videoListeners = new HashMap<String, VideoListener>();
        }
    }

    /**
     * 防止使用的时候没有初始化配置
     *
     * @param config 配置类
     */
    private void applyConfig(AdConfig config) {
        // Defaulting to "config_default" means ConfigRequest uses the per-space cache unless the
        // caller asked for another mode.
        if (config.configType == null) {
            config.configType = "config_default";
        }
        adConfig = config;
    }

    /**
     * 在主线程根据配置请求结果分发广告请求
     *
     * @param context
     * @param spaceKey
     */
    protected abstract void dispatchRequest(Context context, String spaceKey, String resultString, int num);

    /**
     * 绑定广告入口信息
     *
     * @param suffix    标识开/插/信息流屏
     * @param object    实现对应的回调接口
     */
    protected boolean registerListener(String adSpaceId, String suffix, Object object) {
        // The suffix decides which listener type the object is cast to; passing an object of the
        // wrong type throws ClassCastException. A null map means initManager was never called, so
        // the caller is told through its own error callback and nothing is queued.
        if (suffix.equals("_banner")) {
            if (bannerListeners == null) {
                // Banner and insert reset their ready flag so a later call is not rejected; the
                // open, natives and video branches leave the flags alone.
                bannerReady = true;
                ((BannerListener) object).onAdError("请初始化Banner配置");
                return false;
            }
            bannerListeners.put(adSpaceId, (BannerListener) object);
        } else if (suffix.equals("_insert")) {
            if (insertListeners == null) {
                insertReady = true;
                ((InsertListener) object).onAdError("请初始化插屏配置");
                return false;
            }
            insertListeners.put(adSpaceId, (InsertListener) object);
        } else if (suffix.equals("_open")) {
            if (spreadListeners == null) {
                ((SpreadListener) object).onAdFailed("请初始化开屏配置");
                return false;
            }
            spreadListeners.put(adSpaceId, (SpreadListener) object);
        } else if (suffix.equals("_natives")) {
            if (nativeListeners == null) {
                ((NativeListener) object).onAdError("请初始化信息流配置");
                return false;
            }
            nativeListeners.put(adSpaceId, (NativeListener) object);
        } else if (suffix.equals("_video")) {
            if (videoListeners == null) {
                ((VideoListener) object).onAdError("请初始化视频配置");
                return false;
            }
            videoListeners.put(adSpaceId, (VideoListener) object);
        } else {
            // Any other suffix is rejected without calling a listener.
            LogUtil.log("error suffix");
            return false;
        }
        return true;
    }

    /**
     * 解析广告配置
     *
     * @param resultString 配置请求结果
     */
    protected ConfigResponseModel parseConfig(String resultString) {
        try {
            // A body that is not JSON, or has no integer "status", throws JSONException, and the
            // method then returns null instead of a model.
            JSONObject json = new JSONObject(resultString);
            ConfigResponseModel config = new ConfigResponseModel();
            int status = json.getInt("status");
            if (json.has("message")) {
                String message = json.getString("message");
                config.setMessage(message);
            }
            config.setStatus(status);
            // Only status 0 fills the platform list. Any other status returns a model with just
            // the status and message, which callers report as a failure.
            if (status == 0) {
                // getJSONArray throws when "data" is missing, so a status-0 body without data also
                // ends in the null return.
                JSONArray array = json.getJSONArray("data");
                // An empty array leaves the configs list unset, and getRandomPlatform then returns
                // the empty key.
                if (array != null && array.length() > 0) {
                    List<Config> list = new ArrayList<Config>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jo = array.getJSONObject(i);
                        Config adPlatform = new Config();
                        // Each field is set only when its key is present, so absent keys keep the
                        // Config defaults rather than failing the whole parse.
                        if (jo.has("id")) {
                            adPlatform.setId(jo.getInt("id"));
                        }
                        if (jo.has("adxPlatformId")) {
                            adPlatform.setAdxPlatformId(jo.getString("adxPlatformId"));
                        }
                        if (jo.has("spaceId")) {
                            adPlatform.setSpaceId(jo.getString("spaceId"));
                        }
                        if (jo.has("platformId")) {
                            adPlatform.setPlatformId(jo.getString("platformId"));
                        }
                        if (jo.has("priority")) {
                            adPlatform.setPriority(jo.getInt("priority"));
                        }
                        if (jo.has("uid")) {
                            adPlatform.setUid(jo.getString("uid"));
                        }
                        if (jo.has("status")) {
                            adPlatform.setStatus(jo.getInt("status"));
                        }
                        if (jo.has("drawType")) {
                            adPlatform.setDrawType(jo.getInt("drawType"));
                        }
                        if (jo.has("circleRate")) {
                            adPlatform.setCircleRate(jo.getDouble("circleRate"));
                        }
                        if (jo.has("width")) {
                            adPlatform.setWidth(jo.getInt("width"));
                        }
                        if (jo.has("height")) {
                            adPlatform.setHeight(jo.getInt("height"));
                        }
                        if (jo.has("appId")) {
                            adPlatform.setAppId(jo.getString("appId"));
                        }
                        if (jo.has("adSpaceId")) {
                            adPlatform.setAdSpaceId(jo.getString("adSpaceId"));
                        }
                        if (jo.has("deliveryWeight")) {
                            adPlatform.setDeliveryWeight(jo.getInt("deliveryWeight"));
                        }
                        if (jo.has("templateDrawSwitch")) {
                            adPlatform.setTemplateDrawSwitch(jo.getBoolean("templateDrawSwitch"));
                        }
                        if (jo.has("templateDrawType")) {
                            adPlatform.setTemplateDrawType(jo.getInt("templateDrawType"));
                        }
                        if (jo.has("tcr")) {
                            adPlatform.setTcr(jo.getBoolean("tcr"));
                        }
                        if (jo.has("tct")) {
                            adPlatform.setTct(jo.getInt("tct"));
                        }
                        if (jo.has("rt")) {
                            adPlatform.setRt(jo.getInt("rt"));
                        }
                        if (jo.has("rc")) {
                            adPlatform.setRc(jo.getInt("rc"));
                        }
                        if (jo.has("packageName")) {
                            adPlatform.setPackageName(jo.getString("packageName"));
                        }
                        if (jo.has("packageVerification")) {
                            adPlatform.setPackageVerification(jo.getBoolean("packageVerification"));
                        }
                        if (jo.has("craType")) {
                            adPlatform.setCraType(jo.getInt("craType"));
                        }
                        if (jo.has("templatePlatformSwitch")) {
                            adPlatform.setTemplatePlatformSwitch(jo.getBoolean("templatePlatformSwitch"));
                        }
                        if (jo.has("adFormatMatch")) {
                            adPlatform.setAdFormatMatch(jo.getBoolean("adFormatMatch"));
                        }
                        list.add(adPlatform);
                    }
                    config.setConfigs(list);
                }
            }
            return config;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 通过不同的渠道权重获取随机渠道
     *
     * @param configResponseModel 广告配置
     */
    protected String getRandomPlatform(ConfigResponseModel configResponseModel) {
        // Picks one platform key with probability proportional to its weight, and returns "" when
        // there are no configs.
        List<Config> list = configResponseModel.getConfigs();
        if (list != null && list.size() > 0) {
            // Keyed by platform key, so when two configs share a key the later weight replaces the
            // earlier one rather than adding to it.
            Map<String, Integer> indexWeight = new HashMap<>();
            for (int i = 0; i < list.size(); i++) {
                Config config = list.get(i);
                indexWeight.put(config.getPlatformKey(), config.getWeight());
            }
            Integer sum = 0;
            for (Integer weight : indexWeight.values()) {
                sum += weight;
            }
            // If every weight is zero, the first config's key is used and no random draw is made.
            if (sum <= 0) {
                LogUtil.log("getRandomPlatform  sum is 0");
                return list.get(0).getPlatformKey();
            }
            // ratio falls in 1..sum. With weights A=3 and B=1 (sum 4), a ratio of 1 to 3 reaches
            // zero at A, and a ratio of 4 leaves 1 after A and reaches zero at B. The order in
            // which entries are visited follows HashMap iteration order.
            int ratio = new Random().nextInt(sum) + 1;
            for (Map.Entry<String, Integer> entry : indexWeight.entrySet()) {
                ratio -= entry.getValue();
                if (ratio <= 0) {
                    LogUtil.log("getRandomPlatform  " + entry.getKey());
                    return entry.getKey();
                }
            }
        }
        LogUtil.log("getRandomPlatform  is \"\"");
        return "";
    }

    /**
     * 根据渠道找到响应配置参数
     *
     * @param configResponseModel 广告配置
     * @param platform            渠道
     */
    protected Config findConfig(final ConfigResponseModel configResponseModel, String platform) {
        // Linear search that returns the first config whose key matches; an unknown or empty
        // platform gives null, and a null configs list throws.
        List<Config> configs = configResponseModel.getConfigs();
        for (int i = 0; i < configs.size(); i++) {
            Config model = configs.get(i);
            if (model.getPlatformKey().equals(platform)) {
                return model;
            }
        }
        return null;
    }

    /**
     * Tests by casting, and logs the ClassCastException when the context is not an Activity, such
     * as an Application context.
     */
    protected boolean isActivity(Context context) {
        boolean result;
        try {
            Activity activity = (Activity) context;
            result = true;
        } catch (ClassCastException e) {
            Log.e("Adpoymer", e.toString());
            result = false;
        }
        return result;
    }

    /**
     * True only for valid JSON whose "status" is 0; a missing status counts as -1, and a parse
     * error counts as false.
     */
    private boolean isSuccessResponse(String response) {
        try {
            return new JSONObject(response).optInt("status", -1) == 0;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Runs on the main-thread handler and passes the raw config response on to the manager's
     * dispatchRequest.
     */
    public static class DispatchTask implements Runnable {
        private String spaceKey;
        private AdManager manager;
        /**
         * run reads only this soft reference; it calls nothing when the reference has been
         * cleared.
         */
        private SoftReference managerRef;
        private Context context;
        private int type;
        private String suffix;

        public DispatchTask(AdManager manager, Context context, String spaceKey, String suffix, int type) {
            this.spaceKey = spaceKey;
            this.manager = manager;
            this.context = context;
            // The fourth constructor argument is stored as suffix but handed to dispatchRequest as
            // resultString; ConfigRequest passes the config response or the cached response in
            // that position.
            this.managerRef = new SoftReference(manager);
            this.suffix = suffix;
            this.type = type;
        }

        @Override
        public final void run() {
            AdManager ltManager = (AdManager) this.managerRef.get();
            if (ltManager != null) {
                ltManager.dispatchRequest(this.context, this.spaceKey, this.suffix, this.type);
            }
        }
    }

    /**
     * Runs on the request executor and either reuses the cached response for the space or starts a
     * fresh HTTP config request. The synchronized run method means two runs of the same
     * ConfigRequest object cannot overlap.
     */
    public class ConfigRequest implements Runnable {
        private String spaceKey;
        private String suffix;
        private int type;
        private Context context;

        /**
         * The dispatch tasks use managerRef.get(), while the posting handler comes from the strong
         * manager field.
         */
        private WeakReference managerRef;
        private AdManager manager;
        private String requestKey;

        public ConfigRequest(Context context, AdManager manager, String spaceKey, String suffix, int type) {
            this.manager = manager;
            this.context = context;
            this.managerRef = new WeakReference(manager);
            this.spaceKey = spaceKey;
            this.suffix = suffix;
            this.type = type;
        }

        /**
         * A configType that matches neither branch does nothing: no request is made and no
         * callback fires.
         */
        @Override
        public final synchronized void run() {
            this.requestKey = spaceKey + suffix;
            // The comparison uses ==, so it depends on reference identity with the literal; the
            // default that applyConfig assigns is that same literal.
            if (adConfig.configType == "config_everytime") {
                LogUtil.log("configuration is everytime");
                requestConfig();
            } else if (adConfig.configType == "config_default") {
                // Default mode reads the per-space cache first. A miss goes to the network, and a
                // hit is dispatched at once on the main thread without any HTTP call.
                String cached = cachedResults.get(spaceKey);
                if (cached == null) {
                    LogUtil.log("configuration is default and resultString is null");
                    requestConfig();
                } else {
                    LogUtil.log("configuration is default and resultString not null");
                    manager.mainHandler.post(new DispatchTask((AdManager) managerRef.get(), context, spaceKey, cached, type));
                }
            }
        }

        /**
         * The request posts the device info JSON as the "cp" parameter. The URL comes from the
         * "distribute" entry in the "init_urls" preferences, with spaceId added as a query
         * parameter, and a built-in address is used when no entry is stored.
         */
        private void requestConfig() {
            Map<String, String> params = new HashMap<String, String>();
            JSONObject cpInfo = AdParamParser.getDeviceInfo(context);
            params.put("cp", cpInfo.toString());
            String url = context.getSharedPreferences("init_urls", Context.MODE_PRIVATE)
                    .getString("distribute", "http://api.v2.sdk.ads.example/v2/distribute")
                    + "?spaceId=" + spaceKey;
            Map<String, String> headers = new HashMap<>();
            headers.put("content-type", "application/json;charset=utf-8");
            HttpRequest configRequest = requestManager.createRequest(url, "post", params, headers, false, new HttpRequest.SuccessCallback() {
                @Override
                public void onSuccess(String response) {
                    LogUtil.log(response + "");
                    // Every successful HTTP response is dispatched, including non-zero statuses,
                    // so the subclass reports their message. The response is cached only when
                    // isSuccessResponse passes, so failures are fetched again next time.
                    manager.mainHandler.post(new DispatchTask((AdManager) managerRef.get(), context, spaceKey, response, type));
                    if (isSuccessResponse(response)) {
                        cachedResult = response;
                        cachedResults.put(spaceKey, response);
                    }
                }
            }, failureCallback);
            // The request is handed to the same executor that runs this ConfigRequest.
            requestManager.getExecutor().execute(configRequest);
        }

        /**
         * Sends the HTTP failure to the listener registered for this space and suffix, and skips
         * the call when no listener is registered. Banner and insert also reset their ready flag.
         */
        HttpRequest.ErrorCallback failureCallback = new HttpRequest.ErrorCallback() {
            @Override
            public void onError(String errorMsg) {
                if (suffix.equals("_banner")) {
                    if (bannerListeners.containsKey(spaceKey)) {
                        bannerReady = true;
                        bannerListeners.get(spaceKey).onAdError("banner acquire config failure");
                    }
                } else if (suffix.equals("_insert")) {
                    if (insertListeners.containsKey(spaceKey)) {
                        insertReady = true;
                        insertListeners.get(spaceKey).onAdError("insert acquire config failure");
                    }
                } else if (suffix.equals("_open")) {
                    // The "is_not_request_spread" preference makes the open-screen failure fire
                    // only once. It is set to true after the first report, and showSpread sets it
                    // back to false for the next request.
                    if (!PreferenceUtil.getBoolean(context, "is_not_request_spread")) {
                        if (spreadListeners.containsKey(spaceKey)) {
                            spreadListeners.get(spaceKey).onAdFailed("sperad acquire config failure");
                        }
                        PreferenceUtil.putBoolean(context, "is_not_request_spread", true);
                    }
                } else if (suffix.equals("_natives")) {
                    if (nativeListeners.containsKey(spaceKey)) {
                        nativeListeners.get(spaceKey).onAdError("native acquire config failure");
                    }
                } else if (suffix.equals("_video")) {
                    if (videoListeners.containsKey(spaceKey)) {
                        videoListeners.get(spaceKey).onAdError("video acquire config failure");
                    }
                } else {
                    LogUtil.log("error suffix");
                }
            }
        };
    }
}
