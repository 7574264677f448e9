package fm.jihua.kecheng.cbpath.utils;

import fm.jihua.kecheng.cbpath.bean2.CBPathUser;
import fm.jihua.kecheng.cbpath.bean2.MyProjects;
import fm.jihua.kecheng.cbpath.bean2.ProjectDetails;
import fm.jihua.kecheng.cbpath.bean2.Projects;
import fm.jihua.kecheng.cbpath.bean2.Tasks;
import fm.jihua.kecheng.cbpath.bean2.body.CheckinBody;
import fm.jihua.kecheng.cbpath.bean2.body.ProjectIdOrderBody;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Header;

/**
 * The goal server (BaseModel builds it on its base URL). loginUser trades the app's user id for a
 * path user whose token every other call passes in the Authorization header.
 */
public interface Service {

    @FormUrlEncoded
    @POST("users/login")
    Call<CBPathUser> loginUser(@Field("user_id") String userId);

    /** The projects the user has taken up, in the user's order, with today's state of each. */
    @GET("my/projects")
    Call<MyProjects> getMyProjects(@Header("Authorization") String token);

    /** Every category with its projects. */
    @GET("categories")
    Call<Projects> getCategories(@Header("Authorization") String token);

    @GET("projects/{project_id}")
    Call<ProjectDetails> getProjectDetails(@Header("Authorization") String token, @Path("project_id") String projectId);

    @GET("projects/{project_id}/tasks")
    Call<Tasks> getProjectTasks(@Header("Authorization") String token, @Path("project_id") String projectId);

    /** Takes the project up: it joins the user's projects. */
    @POST("projects/{project_id}/favor")
    Call<ResponseBody> favorProject(@Header("Authorization") String token, @Path("project_id") String projectId);

    /** Gives the project up: it leaves the user's projects. */
    @DELETE("projects/{project_id}/favor")
    Call<ResponseBody> unfavorProject(@Header("Authorization") String token, @Path("project_id") String projectId);

    /** The new order of the user's projects, as {"ids": [...]}. */
    @PUT("my/projects/order")
    Call<ResponseBody> updateProjectOrder(@Header("Authorization") String token, @Body ProjectIdOrderBody body);

    /** Checks in to the project for today ({"task_id": ..., "duration": minutes}). */
    @POST("projects/{project_id}/checkins")
    Call<ResponseBody> checkin(@Header("Authorization") String token, @Body CheckinBody body, @Path("project_id") String projectId);

    /** Undoes today's check-in of the project. */
    @DELETE("projects/{project_id}/checkins/today")
    Call<ResponseBody> deleteCheckin(@Header("Authorization") String token, @Path("project_id") String projectId);
}
