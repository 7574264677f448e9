/*
 * Loads a project's details and tasks with the same two Service calls as MyProjectDetailModelImp,
 * and its modifyProject calls favorProject. Every method enqueues asynchronously and reports only
 * through the given callback.
 */
package fm.jihua.kecheng.cbpath.model;

import fm.jihua.kecheng.cbpath.bean2.ProjectDetails;
import fm.jihua.kecheng.cbpath.bean2.Tasks;

import okhttp3.ResponseBody;

import retrofit2.Callback;

public class NewProjectDetailsModelImp implements BaseModel {
    public void loadProjectDetails(String userId, String projectId, Callback<ProjectDetails> callback) {
        service.getProjectDetails(userId, projectId).enqueue(callback);
    }

    public void loadTasks(String userId, String projectId, Callback<Tasks> callback) {
        service.getProjectTasks(userId, projectId).enqueue(callback);
    }

    public void modifyProject(String userId, String projectId, Callback<ResponseBody> callback) {
        service.favorProject(userId, projectId).enqueue(callback);
    }
}
