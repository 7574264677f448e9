package fm.jihua.kecheng.ui.activity.course;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import fm.jihua.kecheng.rest.entities.courses.Course;

class FreedomAddCoursesFragment$MyOnItemClickListener implements AdapterView.OnItemClickListener {
    final FreedomAddCoursesFragment fragment;

    FreedomAddCoursesFragment$MyOnItemClickListener(FreedomAddCoursesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getAdapter().getItem(position);
        if (null != item && item instanceof Course) {
            Course course = (Course) item;
            Intent intent = new Intent();
            intent.putExtra("BUNDLE_KEY_COURSE", course);
            intent.setClass(fragment.getActivity(), CourseActivity.class);
            fragment.startActivityForResult(intent, 3024);
        }
    }
}
