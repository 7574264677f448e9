/*
 * Fetches a user's categories as Projects asynchronously and hands the reply to the caller's
 * callback.
 */
package fm.jihua.kecheng.cbpath.model;

import fm.jihua.kecheng.cbpath.bean2.Projects;

import retrofit2.Callback;

public class CategoryModelImp implements BaseModel{
    
    public void loadCategory(String userId, Callback<Projects> callback) {
        service.getCategories(userId).enqueue(callback);
    }
}
