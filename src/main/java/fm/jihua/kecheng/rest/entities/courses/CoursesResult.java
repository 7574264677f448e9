package fm.jihua.kecheng.rest.entities.courses;

import fm.jihua.kecheng.rest.entities.BaseResult;
import fm.jihua.kecheng.rest.entities.profile.User;

/**
 * A user's courses; user is the owner when they are someone else's.
 */
public class CoursesResult extends BaseResult {

    private static final long serialVersionUID = -1797113806264575745L;

    public Course[] courses;
    public User user;
}
