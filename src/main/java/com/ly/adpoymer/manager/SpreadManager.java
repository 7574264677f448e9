/*
 * Turns a fetched distribution config into one open-screen (splash) ad load. showSpread checks
 * that the context is an Activity, registers the listener and queues a ConfigRequest with suffix
 * "_open". dispatchRequest later picks a platform by weight and builds the matching adapter with
 * the stored container. The "is_not_request_spread" preference flag, shared with AdManager's
 * failure callback and the timeout task, makes sure the listener gets at most one failure callback
 * per request.
 */
package com.ly.adpoymer.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ly.adpoymer.adapter.BaiduAd;
import com.ly.adpoymer.adapter.BaiduZxrSpreadAdapter;
import com.ly.adpoymer.adapter.FmobiAdapter;
import com.ly.adpoymer.adapter.FmobiAdapter2;
import com.ly.adpoymer.adapter.GdtAd;
import com.ly.adpoymer.adapter.TtzxrAdapter;
import com.ly.adpoymer.adapter.ToutiaoAdapter;
import com.ly.adpoymer.adapter.ZxrAd;
import com.ly.adpoymer.config.AdConfig;
import com.ly.adpoymer.interfaces.SpreadListener;
import com.ly.adpoymer.model.ConfigResponseModel;
import com.ly.adpoymer.model.ConfigResponseModel.Config;
import com.ly.adpoymer.util.AppIdUtil;
import com.ly.adpoymer.util.ErrorReporter;
import com.ly.adpoymer.util.PreferenceUtil;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 开屏广告管理类，进行广告请求分发
 */

public class SpreadManager extends AdManager {
    /**
     * Created lazily by getInstance and never synchronized; later calls reuse the first instance
     * and ignore their context argument.
     */
    private static SpreadManager instance;
    /**
     * Set by each showSpread call and read at dispatch time, so a later showSpread replaces the
     * container an earlier, still-pending request will use.
     */
    private ViewGroup adContainer;

    private SpreadManager(Context context) {
        super(context);
    }

    public static SpreadManager getInstance(Context context) {
        if (instance == null) {
            instance = new SpreadManager(context);
        }
        return instance;
    }

    /**
     * 初始化广告配置功能
     *
     * @param config 配置类
     */
    public void applyConfig(AdConfig config) {
        // Delegates to initManager with the app key; this must be called before showSpread, or
        // registerListener reports "请初始化开屏配置".
        super.initManager(config, AppIdUtil.getAppKey(appContext), "_open");
    }

    @Override
    protected void dispatchRequest(Context context, final String spaceKey, String resultString, int num) {
        // An empty result, or one starting with "http", is ignored and no callback fires. The
        // context is cast to Activity here, which showSpread has already checked.
        if (!TextUtils.isEmpty(resultString) && !resultString.startsWith("http")) {
            final Activity activity = (Activity) context;
            final ConfigResponseModel configResponseModel = parseConfig(resultString);
            if (configResponseModel != null) {
                if (configResponseModel.getStatus() == 0) {
                    // The loop below turns the chosen key into a platform type. If several configs
                    // share the key, the last match wins, and an empty key leaves the type as "".
                    String platform = getRandomPlatform(configResponseModel);
                    String type = "";
                    if (!platform.equals("")) {
                        for (int i = 0; i < configResponseModel.getConfigs().size(); i++) {
                            if (platform.equals(configResponseModel.getConfigs().get(i).getPlatformKey())) {
                                type = configResponseModel.getConfigs().get(i).getPlatformType();
                            }
                        }
                    }
                    // config is null when platform is "" and is passed to the adapter as it is.
                    final Config config = findConfig(configResponseModel, platform);
                    // Each known type string builds its adapter with the listener, container and
                    // full config list. The last argument is 0 for "gdt" and 1 for every other
                    // type.
                    if (type.equals("gdt")) {
                        new GdtAd(context, spaceKey, spreadListeners.get(spaceKey), "_open", config, adContainer, configResponseModel.getConfigs(), null,
                                null, null, 0);
                    } else if (type.equals("fmobi")) {
                        new FmobiAdapter(context, spaceKey, spreadListeners.get(spaceKey), "_open", config, adContainer, configResponseModel.getConfigs(), null,
                                null, null, 1);
                    }  else if (type.equals("fmobizxr")) {
                        new FmobiAdapter2(context, spaceKey, spreadListeners.get(spaceKey), "_open", config, adContainer, configResponseModel.getConfigs(), null,
                                null, null, 1);
                    } else if (type.equals("zxr")) {
                        new ZxrAd(context, spaceKey, spreadListeners.get(spaceKey), "_open", config, adContainer, configResponseModel.getConfigs(), null,
                                null, null, 1);
                    } else if (type.equals("bdzxr")) {
                        new BaiduZxrSpreadAdapter(context, spaceKey, spreadListeners.get(spaceKey), "_open", config, adContainer, configResponseModel.getConfigs(), null,
                                null, null, 1);
                    } else if (type.equals("baidu")) {
                        new BaiduAd(context, spaceKey, spreadListeners.get(spaceKey), "_open", config, adContainer, configResponseModel.getConfigs(), null,
                                null, null, 1);
                    } else if (type.equals("ttzxr")) {
                        new TtzxrAdapter(context, spaceKey, spreadListeners.get(spaceKey), "_open", config, adContainer, configResponseModel.getConfigs(), null,
                                null, null, 1);
                    } else if (type.equals("toutiao")) {
                        new ToutiaoAdapter(context, spaceKey, spreadListeners.get(spaceKey), "_open", config, adContainer, configResponseModel.getConfigs(), null,
                                null, null, 1);
                    } else {
                        // A type that matches no adapter is reported through onAdClicked with the
                        // text "无相应平台", not through onAdFailed.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                spreadListeners.get(spaceKey).onAdClicked("无相应平台");
                            }
                        });
                    }
                } else {
                    // A non-zero status sends the server message to onAdFailed only if no failure
                    // has been reported yet, then marks one as reported.
                    if (!PreferenceUtil.getBoolean(appContext, "is_not_request_spread")) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                spreadListeners.get(spaceKey).onAdFailed(configResponseModel.getMessage() + "");
                            }
                        });
                        PreferenceUtil.putBoolean(appContext, "is_not_request_spread", true);
                    }
                }
            } else {
                // A null parse result, from JSON that cannot be parsed, takes the same guarded
                // failure path with the text "加载失败".
                if (!PreferenceUtil.getBoolean(appContext, "is_not_request_spread")) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            spreadListeners.get(spaceKey).onAdFailed("加载失败");
                        }
                    });
                    PreferenceUtil.putBoolean(appContext, "is_not_request_spread", true);
                }
            }
        }
    }

    /**
     * 显示开屏广告
     *
     * @param context            上下文
     * @param spaceKey           广告key
     * @param adContainer        广告召唤位置
     * @param spreadEventsOnline 广告回调
     */
    public void showSpread(final Context context, final String spaceKey, ViewGroup adContainer, final SpreadListener spreadEventsOnline) {
        // Any exception thrown while starting the request is printed and sent to ErrorReporter
        // instead of reaching the caller.
        try {
            final boolean isActitvity = isActivity(context);
            if (isActitvity) {
                this.adContainer = adContainer;
                // When the listener cannot be registered, the listener has already been told and
                // no request is queued.
                boolean register = registerListener(spaceKey, "_open", spreadEventsOnline);
                if (register) {
                    requestManager.getExecutor().execute(new ConfigRequest(context, this, spaceKey, "_open", 0));
                }
                // Clears the reported flag so the coming request may report one failure. This runs
                // on the calling thread after the request has been handed to the executor.
                PreferenceUtil.putBoolean(context, "is_not_request_spread", false);
            } else {
                // A non-Activity context is reported on the main looper through onAdClicked with
                // the cast-failure message.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        spreadEventsOnline.onAdClicked("android.app.Application cannot be cast to android.app.Activity");
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance(context).report(e);
        }
    }

    /**
     * Schedules a check 5000 ms later on a new single-thread executor. If no failure has been
     * reported by then, the listener gets onAdFailed("请求超时") on the UI thread and the flag is set.
     */
    private void scheduleTimeout(final Context context, final String spaceKey) {
        PreferenceUtil.putBoolean(context, "is_not_request_spread", false);
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                /**
                 * 5s后若开屏结果仍未回调，则回调请求超时，
                 * 并标记为已回调
                 **/
                if (!PreferenceUtil.getBoolean(context, "is_not_request_spread")) {
                    // The listener is looked up when the timer fires, so the one registered most
                    // recently for spaceKey is used.
                    final SpreadListener spreadListener = spreadListeners.get(spaceKey);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            spreadListener.onAdFailed("请求超时");
                        }
                    });
                    PreferenceUtil.putBoolean(context, "is_not_request_spread", true);
                }
            }
        }, 5 * 1000, TimeUnit.MILLISECONDS);
    }
}
