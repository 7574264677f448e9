package fm.jihua.kecheng.entities.course;

import fm.jihua.kecheng.entities.BaseResult;

/**
 * Answer of import_courses, add_courses, copy and course searches. When the school asks for a
 * captcha, captcha holds its image url and session_id must be sent back with the answer.
 */
public class ImportCourseResult extends BaseResult {
    public Course[] courses;
    public String notice;
    public String captcha;
    public String session_id;
}
