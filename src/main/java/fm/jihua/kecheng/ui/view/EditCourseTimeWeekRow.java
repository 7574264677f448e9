/*
 * Builds a 5 by 5 grid of week check boxes and keeps a week-pattern code in sync with it. Every
 * box change runs the shared listener, which swaps the box background and then calls
 * updateWeekType. That method recomputes weekType with computeWeekType and pushes the result into
 * the three pattern boxes, which it finds through the parent view. setWeekType and setWeekString
 * change boxes only through setChecked, so the same listener keeps weekType current while they
 * run.
 */
package fm.jihua.kecheng.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import fm.jihua.common.utils.Compatibility;
import fm.jihua.kecheng.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of rowCount x columnCount week boxes, numbered 1-25 in row-major order. Its state is
 * mirrored into the cb_single, cb_double and cb_all boxes of its parent.
 */
public class EditCourseTimeWeekRow extends LinearLayout {

    /**
     * Boxes in row-major order, so list index i is week i + 1, and even indices are odd weeks.
     */
    List<CheckBox> checkBoxes;

    int rowCount = 5;
    int columnCount = 5;
    /**
     * Pattern code cached from computeWeekType after each box change; it stays 0 until a box
     * changes.
     */
    int weekType = 0;

    public EditCourseTimeWeekRow(Context context) {
        super(context);

        initViews();
    }

    public EditCourseTimeWeekRow(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    void initViews() {
        checkBoxes = new ArrayList<>();

        setOrientation(LinearLayout.VERTICAL);

        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // Each row is a horizontal layout of items with vertical dividers between columns,
        // followed by a full-width horizontal divider, so a divider also follows the last row.
        for (int i = 0; i < rowCount; i++) {
            LinearLayout rowLayout = new LinearLayout(getContext());
            rowLayout.setOrientation(HORIZONTAL);

            for (int j = 0; j < columnCount; j++) {
                View v = inflater.inflate(R.layout.view_edit_course_time_week_item, this, false);
                final CheckBox cb = (CheckBox) v.findViewById(R.id.cb);

                setupBox(cb, i, j);

                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Checked boxes take the shared checkbox drawable; unchecked ones get
                        // their checkerboard colour back from the tag, so setupBox must run before
                        // this listener can fire.
                        if (isChecked)
                            buttonView.setBackgroundResource(R.drawable.background_checkbox);
                        else
                            Compatibility.setBackgroundCompat(buttonView, new ColorDrawable((Integer) buttonView.getTag()));

                        updateWeekType();
                    }
                });
                // Zero width with weight 1 splits the width left after the fixed-width dividers
                // equally among the five items.
                v.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
                rowLayout.addView(v);

                checkBoxes.add(cb);

                if (j != columnCount - 1) {
                    View divider = new View(getContext());
                    divider.setBackgroundResource(R.color.line);
                    divider.setLayoutParams(new LayoutParams((int) getContext().getResources().getDimension(R.dimen.divider_width), LayoutParams.MATCH_PARENT));
                    rowLayout.addView(divider);
                }
            }
            addView(rowLayout);

            View divider = new View(getContext());
            divider.setBackgroundResource(R.color.line);
            divider.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) getContext().getResources().getDimension(R.dimen.divider_width)));
            addView(divider);
        }
    }

    public int getCurrentType(){
        return weekType;
    }

    /**
     * The week check boxes, index i for week i + 1.
     */
    public List<CheckBox> getCheckedWeeks() {
        return checkBoxes;
    }

    // Checkerboard background: grey and white cells alternate; the colour is kept in the tag
    void setupBox(CheckBox cb, int i, int j) {
        // Week number shown on the box. For example, row 1, column 2 gives 5 * 1 + 2 + 1 = 8.
        int index = columnCount * i + j + 1;
        int backgroundColor = 0xFFF4F4F4;
        if (i % 2 == 0) {
            if (j % 2 != 0)
                backgroundColor = 0xFFFFFFFF;
        } else {
            if (j % 2 == 0)
                backgroundColor = 0xFFFFFFFF;
        }
        Compatibility.setBackgroundCompat(cb, new ColorDrawable(backgroundColor));
        cb.setTag(backgroundColor);
        cb.setText(String.valueOf(index));
    }

    void updateWeekType() {
        weekType = computeWeekType();

        switch (weekType) {
            case 0:
                setCheckedStates(false, false, false);
                break;
            case 1:
                setCheckedStates(true, false, false);
                break;
            case 2:
                setCheckedStates(false, true, false);
                break;
            case 3:
                setCheckedStates(false, false, true);
                break;
        }
    }

    /**
     * Looks up the three pattern boxes through the parent on every call, so a detached view or a
     * parent lacking any of these ids fails with a null pointer.
     */
    void setCheckedStates(boolean singleChecked, boolean doubleChecked, boolean allChecked) {
        ((CheckBox) ((View) getParent()).findViewById(R.id.cb_single)).setChecked(singleChecked);
        ((CheckBox) ((View) getParent()).findViewById(R.id.cb_double)).setChecked(doubleChecked);
        ((CheckBox) ((View) getParent()).findViewById(R.id.cb_all)).setChecked(allChecked);
    }

    // 3: every week checked, 1: exactly the odd weeks, 2: exactly the even weeks, 0: anything else
    int computeWeekType(){
        // Each flag starts true and is cleared by the first box that contradicts it: an unchecked
        // odd week clears all and single, an unchecked even week clears all and double, a checked
        // odd week clears double, and a checked even week clears single.
        boolean allWeeks = true;
        boolean doubleWeeks = true;
        boolean singleWeeks = true;

        for (int i = 0; i < checkBoxes.size(); i++) {
            // Once all three flags are false the result is 0, so the loop stops early. Example:
            // only week 1 checked clears double at index 1 and single at index 2, and the loop
            // breaks at index 3.
            if (allWeeks || doubleWeeks || singleWeeks) {
                if (!checkBoxes.get(i).isChecked()) {
                    if (i % 2 == 0) {
                        singleWeeks = false;
                        allWeeks = false;
                    } else {
                        doubleWeeks = false;
                        allWeeks = false;
                    }
                } else {
                    if (i % 2 == 0)
                        doubleWeeks = false;
                    else
                        singleWeeks = false;
                }
            } else {
                break;
            }
        }

        // Example: weeks 1, 3, ..., 25 checked; week 1 clears double and week 2 clears all, which
        // leaves single and gives 1.
        return allWeeks ? 3 : (singleWeeks ? 1 : (doubleWeeks ? 2 : 0));
    }

    /**
     * Only a setChecked that actually changes a box fires its listener, so the pattern boxes end
     * up matching the type. A type outside 0-3 changes nothing. Type 1 checks the even indices,
     * which are weeks 1, 3, ..., 25.
     */
    public void setWeekType(int type){
        switch (type){
            case 0:
                for (int i = 0 ; i < checkBoxes.size(); i++){
                    checkBoxes.get(i).setChecked(false);
                }
                break;
            case 1:
                for (int i = 0 ; i < checkBoxes.size(); i++){
                    if (i % 2 == 0)
                        checkBoxes.get(i).setChecked(true);
                    else
                        checkBoxes.get(i).setChecked(false);
                }
                break;
            case 2:
                for (int i = 0 ; i < checkBoxes.size(); i++){
                    // An odd index means weeks 2, 4, ..., 24.
                    if ((i & 1) != 0)
                        checkBoxes.get(i).setChecked(true);
                    else
                        checkBoxes.get(i).setChecked(false);
                }
                break;
            case 3:
                for (int i = 0; i < checkBoxes.size(); i++) {
                    checkBoxes.get(i).setChecked(true);
                }
                break;
        }
    }

    /**
     * Reads comma-separated 1-based weeks and inclusive ranges, and only checks boxes, never
     * unchecks them. An empty string or the category_unsigned text leaves the grid as it is.
     * Example: "1-3,7" checks indices 0, 1, 2 and 6.
     */
    public void setWeekString(String weekString){
        if (!TextUtils.isEmpty(weekString) && !getContext().getString(R.string.category_unsigned).equals(weekString)){
            String[] regions = weekString.split(",");
            for (int i =0; i < regions.length; i++){
                String[] region = regions[i].split("-");
                if (region.length == 1){
                    checkBoxes.get(Integer.parseInt(region[0]) - 1).setChecked(true);
                }else{
                    // The index runs from start - 1 to end - 1, so both range ends are included. A
                    // week outside 1-25 raises IndexOutOfBoundsException, and a non-numeric part
                    // raises NumberFormatException.
                    for (int j = Integer.parseInt(region[0]) - 1; j < Integer.parseInt(region[1]); j ++){
                        checkBoxes.get(j).setChecked(true);
                    }
                }
            }
        }
    }
}
