package fm.jihua.kecheng.utils;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.entities.BaseResult;
import fm.jihua.kecheng.entities.TrackEvent;
import fm.jihua.kecheng.entities.TrackEventDao;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.net.SimpleCallback;
import fm.jihua.kecheng.net.SimpleResponse;

import java.util.List;

import retrofit2.Call;

/**
 * Usage statistics. Every event is stored in the TRACK_EVENT table at once; uploadEvents (or
 * flush) sends the stored events of a signed-in user to POST users/{guid}/tracker as
 * {"events": [{"name", "time", "value"}]} and deletes them once the server took them. Events of
 * a user without a token stay stored until there is one.
 */
public class MonitorUtils {
    private static MonitorUtils instance;
    /** Set by MonitorUtils_MembersInjector in the earlier app generation; unused here. */
    public fm.jihua.kecheng.api.ClassboxService classboxService;
    private boolean uploading;

    public static synchronized MonitorUtils getInstance() {
        if (instance == null) {
            instance = new MonitorUtils();
        }
        return instance;
    }

    private TrackEventDao getDao() {
        return App.getInstance().getDaoSession().getTrackEventDao();
    }

    /** Stores the event for the next upload. */
    public void trackEvent(TrackEvent event) {
        if (event == null || TextUtils.isEmpty(event.name)) {
            return;
        }
        try {
            getDao().insert(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void track(TrackEvent event) {
        trackEvent(event);
    }

    public void addEvent(TrackEvent event) {
        trackEvent(event);
    }

    public void logEvent(TrackEvent event) {
        trackEvent(event);
    }

    public void trackEvent(String name, String value) {
        trackEvent(new TrackEvent(name, value));
    }

    public void onEvent(String name, String value) {
        trackEvent(name, value);
    }

    public void reportEvent(String name, String value) {
        trackEvent(name, value);
    }

    public void logEvent(String name, String value) {
        trackEvent(name, value);
    }

    public void trackValueEvent(String name, String value) {
        trackEvent(name, value);
    }

    /** An event with a measured amount (e.g. seconds played), stored as "value:amount". */
    public void logEventValue(String name, String value, long amount) {
        trackEvent(name, value + ":" + amount);
    }

    /** Exposure and click counts of content items: the event is "type_show" or "type_click". */
    public void trackShow(String type, String id) {
        trackEvent(type + "_show", id);
    }

    public void trackShowRedirect(String type, String id) {
        trackEvent(type + "_show_redirect", id);
    }

    public void trackClick(String type, String id) {
        trackEvent(type + "_click", id);
    }

    public void trackClickRedirect(String type, String id) {
        trackEvent(type + "_click_redirect", id);
    }

    public void reportShow(String type, String id) {
        trackShow(type, id);
    }

    public void reportShowRedirect(String type, String id) {
        trackShowRedirect(type, id);
    }

    public void reportClick(String type, String id) {
        trackClick(type, id);
    }

    public void reportClickRedirect(String type, String id) {
        trackClickRedirect(type, id);
    }

    public void sendExpose(String type, String id) {
        trackShow(type, id);
    }

    public void sendExposeRedirect(String type, String id) {
        trackShowRedirect(type, id);
    }

    public void sendClick(String type, String id) {
        trackClick(type, id);
    }

    public void sendClickRedirect(String type, String id) {
        trackClickRedirect(type, id);
    }

    public void recordExpose(String type, String id) {
        trackShow(type, id);
    }

    public void monitorExpose(String type, String id) {
        trackShow(type, id);
    }

    public void monitorRedirect(String type, String id) {
        trackShowRedirect(type, id);
    }

    /** Sends the stored events; one upload at a time. */
    public synchronized void uploadEvents() {
        if (uploading || TextUtils.isEmpty(App.getInstance().getToken())) {
            return;
        }
        final List<TrackEvent> events = getDao().loadAll();
        if (events.isEmpty()) {
            return;
        }
        JsonArray array = new JsonArray();
        for (TrackEvent event : events) {
            JsonObject item = new JsonObject();
            item.addProperty("name", event.name);
            item.addProperty("time", event.time);
            item.addProperty("value", event.value);
            array.add(item);
        }
        JsonObject body = new JsonObject();
        body.add("events", array);
        uploading = true;
        Call<BaseResult> call = App.getInstance().getBaseApi().getService().trackUser(App.getInstance().getUserGuid(),
                DataManager.getInstance().buildJsonBody(body.toString()));
        call.enqueue(new SimpleCallback<BaseResult>() {
            @Override
            public void onCallback(SimpleResponse<BaseResult> response) {
                synchronized (MonitorUtils.this) {
                    uploading = false;
                }
                if (response.hasData() && response.getData().success) {
                    getDao().deleteInTx(events);
                }
            }
        });
    }

    public void flush() {
        uploadEvents();
    }
}
