package fm.jihua.kecheng.ui.activity.plugin.examination;

import android.view.View;
import android.widget.AdapterView;

import fm.jihua.kecheng.rest.entities.examination.Examination;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;

class ChooseNationalExamFragment$1 implements AdapterView.OnItemClickListener {
    final ChooseNationalExamFragment fragment;

    ChooseNationalExamFragment$1(ChooseNationalExamFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // The parent's adapter wraps the header, so positions line up and the header row yields
        // null.
        Object obj = parent.getAdapter().getItem(position);
        if (obj == null)
            return;
        if (obj instanceof Examination) {
            Examination examination = (Examination) obj;
            // This changes the shared list item before it opens. With course_id empty, the editor
            // hides the required-time marker for public exams.
            examination.course_id = "";
            RouteHelper.openEditExamination(fragment.getActivity(), examination, false);
        }
    }
}
