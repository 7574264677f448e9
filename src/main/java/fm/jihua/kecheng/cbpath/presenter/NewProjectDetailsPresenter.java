/*
 * Drives a project's detail screen through NewProjectDetailsModelImp: it loads details and tasks
 * and runs modifyProject, which calls the favorProject endpoint. Each method wraps a
 * NewProjectDetailsView in a Retrofit callback, starts the request and returns. Replies of any
 * HTTP status reach the view's result methods, and transport failures only call dismissLoading.
 */
package fm.jihua.kecheng.cbpath.presenter;

import fm.jihua.kecheng.cbpath.bean2.ProjectDetails;
import fm.jihua.kecheng.cbpath.bean2.Tasks;
import fm.jihua.kecheng.cbpath.model.ModelFactory;
import fm.jihua.kecheng.cbpath.view.view.NewProjectDetailsView;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewProjectDetailsPresenter {
    public void loadProjectDetails(String userId, String projectId, final NewProjectDetailsView view) {
        Callback<ProjectDetails> callback = new Callback<ProjectDetails>() {
            @Override
            public void onResponse(Call<ProjectDetails> call, Response<ProjectDetails> response) {
                // A non-2xx reply also lands here with a null body, so showProjectDetails must
                // check the response.
                view.showProjectDetails(response);
            }
            @Override
            public void onFailure(Call<ProjectDetails> call, Throwable t) {
                view.dismissLoading();
            }
        };
        ModelFactory.getInstance().getNewProjectDetailsModel().loadProjectDetails(userId, projectId, callback);
    }

    public void loadTasks(String userId, String projectId, final NewProjectDetailsView view) {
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

        // This request is independent of loadProjectDetails; if both are started, either reply may
        // arrive first, so the view must not assume an order.
        ModelFactory.getInstance().getNewProjectDetailsModel().loadTasks(userId, projectId, callback);
    }

    public void modifyProject(String userId, String projectId, final NewProjectDetailsView view) {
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
        // Enqueues favorProject through the model; nothing changes locally before the server
        // answers.
        ModelFactory.getInstance().getNewProjectDetailsModel().modifyProject(userId, projectId, callback);
    }
}
