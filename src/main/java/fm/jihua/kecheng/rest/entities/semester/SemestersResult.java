package fm.jihua.kecheng.rest.entities.semester;

import fm.jihua.kecheng.rest.entities.BaseResult;

/**
 * The semesters of the user's school and the one the user is in.
 */
public class SemestersResult extends BaseResult {

    private static final long serialVersionUID = -2418716474418327316L;

    public SemesterV3[] semesters;
    public int current_semester_id;
    public boolean active_semester_begin_date_confirmed;
}
