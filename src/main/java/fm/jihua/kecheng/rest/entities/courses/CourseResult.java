package fm.jihua.kecheng.rest.entities.courses;

import fm.jihua.kecheng.rest.entities.BaseResult;

/**
 * One course, e.g. the one just added. When adding clashes with another course,
 * add_course_result tells how and conflict_course is the other one.
 */
public class CourseResult extends BaseResult {

    private static final long serialVersionUID = 2713640372301458911L;

    public Course course;
    public String add_course_result;
    public Course conflict_course;
}
