/*
 * Holds a list of RemindProject entries that starts empty rather than null. The setter swaps in
 * the given list and the getter returns it uncopied.
 */
package fm.jihua.kecheng.cbpath.bean2;

import java.util.ArrayList;

public class RemindProjects {

    private ArrayList<RemindProject> remindProjects = new ArrayList<>();

    public ArrayList<RemindProject> getRemindProjects() {
        return remindProjects;
    }

    public void setRemindProjects(ArrayList<RemindProject> remindProjects) {
        this.remindProjects = remindProjects;
    }
}
