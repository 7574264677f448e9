package fm.jihua.kecheng.ui.activity.course;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

class FreedomAddCoursesFragment$MyTextWatcher implements TextWatcher {
    final FreedomAddCoursesFragment fragment;

    FreedomAddCoursesFragment$MyTextWatcher(FreedomAddCoursesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.textEdited = true;
        if (s.toString().length() == 0) {
            fragment.footerText.setText("手动创建课程");
        }else {
            if(fragment.weekLabel.getVisibility() == View.VISIBLE && fragment.weekLabel.isSelected()) {
                fragment.weekLabel.setSelected(false);
            }
            fragment.footerText.setText("" + s.toString());
        }
        if (fragment.courseList.getFooterViewsCount() == 1){
            Log.i(fragment.logTag, "remove footer view");
        }
        if (fragment.slotSelected) {
            if (fragment.weekDay == 7) {
                fragment.searchCourses(s.toString(), 0, fragment.timeSlot);
            } else {
                fragment.searchCourses(s.toString(),fragment.weekDay,fragment.timeSlot);
            }
        }else{
            fragment.searchCourses(s.toString());
        }
    }
}
