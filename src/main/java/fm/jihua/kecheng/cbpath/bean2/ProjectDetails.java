/*
 * Wraps a single ProjectBean describing one project in detail. ProjectBean has MyProject's fields
 * with primitive counts and String task fields, plus category_image_url, an is_favor flag, a
 * today_users_count number and a today_users list of User. Every field goes through plain getters
 * and setters with no validation. The outer class only holds the reference, so getProject returns
 * null until setProject is called.
 */
package fm.jihua.kecheng.cbpath.bean2;

import java.util.List;

public class ProjectDetails {

    /**
     * Null until setProject, so callers reading nested fields must check it first, or
     * getProject().getId() throws NullPointerException.
     */
    private ProjectBean project;

    public ProjectBean getProject() {
        return project;
    }

    public void setProject(ProjectBean project) {
        this.project = project;
    }

    /**
     * Static nested, so an instance can be created without any ProjectDetails object.
     */
    public static class ProjectBean {

        private String id;
        private String name;
        private String introduction;
        private int tasks_count;
        private int users_count;
        private boolean is_accumulative;
        private String category_id;
        private String category_name;
        private String category_image_url;
        /**
         * Primitive here, so missing values read as 0 and false, unlike the Object-typed fields in
         * Project.
         */
        private int my_count;
        private int my_continuous_count;
        private int my_duration;
        /**
         * is_favor has no counterpart in MyProject or Project.
         */
        private boolean is_favor;
        /**
         * Kept apart from today_users. Nothing here keeps it equal to the list size, so a count of
         * 12 with a list of 5 users is accepted as is.
         */
        private int today_users_count;
        private boolean today_checkin;
        /**
         * A bare int with no range enforced on it.
         */
        private int current_task_progress;
        private String current_task_name;
        private String current_task_id;

        /**
         * Null until set. getToday_users returns the same list reference, so changes made through
         * it show up in this bean.
         */
        private List<User> today_users;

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

        /**
         * Field names that start with is_ yield getter names with an isIs_ prefix, such as
         * isIs_favor.
         */
        public boolean isIs_favor() {
            return is_favor;
        }

        public void setIs_favor(boolean is_favor) {
            this.is_favor = is_favor;
        }

        public int getToday_users_count() {
            return today_users_count;
        }

        public void setToday_users_count(int today_users_count) {
            this.today_users_count = today_users_count;
        }

        public List<User> getToday_users() {
            return today_users;
        }

        /**
         * Stores the given list reference without copying, so later changes to the caller's list
         * are visible here.
         */
        public void setToday_users(List<User> today_users) {
            this.today_users = today_users;
        }


    }
}
