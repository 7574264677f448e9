package fm.jihua.kecheng.rest.service;

import android.os.Looper;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.Gson;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.entities.course.ImportLoginParam;
import fm.jihua.kecheng.rest.entities.BaseResult;
import fm.jihua.kecheng.rest.entities.CalendarItem;
import fm.jihua.kecheng.rest.entities.CampusMap;
import fm.jihua.kecheng.rest.entities.CampusMapApplicants;
import fm.jihua.kecheng.rest.entities.ChatImageResult;
import fm.jihua.kecheng.rest.entities.SearchResult;
import fm.jihua.kecheng.rest.entities.bbs.SecretPost;
import fm.jihua.kecheng.rest.entities.bbs.SecretPostResult;
import fm.jihua.kecheng.rest.entities.courses.Course;
import fm.jihua.kecheng.rest.entities.courses.CourseUnit;
import fm.jihua.kecheng.rest.entities.courses.CoursesResult;
import fm.jihua.kecheng.rest.entities.feedback.CreateFeedbackResult;
import fm.jihua.kecheng.rest.entities.mall.PaymentlResult;
import fm.jihua.kecheng.rest.entities.notes.NoteImage;
import fm.jihua.kecheng.rest.entities.profile.AvatarOrFile;
import fm.jihua.kecheng.rest.entities.profile.Privacy;
import fm.jihua.kecheng.rest.entities.profile.UploadAvatatsResult;
import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.rest.entities.profile.UserResult;
import fm.jihua.kecheng.rest.entities.profile.VerifyInfoResult;
import fm.jihua.kecheng.rest.entities.sticker.Sticker;
import fm.jihua.kecheng.rest.entities.sticker.UserSticker;
import fm.jihua.kecheng.utils.consts.ServerConst;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the request for every call the app makes on the server of ServerConst. Paths follow the
 * server's REST layout under /api/v2 ("GET /api/v2/users/{id}.json", "POST /api/v2/bbs/posts.json",
 * ...). Most methods only build the RestEntity for a data adapter to send; the uploads
 * (createPost*, upload*, createFeedback, fetchChatImage, fetchSchoolInfo) send it themselves and
 * block until the reply is there, so they must be called off the main thread.
 */
public class RestService {

    private static final String TAG = "RestService";
    private static final String API = "/api/v2";
    private static final long BLOCKING_TIMEOUT_SECONDS = 60;

    private static RestService instance;

    private final Gson gson = GsonRequest.buildGson();

    public static synchronized RestService getInstance() {
        if (instance == null) {
            instance = new RestService();
        }
        return instance;
    }

    // helpers ////////////////////////////////////////////////////////////

    private static RestEntity get(String path) {
        return new RestEntity("get", API + path);
    }

    private static RestEntity post(String path) {
        return new RestEntity("post", API + path);
    }

    private static RestEntity post(String path, JSONObject body) {
        return new RestEntity("post", API + path, body);
    }

    private static RestEntity put(String path) {
        return new RestEntity("put", API + path);
    }

    private static RestEntity put(String path, JSONObject body) {
        return new RestEntity("put", API + path, body);
    }

    private static RestEntity delete(String path) {
        return new RestEntity("delete", API + path);
    }

    private JSONObject toJson(Object object) {
        try {
            return new JSONObject(gson.toJson(object));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static JSONObject put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
        return json;
    }

    private static String join(Iterable<?> values) {
        StringBuilder builder = new StringBuilder();
        for (Object value : values) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(value);
        }
        return builder.toString();
    }

    /**
     * Sends the entity and waits for the parsed reply. Returns the reply parsed from an error
     * response when the server sent one, otherwise null on failure.
     */
    <T> T execute(RestEntity entity, Class<T> clazz) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("blocking request on the main thread: " + entity);
        }
        App app = App.getInstance();
        RequestQueue queue = app == null ? null : app.getRequestQueue();
        if (queue == null) {
            return null;
        }
        RequestFuture<T> future = RequestFuture.newFuture();
        GsonRequest<T> request = new GsonRequest<T>(entity, clazz, future, future);
        future.setRequest(request);
        queue.add(request);
        try {
            return future.get(BLOCKING_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        } catch (ExecutionException e) {
            Log.w(TAG, entity + " failed", e.getCause());
            if (e.getCause() instanceof VolleyError) {
                VolleyError error = (VolleyError) e.getCause();
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    try {
                        return request.parse(error.networkResponse.data);
                    } catch (RuntimeException parseError) {
                        return null;
                    }
                }
            }
            return null;
        } catch (TimeoutException e) {
            request.cancel();
            return null;
        }
    }

    // account ////////////////////////////////////////////////////////////

    public RestEntity register(User user, String authMethod, String authUid) {
        JSONObject body = new JSONObject();
        put(body, "user", toJson(user));
        put(body, "auth_method", authMethod);
        put(body, "auth_uid", authUid);
        return post("/users.json", body);
    }

    /**
     * authorization is the credential of the sign-in method (e.g. a third party token).
     */
    public RestEntity login(String authorization, int method) {
        return post("/sessions.json").param("authorization", authorization).param("method", method);
    }

    public RestEntity loginWithCredentials(String imei, String imeiSig) {
        return post("/sessions/device.json").param("imei", imei).param("imei_sig", imeiSig);
    }

    /**
     * Sign-in with account and password; the caller adds "account" and "password" as form params.
     */
    public RestEntity buildLoginEntity(String account, String password) {
        return post("/sessions/password.json").client(fm.jihua.kecheng.rest.entities.LoginResult.class);
    }

    public RestEntity logout(String imei) {
        return delete("/sessions.json").param("imei", imei);
    }

    public RestEntity fetchAuthUser(int id) {
        return get("/users/" + id + "/auth.json").client(UserResult.class);
    }

    public RestEntity sendVerifyCode(String imei, int codeType, String imgCode) {
        return post("/verify_codes.json").param("imei", imei).param("code_type", codeType).param("img_code", imgCode);
    }

    public RestEntity submitPhoneVerify(String phone, String token, String dfCode) {
        return post("/users/me/mobile.json").param("mobile_number", phone).param("token", token).param("code", dfCode);
    }

    public RestEntity syncGetuiId(String clientId, String appVersion) {
        return put("/users/me/push_client.json").param("client_id", clientId).param("app_version", appVersion);
    }

    // users //////////////////////////////////////////////////////////////

    public RestEntity fetchUser(String id) {
        return get("/users/" + id + ".json");
    }

    public RestEntity fetchUserInfo(String userName, int offset, int limit) {
        return get("/users/" + userName + "/info.json").param("offset", offset).param("limit", limit);
    }

    public RestEntity fetchUserDetails(String userName) {
        return get("/users/" + userName + "/details.json");
    }

    public RestEntity fetchUserDetailsFull(String userName) {
        return get("/users/" + userName + "/details.json").param("full", true);
    }

    public RestEntity fetchUsers(int page, int size) {
        return get("/users.json").param("page", page).param("per_page", size);
    }

    public RestEntity fetchUsersByIds(List<String> ids, int numberPerPage, int page, int limit) {
        return get("/users/batch.json").param("ids", join(ids)).param("per_page", numberPerPage).param("page", page).param("limit", limit);
    }

    /**
     * A page of the users of a category (e.g. "friends"); value is the edge_id of the last page,
     * null for the first.
     */
    public RestEntity fetchUsersPaging(String category, String value) {
        return get("/users/paging.json").param("category", category).param("edge_id", value);
    }

    public RestEntity searchUsers(String keyword, int page, int numberPerPage) {
        return get("/users/search.json").param("keyword", keyword).param("page", page).param("per_page", numberPerPage);
    }

    public RestEntity fetchChatUsers(String[] chatNames) {
        return get("/users/chat_users.json").param("chat_names", join(java.util.Arrays.asList(chatNames)));
    }

    public RestEntity updateUserField(int currentPage, String keyword) {
        return put("/users/me/field.json").param("page", currentPage).param("keyword", keyword);
    }

    public RestEntity updateProfileField(String field, String value) {
        return put("/users/me/profile.json").param("field", field).param("value", value);
    }

    /**
     * Sends the listed fields only, e.g. {"user": {"name": "..", "sex": 1}}.
     */
    public RestEntity updateUserProfile(Map<String, Object> fieldValues, String[] fields) {
        JSONObject user = new JSONObject();
        // Without a field list every given value is sent.
        for (String field : fields != null ? java.util.Arrays.asList(fields) : fieldValues.keySet()) {
            Object value = fieldValues.get(field);
            if (value instanceof Object[]) {
                value = new JSONArray(java.util.Arrays.asList((Object[]) value));
            } else if (value instanceof java.util.Collection) {
                value = new JSONArray((java.util.Collection) value);
            }
            put(user, field, value == null ? JSONObject.NULL : value);
        }
        return put("/users/me.json", put(new JSONObject(), "user", user));
    }

    public RestEntity updateSetting(String settingName, boolean value) {
        return put("/users/me/settings.json").param("name", settingName).param("value", value);
    }

    public RestEntity fetchPrivacy() {
        return get("/users/me/privacy.json");
    }

    public RestEntity savePrivacy(Privacy privacy) {
        return put("/users/me/privacy.json", put(new JSONObject(), "privacy", toJson(privacy)));
    }

    public RestEntity fetchVerifyInfo() {
        return get("/users/me/verify.json");
    }

    /** The four texts come in the verification form's order (IdentificationView.CallbackListener.onSubmit). */
    public VerifyInfoResult uploadVerifyInfo(String school, String department, String studentId, String realName,
                                             File image, String imageType, String token) {
        RestEntity entity = post("/users/me/verify.json")
                .param("school", school).param("department", department).param("student_id", studentId)
                .param("real_name", realName).param("image_type", imageType).param("token", token)
                .file("image", image);
        return execute(entity, VerifyInfoResult.class);
    }

    /**
     * Uploads the avatars that are local files and keeps the ones already on the server by id.
     */
    public UploadAvatatsResult uploadAvatars(List<AvatarOrFile> avatars, String guid) {
        RestEntity entity = post("/users/" + guid + "/avatars.json");
        int index = 0;
        for (AvatarOrFile avatar : avatars) {
            if (avatar.isFile()) {
                entity.file("avatars[" + index + "]", new File(avatar.path));
            } else {
                entity.param("avatars[" + index + "]", avatar.id);
            }
            index++;
        }
        return execute(entity, UploadAvatatsResult.class);
    }

    public RestEntity fetchFriendRelationships() {
        return get("/friend_relationships.json");
    }

    /** A page of the received friend requests after edgeId (null: the first page), as FriendRequestFragment pages them. */
    public RestEntity fetchFriendRelationship(String edgeId) {
        return get("/friend_relationships.json").param("edge_id", edgeId);
    }

    public RestEntity fetchFriendRequests() {
        return get("/friend_requests.json");
    }

    /**
     * Sends a request to the user, or accepts theirs; message: what the sender typed (null when accepting).
     */
    public RestEntity fetchFriendRequest(String userId, String message) {
        return post("/friend_requests.json").param("user_id", userId).param("message", message);
    }

    public RestEntity fetchFriendSuggestions(String userId) {
        return get("/users/" + userId + "/friend_suggestions.json");
    }

    public RestEntity removeFriend(String userId) {
        return delete("/friends/" + userId + ".json");
    }

    // app data ///////////////////////////////////////////////////////////

    public RestEntity checkUpdate() {
        return get("/app/update.json").param("platform", "android");
    }

    public RestEntity fetchFullAppData(String deviceId) {
        return get("/app/full_data.json").param("device_id", deviceId);
    }

    public RestEntity fetchHotData(String deviceId, Map<String, String> versions) {
        RestEntity entity = get("/app/hot_data.json").param("device_id", deviceId);
        if (versions != null) {
            for (Map.Entry<String, String> version : versions.entrySet()) {
                entity.param(version.getKey(), version.getValue());
            }
        }
        return entity;
    }

    public RestEntity fetchLegalHolidays() {
        return get("/legal_holidays.json");
    }

    public BaseResult fetchSchoolInfo(String keyword, int page) {
        return execute(get("/schools.json").param("keyword", keyword).param("page", page), BaseResult.class);
    }

    /**
     * A calendar plugin names its own address.
     */
    public RestEntity fetchCalendarItems(String dataUrl) {
        return new RestEntity(dataUrl);
    }

    public RestEntity fetchExtraAds() {
        return get("/ads/extra.json");
    }

    public RestEntity fetchJdExtraAds() {
        return get("/ads/jd_extra.json");
    }

    /**
     * Used by the widgets to refresh the user's data; the reply is stored by the adapters that
     * read it.
     */
    public RestEntity getUpdateRequest() {
        return get("/widgets/update.json").client(BaseResult.class);
    }

    public RestEntity getUpdateEntity() {
        return getUpdateRequest();
    }

    public String getPrimaryLinkUrl() {
        return ServerConst.buildServerUrl() + "/web/me/primary";
    }

    public String getSecondaryLinkUrl() {
        return ServerConst.buildServerUrl() + "/web/me/secondary";
    }

    public String getDownloadUrl(String fileName) {
        return ServerConst.buildServerUrl() + "/downloads/" + fileName;
    }

    public String getThemeFileName(String name) {
        return "themes/" + name + ".zip";
    }

    public RestEntity getCampusMap() {
        return get("/campus_map.json").client(CampusMap.class);
    }

    public RestEntity applyCampusMap() {
        return post("/campus_map/applicants.json").client(CampusMapApplicants.class);
    }

    // feedback ///////////////////////////////////////////////////////////

    public RestEntity fetchQuestionCategories() {
        return get("/feedback/question_categories.json");
    }

    public RestEntity fetchQuestions(int categoryId) {
        return get("/feedback/questions.json").param("category_id", categoryId);
    }

    public RestEntity fetchFeedbacks(int page) {
        return get("/feedbacks.json").param("page", page);
    }

    public RestEntity fetchFeedbackMessages(int feedbackId, int page) {
        return get("/feedbacks/" + feedbackId + "/messages.json").param("page", page);
    }

    public RestEntity sendFeedbackMessage(int feedbackId, String content) {
        return post("/feedbacks/" + feedbackId + "/messages.json").param("content", content);
    }

    public CreateFeedbackResult createFeedback(String name, String email, String phone, String channel, String content, File image) {
        RestEntity entity = post("/feedbacks.json").param("name", name).param("email", email).param("phone", phone)
                .param("channel", channel).param("content", content).file("image", image);
        return execute(entity, CreateFeedbackResult.class);
    }

    // notes, chat, exams ////////////////////////////////////////////////

    public RestEntity fetchNotes() {
        return get("/notes.json");
    }

    public BaseResult deleteNote(String noteId) {
        return execute(delete("/notes/" + noteId + ".json"), BaseResult.class);
    }

    public BaseResult uploadNoteImages(List<NoteImage> images, String noteGuid) {
        return execute(noteUpload("/notes/" + noteGuid + "/images.json", "images", images), BaseResult.class);
    }

    public BaseResult uploadNoteFiles(List<NoteImage> files, String noteGuid) {
        return execute(noteUpload("/notes/" + noteGuid + "/files.json", "files", files), BaseResult.class);
    }

    private RestEntity noteUpload(String path, String key, List<NoteImage> images) {
        RestEntity entity = post(path);
        int index = 0;
        for (NoteImage image : images) {
            String filePath = image.getFilePath();
            if (filePath != null && new File(filePath).exists()) {
                entity.file(key + "[" + index + "]", new File(filePath));
            } else if (image.id > 0) {
                entity.param(key + "[" + index + "]", image.id);
            }
            index++;
        }
        return entity;
    }

    public ChatImageResult fetchChatImage(String path) {
        return execute(post("/chat_images.json").file("image", new File(path)), ChatImageResult.class);
    }

    public RestEntity syncExams(JSONObject updates) {
        return post("/exams/sync.json", updates);
    }

    // deals //////////////////////////////////////////////////////////////

    public RestEntity fetchDeals(int campusId) {
        return get("/deals.json").param("campus_id", campusId);
    }

    public RestEntity fetchMyDeals() {
        return get("/deals/mine.json");
    }

    public RestEntity voteDeal(String itemType, String itemGuid, String kind) {
        return post("/deals/votes.json").param("item_type", itemType).param("item_guid", itemGuid).param("kind", kind);
    }

    public RestEntity downvoteDeal(String itemType, String itemGuid, String kind) {
        return delete("/deals/votes.json").param("item_type", itemType).param("item_guid", itemGuid).param("kind", kind);
    }

    // mall and stickers //////////////////////////////////////////////////

    public RestEntity fetchProducts() {
        return get("/mall/products.json");
    }

    public RestEntity fetchProductItem(int id) {
        return get("/mall/products/" + id + ".json");
    }

    public RestEntity fetchMyProducts() {
        return get("/mall/my_products.json");
    }

    public RestEntity fetchSticker(int id) {
        return get("/mall/sticker_sets/" + id + ".json");
    }

    /**
     * channel: the payment channel, e.g. "alipay".
     */
    public RestEntity payProduct(int productId, String channel) {
        return post("/mall/products/" + productId + "/orders.json").param("channel", channel).client(PaymentlResult.class);
    }

    /**
     * Removes a bought sticker set from the user's products.
     */
    public RestEntity deleteSticker(String stickerGuid) {
        return delete("/mall/my_products/" + stickerGuid + ".json");
    }

    public RestEntity pasteSticker(UserSticker userSticker) {
        JSONObject sticker = new JSONObject();
        put(sticker, "sticker_id", userSticker.sticker == null ? 0 : userSticker.sticker.id);
        put(sticker, "screen_x", userSticker.screen_x);
        put(sticker, "screen_y", userSticker.screen_y);
        return post("/user_stickers.json", put(new JSONObject(), "user_sticker", sticker));
    }

    public RestEntity modifySticker(UserSticker userSticker) {
        JSONObject sticker = new JSONObject();
        put(sticker, "screen_x", userSticker.screen_x);
        put(sticker, "screen_y", userSticker.screen_y);
        return put("/user_stickers/" + userSticker.id + ".json", put(new JSONObject(), "user_sticker", sticker));
    }

    public RestEntity removeSticker(UserSticker userSticker) {
        return delete("/user_stickers/" + userSticker.id + ".json");
    }

    public RestEntity hideSticker(UserSticker userSticker) {
        return put("/user_stickers/" + userSticker.id + "/hide.json");
    }

    // courses ////////////////////////////////////////////////////////////

    /**
     * The signed-in user's courses.
     */
    public RestEntity getCourses() {
        return get("/courses.json").client(CoursesResult.class);
    }

    public RestEntity getCourses(String userId) {
        return get("/users/" + userId + "/courses.json").client(CoursesResult.class);
    }

    public RestEntity fetchCourses(String userId, String semesterId) {
        return get("/users/" + userId + "/courses.json").param("semester_id", semesterId).client(CoursesResult.class);
    }

    public RestEntity fetchCoursesByGeziId(String geziId, String semesterId) {
        return get("/users/by_gezi_id/" + geziId + "/courses.json").param("semester_id", semesterId).client(CoursesResult.class);
    }

    /** Adds the course (a search result, someone's course) to the user's timetable; the answer carries it. */
    public RestEntity getCourse(String courseId) {
        return post("/courses/" + courseId + "/join.json");
    }

    public RestEntity fetchCourseDetails(String courseId) {
        return get("/courses/" + courseId + "/details.json");
    }

    public RestEntity queryCourses(String q, String start) {
        return get("/courses/query.json").param("q", q).param("start", start).client(CoursesResult.class);
    }

    /**
     * Courses of the user's school by name, or by when they meet (week day 1..7 Monday first, 0
     * for any; slot -1 for any).
     */
    public RestEntity searchCourses(String keyword, int weekDay, int timeSlot) {
        return get("/courses/search.json").param("keyword", keyword).param("day_of_week", weekDay).param("time_slot", timeSlot)
                .client(SearchResult.class);
    }

    private JSONObject courseJson(Course course, List<CourseUnit> units) {
        JSONObject json = toJson(course);
        JSONArray array = new JSONArray();
        if (units != null) {
            for (CourseUnit unit : units) {
                array.put(toJson(unit));
            }
        }
        put(json, "course_units", array);
        return json;
    }

    public RestEntity addCourse(Course course, List<CourseUnit> units) {
        return post("/courses.json", put(new JSONObject(), "course", courseJson(course, units)));
    }

    public RestEntity updateCourse(Course course, List<CourseUnit> units) {
        return put("/courses/" + course.id + ".json", put(new JSONObject(), "course", courseJson(course, units)));
    }

    public RestEntity deleteCourse(String courseId) {
        return delete("/courses/" + courseId + ".json");
    }

    /**
     * Copies the courses of another user (source: the picked ones among them, as a JSON list).
     */
    public RestEntity addCourses(String source, String userId) {
        return post("/courses/copy.json").param("source", source).param("user_id", userId);
    }

    public RestEntity addCoursesFromSource(String source, boolean replace) {
        return post("/courses/import_source.json").param("source", source).param("replace", replace);
    }

    /**
     * Imports from the school's system with the login form's values; a retry after a captcha
     * passes the import session and the typed captcha, and the semester the courses go to.
     */
    public RestEntity importCourses(List<ImportLoginParam> params, String sessionId, String captcha, int semesterId) {
        JSONObject body = new JSONObject();
        JSONObject form = new JSONObject();
        if (params != null) {
            for (ImportLoginParam param : params) {
                put(form, param.getKey(), param.getValue() == null ? JSONObject.NULL : param.getValue());
            }
        }
        put(body, "params", form);
        if (sessionId != null) {
            put(body, "session_id", sessionId);
        }
        if (captcha != null) {
            put(body, "captcha", captcha);
        }
        put(body, "semester_id", semesterId);
        return post("/courses/import.json", body);
    }

    /**
     * A web page's calendar item with its times, sent to the address the page names (its add_url or
     * edit_url); the answer lists the items of its kind.
     */
    public RestEntity addCalendarItem(String addUrl, CalendarItem item, List<CourseUnit> units) {
        JSONObject json = toJson(item);
        JSONArray array = new JSONArray();
        if (units != null) {
            for (CourseUnit unit : units) {
                array.put(toJson(unit));
            }
        }
        put(json, "time_units", array);
        return new RestEntity("post", addUrl, put(new JSONObject(), "item", json));
    }

    // bbs ////////////////////////////////////////////////////////////////

    public RestEntity getMainBoards() {
        return get("/bbs/main_boards.json");
    }

    /**
     * path is relative to the server, e.g. "bbs_v2/boards".
     */
    public RestEntity getBoardPage(String mainBoardId, int objectId, String path) {
        return new RestEntity("get", "/" + path + ".json").param("main_board_id", mainBoardId).param("object_id", objectId);
    }

    public RestEntity getBoardDetails(int boardId) {
        return get("/bbs/boards/" + boardId + ".json");
    }

    public RestEntity searchBoards(String keyword) {
        return get("/bbs/boards/search.json").param("keyword", keyword);
    }

    public RestEntity getBoardSearchKeywords() {
        return get("/bbs/boards/search_keywords.json");
    }

    public RestEntity subscribeBoard(int boardId, boolean subscribe) {
        String path = "/bbs/boards/" + boardId + "/subscription.json";
        return subscribe ? post(path) : delete(path);
    }

    public RestEntity addBoardFavorite(String boardId, String boardName) {
        return post("/bbs/boards/" + boardId + "/favorite.json").param("name", boardName);
    }

    public RestEntity createBoard(String name, String description, String image, String category, String hashTags) {
        return post("/bbs/boards.json").param("name", name).param("description", description).param("image", image)
                .param("category", category).param("hash_tags", hashTags);
    }

    public RestEntity createBoardPost(int boardId, String title, String content, String tags) {
        return post("/bbs/boards/" + boardId + "/posts.json").param("title", title).param("content", content).param("tags", tags);
    }

    /**
     * Posts of a board (boardId 0 for all boards); extra is passed on as the server's filter.
     */
    public RestEntity getPosts(int page, int pageSize, int boardId, String extra) {
        return get("/bbs/posts.json").param("page", page).param("per_page", pageSize).param("board_id", boardId).param("extra", extra);
    }

    public RestEntity getFilteredPosts(int page, int pageSize, int boardId, String filter) {
        return get("/bbs/posts/filtered.json").param("page", page).param("per_page", pageSize).param("board_id", boardId).param("filter", filter);
    }

    public RestEntity getUserPosts(int page, int pageSize) {
        return get("/bbs/posts/mine.json").param("page", page).param("per_page", pageSize);
    }

    public RestEntity getFavoritePosts(int page, int pageSize) {
        return get("/bbs/posts/favorites.json").param("page", page).param("per_page", pageSize);
    }

    public RestEntity getBbsDetails(String id, String type) {
        return get("/bbs/details.json").param("id", id).param("type", type);
    }

    public RestEntity getBbsProfile() {
        return get("/bbs/profile.json");
    }

    public SecretPostResult createPost(SecretPost post, int boardId, int tagId) {
        File image = post.getImageFilePath() == null || post.getImageFilePath().length() == 0 ? null : new File(post.getImageFilePath());
        return createPostWithImage(post.content, post.anonymous, image, boardId, tagId, post.getSticker());
    }

    public SecretPostResult createPostWithImage(String content, boolean anonymous, File image, int boardId, int tagId, Sticker sticker) {
        RestEntity entity = post("/bbs/posts.json").param("content", content).param("anonymous", anonymous)
                .param("board_id", boardId).param("tag_id", tagId);
        if (sticker != null) {
            entity.param("sticker_id", sticker.id);
        }
        if (image != null && image.exists()) {
            entity.file("image", image);
        }
        return execute(entity, SecretPostResult.class);
    }

    public RestEntity createPostComment(String postId, String text, boolean anonymous, String imageUrl, String cardHashId) {
        return post("/bbs/posts/" + postId + "/comments.json").param("content", text).param("anonymous", anonymous)
                .param("image_url", imageUrl).param("card_id", cardHashId);
    }

    public RestEntity getCommentReplies(String postId, int page, String order, String commentId) {
        return get("/bbs/posts/" + postId + "/comments.json").param("page", page).param("order", order).param("comment_id", commentId);
    }

    /**
     * type is the kind of item, "posts" or "comments".
     */
    public RestEntity likeItem(String id, String type) {
        return post("/bbs/" + type + "/" + id + "/like.json");
    }

    public RestEntity setPostLiked(String postId, boolean liked) {
        String path = "/bbs/posts/" + postId + "/like.json";
        return liked ? post(path) : delete(path);
    }

    public RestEntity voteOption(String postId, int optionId) {
        return post("/bbs/posts/" + postId + "/votes.json").param("option_id", optionId);
    }

    public RestEntity cancelVote(String postId, int optionId) {
        return delete("/bbs/posts/" + postId + "/votes/" + optionId + ".json");
    }

    public RestEntity reportComment(String commentId, String reason, String extra) {
        return post("/bbs/comments/" + commentId + "/report.json").param("reason", reason).param("extra", extra);
    }

    public RestEntity deleteItem(String id, String type) {
        return delete("/bbs/" + type + "/" + id + ".json");
    }

    public RestEntity deleteNotification(int notificationId) {
        return delete("/bbs/notifications/" + notificationId + ".json");
    }

    public RestEntity getAlternativePictures() {
        return get("/bbs/alternative_pictures.json");
    }

    public RestEntity getCampusBanners() {
        return get("/campus/banners.json");
    }

    public RestEntity getFeedbackTypes() {
        return get("/bbs/feedback_types.json");
    }

    // calls added for the screens //////////////////////////////////////

    public RestEntity loginWithVerifyCode(String mobileNumber, String code) {
        return post("/sessions/mobile.json").param("mobile_number", mobileNumber).param("code", code);
    }

    public RestEntity resetPassword(String mobileNumber, String code, String password) {
        return post("/users/reset_password.json").param("mobile_number", mobileNumber).param("code", code).param("password", password);
    }

    /**
     * The profile a third party sign-in (type: 1 Weibo, 2 QQ, 3 WeChat) gives for its user id.
     */
    public RestEntity fetchOauthUser(int type, String uid) {
        return get("/users/oauth.json").param("type", type).param("uid", uid);
    }

    public RestEntity fetchFriends(String userId, String edgeId) {
        return get("/users/" + userId + "/friends.json").param("edge_id", edgeId);
    }

    public RestEntity fetchRecommendedFriends() {
        return get("/friend_suggestions.json");
    }

    public RestEntity acceptFriendRequest(String userId, String message) {
        return post("/friend_requests.json").param("user_id", userId).param("action", "accept").param("message", message);
    }

    public RestEntity fetchUserStickers() {
        return get("/user_stickers.json");
    }

    public RestEntity uploadTimeMode(String timeRanges, boolean summerTime) {
        return put("/users/me/time_mode.json").param("time_ranges", timeRanges).param("summer_time", summerTime);
    }

    public RestEntity syncCurrentWeek(String date) {
        return put("/users/me/current_week.json").param("date", date);
    }

    public RestEntity fetchAgoTimetable(int semesterId) {
        return get("/semesters/" + semesterId + "/timetable.json");
    }

    public BaseResult updateNoteImages(List<NoteImage> images, String noteGuid) {
        RestEntity entity = noteUpload("/notes/" + noteGuid + "/images.json", "images", images);
        entity.param("replace", true);
        return execute(entity, BaseResult.class);
    }

    public RestEntity getLatestRadio() {
        return get("/audio/radios/latest.json");
    }

    public RestEntity getAgoRadios(int page) {
        return get("/audio/radios.json").param("page", page);
    }

    public RestEntity getIntroduceChannels(int page) {
        return get("/audio/channels.json").param("page", page);
    }

    public RestEntity getChannelDetail(int channelId) {
        return get("/audio/channels/" + channelId + ".json");
    }

    public RestEntity getChannelLessons(int channelId, int page) {
        return get("/audio/channels/" + channelId + "/lessons.json").param("page", page);
    }

    public RestEntity getLessonDetail(int lessonId) {
        return get("/audio/lessons/" + lessonId + ".json");
    }

    /**
     * The reply is the payment SDK's charge object, passed on as it is.
     */
    public RestEntity createChannelCharge(int channelId, String channel) {
        return post("/audio/channels/" + channelId + "/charges.json").param("channel", channel);
    }

    /**
     * path names the kind of item, e.g. "bbs/posts".
     */
    public RestEntity deleteResource(String id, String path) {
        return delete("/" + path + "/" + id + ".json");
    }

    public RestEntity reportItem(String id, int reason, String path) {
        return post("/" + path + "/" + id + "/report.json").param("reason", reason);
    }

    public RestEntity reportBoard(String boardId, int reason) {
        return reportItem(boardId, reason, "bbs/boards");
    }

    public RestEntity setPostTop(String postId, boolean top) {
        String path = "/bbs/posts/" + postId + "/top.json";
        return top ? post(path) : delete(path);
    }

    /**
     * A moderator takes a post out of the board.
     */
    public RestEntity removePost(String postId) {
        return post("/bbs/posts/" + postId + "/remove.json");
    }

    /**
     * A moderator blocks the author of a post from the board.
     */
    public RestEntity blockUser(String postId) {
        return post("/bbs/posts/" + postId + "/block_user.json");
    }

    public RestEntity getRepliedPosts(int page, int pageSize) {
        return get("/bbs/posts/replied.json").param("page", page).param("per_page", pageSize);
    }

    /**
     * A post whose vote options are pictures: each option's picture is uploaded with it.
     */
    public SecretPostResult createPictureVotePost(SecretPost post, int boardId, int tagId) {
        RestEntity entity = post("/bbs/posts.json").param("content", post.content).param("anonymous", post.anonymous)
                .param("board_id", boardId).param("tag_id", tagId);
        if (post.vote_options != null) {
            for (int i = 0; i < post.vote_options.length; i++) {
                fm.jihua.kecheng.rest.entities.bbs.BBSVoteOptions option = post.vote_options[i];
                entity.param("vote_options[" + i + "][content]", option.content);
                if (option.picture_url != null && new File(option.picture_url).exists()) {
                    entity.file("vote_options[" + i + "][picture]", new File(option.picture_url));
                } else {
                    entity.param("vote_options[" + i + "][picture_url]", option.picture_url);
                }
            }
        }
        return execute(entity, SecretPostResult.class);
    }
}
