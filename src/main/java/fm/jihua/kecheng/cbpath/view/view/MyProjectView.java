/*
 * Callbacks for the user's projects view: a loading signal, then raw Retrofit responses for the
 * user, their project list and action results.
 */
package fm.jihua.kecheng.cbpath.view.view;

import fm.jihua.kecheng.cbpath.bean2.CBPathUser;
import fm.jihua.kecheng.cbpath.bean2.MyProjects;

import okhttp3.ResponseBody;

import retrofit2.Response;

public interface MyProjectView {
    void showLoading();

    void showUser(Response<CBPathUser> userResponse);

    void showMyProjects(Response<MyProjects> projectsResponse);

    void onActionResult(Response<ResponseBody> actionResultResponse);
}
