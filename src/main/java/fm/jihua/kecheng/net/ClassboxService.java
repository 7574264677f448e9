/*
 * Declares the server's HTTP endpoints for Retrofit, which BaseApi turns into a working
 * implementation over its shared client. Each method returns a Call that runs one request when
 * executed or enqueued. Replies typed as result classes are decoded from JSON by Gson, while
 * ResponseBody results hand back the raw bytes for the caller to read. Path values fill the braces
 * in the route, query values are appended to the URL, and a @Url argument replaces the route
 * entirely.
 */
package fm.jihua.kecheng.net;

import fm.jihua.kecheng.entities.BaseResult;
import fm.jihua.kecheng.entities.ExtraAD;
import fm.jihua.kecheng.entities.HomePageData;
import fm.jihua.kecheng.entities.ImportScoreResult;
import fm.jihua.kecheng.entities.MineData;
import fm.jihua.kecheng.entities.ShareInfo;
import fm.jihua.kecheng.entities.SpongeResult;
import fm.jihua.kecheng.entities.SyncAppDataResult;
import fm.jihua.kecheng.entities.TaskDetailResult;
import fm.jihua.kecheng.entities.UpdateEventResult;
import fm.jihua.kecheng.entities.UpdateUserEventResult;
import fm.jihua.kecheng.entities.UpdateUserResult;
import fm.jihua.kecheng.entities.Zaker;
import fm.jihua.kecheng.entities.course.CourseResult;
import fm.jihua.kecheng.entities.course.ImportCourseResult;
import fm.jihua.kecheng.entities.feedback.FeedbackImageResult;
import fm.jihua.kecheng.entities.feedback.Questions;
import fm.jihua.kecheng.entities.requestbody.UpdateUserInfoBody;
import fm.jihua.kecheng.entities.skin.SkinListResult;
import fm.jihua.kecheng.entities.wallet.ApplyResult;
import fm.jihua.kecheng.entities.wallet.GetFinancesResult;
import fm.jihua.kecheng.entities.wallet.MyTaskResult;
import fm.jihua.kecheng.entities.wallet.TaskStepResult;
import fm.jihua.kecheng.entities.wallet.TaskUploadImageResult;
import fm.jihua.kecheng.entities.wallet.TasksDataResult;
import fm.jihua.kecheng.kecheng_ad.ADResult;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ClassboxService {
    /**
     * A leading slash resolves from the host root and drops any path in the base URL; routes
     * without it are relative to the base URL.
     */
    @PUT("/api/v1/semesters/{semester_id}")
    Call<ResponseBody> updateSemester(@Path("semester_id") int semesterId, @Body RequestBody body);

    @GET("/api/v1/users/{user_guid}/sync_all")
    Call<SyncAppDataResult> syncAllData(@Path("user_guid") String guid);

    /**
     * zaker_page is sent as a number; syncHomeAds uses this same route without it and decodes the
     * reply as ads.
     */
    @GET("api/v1/users/{user_guid}/sync_main_page")
    Call<HomePageData> syncMainPage(@Path("user_guid") String guid, @Query("zaker_page") int page);

    /**
     * Gson serializes the body object to JSON; updateUserInfoRaw posts to the same route with a
     * prebuilt body.
     */
    @POST("api/v1/users/{user_guid}/update_info")
    Call<UpdateUserResult> updateUserInfo(@Path("user_guid") String guid, @Body UpdateUserInfoBody body);

    @GET("api/v1/users/{user_guid}/sync_ads")
    Call<ExtraAD> syncAds(@Path("user_guid") String guid, @Query("platform") String platform);

    /**
     * The given url replaces the route; an absolute url also replaces the base address, while a
     * relative one resolves against it.
     */
    @POST()
    Call<ResponseBody> checkOrderStatus(@Url String url, @Query("order_no") String orderNo, @Query("channel") String channel);

    /**
     * An absolute url sends this request to another host; the other four values become query
     * parameters.
     */
    @GET()
    Call<ResponseBody> getWeChatToken(@Url String url, @Query("appid") String appid, @Query("secret") String secret, @Query("code") String authCode, @Query("grant_type") String grantType);

    @POST()
    Call<ResponseBody> postUrl(@Url String url, @Body RequestBody body);

    /**
     * Several methods share this SMS route and differ only in which flag they send; booleans are
     * written as true or false.
     */
    @GET("api/v1/sms/code")
    Call<BaseResult> sendResetPasswordCode(@Query("mobile_number") String mobileNumber, @Query("reset_password") boolean resetPassword);

    /**
     * A RequestBody is sent as given, without JSON conversion.
     */
    @POST("api/v1/login")
    Call<UpdateUserResult> login(@Body RequestBody whatever);

    /**
     * The quoted part name injects a filename, so the part goes out named image with filename
     * image.png.
     */
    @Multipart
    @POST("api/v1/mew_tasks/upload_img")
    Call<TaskUploadImageResult> uploadTaskImage(@Part("image\"; filename=\"image.png") RequestBody image, @Part("task_id") int taskId, @Part("vendor") int vendor);

    /**
     * A null category is left out of the query string, while the two booleans are always sent.
     */
    @GET("api/v1/questions")
    Call<Questions> getQuestions(@Query("hot") boolean hot, @Query("categories") boolean categories, @Query("category") String category);

    @GET("web/zhaolian/redirect_url")
    Call<BaseResult> getZhaolianRedirectUrl();

    @GET("api/v1/wallet_finances")
    Call<GetFinancesResult> getWalletFinances(@Query("page") int page);

    @GET("api/v1/mew_tasks")
    Call<TasksDataResult> getTasks(@Query("page") int page, @Query("vendor") int vendor);

    /**
     * task_id is URL-encoded into the path and vendor goes in the query.
     */
    @GET("api/v1/mew_tasks/{task_id}/detail")
    Call<TaskDetailResult> getTaskDetail(@Path("task_id") int taskId, @Query("vendor") int vendor);

    @POST("api/v1/mew_tasks/{task_id}/submit")
    Call<BaseResult> submitTask(@Path("task_id") int taskId, @Body RequestBody whatever);

    /**
     * Returns the raw body for any address; the caller reads and closes it.
     */
    @GET()
    Call<ResponseBody> fetchUrl(@Url String url);



    @POST("api/v1/users/{guid}/add_events")
    Call<UpdateUserEventResult> addEvents(@Path("guid") String userGuid, @Body RequestBody body);


    /**
     * Same route as sendResetPasswordCode, marked by the is_update_mobile_number flag instead.
     */
    @GET("api/v1/sms/code")
    Call<BaseResult> sendUpdateMobileCode(@Query("mobile_number") String mobileNumber, @Query("is_update_mobile_number") boolean onlyUpdateMobile);

    @POST("api/v1/reset_password")
    Call<BaseResult> resetPassword(@Body RequestBody whatever);

    @GET("api/v1/mew_tasks/{task_id}/steps")
    Call<TaskStepResult> getTaskSteps(@Path("task_id") int taskId, @Query("vendor") int vendor);

    /**
     * The plain SMS request, with only the mobile number and no flag.
     */
    @GET("api/v1/sms/code")
    Call<BaseResult> sendSmsCode(@Query("mobile_number") String mobileNumber);

    @POST("api/v1/calendars/{calendar_guid}/remove_course")
    Call<ResponseBody> removeCourse(@Path("calendar_guid") String calendarGuid, @Body RequestBody whatever);


    @GET("api/v1/sms/code")
    Call<BaseResult> send3rdPartyRegisterCode(@Query("mobile_number") String mobileNumber, @Query("is_3rd_party_register") boolean is3rdPartyRegister);

    @POST("api/v1/feedbacks")
    Call<BaseResult> submitFeedback(@Body RequestBody body);

    @GET("api/v1/mew_tasks/applied")
    Call<MyTaskResult> getAppliedTasks(@Query("page") int page, @Query("user_task_type") int taskType);

    /**
     * Fetches an arbitrary url but decodes the reply into a Zaker object with Gson.
     */
    @GET()
    Call<Zaker> fetchZaker(@Url String url);

    @POST("api/v1/calendars/{calendar_guid}/update_course")
    Call<ResponseBody> updateCourse(@Path("calendar_guid") String calendarGuid, @Body RequestBody whatever);


    /**
     * Same filename trick as uploadTaskImage, with the image as the only part.
     */
    @Multipart
    @POST("api/v1/feedbacks/upload_image")
    Call<FeedbackImageResult> uploadFeedbackImage(@Part("image\"; filename=\"image.png") RequestBody file);

    /**
     * Sends no request body; the calendar guid in the path is the only input.
     */
    @POST("api/v1/calendars/{calendars_id}/clear_courses")
    Call<BaseResult> clearCourses(@Path("calendars_id") String calendarGuid);

    @POST("api/v1/calendars/{calendar_guid}/import_courses")
    Call<ImportCourseResult> importCourses(@Path("calendar_guid") String calendarGuid, @Body RequestBody whatever);



    /**
     * Leading slash, so this route ignores any path in the base URL.
     */
    @POST("/api/v1/orders/buy_skin")
    Call<ResponseBody> buySkin(@Body RequestBody whatever);


    /**
     * Decodes any address's reply as an ImportCourseResult, the same type importCourses returns.
     */
    @GET()
    Call<ImportCourseResult> fetchImportedCourses(@Url String url);

    @Multipart
    @POST("api/v1/users/{user_guid}/update_avatar")
    Call<UpdateUserResult> updateAvatar(@Path("user_guid") String userGuid, @Part("image\"; filename=\"image.png") RequestBody avata);


    @POST("web/none_user_trackers")
    Call<BaseResult> reportNoneUserTracker(@Body RequestBody body);


    @GET("api/v1/events")
    Call<UpdateUserEventResult> getEvents(@Query("_type") String eventType);

    /**
     * Sends a caller-built body to the same route as updateUserInfo, skipping Gson.
     */
    @POST("api/v1/users/{user_guid}/update_info")
    Call<UpdateUserResult> updateUserInfoRaw(@Path("user_guid") String guid, @Body RequestBody body);

    @POST("api/v1/orders/buy_vip")
    Call<ResponseBody> buyVip(@Body RequestBody whatever);

    /**
     * Leading slash: resolved from the host root, like updateSemester.
     */
    @GET("/api/v1/users/{user_guid}/skins")
    Call<SkinListResult> getSkinList(@Path("user_guid") String guid);


    @POST("api/v1/users/{user_guid}/remove_events")
    Call<BaseResult> removeEvents(@Path("user_guid") String userGuid, @Body RequestBody body);

    @POST("api/v1/sponge/push")
    Call<ResponseBody> pushSponge(@Body RequestBody body);

    @GET("api/v1/sponge/pull")
    Call<SpongeResult> pullSponge();


    @GET("api/v1/users/{user_guid}/sync_mine_page")
    Call<MineData> syncMinePage(@Path("user_guid") String userGuid);

    @POST("api/v1/calendars/{calendars_id}/add_courses")
    Call<ImportCourseResult> addCourses(@Path("calendars_id") String calendarsId, @Body RequestBody whatever);

    @POST("api/v1/users/{user_guid}/switch_skin")
    Call<BaseResult> switchSkin(@Path("user_guid") String userGuid, @Body RequestBody whatever);



    @POST("api/v1/ads_supplementaries/report")
    Call<ResponseBody> reportAds(@Body RequestBody body);

    /**
     * Same route as syncMainPage without zaker_page, decoded as ADResult, the type whose selectors
     * KeChengAd uses.
     */
    @GET("api/v1/users/{user_guid}/sync_main_page")
    Call<ADResult> syncHomeAds(@Path("user_guid") String guid);

    @POST("api/v1/calendars/{calendar}/create_course")
    Call<CourseResult> createCourse(@Path("calendar") String guid_id, @Body RequestBody whatever);

    /**
     * The path is fixed, so only the body varies between calls.
     */
    @PUT("api/v1/course_times/0")
    Call<BaseResult> updateCourseTimes(@Body RequestBody body);

    @POST("api/v1/users/{user_guid}/update_event")
    Call<UpdateEventResult> updateEvent(@Path("user_guid") String userGuid, @Body RequestBody body);

    @POST("api/v1/mew_tasks/apply")
    Call<BaseResult> applyTask(@Body RequestBody whatever);

    @POST("api/v1/users/{user_guid}/update_password")
    Call<BaseResult> updatePassword(@Path("user_guid") String userGuid, @Body RequestBody body);

    /**
     * Sends no request body; the semester id alone selects the target.
     */
    @POST("api/v1/semesters/{semester_id}/switch")
    Call<ResponseBody> switchSemester(@Path("semester_id") int semesterId);

    @POST("api/v1/validate_code")
    Call<BaseResult> validateCode(@Body RequestBody whatever);

    @POST("api/v1/calendars/{calendar_guid}/import_scores")
    Call<ImportScoreResult> importScores(@Path("calendar_guid") String calendarGuid, @Body RequestBody body);

    /**
     * Uploads the image as the only multipart part, named image with filename image.png, for the
     * calendar in the path.
     */
    @Multipart
    @POST("api/v1/calendars/{calendars_guid}/share")
    Call<ShareInfo> shareCalendar(@Path("calendars_guid") String calendarsGuid, @Part("image\"; filename=\"image.png") RequestBody image);



    @POST("api/v1/apply_withdraw_records")
    Call<ApplyResult> applyWithdraw(@Body RequestBody body);

    @POST("api/v1/calendars/{calendar_guid}/copy")
    Call<ImportCourseResult> copyCalendar(@Path("calendar_guid") String calendarGuid, @Body RequestBody body);

    @POST("web/migu_vip/sync_vip")
    Call<BaseResult> syncVip(@Body RequestBody body);

    @POST("api/v1/users/{user_guid}/tracker")
    Call<BaseResult> trackUser(@Path("user_guid") String userGuid, @Body RequestBody body);

    @POST("api/v1/users/{user_guid}/update_mobile_number")
    Call<BaseResult> updateMobileNumber(@Path("user_guid") String userGuid, @Body RequestBody body);

    @POST("api/v1/users/{user_guid}/update_season_count")
    Call<BaseResult> updateSeasonCount(@Path("user_guid") String userGuid, @Body RequestBody body);

    /**
     * ResponseBody result: the caller must read and close the raw reply.
     */
    @POST("api/v1/users/{user_guid}/update_device")
    Call<ResponseBody> updateDevice(@Path("user_guid") String userGuid, @Body RequestBody body);
}
