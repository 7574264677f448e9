/*
 * Edits the week selection kept in the tag of a time row's tv_range text, and on confirm writes
 * back both that tag and the displayed text. The grid is loaded from the tag when the view is
 * built. The three pattern boxes each swap in a whole pattern. Cancel and confirm both end in the
 * dismiss listener.
 */
package fm.jihua.kecheng.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.table.helper.CourseHelper;
import fm.jihua.kecheng.rest.entities.courses.CourseUnit;

public class EditCourseTimeWeekTable extends LinearLayout {

    EditCourseTimeWeekRow weekRow;
    CheckBox oddCheckBox;
    CheckBox evenCheckBox;
    CheckBox allCheckBox;

    TextView timeTextView;

    onDismissListener dismissListener;

    /**
     * timeView must be a LinearLayout that contains tv_range, and timeTextView must be set before
     * initViews, which reads its tag.
     */
    public EditCourseTimeWeekTable(Context context, View timeView) {
        super(context);

        LinearLayout timeRow = (LinearLayout) timeView;
        timeTextView = (TextView) timeRow.findViewById(R.id.tv_range);

        initViews();
    }

    void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View v = inflater.inflate(R.layout.view_edit_course_time_week_table, this);

        weekRow = (EditCourseTimeWeekRow) v.findViewById(R.id.ectw_row);
        // Restores the selection saved by an earlier confirm, since confirm writes its week text
        // into this same tag.
        weekRow.setWeekString((String) timeTextView.getTag());
        oddCheckBox = (CheckBox) v.findViewById(R.id.cb_single);
        evenCheckBox = (CheckBox) v.findViewById(R.id.cb_double);
        allCheckBox = (CheckBox) v.findViewById(R.id.cb_all);
        oddCheckBox.setOnClickListener(clickListener);
        evenCheckBox.setOnClickListener(clickListener);
        allCheckBox.setOnClickListener(clickListener);

        ((ImageView) v.findViewById(R.id.iv_cancel)).setOnClickListener(clickListener);
        ((ImageView) v.findViewById(R.id.iv_ok)).setOnClickListener(clickListener);
    }

    /**
     * As a field initializer this is assigned once super returns, before the constructor body runs
     * initViews and registers it.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cb_single:
                    // Clicking the pattern that is already active clears the grid; otherwise the
                    // grid takes that pattern, and the grid's listeners then reset the three boxes
                    // to match.
                    if (weekRow.getCurrentType() == 1)
                        weekRow.setWeekType(0);
                    else
                        weekRow.setWeekType(1);
                    break;
                case R.id.cb_double:
                    if (weekRow.getCurrentType() == 2)
                        weekRow.setWeekType(0);
                    else
                        weekRow.setWeekType(2);
                    break;
                case R.id.cb_all:
                    if (weekRow.getCurrentType() == 3)
                        weekRow.setWeekType(0);
                    else
                        weekRow.setWeekType(3);
                    break;
                // Cancel leaves the tag and text as they were, so the grid edits are dropped.
                case R.id.iv_cancel:
                    if (dismissListener != null)
                        dismissListener.onDismiss();
                    break;
                case R.id.iv_ok:
                    String weekColString = CourseHelper.getCheckedWeeksText(weekRow.checkBoxes);

                    // The tag always takes the new text, even when it is empty, so an empty
                    // selection reopens as an empty grid.
                    timeTextView.setTag(weekColString);

                    if (!TextUtils.isEmpty(weekColString)) {
                        String weekString;
                        // Odd and even patterns get fixed labels; any other selection, including
                        // all weeks, is formatted by CourseUnit from the week text.
                        switch (weekRow.weekType) {
                            case 1:
                                weekString = "1-23周(单周)";
                                break;
                            case 2:
                                weekString = "2-24周(双周)";
                                break;
                            default:
                                weekString = CourseUnit.getWeekStringWithOccurance(weekColString);
                                break;
                        }

                        timeTextView.setText(weekString);
                    } else
                        timeTextView.setText(R.string.category_unsigned);

                    if (dismissListener != null)
                        dismissListener.onDismiss();
                    break;
            }
        }
    };

    public void setOnDismissListener(onDismissListener listener){
        dismissListener = listener;
    }

    public interface onDismissListener {
        void onDismiss();
    }

}
