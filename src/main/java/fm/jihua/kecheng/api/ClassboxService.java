/*
 * Declares the HTTP endpoints as a Retrofit interface whose proxy ApiModule creates. Most calls
 * return Call<BaseResult>, parsed by the Gson converter; the charge call returns the raw
 * ResponseBody.
 */
package fm.jihua.kecheng.api;

import com.squareup.okhttp.ResponseBody;

import fm.jihua.kecheng.rest.entities.BaseResult;

import retrofit.Call;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.Url;

public interface ClassboxService {

    /**
     * A path starting with a slash resolves from the host root and drops any path in the base URL,
     * while a path without one appends to it. For a base path of /x/, api/v3/sms/user_register
     * becomes /x/api/v3/sms/user_register, but this path stays
     * /api/v2/sessions/login_send_code.json.
     */
    @FormUrlEncoded
    @POST("/api/v2/sessions/login_send_code.json")
    Call<BaseResult> getLoginVerifyCode(@Field("telephone") String telephone);

    @FormUrlEncoded
    @POST("api/v3/sms/user_register")
    Call<BaseResult> getRegisterVerifyCode(@Field("mobile") String mobile);

    @FormUrlEncoded
    @POST("api/v3/sms/reset_password")
    Call<BaseResult> getResetPassVerifyCode(@Field("mobile") String mobile);

    @FormUrlEncoded
    @POST("api/v3/sms/bind_mobile")
    Call<BaseResult> getBindMobileVerifyCode(@Field("mobile") String mobile);

    @FormUrlEncoded
    @POST("/users/bind_mobile_verify_code.json")
    Call<BaseResult> bindMobile(@Field("telephone") String telephone,
                                @Field("captcha") String captcha);

    @GET("/api/v2/ads/click_redirect")
    Call<BaseResult> clickRedirect(@Query("original_type") String type, @Query("original_id") String id);

    @GET("/api/v2/ads/show_redirect")
    Call<BaseResult> showRedirect(@Query("original_type") String type, @Query("original_id") String id);

    /**
     * The two path values are URL-encoded into the path, and sample_rate is appended as a query
     * string, so 0.1 is sent as sample_rate=0.1.
     */
    @POST("/api/v3/trackers/view/{original_type}/{original_id}.json")
    Call<BaseResult> classboxShowMonitor(@Path("original_type") String type, @Path("original_id") String id, @Query("sample_rate") double sample_rate);

    @POST("/api/v3/trackers/click/{original_type}/{original_id}.json")
    Call<BaseResult> classboxClickMonitor(@Path("original_type") String type, @Path("original_id") String id, @Query("sample_rate") double sample_rate);

    @POST
    Call<ResponseBody> getPingxxCharge(@Url String url, @Query("order_no") String order_no, @Query("channel") String channel);
}
