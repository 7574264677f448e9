package fm.jihua.kecheng.ui.activity.semester;

import android.view.View;

import fm.jihua.kecheng.rest.entities.semester.SemesterV3;

/**
 * Forwards a "set current" click with the semester captured at bind time. It does nothing while no
 * listener is set.
 */
class SemesterAdapter$1 implements View.OnClickListener {
    final SemesterV3 semester;
    final SemesterAdapter adapter;

    SemesterAdapter$1(SemesterAdapter adapter, SemesterV3 semesterV3) {
        this.adapter = adapter;
        this.semester = semesterV3;
    }

    public void onClick(View view)
    {
        if (this.adapter.listener != null) {
            this.adapter.listener.onCurrentSemesterSet(this.semester);
        }
    }
}
