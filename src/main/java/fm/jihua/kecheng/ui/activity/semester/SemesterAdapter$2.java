package fm.jihua.kecheng.ui.activity.semester;

import android.view.View;

import fm.jihua.kecheng.rest.entities.semester.SemesterV3;

/**
 * Forwards an edit-start-time click with the semester captured at bind time. It does nothing while
 * no listener is set.
 */
class SemesterAdapter$2 implements View.OnClickListener {
    final SemesterV3 semester;
    final SemesterAdapter adapter;

    SemesterAdapter$2(SemesterAdapter adapter, SemesterV3 semesterV3) {
        this.adapter = adapter;
        this.semester = semesterV3;
    }

    public void onClick(View view) {
        if (this.adapter.listener != null) {
            this.adapter.listener.onStartTimeEdit(this.semester);
        }
    }
}
