package fm.jihua.kecheng.rest.entities.courses;

import fm.jihua.kecheng.rest.entities.BaseResult;
import fm.jihua.kecheng.rest.entities.profile.User;

/**
 * A course with the students taking it.
 */
public class CourseFullDetailsResult extends BaseResult {

    private static final long serialVersionUID = 3790563000815262474L;

    public Course course;
    public User[] users;
}
