package fm.jihua.kecheng.ui.activity.plugin.examination;

import android.view.View;
import android.widget.AdapterView;

import fm.jihua.kecheng.rest.entities.courses.Course;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;

class ChooseSubjectExamFragment$1 implements AdapterView.OnItemClickListener {
    final ChooseSubjectExamFragment fragment;

    ChooseSubjectExamFragment$1(ChooseSubjectExamFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // The header row yields null and is ignored. Only Course items open the new-examination
        // screen.
        Object obj = parent.getAdapter().getItem(position);
        if (obj == null)
            return;
        if (obj instanceof Course) {
            Course course = (Course) obj;
            RouteHelper.openNewExamination(fragment.getActivity(), course);
        }
    }
}
