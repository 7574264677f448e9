/*
 * Groups Project lists by category. Each CategoriesBean exposes id, name, image_url and projects
 * as public fields.
 */
package fm.jihua.kecheng.cbpath.bean2;

import java.util.List;

public class Projects {
    public List<CategoriesBean> categories;

    public static class CategoriesBean {

        public String id;
        public String name;
        public String image_url;

        public List<Project> projects;
    }
}
