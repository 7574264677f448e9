/*
 * Holds one project from a category in Projects: id, name, introduction, task and user counts,
 * category id, name and image URL. It also has the my_, today_checkin and current_task fields that
 * MyProject has. Those seven fields are typed Object here rather than int, boolean or String, so
 * they read null when unset, and callers must check and cast whatever they read.
 */
package fm.jihua.kecheng.cbpath.bean2;

public class Project {

    private String id;
    private String name;
    private String introduction;
    private int tasks_count;
    private int users_count;
    private boolean is_accumulative;
    private String category_id;
    private String category_name;
    /**
     * Present here and in ProjectDetails.ProjectBean, but not in MyProject.
     */
    private String category_image_url;
    /**
     * Object-typed, so an unset field returns null, never 0 or false. A stored Integer 3 comes
     * back as that Integer and needs a cast before arithmetic.
     */
    private Object my_count;
    private Object my_continuous_count;
    private Object my_duration;
    /**
     * Reading this as a boolean needs a cast to Boolean. Unboxing a null value throws
     * NullPointerException.
     */
    private Object today_checkin;
    private Object current_task_progress;
    private Object current_task_name;
    private Object current_task_id;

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

    public String getCategory_image_url() {
        return category_image_url;
    }

    public void setCategory_image_url(String category_image_url) {
        this.category_image_url = category_image_url;
    }

    /**
     * Returns the stored reference unchanged, with no conversion to int.
     */
    public Object getMy_count() {
        return my_count;
    }

    public void setMy_count(Object my_count) {
        this.my_count = my_count;
    }

    public Object getMy_continuous_count() {
        return my_continuous_count;
    }

    public void setMy_continuous_count(Object my_continuous_count) {
        this.my_continuous_count = my_continuous_count;
    }

    public Object getMy_duration() {
        return my_duration;
    }

    public void setMy_duration(Object my_duration) {
        this.my_duration = my_duration;
    }

    public Object getToday_checkin() {
        return today_checkin;
    }

    public void setToday_checkin(Object today_checkin) {
        this.today_checkin = today_checkin;
    }

    public Object getCurrent_task_progress() {
        return current_task_progress;
    }

    public void setCurrent_task_progress(Object current_task_progress) {
        this.current_task_progress = current_task_progress;
    }

    public Object getCurrent_task_name() {
        return current_task_name;
    }

    /**
     * Accepts any Object, so the stored value's runtime type can differ from one set call to the
     * next.
     */
    public void setCurrent_task_name(Object current_task_name) {
        this.current_task_name = current_task_name;
    }

    public Object getCurrent_task_id() {
        return current_task_id;
    }

    public void setCurrent_task_id(Object current_task_id) {
        this.current_task_id = current_task_id;
    }
}
