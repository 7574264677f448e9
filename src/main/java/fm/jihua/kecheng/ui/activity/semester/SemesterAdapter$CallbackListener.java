package fm.jihua.kecheng.ui.activity.semester;

import fm.jihua.kecheng.rest.entities.semester.SemesterV3;

/**
 * Receives row button clicks. Each call carries the semester bound to that row.
 */
public interface SemesterAdapter$CallbackListener {
    void onCurrentSemesterSet(SemesterV3 semesterV3);
    void onStartTimeEdit(SemesterV3 semesterV3);
}
