/*
 * Records video playback and user actions and turns them into JSON reports that are built and
 * handed to HVTTool.sendData on one shared background HandlerThread. A video is set up with
 * initVideo, which picks manual mode (the caller sends start, heart beat and end through send) or
 * auto mode (sendCommand starts a one-second Timer whose ticks can trigger heart beats). Per-video
 * fields live in defaultData and are merged with each call's extra object on the worker thread,
 * then flattened into the report by buildData. The static initialize queues a remote config fetch
 * and may start uploading stored reports once per process.
 */
package com.jalsavan.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.jalsavan.analytics.common.HVTCommonUtil;
import com.jalsavan.analytics.common.HVTConstants;
import com.jalsavan.analytics.common.HVTNetworkUitlity;
import com.jalsavan.analytics.common.HVTTool;
import com.jalsavan.analytics.dao.HVTGetInfoFromFile;
import com.jalsavan.analytics.interfaces.HVTAgentCallbackInterface;
import com.jalsavan.analytics.interfaces.HVTAgentGetProgressInterface;
import com.jalsavan.analytics.objects.MyMessage;
import com.jalsavan.analytics.task.HVTTimerTask;
import com.jalsavan.analytics.util.HParams;
import com.jalsavan.analytics.util.SPUtils;

import java.util.Iterator;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HVTAgent {
    private static final String tag = HVTAgent.class.getSimpleName();
    public static final int commandStart = 1;
    public static final int commandEnd = 2;
    public static final int commandPause = 3;
    public static final int commandResume = 4;
    public static final int typeStart = 1;
    public static final int typeHeartBeat = 2;
    public static final int typeEnd = 3;
    public static final int typePause = 4;
    public static final int typeExtra = 5;
    /**
     * Process-wide switch shared by every agent; sendData and sendAction check it, but
     * sendStoredData does not.
     */
    private static boolean sendEnabled = true;
    /**
     * Built lazily from the first agent's context and then reused by all agents for the rest of
     * the process.
     */
    private static JSONObject commonInfo;
    private Context context;

    private static final String autoTrackType = "auto";
    /**
     * An initInfo "type" of exactly the empty string selects manual mode, and reset makes it the
     * mode whenever the type is neither value.
     */
    private static final String manualTrackType = "";

    private JSONObject extraData;
    /**
     * Volatile because report-building runnables read it on the worker thread; writers replace the
     * whole object rather than editing the one in place.
     */
    private volatile JSONObject defaultData = new JSONObject();
    /**
     * The initial value matches neither autoTrackType nor manualTrackType, so send and sendCommand
     * both reject every call until initVideo has run reset.
     */
    private String trackType = "manual";
    private static final String infoKey = "info";
    private static final String paramsKey = "params";
    private String userAgent;
    private HVTAgentGetProgressInterface progressGetter;
    /**
     * Counted in calls to tickHeartBeat: a heart beat is sent on the call that brings
     * heartBeatCounter up to this value.
     */
    private int heartBeatInterval = 30; // seconds
    private int heartBeatCounter = 0;
    private boolean paused = false;
    private boolean destroyed = false;
    private boolean enabled = true;
    private String sessionId;
    /**
     * True means the stored-data upload has not been claimed yet; once sendStoredData flips it to
     * false, nothing in this class sets it back.
     */
    private static AtomicBoolean sendStarted = new AtomicBoolean(true);
    /**
     * One worker thread shared by all instances; built during class initialization and never quit.
     */
    private static Handler workHandler = initHandler();
    /**
     * Kept in a field because sendData reports through it, so heart beats fired by the auto timer
     * reuse whatever callback the last start or end command supplied.
     */
    private HVTAgentCallbackInterface callback;
    //if auto tracking is started;
    private boolean autoTracking = false;
    /**
     * Counts calls to addSpend; reported as spend in milliseconds in auto mode and cleared only by
     * reset and startAutoTrack.
     */
    private int spendSeconds = 0;
    private Timer autoTimer = null;

    public HVTAgent(Context context, String userAgent, JSONObject extraData) {
        HVTCommonUtil.printLog(tag, "HVTAgent 3");
        enabled = true;
        this.userAgent = userAgent;
        this.extraData = extraData;
        this.context = context;
    }

    public HVTAgent(Context context, String userAgent){
        this(context, userAgent, null);
    }

    /**
     * Runs while the static fields are being initialized, when workHandler is still null, so the
     * HandlerThread is created exactly once per process.
     */
    private static Handler initHandler(){
        if(workHandler == null){
            HandlerThread ht = new HandlerThread("HVTAgent");
            ht.start();
            workHandler = new Handler(ht.getLooper());
        }
        return workHandler;
    }

    /**
     * Both arguments must be non-null: initInfo.isNull and copyData(videoInfo) dereference them.
     */
    public void initVideo(JSONObject initInfo, JSONObject videoInfo) {
        HVTCommonUtil.printLog(tag, "initVideo 2");
        if (destroyed) return;
        // reset runs first so that mode, interval, counters and any running auto timer from the
        // previous video are cleared before the new settings are read.
        reset();
        wrapParams(videoInfo);
        try {
            // Any other or missing type leaves the manual mode that reset selected.
            if (!initInfo.isNull("type") && initInfo.getString("type").equals(autoTrackType)){
                trackType = autoTrackType;
            }
            else if(!initInfo.isNull("type") && initInfo.getString("type").equals(manualTrackType)){
                trackType = manualTrackType;
            }
            if(!initInfo.isNull("getProgress")){
                // The JSON value is cast directly, so the caller must have put an
                // HVTAgentGetProgressInterface object under "getProgress"; any other object throws
                // ClassCastException here.
                progressGetter = (HVTAgentGetProgressInterface) initInfo.get("getProgress");
            }
            if(!initInfo.isNull("heartBeatInterval")){
                heartBeatInterval = initInfo.getInt("heartBeatInterval");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each video gets a fresh session id, sent as "upid"; wrapParams above has already turned
        // an HParams value under "params" into JSON.
        defaultData = copyData(videoInfo);
        sessionId = newSessionId();
    }

    private void reset(){
        HVTCommonUtil.printLog(tag, "resetInfo");
        trackType = manualTrackType;
        progressGetter = null;
        heartBeatInterval = 30;
        enabled = true;
        sessionId = null;
        defaultData = null;
        autoTracking = false;
        paused = false;
        heartBeatCounter = 0;
        spendSeconds = 0;
        if(autoTimer != null){
            autoTimer.cancel();
            autoTimer = null;
        }
    }

    /**
     * Changes are merged into defaultData, so they show up in every later report for this video,
     * including reports already queued but not yet built.
     */
    public void updateVideoInfo(JSONObject more) {
        if (destroyed) return;
        wrapParams(more);
        storeData(more);
    }

    public void send(int type) {
        send(type, null);
    }

    public void send(int type, JSONObject more) {
        send(type, more, null);
    }

    public void send(int type, JSONObject more, HVTAgentCallbackInterface callback) {
        HVTCommonUtil.printLog(tag, "send 3");
        HVTCommonUtil.printLog(tag, "trackType = " + trackType);
        HVTCommonUtil.printLog(tag, "HVTAgent.TRACK_TYPE_MANUAL = ");
        HVTCommonUtil.printLog(tag, "isDestroy = " + destroyed);
        HVTCommonUtil.printLog(tag, "type = " + type);
        // Only manual mode is accepted here; auto-mode agents and destroyed agents get -1.
        if (!trackType.equals(manualTrackType) || destroyed) {
            if (callback != null)
                callback.onProgress(-1);
            return;
        }
        wrapParams(more);
        this.callback = callback;
        // typePause, typeExtra and unknown types send nothing and never call the callback.
        switch (type){
            case typeStart:
                sendData("start", more);
                break;
            case typeHeartBeat:
                sendData("heart_beat", more);
                break;
            case typeEnd:
                sendData("end", more);
                break;
            default:
                break;
        }
    }

    /**
     * Works in either tracking mode but requires category "action" and a non-null params object.
     */
    public void sendAction(String category, String actionName, HParams params, HVTAgentCallbackInterface callback){
        if (!category.equals("action")) {
            if(callback != null)
                callback.onProgress(-1);
            return;
        }
        if(!enabled || destroyed || !sendEnabled){
            if(callback != null)
                callback.onProgress(-1);
            return;
        }
        JSONObject params1 = new JSONObject();
        // Works on a copy, so the action's act_name and params never leak into defaultData.
        // Example: stored params {a:1} and action params {a:2,b:3} give {a:2,b:3}.
        JSONObject dataCopy = copyData(defaultData);
        try {
            dataCopy.put("act_name", actionName);
            if(dataCopy.isNull("params")){
                dataCopy.put("params", params.toJSONObject());
            }
            else{
                params1 = dataCopy.getJSONObject("params");
                JSONObject params2 = params.toJSONObject();
                Iterator iterator = params2.keys();
                String key;
                while(iterator.hasNext()){
                    key = (String)iterator.next();
                    params1.put(key, params2.get(key));
                }
                dataCopy.put("params", params1);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reported with type "act". The 0 progress only means the report was queued on the worker
        // thread, not that it was delivered.
        postData(context, dataCopy, "act");
        if(callback != null)
            callback.onProgress(0);
    }

    public void sendCommand(int type){
        sendCommand(type, null);
    }

    public void sendCommand(int type, JSONObject more){
        sendCommand(type, more, null);
    }

    /**
     * Only auto mode is accepted; pause and resume below never call the callback.
     */
    public void sendCommand(int type, JSONObject more, HVTAgentCallbackInterface callback){
        if (!trackType.equals(autoTrackType) || destroyed){
            if (callback != null)
                callback.onProgress(-1);
            return;
        }
        wrapParams(more);
        switch (type){
            case commandStart:
                startAutoTrack(more, callback);
                break;
            case commandEnd:
                stopAutoTrack(more, callback);
                break;
            case commandPause:
                pauseAutoTrack();
                break;
            case commandResume:
                resumeAutoTrack();
                break;
            default:
                break;
        }
    }

    /**
     * Sets paused even when no timer is running. Clearing heartBeatCounter means that after resume
     * a full interval of ticks must pass before the next heart beat, while spendSeconds is kept.
     */
    private void pauseAutoTrack(){
        paused = true;
        if(autoTimer != null){
            HVTCommonUtil.printLog("hvt", "autoTrackPause");
            autoTimer.cancel();
            autoTimer = null;
            heartBeatCounter = 0;
        }

    }

    /**
     * Restarts ticks only while an auto track is active and its timer was cancelled by pause; the
     * first tick runs at once, then one every 1000 ms.
     */
    private void resumeAutoTrack(){
        paused = false;
        if(autoTimer == null && autoTracking) {
            HVTCommonUtil.printLog("hvt", "autoTrackResume");
            autoTimer = new Timer();
            autoTimer.schedule(new HVTTimerTask(this), 0, 1000);
        }
    }

    public boolean isPaused(){
        return this.paused;
    }

    public void addSpend(){
        spendSeconds++;
    }

    /**
     * Called once per tick; with the default interval of 30, the 30th call sends "heart_beat" and
     * restarts the count.
     */
    public void tickHeartBeat(){
        heartBeatCounter++;
        if(heartBeatCounter >= heartBeatInterval) {
            heartBeatCounter = 0;
            sendData("heart_beat", null);
        }

    }

    /**
     * A second start while tracking is refused with -1. The start report is queued before the
     * timer exists, so it is built before any heart beat.
     */
    private void startAutoTrack(JSONObject more, HVTAgentCallbackInterface callback){
        if (this.autoTracking){
            if(callback != null)
                callback.onProgress(-1);
            return;
        }
        this.callback = callback;
        spendSeconds = 0;
        sendData("start", more);
        this.autoTracking = true;
        heartBeatCounter = 0;
        autoTimer = new Timer();
        autoTimer.schedule(new HVTTimerTask(this), 0, 1000);
    }

    /**
     * The end report is queued before the timer is cancelled; spendSeconds keeps its value until
     * the next start or reset.
     */
    private void stopAutoTrack(JSONObject more, HVTAgentCallbackInterface callback){
        if(!autoTracking){
            if(callback != null)
                callback.onProgress(-1);
            return;
        }
        this.autoTracking = false;
        this.callback = callback;
        sendData("end", more);
        if(autoTimer != null){
            autoTimer.cancel();
            autoTimer = null;
        }

    }

    /**
     * Reports -1 through the stored callback when tracking is disabled, the agent is destroyed or
     * sending is globally off.
     */
    private void sendData(String type, JSONObject more) {
        HVTCommonUtil.printLog(tag, "sendData 2");
        if (enabled && !destroyed && sendEnabled){
           postData(context, more, type);
            if (callback != null)callback.onProgress(0);
        } else {
            if (callback != null)callback.onProgress(-1);
        }
    }

    /**
     * Merging and building happen inside the runnable, so defaultData and spendSeconds are read
     * when the worker thread runs it, not when it was queued. A destroyed agent still sends
     * runnables that were already queued.
     */
    private void postData(final Context context,final JSONObject more,final String hmtType) {

        HVTCommonUtil.printLog(tag, "sendDataExecute");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                JSONObject tmp = new JSONObject();
                tmp = mergeData(more);
                JSONObject hmtData = buildData(tmp, hmtType);
                HVTCommonUtil.printLog(tag, hmtData.toString());
                HVTTool.sendData(workHandler, context, hmtData, hmtType, userAgent);
            }
        };

        workHandler.post(runnable);
    }

    /**
     * Later puts overwrite earlier ones: info entries are copied to the top level first, so
     * fillTrackFields, common info and the fixed keys (sv, _ua, type, upid, sr, ts) win on name
     * clashes.
     */
    private JSONObject buildData(JSONObject data, String hmtType) {
        HVTCommonUtil.printLog(tag, "getData 2");

        JSONObject hmtData = new JSONObject();

        try {
            hmtData.put("v", HVTConstants.apiVersion);
            if (!data.isNull(infoKey)){
                JSONObject dataInfo = data.getJSONObject(infoKey);
                Iterator infoIterator = dataInfo.keys();
                String infoKey;
                while(infoIterator.hasNext()){
                    infoKey = (String)infoIterator.next();
                    hmtData.put(infoKey, dataInfo.get(infoKey));
                }
            }
            // Turns seconds into milliseconds, e.g. an info len of 120 becomes 120000; a len that
            // is not an int throws and is logged.
            if(!hmtData.isNull("len"))
                hmtData.put("len", hmtData.getInt("len") * 1000); //in milliseconds
            if(!data.isNull(paramsKey)){
                addParams(hmtData, data.getJSONObject(paramsKey));
            }
            fillTrackFields(hmtData, data);
            addCommonInfo(hmtData);
            hmtData.put("sv", HVTConstants.sdkVersion);
            hmtData.put("_ua", userAgent);
            hmtData.put("type", hmtType);

            // Reports sent before initVideo or after reset get a lazily created id, which is then
            // reused.
            if(sessionId == null) sessionId = newSessionId();
            hmtData.put("upid", sessionId);

            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            // Screen size in pixels as width x height, e.g. "1080x1920".
            hmtData.put("sr", displayMetrics.widthPixels + "x" + displayMetrics.heightPixels);

            hmtData.put("ts", HVTCommonUtil.getTimestamp());

        } catch (JSONException e) {

            HVTCommonUtil.printLog(tag, e.getMessage());

        }

        HVTCommonUtil.printLog(tag, "getData 2 last");
        return hmtData;
    }

    /**
     * Reads the top level of the merged data, not the info object, for progress, spend, url, title
     * and act_name.
     */
    private void fillTrackFields(JSONObject hmtData, JSONObject data){
        try {
            if(trackType.equals(autoTrackType)){
                // Auto mode asks the getter for the current progress at build time and multiplies
                // it by 1000; with no getter it reports 0. spend 45 becomes 45000.
                hmtData.put("progress", progressGetter != null ? progressGetter.getProgress() * 1000 : 0);
                hmtData.put("spend", spendSeconds * 1000);
            }
            else{
                // Manual mode takes progress and spend as int seconds from the caller's data, e.g.
                // progress 12 becomes 12000.
                if(!data.isNull("progress")) hmtData.put("progress", data.getInt("progress") * 1000);
                if(!data.isNull("spend")) hmtData.put("spend", data.getInt("spend") * 1000);
            }
            // A caller-supplied api_version replaces the "v" set at the start of buildData.
            if(!data.isNull("api_version")) hmtData.put("v", data.get("api_version"));
            if(!data.isNull("url")) hmtData.put("url", data.get("url"));
            if(!data.isNull("title")) hmtData.put("title", data.get("title"));
            if(!data.isNull("act_name")) hmtData.put("act_name", data.get("act_name"));

        } catch(JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Copies every cached common field onto the report; a failing key is logged and the rest are
     * still copied.
     */
    private void addCommonInfo(JSONObject data){
        if(commonInfo == null)
            commonInfo = HVTCommonUtil.getCommonInfo(context);
        Iterator commonInfoIterator = commonInfo.keys();
        String key;
        while(commonInfoIterator.hasNext()){
            try {
                key = (String)commonInfoIterator.next();
                data.put(key, commonInfo.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each param becomes a "p_"-prefixed array: {quality:"hd"} gives p_quality:["hd"], and an
     * existing JSONArray is kept as it is.
     */
    private void addParams(JSONObject target, JSONObject from){
        try {
            Iterator originParams = from.keys();
            String originKey;
            while(originParams.hasNext()){
                originKey = (String)originParams.next();
                Object originValue = from.get(originKey);
                if(originValue instanceof JSONArray){
                    target.put("p_" + originKey, originValue);
                }else{
                    JSONArray array = new JSONArray();
                    array.put(originValue);
                    target.put("p_" + originKey, array);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A random UUID with its dashes removed, giving 32 hex characters.
     */
    private String newSessionId(){
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * Top-level keys from more replace stored ones, while "params" and "info" are merged one level
     * deep. Example: stored info {title:A,len:10} plus info {len:20} gives {title:A,len:20}.
     */
    private JSONObject mergeData(JSONObject more){
        if (more == null){
            return copyData(defaultData);
        }
        if(defaultData == null){
            // With no stored data, the caller's object itself is returned and later changed by
            // buildData's readers, not copied.
            return more;
        }

        JSONObject result = copyData(defaultData);
        Iterator<String> iterator = more.keys();
        String key;
        while (iterator.hasNext()) {
            try {
                key = iterator.next();
                // Editing thirdResult is harmless because copyData gave result its own params and
                // info objects.
                if (key.equals(paramsKey) || key.equals(infoKey)) {
                    if(result.isNull(key))
                        result.put(key, more.get(key));
                    else {
                        JSONObject thirdResult = result.getJSONObject(key);
                        JSONObject details = more.getJSONObject(key);
                        Iterator<String> detailIterator = details.keys();
                        String detailKey;
                        while (detailIterator.hasNext()) {
                            detailKey = detailIterator.next();
                            thirdResult.put(detailKey, details.get(detailKey));
                        }
                        result.put(key, thirdResult);
                    }
                } else {
                    result.put(key, more.get(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Copies the top level and gives "params" and "info" new objects one level deep, which is what
     * lets mergeData and storeData edit them without touching the source; deeper values are
     * shared. data must be non-null.
     */
    private JSONObject copyData(JSONObject data){
        JSONObject copy = new JSONObject();
        String key;
        Iterator iterator = data.keys();
        JSONObject details;
        while(iterator.hasNext()){
            try {
                key = (String)iterator.next();
                if(key.equals(paramsKey) || key.equals(infoKey)){
                    details = new JSONObject();
                    JSONObject infoDetails = data.getJSONObject(key);
                    Iterator detailsIterator = infoDetails.keys();
                    String detailsKey;
                    while(detailsIterator.hasNext()){
                        detailsKey = (String)detailsIterator.next();
                        details.put(detailsKey, infoDetails.get(detailsKey));
                    }
                    copy.put(key, details);
                } else {
                    copy.put(key, data.get(key));
                }
            } catch (JSONException e) {
                HVTCommonUtil.printLog(tag, "collectionOptions");
            }
        }

        return copy;
    }

    /**
     * Changes the caller's object in place: an HParams under "params" becomes its JSON form.
     */
    private void wrapParams(JSONObject more){
        if(more == null)
            return;

        if (!more.isNull(paramsKey)){
            try {
                Object tmpParams = more.get(paramsKey);
                if(tmpParams instanceof HParams){
                    more.put(paramsKey, ((HParams) tmpParams).toJSONObject());
                }
                else
                    more.put(paramsKey, new JSONObject());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Like mergeData, this works on a copy of defaultData, then replaces defaultData with that copy.
     */
    private void storeData(JSONObject data){
        if(data == null)
            return;
        if(defaultData == null){
            defaultData = copyData(data);
            return;
        }
        JSONObject updated = copyData(defaultData);
        Iterator<String> iterator = data.keys();
        String key;
        while (iterator.hasNext()) {
            try {
                key = iterator.next();
                if (key.equals(paramsKey) || key.equals(infoKey)) {
                    JSONObject thirdResult = new JSONObject();
                    if(!updated.isNull(key))
                        thirdResult = updated.getJSONObject(key);
                    JSONObject details = data.getJSONObject(key);
                    Iterator<String> detailIterator = details.keys();
                    String detailKey;
                    while (detailIterator.hasNext()) {
                        detailKey = detailIterator.next();
                        thirdResult.put(detailKey, details.get(detailKey));
                    }
                    updated.put(key, thirdResult);
                } else {
                    updated.put(key, data.get(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // One reference swap, so a runnable on the worker thread sees either the whole old or the
        // whole new data.
        defaultData = updated;
    }

    /**
     * Static, so it stops sendData and sendAction for every agent until enableSend is called.
     */
    public static void disableSend(){
        sendEnabled = false;
    }

    public static void enableSend(){
        sendEnabled = true;
    }

    /**
     * Per instance, and ignored once the agent is destroyed.
     */
    public void disableTracking(){
        if(destroyed)
            return;
        enabled = false;
    }

    public void enableTracking(){
        if(destroyed)
            return;
        enabled = true;
    }

    /**
     * Permanent: no method clears destroyed, so almost every public call on this instance becomes
     * a no-op or returns -1.
     */
    public void destroy(){
        destroyed = true;
        if(autoTimer != null){
            autoTimer.cancel();
            autoTimer = null;
        }
    }

    /**
     * Null or empty input is ignored; otherwise the fixed path and query are appended. Call it
     * before initialize, because sendStoredData reads hvtUrl when it runs.
     */
    public static void setBaseUrl(String url) {

        HVTCommonUtil.printLog(tag, "setBaseUrl url = " + url);

        if (TextUtils.isEmpty(url)) {
            return;
        }

        HVTConstants.hvtUrl = url + "/hvt?_t=i&_z=m";
        HVTConstants.SERVER_URL = HVTConstants.hvtUrl;
    }

    /**
     * Uses 10000 as the write key when the caller gives none.
     */
    public static void initialize(final Context context) {
        HVTCommonUtil.printLog(tag, "Initialize ");
        initialize(context, 10000);
    }

    public static void initialize(final Context context, int writeKey) {
        HVTCommonUtil.printLog(tag, "Initialize 2");
        initialize(context, writeKey, null);
    }

    public static void initialize(final Context context, int writeKey, String[] extras) {
        HVTCommonUtil.printLog(tag, "Initialize 3");
        HVTCommonUtil.setArrayOption(context, extras, "client");
        HVTCommonUtil.setIntOption(context, writeKey, "client");

        // The config fetch does network work, so it is queued on the worker thread instead of
        // running on the caller's thread.
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                fetchOnlineConfig(context);
            }
        });

        // The fetch above is only queued, so this read does not wait for it and uses whatever
        // switch value was stored before.
        String sendSwitch = (String) SPUtils.get(context,
                "hvt_send_switch", "1");
        HVTCommonUtil.printLog(tag, "sendSwitch = " + sendSwitch);
        if (sendSwitch.equals("1")) {
            sendStoredData(context);
        }
    }

    private static void sendStoredData(final Context context) {
        HVTCommonUtil.printLog(tag, "startSendHvtData");

        if (!HVTCommonUtil.isNetworkAvailable(context))
            return;

        // Only the first caller that finds a network wins the flag; if the network is missing, it
        // returns before the flag so a later initialize can try again.
        if (!sendStarted.compareAndSet(true, false)) {
            return;
        }
        HVTGetInfoFromFile hvtGetInfoFromFile = new HVTGetInfoFromFile(context,
                HVTConstants.hvtFileName, HVTConstants.hvtUrl);
        hvtGetInfoFromFile.start();
        // The flag stays false, so the stored-file upload is started at most once per process.
        sendStarted.set(false);
    }

    /**
     * Runs on the worker thread and stores the remote switch and send URL through SPUtils; keys
     * other than sendSwitch and sendUrl are ignored.
     */
    private static void fetchOnlineConfig(Context context) {
        HVTCommonUtil.printLog(tag, "updateOnlineConfigs");
        String app = context.getPackageName();
        if (TextUtils.isEmpty(app))
            return;

        if (HVTCommonUtil.isNetworkAvailable(context)) {
            MyMessage msg = HVTNetworkUitlity
                    .doGet(HVTConstants.configUrl + app
                            + ".config" + HVTTool.getEmptyString());
            try {
                if (msg.isEnabled()) {
                    JSONObject object = new JSONObject(msg.getContent());
                    Iterator keyIter = object.keys();
                    while (keyIter.hasNext()) {
                        String key = (String) keyIter.next();
                        // Any value other than "0", or one that cannot be read, is stored as "1",
                        // so only an explicit "0" turns stored-data sending off.
                        if (key.equals("sendSwitch")) {
                            String sendSwitchValue = "1";
                            try {
                                sendSwitchValue = object.getString(key);
                                if (!sendSwitchValue.equals("0")) {
                                    sendSwitchValue = "1";
                                }
                            } catch (JSONException e) {
                                HVTCommonUtil.printLog(tag, e.getMessage());
                            }
                            SPUtils.put(context,
                                    "hvt_send_switch", sendSwitchValue);
                        }

                        if (key.equals("sendUrl")) {
                            String sendUrlValue = "";
                            try {
                                sendUrlValue = object
                                        .getString(key);
                                // A JSON null comes back from getString as the text "null", so
                                // that text and "Null" are stored as an empty URL.
                                if (sendUrlValue == null
                                        || sendUrlValue.equals("null")
                                        || sendUrlValue.equals("Null")) {
                                    sendUrlValue = "";
                                }
                            } catch (JSONException e) {
                                HVTCommonUtil.printLog(tag, e.getMessage());
                            }
                            SPUtils.put(context,
                                    "hvt_send_url", sendUrlValue);
                        }

                    }
                } else {
                    HVTCommonUtil.printLog(tag, "updateOnlineConfigs : "
                            + msg.getContent());
                }
            } catch (JSONException e) {
                HVTCommonUtil.printLog(tag, e.getMessage());
            }
        } else {
            HVTCommonUtil.printLog(tag, " updateOnlineConfigs : network error");
        }
    }

    public static String getVersion(){
        return HVTConstants.sdkVersion;
    }
}
