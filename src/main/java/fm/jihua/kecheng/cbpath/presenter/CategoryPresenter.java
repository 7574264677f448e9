/*
 * Requests a user's categories through the category model and passes the raw Retrofit response to
 * the CategoryView.
 */
package fm.jihua.kecheng.cbpath.presenter;

import fm.jihua.kecheng.cbpath.bean2.Projects;
import fm.jihua.kecheng.cbpath.model.ModelFactory;
import fm.jihua.kecheng.cbpath.view.view.CategoryView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryPresenter {
    public void loadCategory(String userId, final CategoryView view) {
        Callback<Projects> callback = new Callback<Projects>() {
            @Override
            public void onResponse(Call<Projects> call, Response<Projects> response) {
                // Retrofit calls onResponse for every HTTP status, so an error reply also reaches
                // showProjects with a null body, and the view must check the response.
                view.showProjects(response);
            }
            @Override
            public void onFailure(Call<Projects> call, Throwable t) {

            }
        };
        ModelFactory.getInstance().getCategoryModel().loadCategory(userId, callback);
    }
}
