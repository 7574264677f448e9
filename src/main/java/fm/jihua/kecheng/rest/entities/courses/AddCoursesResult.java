package fm.jihua.kecheng.rest.entities.courses;

import fm.jihua.kecheng.rest.entities.BaseResult;

/**
 * Courses added in one go (copied from someone or imported).
 */
public class AddCoursesResult extends BaseResult {

    private static final long serialVersionUID = 5046413869226434003L;

    public Course[] courses;
    public int num_courses_added;
}
