package fm.jihua.kecheng.entities.course;

import fm.jihua.kecheng.entities.BaseResult;

/** Answer of create_course: the whole course list after the change. */
public class CourseResult extends BaseResult {
    public Course[] courses;
}
