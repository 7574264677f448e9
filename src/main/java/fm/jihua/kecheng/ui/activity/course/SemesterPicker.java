package fm.jihua.kecheng.ui.activity.course;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The row of the import screen that holds the semester to import into (its name and the arrow
 * that opens the semester choice). ImportCoursesFragment hides it when the school's import needs
 * no semester.
 */
public class SemesterPicker extends LinearLayout {

    public SemesterPicker(Context context) {
        super(context);
    }

    public SemesterPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SemesterPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
