/*
 * Wraps the requests for the user's own project list. loadUser calls loginUser, loadMyProjects
 * fetches MyProjects, and checkin sends a CheckinBody for one project. All three enqueue and
 * return at once, and both presenters send their check-ins through here.
 */
package fm.jihua.kecheng.cbpath.model;

import fm.jihua.kecheng.cbpath.bean2.CBPathUser;
import fm.jihua.kecheng.cbpath.bean2.MyProjects;
import fm.jihua.kecheng.cbpath.bean2.body.CheckinBody;

import okhttp3.ResponseBody;

import retrofit2.Callback;

public class MyProjectModelImp implements BaseModel{

    public void loadUser(String userId, Callback<CBPathUser> callback) {
        service.loginUser(userId).enqueue(callback);
    }

    public void loadMyProjects(String userId, Callback<MyProjects> callback) {
        service.getMyProjects(userId).enqueue(callback);
    }

    public void checkin(String userId, CheckinBody body, Callback<ResponseBody> callback, String projectId) {
        service.checkin(userId, body, projectId).enqueue(callback);
    }

}
