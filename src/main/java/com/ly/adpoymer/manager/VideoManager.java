/*
 * Drives rewarded/video ads: it fetches the distribution config for an ad space and builds an
 * adapter only when the weighted choice is type "toutiao". showVideo and showVideoWithParams
 * register the listener and queue a ConfigRequest with suffix "_video". dispatchRequest runs later
 * on the main thread. The static videoReady flag blocks a second showVideo while one is pending,
 * and each error path in dispatchRequest sets it back to true. The extra video keys and size are
 * kept in fields and copied onto the chosen Config at dispatch time.
 */
package com.ly.adpoymer.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ly.adpoymer.adapter.AdLoader;
import com.ly.adpoymer.adapter.ToutiaoAdapter;
import com.ly.adpoymer.config.AdConfig;
import com.ly.adpoymer.interfaces.VideoListener;
import com.ly.adpoymer.model.ConfigResponseModel;
import com.ly.adpoymer.model.ConfigResponseModel.Config;
import com.ly.adpoymer.util.AppIdUtil;
import com.ly.adpoymer.util.ErrorReporter;
import com.ly.adpoymer.util.LogUtil;

/**
 * 视频广告管理类，进行广告请求分发
 */

public class VideoManager extends AdManager {
    /**
     * Lazy, unsynchronized singleton; the first context passed in is kept for the instance's
     * lifetime.
     */
    private static VideoManager instance;
    /**
     * Public and not assigned in the shown code; playVideo, stopVideo and hasAdapter all do
     * nothing useful while it is null.
     */
    public AdLoader adapter = null;
    private Context context;

    private VideoManager(Context context) {
        super(context);
        this.context = context;
    }

    public static VideoManager getInstance(Context context) {
        if (instance == null) {
            instance = new VideoManager(context);
        }
        return instance;
    }

    /**
     * 初始化广告配置功能
     *
     * @param config 配置类
     */
    public void applyConfig(AdConfig config) {
        // Must run before the show methods, because registerListener fails with "请初始化视频配置" until
        // initManager has created the listener maps.
        super.initManager(config, AppIdUtil.getAppKey(appContext), "_video");
    }

    @Override
    protected void dispatchRequest(Context context, final String spaceKey, String resultString, int num) {
        // Results that are empty or start with "http" are dropped silently, and videoReady is not
        // reset on that path.
        if (!TextUtils.isEmpty(resultString) && !resultString.startsWith("http")) {
            final Activity activity = (Activity) context;
            final ConfigResponseModel configResponseModel = parseConfig(resultString);
            if (configResponseModel != null) {
                if (configResponseModel.getStatus() == 0) {
                    String platform = getRandomPlatform(configResponseModel);
                    String type = "";
                    // The chosen key is mapped to a platform type; when several configs share the
                    // key, the last one wins.
                    if (!platform.equals("")) {
                        for (int i = 0; i < configResponseModel.getConfigs().size(); i++) {
                            if (platform.equals(configResponseModel.getConfigs().get(i).getPlatformKey())) {
                                type = configResponseModel.getConfigs().get(i).getPlatformType();
                            }
                        }
                    }
                    // config is null if getRandomPlatform returned "", and only the "toutiao"
                    // branch below dereferences it.
                    final Config config = findConfig(configResponseModel, platform);
                    // The values stored by showVideoWithParams are copied onto the chosen Config,
                    // so a later call before dispatch changes what this request uses. The adapter
                    // also receives this manager and num.
                    if (type.equals("toutiao")) {
                        config.setVideoAppKey(videoAppKey);
                        config.setVideoSpaceKey(videoSpaceKey);
                        config.setVideoWidth(videoWidth);
                        config.setVideoHeight(videoHeight);
                        new ToutiaoAdapter(context, spaceKey, videoListeners.get(spaceKey), "_video", config, null, configResponseModel.getConfigs(), null,
                                this, null, num);
                    } else {
                        // Any other platform type counts as a load failure: videoReady is reset so
                        // another request can start, and the listener gets "加载失败".
                        videoReady = true;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                videoListeners.get(spaceKey).onAdError("加载失败");
                            }
                        });
                    }
                } else {
                    // A non-zero status passes the server message, followed by a hint to check the
                    // key, to onAdError.
                    videoReady = true;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            videoListeners.get(spaceKey).onAdError(configResponseModel.getMessage() + "" + ",请检查key是否配置正确");
                        }
                    });
                }
            } else {
                // A response that could not be parsed takes the same reset-and-report path as an
                // unknown platform.
                videoReady = true;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        videoListeners.get(spaceKey).onAdError("加载失败");
                    }
                });
            }
        }
    }

    /**
     * 请求视频广告
     *
     * @param context        上下文
     * @param spaceKey       广告key
     * @param videoListener 广告回调
     */
    public void showVideo(final Context context, final String spaceKey, final VideoListener videoListener) {
        // Only one showVideo request may be pending at a time; while videoReady is false, later
        // calls only log and return without any callback.
        if (!videoReady) {
            LogUtil.log("is request video ");
            return;
        }
        videoReady = false;
        // A non-Activity context sets the flag back to true and reports the cast message on the
        // main looper.
        final boolean isActitvity = isActivity(context);
        if (isActitvity) {
            boolean register = registerListener(spaceKey, "_video", videoListener);
            if (register) {
                // The ConfigRequest runs on the request executor and ends in dispatchRequest with
                // num 1.
                requestManager.getExecutor().execute(new ConfigRequest(context, this, spaceKey, "_video", 1));
            }
        } else {
            videoReady = true;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    videoListener.onAdError("android.app.Application cannot be cast to android.app.Activity");
                }
            });
        }
    }

    /**
     * Written by showVideoWithParams and read in dispatchRequest; showVideo does not reset them,
     * so it reuses whatever values were stored last.
     */
    private String videoAppKey;
    private String videoSpaceKey;
    private int videoWidth;
    private int videoHeight;

    /**
     * Unlike showVideo, this method neither checks nor clears videoReady before queuing the
     * request, and it reports exceptions to ErrorReporter.
     */
    public void showVideoWithParams(final Context context, final String spaceKey, String videoAppKey, String videoSpaceKey, int videoWidth, int videoHeight, final VideoListener videoListener) {
        try {
            this.videoAppKey = videoAppKey;
            this.videoSpaceKey = videoSpaceKey;
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            final boolean isActitvity = isActivity(context);
            if (isActitvity) {
                boolean register = registerListener(spaceKey, "_video", videoListener);
                if (register) {
                    requestManager.getExecutor().execute(new ConfigRequest(context, this, spaceKey, "_video", 1));
                }
            } else {
                videoReady = true;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        videoListener.onAdError("android.app.Application cannot be cast to android.app.Activity");
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance(context).report(e);
        }
    }

    /**
     * Delegates to the adapter's loadAd.
     */
    public void playVideo() {
        if (adapter != null) {
            adapter.loadAd();
        }
    }

    public boolean hasAdapter() {
        if (adapter != null) {
            LogUtil.log("adapter not null , is " + adapter);
            return true;
        }
        LogUtil.log("adpter is null");
        return false;
    }

    /**
     * Delegates to the adapter's showAd.
     */
    public void stopVideo() {
        if (adapter != null) {
            adapter.showAd();
        }
    }
}
