/*
 * Holds the task id and duration sent with a check-in. The presenters build it with the
 * two-argument constructor and pass it to MyProjectModelImp.checkin. A body built with a
 * one-argument constructor leaves the other field at null or 0.
 */
package fm.jihua.kecheng.cbpath.bean2.body;

public class CheckinBody {

    String task_id;

    int duration;

    public CheckinBody() {
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public CheckinBody(String task_id) {
        this.task_id = task_id;
    }

    public CheckinBody(int duration) {
        this.duration = duration;
    }

    public CheckinBody(String task_id, int duration) {
        this.task_id = task_id;
        this.duration = duration;
    }
}
