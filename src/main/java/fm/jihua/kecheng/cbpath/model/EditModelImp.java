/*
 * Sends the edit screen's requests through the shared Service. updateProject calls unfavorProject,
 * and reorderProjects sends a ProjectIdOrderBody to updateProjectOrder. Both return at once, and
 * the results arrive on the callback.
 */
package fm.jihua.kecheng.cbpath.model;

import fm.jihua.kecheng.cbpath.bean2.body.ProjectIdOrderBody;

import okhttp3.ResponseBody;

import retrofit2.Callback;

public class EditModelImp implements BaseModel {
    public void updateProject(String userId, String projectId, Callback<ResponseBody> callback) {
        service.unfavorProject(userId, projectId).enqueue(callback);
    }

    public void reorderProjects(String userId, ProjectIdOrderBody body, Callback<ResponseBody> callback) {
        service.updateProjectOrder(userId, body).enqueue(callback);
    }
}
