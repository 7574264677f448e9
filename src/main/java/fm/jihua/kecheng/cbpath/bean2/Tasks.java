package fm.jihua.kecheng.cbpath.bean2;

import java.util.ArrayList;

/**
 * The tasks of one project, in the server's order. tasks is null until set.
 */
public class Tasks {

    private ArrayList<Task> tasks;

    public ArrayList<Task> getTasks() {
        return tasks;
    }

    public void setTasks(ArrayList<Task> tasks) {
        this.tasks = tasks;
    }
}
