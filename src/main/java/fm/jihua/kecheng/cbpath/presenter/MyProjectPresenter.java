/*
 * Drives the project list screen: it loads the user and the user's projects and records a
 * check-in, all through MyProjectModelImp. Each method wraps a MyProjectView in a Retrofit
 * callback and returns before the reply arrives. Replies of any HTTP status go to showUser,
 * showMyProjects or onActionResult, and the user and project loads run independently of each
 * other.
 */
package fm.jihua.kecheng.cbpath.presenter;

import fm.jihua.kecheng.cbpath.bean2.CBPathUser;
import fm.jihua.kecheng.cbpath.bean2.MyProjects;
import fm.jihua.kecheng.cbpath.bean2.body.CheckinBody;
import fm.jihua.kecheng.cbpath.model.ModelFactory;
import fm.jihua.kecheng.cbpath.view.view.MyProjectView;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyProjectPresenter {

    public void loadUser(String userId, final MyProjectView view) {
        Callback<CBPathUser> callback = new Callback<CBPathUser>() {
            @Override
            public void onResponse(Call<CBPathUser> call, Response<CBPathUser> response) {
                view.showUser(response);
            }
            @Override
            public void onFailure(Call<CBPathUser> call, Throwable t) {
                view.showLoading();
            }
        };
        ModelFactory.getInstance().getMyProjectModel().loadUser(userId, callback);
    }

    public void loadMyProjects(String userId, final MyProjectView view) {
        Callback<MyProjects> callback = new Callback<MyProjects>() {
            @Override
            public void onResponse(Call<MyProjects> call, Response<MyProjects> response) {
                view.showMyProjects(response);
            }
            @Override
            public void onFailure(Call<MyProjects> call, Throwable t) {

            }
        };
        ModelFactory.getInstance().getMyProjectModel().loadMyProjects(userId, callback);
    }

    /**
     * Builds the CheckinBody and callback for a check-in; only checkin calls it here, always with
     * duration 0.
     */
    private void submitCheckin(String userId, String projectId, String taskId, int duration, final MyProjectView view) {
        Callback<ResponseBody> callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                view.onActionResult(response);
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                view.showLoading();
            }
        };
        CheckinBody body = new CheckinBody(taskId, duration);
        // MyProjectModelImp.checkin takes projectId last, after the callback, unlike this method's
        // own parameters.
        ModelFactory.getInstance().getMyProjectModel().checkin(userId, body, callback, projectId);
    }

    public void checkin(String userId, String projectId, final MyProjectView view) {
        // The task id and duration are fixed here, so every check-in from this screen for the same
        // user and project sends an identical body.
        submitCheckin(userId, projectId, "", 0, view);
    }
}
