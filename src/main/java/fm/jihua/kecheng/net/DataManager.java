/*
 * Turns the app's account, calendar, course, event, skin, feedback, ad and wallet operations into
 * HTTP calls on one shared ClassboxService, through a lazily created singleton. A typical method
 * builds a Gson JsonObject, passes its text through buildJsonBody to attach a "device" member,
 * enqueues the call with the caller's SimpleCallback, and records the Call in pendingCalls so that
 * cancelAll can stop everything still in flight. The calendar guid that syncAppData saves in the
 * default preferences is read back by the import, delete, clear and share methods, so those need a
 * finished sync first. syncAppData also replaces the locally stored user, events, semesters and
 * courses, then broadcasts COURSE_CHANGE so the screens redraw.
 */
package fm.jihua.kecheng.net;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.device.TelephonyUtil;
import fm.jihua.kecheng.entities.BaseResult;
import fm.jihua.kecheng.entities.ExtraAD;
import fm.jihua.kecheng.entities.HomePageData;
import fm.jihua.kecheng.entities.ImportScoreResult;
import fm.jihua.kecheng.entities.MineData;
import fm.jihua.kecheng.entities.ShareInfo;
import fm.jihua.kecheng.entities.SignUpDeviceBean;
import fm.jihua.kecheng.entities.SpongeResult;
import fm.jihua.kecheng.entities.SyncAppDataResult;
import fm.jihua.kecheng.entities.TaskDetailResult;
import fm.jihua.kecheng.entities.UpdateEventResult;
import fm.jihua.kecheng.entities.UpdateUserEventResult;
import fm.jihua.kecheng.entities.UpdateUserResult;
import fm.jihua.kecheng.entities.UserEvent;
import fm.jihua.kecheng.entities.Zaker;
import fm.jihua.kecheng.entities.course.Course;
import fm.jihua.kecheng.entities.course.CourseResult;
import fm.jihua.kecheng.entities.course.CourseUnit;
import fm.jihua.kecheng.entities.course.ImportCourseResult;
import fm.jihua.kecheng.entities.course.ImportLoginParam;
import fm.jihua.kecheng.entities.feedback.FeedbackImageResult;
import fm.jihua.kecheng.entities.feedback.Questions;
import fm.jihua.kecheng.entities.requestbody.UpdateUserInfoBody;
import fm.jihua.kecheng.entities.skin.Skin;
import fm.jihua.kecheng.entities.skin.SkinListResult;
import fm.jihua.kecheng.entities.wallet.ApplyResult;
import fm.jihua.kecheng.entities.wallet.GetFinancesResult;
import fm.jihua.kecheng.entities.wallet.MyTaskResult;
import fm.jihua.kecheng.entities.wallet.TaskStepResult;
import fm.jihua.kecheng.entities.wallet.TaskUploadImageResult;
import fm.jihua.kecheng.entities.wallet.TasksDataResult;
import fm.jihua.kecheng.kecheng_ad.ADResult;
import fm.jihua.kecheng.rest.adapter.CommonGenericDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.FullAppDataResult;
import fm.jihua.kecheng.ui.activity.BaseSplashActivity;
import fm.jihua.kecheng.utils.Action;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.Const;
import fm.jihua.kecheng.utils.CoursesUtils;
import fm.jihua.kecheng.utils.DefaultSPHelper;
import fm.jihua.kecheng.utils.DirManager;
import fm.jihua.kecheng.utils.Encrypt;
import fm.jihua.kecheng.utils.FileDownloaderUtil;
import fm.jihua.kecheng.utils.GsonUtils;
import fm.jihua.kecheng.utils.ImageHlp;
import fm.jihua.kecheng.utils.SemesterUtil;
import fm.jihua.kecheng.utils.SkinUtil;
import fm.jihua.kecheng.utils.UserEventUtil;
import fm.jihua.kecheng.utils.UserUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class DataManager {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static DataManager instance;
    /**
     * Taken from App's base API when the object is built, so App must be set up before the first
     * getInstance.
     */
    private ClassboxService service;
    /**
     * Every Call this class creates is added here and stays until cancelAll clears the list. The
     * list is synchronized because enqueue callbacks and callers can reach it from different
     * threads.
     */
    private List<Call> pendingCalls = Collections.synchronizedList(new ArrayList<Call>());

    public static DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    public DataManager() {
        service = App.getInstance().getBaseApi().getService();
    }

    /**
     * Fetches the full account snapshot for the current user guid and fans it out to the local
     * stores and preferences. A reply without data only triggers onSyncError, and nothing local is
     * touched. A null callback is allowed in both cases.
     */
    public void syncAppData(@Nullable final AfterSyncCallback callback) {
        Call<SyncAppDataResult> call = service.syncAllData(App.getInstance().getUserGuid());
        call.enqueue(new SimpleCallback<SyncAppDataResult>() {
            @Override
            public void onCallback(SimpleResponse<SyncAppDataResult> response) {
                if (response.hasData()) {
                    SyncAppDataResult data = response.getData();
                    DefaultSPHelper sph = DefaultSPHelper.getInstance();
                    // The user, events, sync hash and import parameters are stored before the
                    // calendar data, so readers that react to the later broadcast already see
                    // them.
                    UserUtil.getInstance().saveUser(data.user_info);
                    UserEventUtil.getInstance().replaceAll(data.event_info);
                    sph.putStringPref("share_preference_sync_timestamp", data.timestamp_hash);
                    sph.putStringPref("share_preference_calendar_guid", data.calendar_data.guid);
                    sph.saveObject("share_preference_import_params", data.course_import_info);
                    sph.saveObject("score_import_params", data.score_import_info);
                    sph.putStringPref("last_sync_app_data_version", Const.getAppVersion());
                    SemesterUtil.getInstance().saveSemesters(data.semester_info);
                    sph.putStringPref("share_preference_carrer_url", data.career_page_url);
                    sph.saveObject("share_preference_app_info", data.app_info);
                    // Runs before the courses are replaced, so a skin that is already cached is in
                    // place when COURSE_CHANGE fires.
                    cacheSkin(data.calendar_data.active_skin);
                    CoursesUtils.getInstance().replaceAllCourses(data.calendar_data.courses);
                    sph.putStringPref("share_preference_calendar_guid", data.calendar_data.guid);
                    // The false flag stores the regular-term slot times and the true flag stores
                    // the summer ones.
                    sph.saveClassTimeList(data.calendar_data.slot_times, false);
                    sph.saveClassTimeList(data.calendar_data.summer_slot_times, true);
                    sph.setHaveOtherSemester(data.season_count);
                    sph.putIntPref("preference_screen_time", data.start_interval);
                    // From here on, getUserGuid returns the guid the server sent, so later
                    // requests use it and not the guid this call was made with.
                    App.getInstance().setUserGuid(data.user_info.guid);
                    // Season 2 marks the summer timetable, the same code updateCourseTimes sends
                    // for summer. Any other value, such as 4, stores false.
                    DefaultSPHelper.getInstance().putBooleanPref("is_class_time_summer", data.calendar_data.current_season == 2);
                    // Sent after replaceAllCourses so that listeners redraw from the new course
                    // list.
                    App.getInstance().sendBroadcast(new Intent(Action.COURSE_CHANGE));
                    DefaultSPHelper.getInstance().putIntPref("weekview_time_slot", data.calendar_data.current_slot_count);
                    DefaultSPHelper.getInstance().putBooleanPref("share_preference_load_sth", data.load_sth);
                    // The earlier screens read the signed-in user (MySelf) and their data from the earlier full
                    // data, which the earlier home and login loaded; the current sync stands in for both. As
                    // the earlier login did, it keeps the user's chat account, and the chat service is started.
                    new CommonGenericDataAdapter<App>(App.getInstance(), new DataCallback() {
                        @Override
                        public void deliver(Message message) {
                            // A null result or one whose success flag is false is ignored, so the
                            // chat name, stored token and service start happen only on a good
                            // reply.
                            FullAppDataResult result = (FullAppDataResult) message.obj;
                            if (result != null && result.success) {
                                App app = App.getInstance();
                                app.setChatName(result.user.getChatName());
                                // commit writes the preference synchronously, so the token is on
                                // disk before the service below starts.
                                PreferenceManager.getDefaultSharedPreferences(app).edit()
                                        .putString("account_password", result.user.token).commit();
                                app.startService(BaseSplashActivity.serviceIntent);
                            }
                        }
                    }).fetchAppData();
                    // onSyncComplete fires right after fetchAppData is started and does not wait
                    // for its delivery above.
                    if (callback != null) {
                        callback.onSyncComplete();
                    }
                } else {
                    if (callback != null) {
                        callback.onSyncError();
                    }
                }
            }
        });
        pendingCalls.add(call);
    }

    /**
     * Registers the skin locally and downloads its background image only when the cache file is
     * missing or empty. Once the download finishes, a COURSE_CHANGE broadcast makes the calendar
     * redraw with the new background. A null skin does nothing.
     */
    private void cacheSkin(Skin skin) {
        if (skin == null) {
            return;
        }
        SkinUtil.getInstance().insertIfEmpty(skin);
        final String path = skin.getSkinExternalCacheDir(App.getInstance());
        File file = new File(path);
        // A non-empty file counts as a finished download, so a zero-length leftover triggers a new
        // download into the same path.
        if (file.exists() && file.length() != 0) {
            return;
        }
        // The background URL goes through urlEncodeChinese before the download, so the downloader
        // gets an encoded address.
        FileDownloaderUtil downloaderUtil = new FileDownloaderUtil(path, CommonUtils.urlEncodeChinese(skin.background));
        downloaderUtil.setCompleteListener(new FileDownloaderUtil.CompleteListener() {
            @Override
            public void onComplete() {
                App.getInstance().sendBroadcast(new Intent(Action.COURSE_CHANGE));
            }
        });
        downloaderUtil.start();
    }

    /**
     * Sends {"semester":{"start_at":time}} for the given semester guid. A null callback is swapped
     * for a no-op one, so the request still goes out and its reply is ignored.
     */
    public void postSemesterStart(int guid, long time, SimpleCallback<ResponseBody> callback) {
        JsonObject data = new JsonObject();
        data.addProperty("start_at", time);
        JsonObject obj = new JsonObject();
        obj.add("semester", data);
        RequestBody body = buildJsonBody(obj.toString());
        Call<ResponseBody> call = service.updateSemester(guid, body);
        if (callback != null) {
            call.enqueue(callback);
        } else {
            call.enqueue(new SimpleCallback<ResponseBody>() {
                @Override
                public void onCallback(SimpleResponse<ResponseBody> response) {
                    // do nothing
                }
            });
        }
        pendingCalls.add(call);
    }

    /**
     * Sends every event in one request under "events". name, end_at, type and location are always
     * written. start_at, remind_start_at and repeat_interval are written only when they are
     * non-null, so the server sees them absent rather than null. An empty list sends an empty
     * array.
     */
    public void updateUserEvents(SimpleCallback<UpdateUserEventResult> callback, List<UserEvent> events) {
        JsonObject obj = new JsonObject();
        JsonArray array = new JsonArray();
        for (UserEvent data : events) {
            JsonObject ev = new JsonObject();
            ev.addProperty("name", data.name);
            ev.addProperty("end_at", data.end_at);
            ev.addProperty("type", data.type);
            ev.addProperty("location", data.location);
            if (data.start_at != null) {
                ev.addProperty("start_at", data.start_at);
            }
            if (data.remind_start_at != null) {
                ev.addProperty("remind_start_at", data.remind_start_at);
            }
            if (data.repeat_interval != null) {
                ev.addProperty("repeat_interval", data.repeat_interval);
            }
            array.add(ev);
        }
        obj.add("events", array);
        RequestBody body = buildJsonBody(obj.toString());
        Call<UpdateUserEventResult> call = service.addEvents(App.getInstance().getUserGuid(), body);
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    /**
     * Adds the device description from SignUpDeviceBean to any body that parses as a JSON object,
     * replacing an existing "device" member. For example, {"a":1} goes out as
     * {"a":1,"device":{...}}. A JSON array or text that does not parse is sent as given. Every
     * body is labelled as UTF-8 JSON.
     */
    public RequestBody buildJsonBody(String datajson) {
        JsonObject base_param = null;
        try {
            base_param = new JsonParser().parse(datajson).getAsJsonObject();
            base_param.add("device", SignUpDeviceBean.getLazyInstance().getJsonObject());
            datajson = base_param.toString();
        } catch (Exception e) {
            // not a JSON object: send the body unchanged
        }
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), datajson);
    }

    /**
     * Posts {"course_guid":guid1} to the removeCourse endpoint of calendar guid. deleteCourse
     * delegates here.
     */
    public void sendCourseGuid(SimpleCallback<ResponseBody> callback, String guid, String guid1) {
        JsonObject obj = new JsonObject();
        obj.addProperty("course_guid", guid1);
        RequestBody body = buildJsonBody(obj.toString());
        Call<ResponseBody> call = service.removeCourse(guid, body);
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    /**
     * Rebuilds the whole course, with its name, teacher and every unit's weeks, day_of_week,
     * time_slots and room, under "course". course_guid sits beside it at the top level, and the
     * request goes to the calendar given by guid.
     */
    public void updateCourse(SimpleCallback<ResponseBody> callback, String guid, String name, String teacher, List<CourseUnit> units, String course_guid) {
        JsonArray units_array = new JsonArray();
        for (CourseUnit unit : units) {
            JsonObject unitobj = new JsonObject();
            unitobj.addProperty("weeks", unit.weeks);
            unitobj.addProperty("day_of_week", unit.day_of_week);
            unitobj.addProperty("time_slots", unit.time_slots);
            unitobj.addProperty("room", unit.room);
            units_array.add(unitobj);
        }
        JsonObject course = new JsonObject();
        course.addProperty("name", name);
        course.addProperty("teacher", teacher);
        course.add("course_units", units_array);
        JsonObject param = new JsonObject();
        param.add("course", course);
        param.addProperty("course_guid", course_guid);

        RequestBody body = buildJsonBody(param.toString());
        Call<ResponseBody> call = service.updateCourse(guid, body);
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    /**
     * Sends the user's login fields for course import. Each ImportLoginParam becomes a key/value
     * pair, and a repeated key keeps the last value. The pairs are encrypted with
     * Encrypt.encryptAes and sent as one "options" string. The user's school_name and semester_id
     * are added as well. The target calendar guid is read from preferences that syncAppData fills.
     */
    public void importCourses(SimpleCallback<ImportCourseResult> callback, List<ImportLoginParam> list, int semester_id, String session, String captcha) {
        JsonObject obj = new JsonObject();
        JsonObject option = new JsonObject();
        for (int i = 0; i < list.size(); i++) {
            ImportLoginParam param = list.get(i);
            option.addProperty(param.getKey(), param.getValue());
        }
        // session_id and captcha are added together and only when a session exists. With a session
        // but a null captcha, the captcha goes out empty.
        if (session != null) {
            obj.addProperty("session_id", session);
            obj.addProperty("captcha", captcha);
        }
        String options = option.toString();
        options = Encrypt.encryptAes(options);
        obj.addProperty("options", options);
        obj.addProperty("name", UserUtil.getInstance().getUser().school_name);
        obj.addProperty("semester_id", semester_id);

        String calendarGuid = DefaultSPHelper.getInstance().getStringPref("share_preference_calendar_guid");
        Call<ImportCourseResult> call = service.importCourses(calendarGuid, buildJsonBody(obj.toString()));
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    public void fetchCourses(int semesterId, SimpleCallback<ResponseBody> callback) {
        Call<ResponseBody> call = service.switchSemester(semesterId);
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    /**
     * Uploads the raw file bytes as the request body, with no JSON wrapping or device member, to
     * the URL the caller supplies.
     */
    public void uploadImage(File file, String uploadTokenUrl, SimpleCallback callback) {
        final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
        RequestBody body = RequestBody.create(MEDIA_TYPE_PNG, file);
        Call call = service.updateAvatar(uploadTokenUrl, body);
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    public void uploadFeedbackImage(SimpleCallback<FeedbackImageResult> callback, File file) {
        final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
        RequestBody body = RequestBody.create(MEDIA_TYPE_PNG, file);
        Call<FeedbackImageResult> call = service.uploadFeedbackImage(body);
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    /**
     * The body object goes straight to the service and skips buildJsonBody, so no device member is
     * added. updateUserInfoJson below does add it.
     */
    public void updateUserInfo(SimpleCallback<UpdateUserResult> callback, String guid, UpdateUserInfoBody body) {
        Call<UpdateUserResult> call = service.updateUserInfo(guid, body);
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    public void updateUserInfoJson(SimpleCallback<UpdateUserResult> callback, String guid, JsonObject json) {
        Call<UpdateUserResult> call = service.updateUserInfoRaw(guid, buildJsonBody(json.toString()));
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    /**
     * updateUser and postUserInfo both post to the service's login endpoint; the first takes a
     * JsonObject and the second takes ready-made JSON text.
     */
    public void updateUser(JsonObject datajson, SimpleCallback<UpdateUserResult> callback) {
        Call<UpdateUserResult> call = service.login(buildJsonBody(datajson.toString()));
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    public void postUserInfo(String datajson, SimpleCallback<UpdateUserResult> callback) {
        Call<UpdateUserResult> call = service.login(buildJsonBody(datajson));
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    /**
     * Passes start_interval and finish as the two arguments of the service's sendResetPasswordCode
     * call.
     */
    public void updateSemesterSetting(String start_interval, boolean finish, SimpleCallback<BaseResult> callback) {
        Call<BaseResult> call = service.sendResetPasswordCode(start_interval, finish);
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    /**
     * Uses the service's sendSmsCode call with the guid as its only argument.
     * getRegAuthenticateCode calls the same endpoint with a mobile number.
     */
    public void getCalendarDetail(String guid, SimpleCallback<BaseResult> callback) {
        Call<BaseResult> call = service.sendSmsCode(guid);
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    /**
     * Calls the service's send3rdPartyRegisterCode with the guid and a fixed true.
     */
    public void setCalendarArchived(String guid, SimpleCallback<BaseResult> callback) {
        Call<BaseResult> call = service.send3rdPartyRegisterCode(guid, true);
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    public void getHomePage(SimpleCallback<HomePageData> callback, int season_count) {
        Call<HomePageData> call = service.syncMainPage(App.getInstance().getUserGuid(), season_count);
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    public void getZakerNews(String url, SimpleCallback<Zaker> callback) {
        Call<Zaker> call = service.fetchZaker(url);
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    /**
     * Sends only the guid of each event, in list order, under event_guids. An empty list sends an
     * empty array.
     */
    public void deleteUserEvents(SimpleCallback<BaseResult> callback, List<UserEvent> events) {
        int size = events.size();
        JsonArray array = new JsonArray();
        for (int i = 0; i < size; i++) {
            array.add(events.get(i).guid);
        }
        JsonObject param = new JsonObject();
        param.add("event_guids", array);
        RequestBody body = buildJsonBody(param.toString());
        Call<BaseResult> call = service.removeEvents(App.getInstance().getUserGuid(), body);
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    /**
     * Collects each course's id as course_guids and posts them to the addCourses endpoint of the
     * stored calendar guid. The importCourses overload that takes courses delegates here.
     */
    public void deleteCourses(SimpleCallback<ImportCourseResult> callback, List<Course> courses) {
        JsonArray guids = new JsonArray();
        for (Course course : courses) {
            guids.add(course.id);
        }
        JsonObject obj = new JsonObject();
        obj.add("course_guids", guids);
        String calendarGuid = DefaultSPHelper.getInstance().getStringPref("share_preference_calendar_guid");
        RequestBody body = buildJsonBody(obj.toString());
        Call<ImportCourseResult> call = service.addCourses(calendarGuid, body);
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    public void clearCalendar(SimpleCallback<BaseResult> callback) {
        Call<BaseResult> call = service.clearCourses(DefaultSPHelper.getInstance().getStringPref("share_preference_calendar_guid"));
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    /**
     * Query parameters are appended in a fixed order: the first present one gets "?" and the rest
     * get "&". Values are URL-encoded before they are appended. For example, name "a" and
     * day_of_week "3" give "api/v1/courses?name=a&day_of_week=3". With every argument null, the
     * bare path is requested. startweek is sent as start_slot.
     */
    public void searchCourses(SimpleCallback<ImportCourseResult> callback, String name, String room, String day_of_week, String startweek) {
        String url = "api/v1/courses";
        if (name != null) {
            url += url.contains("?") ? "&" : "?";
            url += "name=" + Uri.encode(name);
        }
        if (room != null) {
            url += url.contains("?") ? "&" : "?";
            url += "room=" + Uri.encode(room);
        }
        if (day_of_week != null) {
            url += url.contains("?") ? "&" : "?";
            url += "day_of_week=" + Uri.encode(day_of_week);
        }
        if (startweek != null) {
            url += url.contains("?") ? "&" : "?";
            url += "start_slot=" + Uri.encode(startweek);
        }
        // The path built above is passed whole, query string included, to fetchImportedCourses.
        Call<ImportCourseResult> call = service.fetchImportedCourses(url);
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    /**
     * Builds the body with org.json rather than Gson. The units are first turned into JSON text by
     * GsonUtils, then parsed into a JSONArray. If that step throws, the trace is printed and the
     * request is still sent with whatever was built up to that point.
     */
    public void addCourse(final ResponseCallback callback, String guid, String name, String teacher, List<CourseUnit> units) {
        JSONObject param = new JSONObject();
        JSONObject obj = new JSONObject();
        try {
            param.put("name", name);
            param.put("teacher", teacher);
            JSONArray jsonArray = new JSONArray(GsonUtils.getInstance().toJson(units));
            param.put("course_units", jsonArray);
            obj.put("course", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // On a reply with data and success set, the local course list is replaced by the server's
        // full list before callback.onResult runs. Any other reply never reaches the caller's
        // callback.
        SimpleCallback<CourseResult> courseCallback = new SimpleCallback<CourseResult>() {
            @Override
            public void onCallback(SimpleResponse<CourseResult> response) {
                if (response.hasData()) {
                    CourseResult data = response.getData();
                    if (data.success) {
                        CoursesUtils.getInstance().replaceAllCourses(data.courses);
                        if (callback != null) {
                            callback.onResult(data);
                        }
                    }
                }
            }
        };
        Call<CourseResult> call = service.createCourse(guid, buildJsonBody(obj.toString()));
        call.enqueue(courseCallback);
        pendingCalls.add(call);
    }

    /**
     * Sends {"user":{mobile_number,password},"code":smscode,"reset_password":true}.
     * resetPasswordWithCode sends the same shape without reset_password to the validateCode
     * endpoint.
     */
    public void resetPassword(SimpleCallback<BaseResult> callback, String mobile_number, String pw, String smscode) {
        JsonObject userobj = new JsonObject();
        userobj.addProperty("mobile_number", mobile_number);
        userobj.addProperty("password", pw);
        JsonObject param = new JsonObject();
        param.add("user", userobj);
        param.addProperty("code", smscode);
        param.addProperty("reset_password", true);

        Call<BaseResult> call = service.resetPassword(buildJsonBody(param.toString()));
        call.enqueue(callback);
        pendingCalls.add(call);
    }


    /**
     * Unlike updateUserEvents, every field is written here, so a null start_at, reminder or repeat
     * interval goes out as a JSON null instead of being left out.
     */
    public void updateUserEvent(SimpleCallback<UpdateEventResult> callback, UserEvent data) {
        JsonObject obj = new JsonObject();
        obj.addProperty("event_guid", data.guid);
        obj.addProperty("name", data.name);
        obj.addProperty("type", data.type);
        obj.addProperty("start_at", data.start_at);
        obj.addProperty("end_at", data.end_at);
        obj.addProperty("remind_start_at", data.remind_start_at);
        obj.addProperty("repeat_interval", data.repeat_interval);
        obj.addProperty("location", data.location);
        Call<UpdateEventResult> call = service.updateEvent(App.getInstance().getUserGuid(), buildJsonBody(obj.toString()));
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    /**
     * The new password is sent twice, as password and as password_confirmation, so the two always
     * match.
     */
    public void changePassword(SimpleCallback<BaseResult> callback, String oldPassword, String newPassword) {
        JsonObject obj = new JsonObject();
        obj.addProperty("old_password", oldPassword);
        obj.addProperty("password", newPassword);
        obj.addProperty("password_confirmation", newPassword);
        RequestBody body = buildJsonBody(obj.toString());
        Call<BaseResult> call = service.updatePassword(App.getInstance().getUserGuid(), body);
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    /**
     * Builds the same encrypted options, session, school name and semester body as importCourses,
     * but posts it to the score import endpoint of the stored calendar.
     */
    public void importScores(SimpleCallback<ImportScoreResult> callback, List<ImportLoginParam> list, int semester_id, String session, String captcha) {
        JsonObject obj = new JsonObject();
        JsonObject option = new JsonObject();
        for (int i = 0; i < list.size(); i++) {
            ImportLoginParam param = list.get(i);
            option.addProperty(param.getKey(), param.getValue());
        }
        if (session != null) {
            obj.addProperty("session_id", session);
            obj.addProperty("captcha", captcha);
        }
        String options = option.toString();
        options = Encrypt.encryptAes(options);
        obj.addProperty("options", options);
        obj.addProperty("name", UserUtil.getInstance().getUser().school_name);
        obj.addProperty("semester_id", semester_id);
        String calendarGuid = DefaultSPHelper.getInstance().getStringPref("share_preference_calendar_guid");
        Call<ImportScoreResult> call = service.importScores(calendarGuid, buildJsonBody(obj.toString()));
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    public void fetchUserEvent(SimpleCallback<UpdateUserEventResult> callback, String guid) {
        Call<UpdateUserEventResult> call = service.getEvents(guid);
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    /**
     * Asks the server to copy the calendar identified by from_guid into the calendar guid stored
     * in preferences.
     */
    public void importCoursesFrom(SimpleCallback<ImportCourseResult> callback, String from_guid) {
        JsonObject param = new JsonObject();
        param.addProperty("from_guid", from_guid);
        String calendarGuid = DefaultSPHelper.getInstance().getStringPref("share_preference_calendar_guid");
        Call<ImportCourseResult> call = service.copyCalendar(calendarGuid, buildJsonBody(param.toString()));
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    /**
     * feedback_id is sent only when importDialogTag is 0 or more, and edu_url only when it is
     * non-empty. The answers are inverted into flags: an answer of 0 means normal. For example,
     * question1_r = 0 and question2_r = 1 give is_calendar_normal true and is_edu_normal false.
     */
    public void submitFeedback(SimpleCallback<BaseResult> callback, int importDialogTag, String category, String content, String contact, String eduUrl, int question2_r, int question1_r) {
        JsonObject param = new JsonObject();
        if (importDialogTag > -1) {
            param.addProperty("feedback_id", importDialogTag);
        }
        param.addProperty("category", category);
        param.addProperty("content", content);
        param.addProperty("contact", contact);
        if (!TextUtils.isEmpty(eduUrl)) {
            param.addProperty("edu_url", eduUrl);
        }
        param.addProperty("is_edu_normal", question2_r == 0);
        param.addProperty("is_calendar_normal", question1_r == 0);
        RequestBody body = buildJsonBody(param.toString());
        Call<BaseResult> call = service.submitFeedback(body);
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    public void getSkinList(SimpleCallback<SkinListResult> callback) {
        String userguid = App.getInstance().getUserGuid();
        Call<SkinListResult> call = service.getSkinList(userguid);
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    /**
     * Posts skin_id and channel to the buySkin endpoint. selectSkin below switches the user's
     * active skin instead.
     */
    public void applySkin(SimpleCallback<ResponseBody> callback, int skinID, String channel) {
        JsonObject obj = new JsonObject();
        obj.addProperty("skin_id", skinID);
        obj.addProperty("channel", channel);
        RequestBody body = buildJsonBody(obj.toString());
        Call<ResponseBody> call = service.buySkin(body);
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    public void selectSkin(SimpleCallback<BaseResult> callback, String skinID) {
        JsonObject obj = new JsonObject();
        obj.addProperty("skin_id", skinID);
        String userguid = App.getInstance().getUserGuid();
        Call<BaseResult> call = service.switchSkin(userguid, buildJsonBody(obj.toString()));
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    public void getExtraAd(SimpleCallback<ExtraAD> callback) {
        String userguid = App.getInstance().getUserGuid();
        Call<ExtraAD> call = service.syncAds(userguid, "android");
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    /**
     * A null callback is swapped for a no-op one, so the fetch still runs and its body is dropped.
     */
    public void fetchCalendarResource(SimpleCallback<ResponseBody> callback, String url) {
        if (callback == null) {
            callback = new SimpleCallback<ResponseBody>() {
                @Override
                public void onCallback(SimpleResponse<ResponseBody> response) {

                }
            };
        }

        Call call = service.fetchUrl(url);
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    /**
     * The caller's body is sent as is, so no device member is added.
     */
    public void postRequest(SimpleCallback<ResponseBody> callback, String url, RequestBody body) {
        Call<ResponseBody> call = service.postUrl(url, body);
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    /**
     * Sends a tracking event that works without a user, with its own device block of model,
     * channel, platform, app version and a network label. The label is "wifi" when Wi-Fi is
     * connected and "4g" for anything else. The reply is ignored.
     */
    public void reportEvent(String event_name, String sign) {
        JsonObject device = new JsonObject();
        device.addProperty("unit_type", Build.MODEL);
        device.addProperty("channel", TelephonyUtil.getChannelId());
        device.addProperty("platform", "android");
        device.addProperty("version", Const.getAppVersion());
        device.addProperty("network", CommonUtils.isWifiConnected(App.getInstance()) ? "wifi" : "4g");
        JsonObject obj = new JsonObject();
        obj.addProperty("event_name", event_name);
        obj.addProperty("sign", sign);
        obj.add("device", device);
        RequestBody body = buildJsonBody(obj.toString());
        Call<BaseResult> call = service.reportNoneUserTracker(body);
        call.enqueue(new SimpleCallback<BaseResult>() {
            @Override
            public void onCallback(SimpleResponse<BaseResult> response) {

            }
        });
        pendingCalls.add(call);
    }

    /**
     * Exchanges an OAuth2 authorization code for a token. The host comes from the kecheng.server
     * system property, with a fixed default, and /sns/oauth2/access_token is appended to it. The
     * app credentials, the code and grant type authorization_code are passed to the service call.
     */
    public void requestWeixinToken(String code, SimpleCallback<ResponseBody> callback) {
        Call<ResponseBody> call = service.getWeChatToken(System.getProperty("kecheng.server", "https://api.weixin.qq.com") + "/sns/oauth2/access_token",
                "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", code, "authorization_code");
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    /**
     * Writes the bitmap as a JPEG at quality 80 to a timestamped file in the parent of the temp
     * image directory. It then uploads that file to the share endpoint of the stored calendar
     * guid. The save finishes before the request is built, on the calling thread.
     */
    public void shareCalendarImage(Bitmap bitmap, SimpleCallback<ShareInfo> callback) {
        String guid = DefaultSPHelper.getInstance().getStringPref("share_preference_calendar_guid");
        File dir = DirManager.getExternalImageTempDir(App.getInstance());
        String name = dir.getParent() + File.separator + System.currentTimeMillis() + ".jpg";

        ImageHlp.saveBitmapQuality(bitmap, name, Bitmap.CompressFormat.JPEG, 80);
        RequestBody body = RequestBody.create(MediaType.parse("image/png"), new File(name));
        Call<ShareInfo> call = service.shareCalendar(guid, body);
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    public void queryResource(SimpleCallback<ResponseBody> callback, String order_id, String appid, String merchant) {
        Call<ResponseBody> call = service.checkOrderStatus(order_id, appid, merchant);
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    /**
     * Posts the channel id to the service's buyVip endpoint.
     */
    public void fetchChannelInfo(SimpleCallback<ResponseBody> callback, String channelId) {
        JsonObject obj = new JsonObject();
        obj.addProperty("channel", channelId);
        RequestBody body = buildJsonBody(obj.toString());
        Call<ResponseBody> call = service.buyVip(body);
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    /**
     * temp is sent as the JSON body, with the device member added when it is an object, and the
     * reply is ignored.
     */
    public void reportUsage(String temp) {
        Call<ResponseBody> call = service.pushSponge(buildJsonBody(temp));
        call.enqueue(new SimpleCallback<ResponseBody>() {
            @Override
            public void onCallback(SimpleResponse<ResponseBody> response) {

            }
        });
        pendingCalls.add(call);
    }

    public void getSpongeResult(SimpleCallback<SpongeResult> callback) {
        Call<SpongeResult> call = service.pullSponge();
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    /**
     * Sends the device data for the current user guid and ignores the reply.
     */
    public void postDeviceData(JsonObject mJsonObject) {
        Call<ResponseBody> call = service.updateDevice(App.getInstance().getUserGuid(), buildJsonBody(mJsonObject.toString()));
        call.enqueue(new SimpleCallback<ResponseBody>() {
            @Override
            public void onCallback(SimpleResponse<ResponseBody> response) {

            }
        });
        pendingCalls.add(call);
    }

    /**
     * Posts {"id":id} to the reportAds endpoint and ignores the reply.
     */
    public void deleteItem(String id) {
        JsonObject param = new JsonObject();
        param.addProperty("id", id);
        Call<ResponseBody> call = service.reportAds(buildJsonBody(param.toString()));
        call.enqueue(new SimpleCallback<ResponseBody>() {
            @Override
            public void onCallback(SimpleResponse<ResponseBody> response) {

            }
        });
        pendingCalls.add(call);
    }

    /**
     * Calls the service's getZhaolianRedirectUrl endpoint.
     */
    public void fetchBaseInfo(SimpleCallback<BaseResult> callback) {
        Call<BaseResult> call = service.getZhaolianRedirectUrl();
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    public void getFeedbackQuestions(SimpleCallback<Questions> callback, boolean isCourseImportDialog, boolean isScoreImportDialog, String eduUrl) {
        Call<Questions> call = service.getQuestions(isCourseImportDialog, isScoreImportDialog, eduUrl);
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    /**
     * Each inner list gives one slot as its first two strings, start then end, and any further
     * entries are ignored. A list shorter than two throws before anything is sent. For example,
     * [["08:00","08:45"]] with isSummer true gives
     * {"courseTimes":{"season":2,"times":[["08:00","08:45"]]}}. Non-summer times use season 4.
     */
    public void updateCourseTimes(List<List<String>> timeList, boolean isSummer, SimpleCallback<BaseResult> callback) {
        JsonArray timesArray = new JsonArray();
        for (List<String> timePair : timeList) {
            JsonArray pair = new JsonArray();
            pair.add(timePair.get(0));
            pair.add(timePair.get(1));
            timesArray.add(pair);
        }
        JsonObject times = new JsonObject();
        times.addProperty("season", isSummer ? 2 : 4);
        times.add("times", timesArray);
        JsonObject obj = new JsonObject();
        obj.add("courseTimes", times);
        RequestBody body = buildJsonBody(obj.toString());
        Call<BaseResult> call = service.updateCourseTimes(body);
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    public void getMineData(SimpleCallback<MineData> callback) {
        Call<MineData> call = service.syncMinePage(App.getInstance().getUserGuid());
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    /**
     * Always asks for the given page with a fixed second argument of 2.
     */
    public void getTasks(SimpleCallback<TasksDataResult> callback, int page) {
        Call<TasksDataResult> call = service.getTasks(page, 2);
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    public void getTaskDetail(SimpleCallback<TaskDetailResult> callback, int taskId, int page) {
        Call<TaskDetailResult> call = service.getTaskDetail(taskId, page);
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    public void getTaskStep(SimpleCallback<TaskStepResult> callback, int taskId, int vendorId) {
        Call<TaskStepResult> call = service.getTaskSteps(taskId, vendorId);
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    public void submitTaskVendor(SimpleCallback<BaseResult> callback, int id, int vendor) {
        JsonObject obj = new JsonObject();
        obj.addProperty("task_id", id);
        obj.addProperty("vendor", vendor);
        Call<BaseResult> call = service.applyTask(buildJsonBody(obj.toString()));
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    public void uploadTaskImage(SimpleCallback<TaskUploadImageResult> callback, File file, int id, int vendor) {
        final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
        RequestBody body = RequestBody.create(MEDIA_TYPE_PNG, file);
        Call<TaskUploadImageResult> call = service.uploadTaskImage(body, id, vendor);
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    public void submitTaskData(SimpleCallback<BaseResult> callback, int id, String param) {
        Call<BaseResult> call = service.submitTask(id, buildJsonBody(param));
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    /**
     * The service takes page before status, which is the reverse of this method's parameter order.
     */
    public void getMyTasks(SimpleCallback<MyTaskResult> callback, int status, int page) {
        Call<MyTaskResult> call = service.getAppliedTasks(page, status);
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    public void getFinances(SimpleCallback<GetFinancesResult> callback, int page) {
        Call<GetFinancesResult> call = service.getWalletFinances(page);
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    /**
     * Calls the service's sendUpdateMobileCode with the mobile number and a fixed true.
     */
    public void disableCalendar(SimpleCallback<BaseResult> callback, String mobile) {
        Call<BaseResult> call = service.sendUpdateMobileCode(mobile, true);
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    /**
     * Sends {"user":{"mobile_number":...},"code":...} for the current user guid.
     */
    public void verifyMobile(SimpleCallback<BaseResult> callback, String mobile_number, String code) {
        JsonObject userobj = new JsonObject();
        userobj.addProperty("mobile_number", mobile_number);
        JsonObject param = new JsonObject();
        param.add("user", userobj);
        param.addProperty("code", code);
        Call<BaseResult> call = service.updateMobileNumber(App.getInstance().getUserGuid(), buildJsonBody(param.toString()));
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    public void updateSeasonCount(SimpleCallback<BaseResult> callback, String guid, int seasonCount) {
        JsonObject param = new JsonObject();
        param.addProperty("season_count", seasonCount);
        Call<BaseResult> call = service.updateSeasonCount(guid, buildJsonBody(param.toString()));
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    public void resetPasswordWithCode(String phoneNumber, String password, String code, SimpleCallback<BaseResult> callback) {
        JsonObject param = new JsonObject();
        param.addProperty("code", code);
        JsonObject user = new JsonObject();
        user.addProperty("mobile_number", phoneNumber);
        user.addProperty("password", password);
        param.add("user", user);
        Call<BaseResult> call = service.validateCode(buildJsonBody(param.toString()));
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    /**
     * param must already be JSON text. It is sent through buildJsonBody unchanged apart from the
     * device member.
     */
    public void applyWallet(SimpleCallback<ApplyResult> callback, String param) {
        Call<ApplyResult> call = service.applyWithdraw(buildJsonBody(param));
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    /**
     * Iterating a synchronized list needs its lock held, so the loop runs inside synchronized.
     * That also stops add calls from changing the list mid-loop. Calls that have already finished
     * or been cancelled are skipped. The list is emptied afterwards, and the manager stays usable
     * for new requests.
     */
    public void cancelAll() {
        if (pendingCalls != null) {
            synchronized (pendingCalls) {
                for (Call call : pendingCalls) {
                    if (call != null && !call.isCanceled()) {
                        call.cancel();
                    }
                }
                pendingCalls.clear();
            }
        }
    }

    public void getAd(SimpleCallback<ADResult> callback) {
        Call<ADResult> call = service.syncHomeAds(App.getInstance().getUserGuid());
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    public void getRegAuthenticateCode(String mobileNumber, SimpleCallback<BaseResult> callback) {
        Call<BaseResult> call = service.sendSmsCode(mobileNumber);
        call.enqueue(callback);
        pendingCalls.add(call);
    }

    /**
     * deleteCourse, importCourses, clearCourses, switchSemester and syncCalendar below only
     * forward to the methods above with the same arguments.
     */
    public void deleteCourse(SimpleCallback<ResponseBody> callback, String calendarGuid, String courseGuid) {
        sendCourseGuid(callback, calendarGuid, courseGuid);
    }

    /**
     * Despite the name, this forwards to deleteCourses, which posts the course ids to the
     * addCourses endpoint.
     */
    public void importCourses(SimpleCallback<ImportCourseResult> callback, List<Course> courses) {
        deleteCourses(callback, courses);
    }

    public void clearCourses(SimpleCallback<BaseResult> callback) {
        clearCalendar(callback);
    }

    public void switchSemester(int semesterId, SimpleCallback<ResponseBody> callback) {
        fetchCourses(semesterId, callback);
    }

    public void syncCalendar(@Nullable AfterSyncCallback callback) {
        syncAppData(callback);
    }
}
