package fm.jihua.kecheng.ui.activity.course;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import fm.jihua.kecheng.R;

class CopyCoursesActivity$1 implements AdapterView.OnItemClickListener {
    final CopyCoursesActivity activity;

    CopyCoursesActivity$1(CopyCoursesActivity copyCoursesActivity) {
        this.activity = copyCoursesActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box);
        // Stores the inverse of the checkbox as drawn; the row position indexes checkedStates
        // directly, so the list must have no header rows.
        this.activity.checkedStates.set(i, Boolean.valueOf(!checkBox.isChecked()));
        this.activity.searchAdapter.setCheckedStates(this.activity.checkedStates);
    }
}
