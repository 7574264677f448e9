/*
 * Lets the user pick the weeks a course unit meets in, then writes the choice back. The three
 * check boxes switch a week row between preset types, and tapping the active box again drops the
 * row back to type 0. Save turns the row's checked weeks into a string, stores it in the course
 * unit and in the week label's tag, sets the label text and calls the dismiss listener. Cancel
 * only calls the listener. The label's tag carries the current weeks string into the row when this
 * view is built.
 */
package fm.jihua.kecheng.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.course.CourseUnit;
import fm.jihua.kecheng.ui.table.helper.CourseHelper;
import fm.jihua.kecheng.ui.view.EditCourseTimeWeekRow;

public class EditCourseTimeWeekTable extends LinearLayout {
    CheckBox singleCheckBox;
    CheckBox doubleCheckBox;
    CheckBox allCheckBox;
    TextView weekTextView;
    onDismissListener dismissListener;
    CourseUnit courseUnit;
    private EditCourseTimeWeekRow weekRow;
    // week types: 0 none, 1 single weeks, 2 double weeks, 3 all weeks
    View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancle:
                    if (dismissListener != null) {
                        dismissListener.onDismiss();
                    }
                    break;
                case R.id.btn_save:
                    // The saved string comes from the row's checked weeks, not from the check
                    // boxes. An empty or null result means no week is chosen.
                    String selectedWeek = CourseHelper.getCheckedWeeksText(weekRow.getCheckedWeeks());
                    courseUnit.weeks = selectedWeek;
                    weekTextView.setTag(selectedWeek);
                    if (!TextUtils.isEmpty(selectedWeek)) {
                        String text;
                        // Types 1 and 2 get fixed preset labels. Every other type value, including
                        // 0 with hand-picked weeks, gets text built from the weeks string.
                        switch (weekRow.getCurrentType()) {
                            case 1:
                                text = "1-25周(单周)";
                                break;
                            case 2:
                                text = "2-24周(双周)";
                                break;
                            default:
                                text = CourseUnit.getWeekStringWithOccurance(selectedWeek);
                                break;
                        }
                        weekTextView.setText(text);
                    } else {
                        // With nothing chosen, the label shows a fixed placeholder, while the
                        // course unit and the tag still receive the empty result.
                        weekTextView.setText("\u6dfb\u52a0\u4e0a\u8bfe\u5468\u6570");
                    }
                    if (dismissListener != null) {
                        dismissListener.onDismiss();
                    }
                    break;
                case R.id.cb_single:
                    // Tapping the box of the type already active resets the row to type 0. Tapping
                    // another box switches straight to that type.
                    if (weekRow.getCurrentType() == 1) {
                        weekRow.setWeekType(0);
                    } else {
                        weekRow.setWeekType(1);
                    }
                    break;
                case R.id.cb_double:
                    if (weekRow.getCurrentType() == 2) {
                        weekRow.setWeekType(0);
                    } else {
                        weekRow.setWeekType(2);
                    }
                    break;
                case R.id.cb_all:
                    if (weekRow.getCurrentType() == 3) {
                        weekRow.setWeekType(0);
                    } else {
                        weekRow.setWeekType(3);
                    }
                    break;
            }

        }
    };

    /**
     * Built from XML, no label or course unit is given, so initViews skips preloading weeks. The
     * save branch writes to both, so it needs the other constructor.
     */
    public EditCourseTimeWeekTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * The passed view is searched for the week label. Its tag is set to the unit's weeks before
     * initViews runs, because initViews reads that tag to preselect weeks in the row.
     */
    public EditCourseTimeWeekTable(Context context, View weekTextView, CourseUnit courseUnit) {
        super(context);
        this.weekTextView = (TextView) weekTextView.findViewById(R.id.week);
        this.weekTextView.setTag(courseUnit.weeks);
        this.courseUnit = courseUnit;
        initViews();
    }

    void initViews() {
        // Inflation must come first because every lookup below searches the inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.add_course_week, this, true);
        weekRow = (EditCourseTimeWeekRow) this.findViewById(R.id.addCourseWeekRow);
        if (weekTextView != null) {
            weekRow.setWeekString((String) weekTextView.getTag());
        }
        singleCheckBox = (CheckBox) this.findViewById(R.id.cb_single);
        doubleCheckBox = (CheckBox) this.findViewById(R.id.cb_double);
        allCheckBox = (CheckBox) this.findViewById(R.id.cb_all);
        singleCheckBox.setOnClickListener(clickListener);
        doubleCheckBox.setOnClickListener(clickListener);
        allCheckBox.setOnClickListener(clickListener);
        TextView tv = (TextView) this.findViewById(R.id.btn_cancle);
        tv.setOnClickListener(clickListener);
        tv = (TextView) this.findViewById(R.id.btn_save);
        tv.setOnClickListener(clickListener);

    }

    public void setOnDismissListener(onDismissListener listener) {
        this.dismissListener = listener;
    }

    public interface onDismissListener {
        void onDismiss();
    }

}
