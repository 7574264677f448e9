/*
 * Requests ad data for one placement from AdApi, parses the JSON reply into ServerParam objects
 * and turns the creatives into NativeInfo items that drive banner, interstitial or splash views.
 * The constructor starts the request, and the reply arrives in dataCallback or errorCallback,
 * which move onto the UI thread before touching views or listeners. On a usable reply,
 * collectCreatives picks creatives, buildNativeInfos maps their native fields, and the view chosen
 * by adTypeName and adStyle is built. On an unusable reply the adapter hands the placement to
 * another platform's config or reports failure to the matching listener. For interstitials, loadAd
 * later shows the popup that the callback built.
 */
package com.ly.adpoymer.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.ly.adpoymer.manager.AdManager;
import com.ly.adpoymer.manager.InsertManager;
import com.ly.adpoymer.manager.VideoManager;
import com.ly.adpoymer.model.ClientParam;
import com.ly.adpoymer.model.ConfigResponseModel;
import com.ly.adpoymer.model.NativeInfo;
import com.ly.adpoymer.model.ServerParam;
import com.ly.adpoymer.api.AdApi;
import com.ly.adpoymer.api.ErrorCallback;
import com.ly.adpoymer.api.SuccessCallback;
import com.ly.adpoymer.util.LogUtil;
import com.ly.adpoymer.util.PreferenceUtil;
import com.ly.adpoymer.view.BannerFlatAdView;
import com.ly.adpoymer.view.BannerView2;
import com.ly.adpoymer.view.InsertAdView;
import com.ly.adpoymer.view.InsertAdView2;
import com.ly.adpoymer.view.SplashAdView;
import com.ly.adpoymer.view.SplashAdView2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the insert views are read again after the callback, by loadAd; the banner view fields keep
 * a reference to the views built for this placement.
 */
public class FmobiAdapter2 extends AdLoader {
    private BannerView2 bannerView;
    private BannerFlatAdView bannerFlatView;
    private InsertAdView2 insertView;
    private InsertAdView insertViewLarge;
    private int timeout;
    private ViewGroup container;
    /**
     * Held here so the callbacks can read adStyle and record the creative count through setAdCount
     * on the same object.
     */
    private ConfigResponseModel.Config config;

    public FmobiAdapter2(Context context, String appid, Object adListener,
                         String adTypeName, ConfigResponseModel.Config config,
                         ViewGroup container, List<ConfigResponseModel.Config> configs, InsertManager insertManager, VideoManager videoManager,
                         ViewGroup extraContainer,int timeout) {
        super(context, appid, adTypeName, config, "fmobizxr", adListener,
                configs, container, insertManager, videoManager, extraContainer);
        this.timeout = timeout;
        this.container = container;
        this.config = config;
        // dataCallback and errorCallback are field initializers, so Java has assigned them after
        // super returns and before this line runs, which is why they are non-null when passed
        // here.
        AdApi.getInstance(context).requestAdData(appid, adType, context, dataCallback, errorCallback,timeout,config.getPlatformAppId(),config.getPlatformAdId());
    }

    SuccessCallback dataCallback = new SuccessCallback() {
        @Override
        public void onSuccess(final String result) {
            // parseServerParam never returns null, but getData stays null when parsing throws or
            // the reply lacks data or adspaces, because setData is its last step; all those cases
            // go to the fallback branch.
            ServerParam serverParm = parseServerParam(result,true);
            ServerParam.Data serverData = serverParm.getData();
            // A status other than 0 is treated like an empty reply, even when adspaces were
            // parsed.
            if (serverData != null && serverParm.getCode()==0) {
                List<ServerParam.Adspace> adspaces = serverData.getAdspaces();
                if (adspaces != null && adspaces.size() > 0) {
                    // adspace is read but not used; creatives come from every adspace through
                    // collectCreatives.
                    ServerParam.Adspace adspace = adspaces.get(0);
                    List<ServerParam.Creative> creativeList = collectCreatives(adspaces);
                    // When the adspaces or the creative list are empty, this branch ends without
                    // building a view and without calling any listener.
                    if (creativeList != null && creativeList.size() > 0) {
                        // Example: three adspaces whose first creatives have cids 7, 7 and 9 give
                        // a list of two, so the count recorded is 2.
                        config.setAdCount(creativeList.size());
                        reportStatistics(ClientParam.StatisticsType.ar, config,"0");
                        // Built off the UI thread and declared final so the Runnable below can
                        // capture it.
                        final ArrayList<NativeInfo> nativeInfos = buildNativeInfos(creativeList, config);
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Selection goes by the adTypeName string here, while the fallback
                                // branch goes by the adType value; only banner, insert and open
                                // build a view on this path.
                                if (adTypeName.equals("_banner")) {
                                    // adStyle 1 picks BannerView2, and every other value picks the
                                    // flat banner.
                                    if (config.getAdStyle() == 1) {
                                        bannerView = new BannerView2(context, config, "fmobizxr", nativeInfos, bannerListener, sourceId, extraContainer);
                                        bannerView.setRefresh(sourceId);
                                    } else {
                                        bannerFlatView = new BannerFlatAdView(context, config, "fmobizxr", nativeInfos, bannerListener, sourceId, extraContainer);
                                        bannerFlatView.setRefresh(sourceId);
                                    }
                                } else if (adTypeName.equals("_insert")) {
                                    // Registers this adapter on insertManager so it can be reached
                                    // there until loadAd shows the popup and clears the reference
                                    // again.
                                    insertManager.adapter = FmobiAdapter2.this;
                                    // adStyle 1 builds the large InsertAdView, and any other value
                                    // builds InsertAdView2; loadAds prepares it but the popup only
                                    // appears in loadAd.
                                    if (config.getAdStyle() == 1) {
                                        insertViewLarge = new InsertAdView(
                                                context, config, "fmobizxr", nativeInfos, insertListener, sourceType);
                                        insertViewLarge.loadAds();
                                    } else {
                                        insertView = new InsertAdView2(
                                                context, config, "fmobizxr", nativeInfos, insertListener, sourceType);
                                        insertView.loadAds();
                                    }
                                } else if (adTypeName.equals("_open")) {
                                    // Splash uses only the first NativeInfo, which is never out of
                                    // range because the list has as many entries as creativeList,
                                    // which is non-empty here; adStyle values other than 1 and 4
                                    // build nothing.
                                    if (config.getAdStyle() == 1) {
                                        new SplashAdView(
                                                context, config, container, "fmobizxr", nativeInfos.get(0), spreadListener);
                                    } else if (config.getAdStyle() == 4) {
                                        new SplashAdView2(
                                                context, config, container, "fmobizxr", nativeInfos.get(0), spreadListener);
                                    }
                                }

                            }
                        });
                    }
                }
            } else {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // getOtherPlatform supplies the next configured platform; when it returns
                        // null this placement has no alternative and the listener is told no ad
                        // came back.
                        ConfigResponseModel.Config other = getOtherPlatform();
                        final Activity activity = (Activity) context;
                        if (adType.equals(ClientParam.AdType.open)) {
                            if (other != null) {
                                // Only the insert fallback passes insertManager on; the other ad
                                // types pass null for both managers.
                                createPlatformAd(context, other, null, null, timeout);
                            } else {
                                // Setting this flag also stops errorCallback from reporting a
                                // second splash failure later.
                                PreferenceUtil.putBoolean(context, "is_not_request_spread", true);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        spreadListener.onAdFailed("无广告返回");
                                    }
                                });

                            }
                        } else if (adType.equals(ClientParam.AdType.insert)) {
                            if (other != null) {
                                createPlatformAd(context, other, insertManager, null, timeout);
                            } else {
                                // The ready flag is set before the failure callback so AdManager
                                // is no longer waiting on this interstitial.
                                AdManager.insertReady = true;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        insertListener.onAdFailed("无广告返回");
                                    }
                                });
                            }
                        } else if (adType.equals(ClientParam.AdType.banner)) {
                            if (other != null) {
                                createPlatformAd(context, other, null, null, timeout);
                            } else {
                                // Same pattern as the interstitial: mark the banner slot ready,
                                // then report the failure.
                                AdManager.bannerReady = true;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        bannerListener.onAdFailed("无广告返回");
                                    }
                                });
                            }
                        } else if (adType.equals(ClientParam.AdType.natives)) {
                            // Native ads get a fallback or a failure callback here, but no view is
                            // built for them on the success path.
                            if (other != null) {
                                createPlatformAd(context, other, null, null, timeout);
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
     * Called when the request itself fails; unlike the empty-reply path it never tries another
     * platform and only reports failure.
     */
    ErrorCallback errorCallback = new ErrorCallback() {
        @Override
        public void onError(String error) {
            LogUtil.log("fmobi json error : " + error);
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adType.equals(ClientParam.AdType.open)) {
                        // The splash listener is told at most once while the preference flag stays
                        // true; the first failure sets it before notifying.
                        if (!PreferenceUtil.getBoolean(context, "is_not_request_spread")) {
                            PreferenceUtil.putBoolean(context, "is_not_request_spread", true);
                            spreadListener.onAdFailed("spread acquire ad failure");
                        }
                    } else if (adType.equals(ClientParam.AdType.insert)) {
                        // As in the empty-reply path, the ready flag is set before the listener
                        // hears of the failure.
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

    @Override
    public void loadAd() {
        // Only one of the two insert views is built per reply, chosen by adStyle, so at most one
        // of these blocks shows a popup.
        if (insertView != null) {
            insertView.showPopup();
            // Clearing the reference set in the data callback ends the adapter's registration once
            // the popup is shown.
            insertManager.adapter = null;
        } else {
            LogUtil.log("FmobiAdapter insertview is null");
        }

        if (insertViewLarge != null) {

            insertViewLarge.showPopup();
            insertManager.adapter = null;
        }
    }

    @Override
    public void showAd() {

    }

    /**
     * Each creative becomes one NativeInfo, in list order, whether or not it carries native
     * fields.
     */
    private ArrayList<NativeInfo> buildNativeInfos(List<ServerParam.Creative> creativeList, ConfigResponseModel.Config config) {
        ArrayList<NativeInfo> nativeInfos = new ArrayList<>();
        if (creativeList != null && creativeList.size() > 0) {
            for (int i = 0; i < creativeList.size(); i++) {
                ServerParam.Creative creative = creativeList.get(i);
                NativeInfo nativeInfo = new NativeInfo();
                List<ServerParam.AdNative> ads = creative.getNativeAds();
                // The loop condition checks ads for null, so a creative without ad_native entries
                // still yields a NativeInfo with only platform, creative, position and config set.
                for (int j = 0; ads != null && j < ads.size(); j++) {
                    ServerParam.AdNative ad = ads.get(j);
                    String id = ad.getIndexValue();
                    String value = ad.getRequiredValue();

                    if (ad.getHeight() != null) {
                        ad.getHeight().intValue();
                    }


                    // Fields are matched by index_value; unknown ids are ignored, and a later
                    // entry with the same id overwrites an earlier one.
                    if ("description".equals(id)) {
                        nativeInfo.setDescription(value);
                    } else if ("icon".equals(id)) {
                        nativeInfo.setIconUrl(value);
                    } else if ("img".equals(id)) {
                        // Both "img" and "image" fill the image URL, so whichever comes last in
                        // the array wins.
                        nativeInfo.setImageUrl(value);
                    } else if ("image".equals(id)) {
                        nativeInfo.setImageUrl(value);
                    } else if ("title".equals(id)) {
                        nativeInfo.setTitle(value);
                    }

                }
                nativeInfo.setPlatform("fmobi");
                nativeInfo.setCreative(creative);
                // Positions are 1-based: creatives A and B get positions 1 and 2.
                nativeInfo.setPosition((i + 1));
                // Every NativeInfo shares the same config object passed in.
                nativeInfo.setConfig(config);
                nativeInfos.add(nativeInfo);
            }
        }
        return nativeInfos;
    }

    // takes the first creative of each adspace, skipping repeated ids
    private List<ServerParam.Creative> collectCreatives(List<ServerParam.Adspace> adspaceList) {
        List<ServerParam.Creative> creativeList = new ArrayList<>();
        // Tracks cids already taken; contains compares Integer values with equals, so equal ids
        // match even as separate boxed objects.
        List<Integer> ids = new ArrayList<>();
        if (adspaceList != null && adspaceList.size() > 0) {
            for (int i = 0; i < adspaceList.size(); i++) {
                List<ServerParam.Creative> creatives = adspaceList.get(i).getCreatives();
                // An adspace gets a creative list only when its creative array was non-empty, so a
                // non-null list always has an element for get(0).
                if (creatives == null) {
                    continue;
                }
                // Only the first creative of each adspace is considered; later creatives in the
                // same adspace are never returned.
                ServerParam.Creative creative = creatives.get(0);
                Integer cid = creative.getCreativeId();
                if (!ids.contains(cid)) {
                    creativeList.add(creative);
                    ids.add(cid);
                }

            }
        }
        LogUtil.log("creativeList size = " + creativeList.size());
        return creativeList;
    }

    /**
     * Any JSONException from a required key aborts the whole parse; the partly filled ServerParam
     * is returned with only the fields set before the failure.
     */
    private ServerParam parseServerParam(String data,boolean isNative) {
        JSONObject jsonObject;
        JSONObject dataObj;
        JSONArray adspaceJsa;
        ServerParam sp = new ServerParam();
        try {
            jsonObject = new JSONObject(data);
            // status and message are required; if either is missing, code stays unset and data
            // stays null.
            int code = jsonObject.getInt("status");
            String msg = jsonObject.getString("message");
            sp.setMessage(msg);
            sp.setCode(Integer.valueOf(code));
            try {
                // A missing or non-object data field is not an error here; it only means there are
                // no adspaces.
                dataObj = jsonObject.getJSONObject("data");
            } catch (JSONException e) {

                dataObj = null;
            }




            if (dataObj != null) {
                // Once data exists, adspace is required, and a missing array throws into the outer
                // catch.
                adspaceJsa = dataObj.getJSONArray("adspace");
                // Data is attached only for a non-empty adspace array, so an empty array leaves
                // getData null for the caller.
                if (adspaceJsa.length() > 0 && adspaceJsa != null) {
                    ServerParam.Data dataParse = new ServerParam.Data();
                    List<ServerParam.Adspace> adspaces = new ArrayList<>();
                    for (int i = 0; i < adspaceJsa.length(); i++) {
                        ServerParam.Adspace adspace = new ServerParam.Adspace();
                        JSONObject jsonObj = (JSONObject) adspaceJsa.get(i);
                        int aid = jsonObj.getInt("aid");
                        int adFormat = jsonObj.getInt("adformat");
                        adspace.setAdFormat(adFormat);
                        adspace.setAid(Integer.valueOf(aid));

                        // Each adspace must have a creative array; an empty one leaves the
                        // adspace's creatives unset rather than set to an empty list.
                        JSONArray creativesJsa = jsonObj.getJSONArray("creative");
                        if (creativesJsa != null && creativesJsa.length() > 0) {
                            List<ServerParam.Creative> creatives = new ArrayList<>();
                            for (int k = 0; k < creativesJsa.length(); k++) {
                                ServerParam.Creative creative = new ServerParam.Creative();
                                JSONObject creativsJsonObj = (JSONObject) creativesJsa.get(k);
                                // admark is the only optional scalar of a creative; cid and index
                                // below are required.
                                String admark = "";
                                if (creativsJsonObj.has("admark")) {
                                    admark = creativsJsonObj.getString("admark");
                                }
                                int cid = creativsJsonObj.getInt("cid");
                                int index = creativsJsonObj.getInt("index");

                                // These helpers return null when their section is missing or
                                // malformed, so one bad section drops only that field instead of
                                // the creative.
                                ServerParam.App app = parseApp(creativsJsonObj);
                                ServerParam.Tracking tracking = parseTracking(creativsJsonObj);
                                List<ServerParam.Event> events = parseEvents(creativsJsonObj);
                                ServerParam.Banner banner = parseBanner(creativsJsonObj);

                                creative.setCreativeId(Integer.valueOf(cid));
                                creative.setAdmark(admark);
                                creative.setIndex(Integer.valueOf(index));
                                if (app != null) {
                                    creative.setApp(app);
                                }
                                if (banner != null) {
                                    creative.setBanner(banner);
                                }
                                if (tracking != null) {
                                    creative.setTracking(tracking);
                                }
                                if (events != null) {
                                    creative.setEvents(events);
                                }

                                // impression and click are optional arrays; when present every
                                // entry is read as a string.
                                if (creativsJsonObj.has("impression")) {
                                    List<String> impressions = new ArrayList<>();
                                    JSONArray impressionsJsa = creativsJsonObj.getJSONArray("impression");
                                    for (int m = 0; m < impressionsJsa.length(); m++) {
                                        String impression = impressionsJsa.getString(m);
                                        impressions.add(impression);
                                    }
                                    creative.setImpressions(impressions);
                                }

                                if (creativsJsonObj.has("click")) {
                                    List<String> clicks = new ArrayList<>();
                                    JSONArray clickJsa = creativsJsonObj.getJSONArray("click");
                                    for (int m = 0; m < clickJsa.length(); m++) {
                                        String click = clickJsa.getString(m);
                                        clicks.add(click);
                                    }
                                    creative.setClicks(clicks);
                                }

                                if (isNative) {
                                    // With isNative true, ad_native is required on each creative,
                                    // and a missing key throws and ends the whole parse.
                                    JSONArray nativeJsa = creativsJsonObj.getJSONArray("ad_native");
                                    if (nativeJsa != null && nativeJsa.length() > 0) {
                                        List<ServerParam.AdNative> adNatives = new ArrayList<>();
                                        for (int n = 0; n < nativeJsa.length(); n++) {
                                            ServerParam.AdNative adNative = new ServerParam.AdNative();
                                            JSONObject nativeJso = (JSONObject) nativeJsa.get(n);

                                            // All seven native fields are required; one missing
                                            // key throws and drops the whole reply, not just this
                                            // entry.
                                            int native_index = nativeJso.getInt("index");
                                            String index_value = nativeJso.getString("index_value");
                                            int required_field = nativeJso.getInt("required_field");
                                            String required_value = nativeJso.getString("required_value");
                                            int filed_template = nativeJso.getInt("template_id");
                                            int action_type = nativeJso.getInt("action_type");
                                            String type = nativeJso.getString("type");

                                            adNative.setIndex(Integer.valueOf(native_index));
                                            adNative.setIndexValue(index_value);
                                            adNative.setRequiredField(required_field);
                                            adNative.setRequiredValue(required_value);
                                            adNative.setTemplateId(Integer.valueOf(filed_template));
                                            adNative.setActionType(action_type);
                                            adNative.setType(type);
                                            adNatives.add(adNative);
                                        }
                                        creative.setNativeAds(adNatives);
                                    }
                                } else {
                                    // The only caller passes true, so this branch is not reached
                                    // from the callbacks.
                                    LogUtil.log("parse not native");
                                }
                                // Creatives keep their order in the JSON array, which decides
                                // which one collectCreatives treats as first.
                                creatives.add(creative);

                            }
                            adspace.setCreatives(creatives);
                        }
                        adspaces.add(adspace);
                    }
                    dataParse.setAdspaces(adspaces);
                    sp.setData(dataParse);
                }
            } else {
                LogUtil.log("serverParm data is null");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.error("fomobi pare exception " + e);
        }
        return sp;
    }

    /**
     * Returns null instead of a half-filled App when app or any of its four fields is missing.
     */
    private ServerParam.App parseApp(JSONObject jsonObject) throws JSONException {
        ServerParam.App app = new ServerParam.App();
        try {
            JSONObject appobj = jsonObject.getJSONObject("app");
            String appName = appobj.getString("app_name");
            String pacage = appobj.getString("app_package");
            String category = appobj.getString("app_category");
            int size = appobj.getInt("app_size");

            app.setAppName(appName);
            app.setPackageName(pacage);
            app.setCategory(category);
            app.setSize(Integer.valueOf(size));
            return app;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * All JSON errors inside are caught, so the declared JSONException never reaches the caller.
     */
    private ServerParam.Tracking parseTracking(JSONObject jsonObj) throws JSONException {
        ServerParam.Tracking tracking = new ServerParam.Tracking();
        try {
            JSONObject trackingObj = jsonObj.getJSONObject("tracking");
            String tracking_key = trackingObj.getString("tracking_key");
            // Keys "1", "2" and "3" map to dled, cins and insed; any other key leaves the tracking
            // key unset while the values are still kept.
            if (tracking_key.equals("1")) {
                tracking.setTrackingKey(ServerParam.TK.dled);
            } else if (tracking_key.equals("2")) {
                tracking.setTrackingKey(ServerParam.TK.cins);
            } else if (tracking_key.equals("3")) {
                tracking.setTrackingKey(ServerParam.TK.insed);
            }
            // tracking_value is required, so a tracking object without it yields null for the
            // whole section.
            JSONArray valuesJsa = trackingObj.getJSONArray("tracking_value");
            if (valuesJsa != null && valuesJsa.length() > 0) {
                List<String> trackings = new ArrayList<>();
                for (int i = 0; i < valuesJsa.length(); i++) {
                    // The cast requires every entry to be a JSON string.
                    String track = (String) valuesJsa.get(i);
                    trackings.add(track);
                }
                tracking.setTrackingValues(trackings);
            }
            return tracking;

        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Returns an empty list when the event array exists but is empty, and null when it is missing
     * or any event lacks its key or value.
     */
    private List<ServerParam.Event> parseEvents(JSONObject jsonObj) throws JSONException {
        List<ServerParam.Event> events = new ArrayList<>();
        try {
            JSONArray evenJsa = jsonObj.getJSONArray("event");
            if (evenJsa != null && evenJsa.length() > 0) {
                for (int i = 0; i < evenJsa.length(); i++) {
                    JSONObject eventJsonObj = (JSONObject) evenJsa.get(i);
                    ServerParam.Event event = new ServerParam.Event();
                    String key = eventJsonObj.getString("event_key");
                    // Key "1" maps to link and "2" to app; other keys leave the event type unset
                    // but the event is still added.
                    if (key.equals("1")) {
                        event.setEventType(ServerParam.AT.link);
                    } else if (key.equals("2")) {
                        event.setEventType(ServerParam.AT.app);
                    }
                    String value = eventJsonObj.getString("event_value");
                    event.setEventValue(value);
                    events.add(event);
                }
            }

            return events;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * width, height, type and creative_url are all required; any missing one makes the banner
     * section null.
     */
    private ServerParam.Banner parseBanner(JSONObject jsonObj) throws JSONException {
        ServerParam.Banner banner = new ServerParam.Banner();
        try {
            JSONObject bannerJson = jsonObj.getJSONObject("banner");
            int width = bannerJson.getInt("width");
            int height = bannerJson.getInt("height");
            String type = bannerJson.getString("type");
            String creatorUrl = bannerJson.getString("creative_url");

            // Logs the parsed banner values before they are stored, which helps trace what the
            // server sent.
            LogUtil.log("height "+height+" width "+width+" type "+type+" createUrl "+creatorUrl);

            banner.setWidth(Integer.valueOf(width));
            banner.setHeight(Integer.valueOf(height));
            banner.setType(type);
            banner.setCreativeUrl(creatorUrl);

            return banner;
        } catch (JSONException e) {

            return null;
        }
    }
}
