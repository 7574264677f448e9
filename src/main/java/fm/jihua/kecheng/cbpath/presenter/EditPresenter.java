/*
 * Connects the edit screen to EditModelImp. Each method wraps an EditView in a callback, starts
 * the request and returns. Server replies of any status go to one of the view's result methods,
 * and network failures go to onRequestFailed.
 */
package fm.jihua.kecheng.cbpath.presenter;

import fm.jihua.kecheng.cbpath.bean2.body.ProjectIdOrderBody;
import fm.jihua.kecheng.cbpath.model.ModelFactory;
import fm.jihua.kecheng.cbpath.view.view.EditView;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditPresenter {

    public void updateProject(String userId, String projectId, final EditView view) {
        Callback<ResponseBody> callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // This receives error statuses as well as successes, so the view must check
                // response.isSuccessful() before using the body.
                view.onSaveResult(response);
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                view.onRequestFailed();
            }
        };
        ModelFactory.getInstance().getEditModel().updateProject(userId, projectId, callback);
    }

    public void reorderProjects(String userId, ProjectIdOrderBody body, final EditView view) {
        Callback<ResponseBody> callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                view.onDeleteResult(response);
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                view.onRequestFailed();
            }
        };
        // Both methods go through the same asynchronous path, so two calls made in quick
        // succession run concurrently and may finish in either order.
        ModelFactory.getInstance().getEditModel().reorderProjects(userId, body, callback);
    }
}
