/*
 * Fetches ads for one placement and turns the server reply into a splash, interstitial, banner or
 * native ad, or else hands off to another platform. The constructor fires the request at once, so
 * successCallback or errorCallback is the only way results come back. A good reply is routed by
 * the first adspace's count to SpreadView, InsertView, BannerView3 or a list of NativeInfo or
 * NativeAdView objects. A bad reply either builds a fallback ad from getOtherPlatform or reports
 * failure to the matching listener. loadAd is only useful once the interstitial path has stored
 * insertView.
 */
package com.ly.adpoymer.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.ly.adpoymer.api.AdApi;
import com.ly.adpoymer.api.HttpRequest;
import com.ly.adpoymer.manager.AdManager;
import com.ly.adpoymer.manager.InsertManager;
import com.ly.adpoymer.manager.VideoManager;
import com.ly.adpoymer.model.ClientParam;
import com.ly.adpoymer.model.ConfigResponseModel;
import com.ly.adpoymer.model.NativeInfo;
import com.ly.adpoymer.model.ServerParam;
import com.ly.adpoymer.util.AdParamParser;
import com.ly.adpoymer.util.LogUtil;
import com.ly.adpoymer.util.PreferenceUtil;
import com.ly.adpoymer.view.BannerView3;
import com.ly.adpoymer.view.InsertView;
import com.ly.adpoymer.view.NativeAdView;
import com.ly.adpoymer.view.SpreadView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FmobiAdapter extends AdLoader {

    /**
     * Set only on the interstitial path of successCallback. loadAd reads it later to show the ad.
     */
    private InsertView insertView;
    private BannerView3 bannerView;
    /**
     * Kept so that a fallback through createPlatformAd uses the same timeout as the first request.
     */
    private int timeout;
    private ViewGroup container;
    /**
     * Held here because the callbacks read it when building views and native items. The native
     * path also changes its index.
     */
    private ConfigResponseModel.Config config;
    /**
     * Field initializers run after super() and before the constructor body, so this callback
     * exists by the time it is passed to requestAdData.
     */
    HttpRequest.SuccessCallback successCallback = new HttpRequest.SuccessCallback() {
        @Override
        public void onSuccess(String msg) {
            ServerParam serverParam;
            // Native replies are parsed with the boolean set to true and every other type with
            // false, so the parser can tell native payloads apart.
            if (adType.equals(ClientParam.AdType.natives)) {
                serverParam = AdParamParser.parseServerParam(msg, true);
            } else {
                serverParam = AdParamParser.parseServerParam(msg, false);
            }
            ServerParam.Data data = serverParam.getData();
            // A reply counts as good only when it has data and code 0. Anything else, including a
            // non-zero code with data, goes to the fallback branch below.
            if (data != null && serverParam.getCode() == 0) {
                List<ServerParam.Adspace> adspaces = data.getAdspaces();
                if (adspaces != null && adspaces.size() > 0) {
                    // Only the first adspace decides the ad kind and supplies the id. The
                    // interstitial, banner and native branches still gather creatives from every
                    // adspace.
                    ServerParam.Adspace adspace = adspaces.get(0);
                    int id = adspace.getId();
                    int count = adspace.getCount();
                    // The first adspace's count picks the branch: 3 splash, 2 interstitial, 1
                    // banner, 5 native. Any other value leaves every listener uncalled.
                    if (count == 3) {
                        // 开屏
                        List<ServerParam.Creative> creatives = adspace.getCreatives();
                        if (creatives != null && creatives.size() > 0) {
                            ServerParam.Creative creative = creatives.get(0);
                            // Splash uses only the first creative of the first adspace and draws
                            // into the container given to the constructor.
                            new SpreadView(context, config, container,
                                    id, creative, spreadListener);

                        }
                    } else if (count == 2) {
                        // 插屏
                        List<ServerParam.Creative> creatives = filterCreatives(adspaces);
                        if (creatives != null && creatives.size() > 0) {
                            insertView = new InsertView(context, config,
                                    id, creatives, insertListener, sourceType);
                            // Registers this adapter with the manager so the interstitial can be
                            // shown later through loadAd, which clears the link again.
                            insertManager.adapter = FmobiAdapter.this;
                            insertView.load();
                        }
                    } else if (count == 1) {
                        // banner
                        List<ServerParam.Creative> creatives = filterCreatives(adspaces);
                        if (creatives != null && creatives.size() > 0) {
                            bannerView = new BannerView3(context, config,
                                    id, creatives, bannerListener, sourceId, extraContainer);
                            // Calls setRefresh with the placement id as soon as the banner view is
                            // built.
                            bannerView.setRefresh(sourceId);
                        }
                    } else if (count == 5) {
                        // 原生
                        List<ServerParam.Creative> creatives = filterCreatives(adspaces);
                        if (creatives != null && creatives.size() > 0) {
                            // Native items are built before switching to the UI thread, and views
                            // are only created inside the runnable. nativeInfos has one entry per
                            // creative, so it is non-empty here.
                            final ArrayList<NativeInfo> nativeInfos = buildNativeInfos(creatives, config);
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (config.isNativeView()) {
                                        List<NativeAdView> nativeAdViews = new ArrayList<>();
                                        for (int i = 0; i < nativeInfos.size(); i++) {
                                            // config is one shared object, so each NativeAdView
                                            // receives 1-based indices 1, 2, … as it is built, and
                                            // config holds n after the loop.
                                            config.setIndex(i + 1);
                                            NativeAdView adView = new NativeAdView(context, config, "fmobizxr", nativeInfos.get(i), nativeListener);
                                            nativeAdViews.add(adView);
                                        }
                                        // Exactly one view, picked at random, is flagged with
                                        // setiLike(true). With three views, nextInt(3) picks index
                                        // 0, 1 or 2.
                                        NativeAdView adView = nativeAdViews.get(new Random().nextInt(nativeAdViews.size()));
                                        adView.setiLike(true);
                                        nativeListener.onAdReceived(nativeAdViews);
                                    } else {
                                        // Without native views the listener gets the raw
                                        // NativeInfo list instead of NativeAdView objects.
                                        nativeListener.onAdReceived(nativeInfos);
                                    }
                                }
                            });
                        }
                    }
                }

            } else {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This local config is the fallback platform and hides the adapter's own
                        // config field inside this runnable. A null value means no other platform
                        // is left.
                        ConfigResponseModel.Config config = getOtherPlatform();
                        Activity activity = (Activity) context;
                        if (adType.equals(ClientParam.AdType.open)) {
                            if (config != null) {
                                createPlatformAd(context, config, null, null, timeout);
                            } else {
                                // Sets the flag that errorCallback checks, so a later request
                                // error does not report a second splash failure.
                                PreferenceUtil.putBoolean(context, "is_not_request_spread", true);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        spreadListener.onAdFailed("无广告返回");
                                    }
                                });
                            }
                        } else if (adType.equals(ClientParam.AdType.insert)) {
                            if (config != null) {
                                createPlatformAd(context, config, insertManager, null, timeout);
                            } else {
                                // Marks the interstitial slot ready again even though no ad
                                // arrived, so AdManager is not left waiting.
                                AdManager.insertReady = true;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        insertListener.onAdFailed("无广告返回");
                                    }
                                });
                            }
                        } else if (adType.equals(ClientParam.AdType.banner)) {
                            if (config != null) {
                                createPlatformAd(context, config, null, null, timeout);
                            } else {
                                // Same reset as for interstitials, applied to the banner slot.
                                AdManager.bannerReady = true;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        bannerListener.onAdFailed("无广告返回");
                                    }
                                });
                            }
                        } else if (adType.equals(ClientParam.AdType.natives)) {
                            if (config != null) {
                                createPlatformAd(context, config, null, null, timeout);
                            } else {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        nativeListener.onAdFailed("无广告返回");
                                    }
                                });
                            }
                        }
                    }
                });
            }
        }
    };
    /**
     * Unlike an empty reply, a request error never tries another platform and always goes straight
     * to the listener.
     */
    HttpRequest.ErrorCallback errorCallback = new HttpRequest.ErrorCallback() {
        @Override
        public void onError(String msg) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adType.equals(ClientParam.AdType.open)) {
                        // Splash failure is reported only once. If the flag is already true, for
                        // example set by the no-ad path above, onAdFailed is skipped.
                        if (!PreferenceUtil.getBoolean(context, "is_not_request_spread")) {
                            PreferenceUtil.putBoolean(context, "is_not_request_spread", true);
                            spreadListener.onAdFailed("spread acquire ad failure");
                        }

                    } else if (adType.equals(ClientParam.AdType.insert)) {
                        AdManager.insertReady = true;
                        insertListener.onAdFailed("insert acquire ad failure");

                    } else if (adType.equals(ClientParam.AdType.banner)) {
                        AdManager.bannerReady = true;
                        bannerListener.onAdFailed("banner acquire ad failure");

                    } else if (adType.equals(ClientParam.AdType.natives)) {
                        nativeListener.onAdFailed("native acquire ad failure");
                    }
                }
            });
        }
    };

    public FmobiAdapter(Context context, String sourceId, Object obj, String adType,
                        ConfigResponseModel.Config config, ViewGroup container, List<ConfigResponseModel.Config> otherPlaforms,
                        InsertManager insertManager, VideoManager videoManager, ViewGroup extraContainer, int timeout) {
        // Passes the fixed platform name "fmobi" up to AdLoader along with every shared manager
        // and container.
        super(context, sourceId, adType, config, "fmobi", obj, otherPlaforms, container, insertManager, videoManager, extraContainer);
        this.timeout = timeout;
        this.container = container;
        this.config = config;
        // The request starts in the constructor, so creating this adapter is enough to load an ad.
        // The app and ad ids come from the given config.
        AdApi.getInstance(context)
                .requestAdData(sourceId, this.adType, context, successCallback, errorCallback, timeout, config.getAppId(), config.getAdId());
        // Reports an "ar" statistics event with value "0" straight after the request is sent,
        // before any reply.
        reportStatistics(ClientParam.StatisticsType.ar, config, "0");
    }

    @Override
    public void loadAd() {
        // Only the interstitial path sets insertView. For other ad kinds, or before a reply
        // arrives, this just logs.
        if (insertView != null) {
            insertView.show();
            // Undoes the link set in successCallback once the interstitial has been shown.
            insertManager.adapter = null;
        } else {
            LogUtil.log("FmobiAdapter insertview is null");
        }
    }

    /**
     * Nothing to do here, since splash, banner and native ads are delivered directly from the
     * callback.
     */
    @Override
    public void showAd() {
    }

    /**
     * Builds one NativeInfo per creative, in order, tagging each with the platform, its creative,
     * a 1-based position and the given config.
     */
    private ArrayList<NativeInfo> buildNativeInfos(List<ServerParam.Creative> creatives, ConfigResponseModel.Config config) {
        ArrayList<NativeInfo> nativeInfos = new ArrayList<>();
        if (creatives != null && creatives.size() > 0) {
            for (int i = 0; i < creatives.size(); i++) {
                ServerParam.Creative creative = creatives.get(i);
                NativeInfo nativeInfo = new NativeInfo();
                List<ServerParam.AdNative> adNatives = creative.getAdNatives();
                // Each AdNative entry names a target field in imageUrl and carries the value in
                // title. If a key repeats, the later entry overwrites the earlier one.
                for (int j = 0; j < adNatives.size(); j++) {
                    ServerParam.AdNative adNative = adNatives.get(j);
                    int height = adNative.getHeight();
                    String imageUrl = adNative.getImageUrl();
                    // Keys are matched exactly and case-sensitively. Unknown keys are ignored, and
                    // the height read above is not used.
                    if ("description".equals(imageUrl)) {
                        nativeInfo.setDescription(adNative.getTitle());
                    } else if ("icon".equals(imageUrl)) {
                        nativeInfo.setIconUrl(adNative.getTitle());
                    } else if ("img".equals(imageUrl)) {
                        // "img" and "image" both fill the image URL, so either key works.
                        nativeInfo.setImageUrl(adNative.getTitle());
                    } else if ("image".equals(imageUrl)) {
                        nativeInfo.setImageUrl(adNative.getTitle());
                    } else if ("title".equals(imageUrl)) {
                        nativeInfo.setTitle(adNative.getTitle());
                    }
                }
                nativeInfo.setPlatform("fmobi");
                nativeInfo.setCreative(creative);
                // Positions start at 1: three creatives get 1, 2 and 3.
                nativeInfo.setPosition(i + 1);
                nativeInfo.setConfig(config);
                nativeInfos.add(nativeInfo);
            }
        }
        return nativeInfos;
    }

    /**
     * Takes the first creative of each adspace that has one and drops repeats by creative id, keeping the first
     * one seen in order. For example, ids 7, 9, 7 give the creatives for 7 and 9.
     */
    private List<ServerParam.Creative> filterCreatives(List<ServerParam.Adspace> adspaces) {
        List<ServerParam.Creative> creatives = new ArrayList<>();
        List<Integer> cIds = new ArrayList<>();
        if (adspaces != null && adspaces.size() > 0) {
            for (int i = 0; i < adspaces.size(); i++) {
                List<ServerParam.Creative> adspaceCreatives = adspaces.get(i).getCreatives();
                if (adspaceCreatives == null || adspaceCreatives.isEmpty()) {
                    continue;
                }
                ServerParam.Creative creative = adspaceCreatives.get(0);
                Integer cId = creative.getCreativeId();
                // contains compares Integer values with equals, so two creatives with the same
                // numeric id count as repeats.
                if (!cIds.contains(cId)) {
                    creatives.add(creative);
                    cIds.add(cId);
                }
            }
        }
        return creatives;
    }
}
