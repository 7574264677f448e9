/*
 * Wraps a MyProject list that stays null until setProjects. getProjects returns that same list
 * reference.
 */
package fm.jihua.kecheng.cbpath.bean2;

import java.util.List;

public class MyProjects {

    private List<MyProject> projects;

    public List<MyProject> getProjects() {
        return projects;
    }

    public void setProjects(List<MyProject> projects) {
        this.projects = projects;
    }


}
