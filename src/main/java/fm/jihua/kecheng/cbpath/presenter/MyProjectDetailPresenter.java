/*
 * Drives the project detail screen: it loads details and tasks, records check-ins and deletes the
 * project, each time wrapping a MyProjectDetailsView in a Retrofit callback and handing it to a
 * model. Details, tasks and deletion go through MyProjectDetailModelImp, while check-ins reuse
 * MyProjectModelImp. Replies of any HTTP status reach the view's result methods, and transport
 * failures only call dismissLoading. The details and tasks loads are independent requests, so they
 * can finish in either order.
 */
package fm.jihua.kecheng.cbpath.presenter;

import fm.jihua.kecheng.cbpath.bean2.ProjectDetails;
import fm.jihua.kecheng.cbpath.bean2.Tasks;
import fm.jihua.kecheng.cbpath.bean2.body.CheckinBody;
import fm.jihua.kecheng.cbpath.model.ModelFactory;
import fm.jihua.kecheng.cbpath.view.view.MyProjectDetailsView;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyProjectDetailPresenter {

    public void loadProjectDetails(String userId, String projectId, final MyProjectDetailsView view) {
        Callback<ProjectDetails> callback = new Callback<ProjectDetails>() {
            @Override
            public void onResponse(Call<ProjectDetails> call, Response<ProjectDetails> response) {
                view.showProjectDetails(response);
            }
            @Override
            public void onFailure(Call<ProjectDetails> call, Throwable t) {
                view.dismissLoading();
            }
        };
        ModelFactory.getInstance().getMyProjectDetailModel().loadProjectDetails(userId, projectId, callback);
    }

    public void loadTasks(String userId, String projectId, final MyProjectDetailsView view) {
        Callback<Tasks> callback = new Callback<Tasks>() {
            @Override
            public void onResponse(Call<Tasks> call, Response<Tasks> response) {
                view.showTasks(response);
            }
            @Override
            public void onFailure(Call<Tasks> call, Throwable t) {
                view.dismissLoading();
            }
        };
        ModelFactory.getInstance().getMyProjectDetailModel().loadTasks(userId, projectId, callback);
    }

    /**
     * Both public check-in methods use this, so the callback and body are built in one place, and
     * the view hears back through onTaskUpdated.
     */
    private void submitCheckin(String userId, String projectId, String taskId, int duration, final MyProjectDetailsView view) {
        Callback<ResponseBody> callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                view.onTaskUpdated(response);
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                view.dismissLoading();
            }
        };
        // The two-argument constructor sets both fields, so the body always carries an explicit
        // task id and duration.
        CheckinBody body = new CheckinBody(taskId, duration);
        // Check-ins use the project-list model, whose checkin takes projectId last, after the
        // callback.
        ModelFactory.getInstance().getMyProjectModel().checkin(userId, body, callback, projectId);
    }

    public void checkin(String userId, String projectId, final MyProjectDetailsView view) {
        // Sends duration 0 with the same fixed task id as checkinWithDuration, so checkin(u, p, v)
        // builds the same body as checkinWithDuration(u, p, 0, v).
        submitCheckin(userId, projectId, "", 0, view);
    }

    public void checkinWithDuration(String userId, String projectId, int duration, final MyProjectDetailsView view) {
        submitCheckin(userId, projectId, "", duration, view);
    }

    public void deleteProject(String userId, String projectId, final MyProjectDetailsView view) {
        Callback<ResponseBody> callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                view.onProjectUpdated(response);
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                view.dismissLoading();
            }
        };
        // Goes through MyProjectDetailModelImp.deleteProject, which enqueues the deleteCheckin
        // request; the reply goes to onProjectUpdated.
        ModelFactory.getInstance().getMyProjectDetailModel().deleteProject(userId, projectId, callback);
    }

}
