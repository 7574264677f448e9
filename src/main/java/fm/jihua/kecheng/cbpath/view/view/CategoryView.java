/*
 * Receives the raw Retrofit response carrying a Projects listing.
 */
package fm.jihua.kecheng.cbpath.view.view;

import fm.jihua.kecheng.cbpath.bean2.Projects;

import retrofit2.Response;

public interface CategoryView {
    void showProjects(Response<Projects> projectsResponse);
}
