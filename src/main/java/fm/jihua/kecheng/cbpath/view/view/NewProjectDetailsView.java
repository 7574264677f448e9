/*
 * Callbacks for a project details view receiving raw Retrofit responses for details, tasks and
 * task updates, plus a dismiss-loading signal.
 */
package fm.jihua.kecheng.cbpath.view.view;

import fm.jihua.kecheng.cbpath.bean2.ProjectDetails;
import fm.jihua.kecheng.cbpath.bean2.Tasks;

import okhttp3.ResponseBody;

import retrofit2.Response;

public interface NewProjectDetailsView {
    void showProjectDetails(Response<ProjectDetails> projectDetailsResponse);

    void showTasks(Response<Tasks> tasksResponse);

    void onTaskUpdated(Response<ResponseBody> responseBodyResponse);

    void dismissLoading();
}
