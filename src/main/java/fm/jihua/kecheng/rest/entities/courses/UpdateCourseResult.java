package fm.jihua.kecheng.rest.entities.courses;

import fm.jihua.kecheng.rest.entities.BaseResult;

/**
 * Reply to a course change. action is "create" (a new course replaced the shared one),
 * "update" (the course itself changed) or "patch" (only the user's own units changed).
 */
public class UpdateCourseResult extends BaseResult {

    private static final long serialVersionUID = -6512519566826700530L;

    public String action;
    public Course updated_course;
}
