/*
 * Holds one project entry: id, name, introduction, task and user counts, category, my_ counters,
 * today_checkin, and current task progress, name and id. It also has a public type marker and ad
 * reference so one list can carry a different kind of item. Access is through plain getters and
 * setters with no checks, so ints read 0, booleans false and strings null until set.
 */
package fm.jihua.kecheng.cbpath.bean2;

public class MyProject {

    private String id;
    private String name;
    private String introduction;
    /**
     * Plain ints. Nothing here keeps them non-negative or ties tasks_count to
     * current_task_progress.
     */
    private int tasks_count;
    private int users_count;
    private boolean is_accumulative;
    /**
     * Category id and name are set independently, and nothing checks that they match.
     */
    private String category_id;
    private String category_name;
    /**
     * Project keeps these same counters as Object. Here they are primitives, so an unset value
     * reads as 0, never null.
     */
    private int my_count;
    private int my_continuous_count;
    private int my_duration;
    /**
     * Primitive, so a missing value cannot be told apart from false.
     */
    private boolean today_checkin;
    /**
     * No range is enforced on progress. The task name and id stay null when unset.
     */
    private int current_task_progress;
    private String current_task_name;
    private String current_task_id;
    /**
     * 0 for a project, 1 for the native ad item that CBPathActivity puts in the list (then ad holds
     * the ad).
     */
    public int type;
    /**
     * Public with no getter or setter, so it is read and written directly. It stays null unless
     * something assigns it.
     */
    public CBPathNativeAd ad;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public int getTasks_count() {
        return tasks_count;
    }

    public void setTasks_count(int tasks_count) {
        this.tasks_count = tasks_count;
    }

    public int getUsers_count() {
        return users_count;
    }

    public void setUsers_count(int users_count) {
        this.users_count = users_count;
    }

    public boolean isIs_accumulative() {
        return is_accumulative;
    }

    public void setIs_accumulative(boolean is_accumulative) {
        this.is_accumulative = is_accumulative;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public int getMy_count() {
        return my_count;
    }

    public void setMy_count(int my_count) {
        this.my_count = my_count;
    }

    public int getMy_continuous_count() {
        return my_continuous_count;
    }

    public void setMy_continuous_count(int my_continuous_count) {
        this.my_continuous_count = my_continuous_count;
    }

    public int getMy_duration() {
        return my_duration;
    }

    public void setMy_duration(int my_duration) {
        this.my_duration = my_duration;
    }

    public boolean isToday_checkin() {
        return today_checkin;
    }

    public void setToday_checkin(boolean today_checkin) {
        this.today_checkin = today_checkin;
    }

    public int getCurrent_task_progress() {
        return current_task_progress;
    }

    public void setCurrent_task_progress(int current_task_progress) {
        this.current_task_progress = current_task_progress;
    }

    public String getCurrent_task_name() {
        return current_task_name;
    }

    public void setCurrent_task_name(String current_task_name) {
        this.current_task_name = current_task_name;
    }

    public String getCurrent_task_id() {
        return current_task_id;
    }

    public void setCurrent_task_id(String current_task_id) {
        this.current_task_id = current_task_id;
    }
}
