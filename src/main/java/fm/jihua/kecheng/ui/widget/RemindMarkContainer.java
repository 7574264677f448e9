/*
 * Shows a reminder badge for one key held by RemindMarkManager. setRemindMark moves the manager
 * listener from the old key to the new one and redraws, and onMarkChanged redraws on each later
 * change. Redrawing picks one child to serve as the badge based on the mark type and hides the
 * other badge children. The chosen child is shown only while the mark has a count.
 */
package fm.jihua.kecheng.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.function_mark.RemindMark;
import fm.jihua.kecheng.function_mark.RemindMarkManager;
import fm.jihua.kecheng.function_mark.RemindMarkManager.MarkListener;

public class RemindMarkContainer extends FrameLayout implements MarkListener {

    String remindMarkKey;

    public RemindMarkContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RemindMarkContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RemindMarkContainer(Context context) {
        super(context);
    }

    public void setRemindMark(String remindMarkKey){
        RemindMarkManager.getInstance().removeListener(this.remindMarkKey, this);
        this.remindMarkKey = remindMarkKey;
        // Refreshing before adding the listener shows the current state at once instead of waiting
        // for the next change.
        refreshMark();
        RemindMarkManager.getInstance().addListener(remindMarkKey, this);
    }


    @Override
    public void onMarkChanged() {
        refreshMark();
    }

    void refreshMark(){
        RemindMark remindMark = RemindMarkManager.getInstance().getMark(remindMarkKey);
        View markView;

        markView = pickMarkView(remindMark);
        hideOtherMarkViews(markView);

        if(markView != null) {
            if (remindMark.hasCount()) {
                markView.setVisibility(View.VISIBLE);
                if (remindMark.type == 3 && markView instanceof TextView) {
                    String markCount;
                    // Counts above 99 are shown as 99+, so 150 displays 99+ and 5 displays 5; only
                    // type 3 marks in a TextView get text.
                    if (remindMark.count > 99) {
                        markCount = "99+";
                    } else {
                        markCount = String.valueOf(remindMark.count);
                    }
                    ((TextView) markView).setText(markCount);
                }
            } else {
                markView.setVisibility(View.GONE);
            }
        }
    }

    private View pickMarkView(RemindMark remindMark){
        View markView = null;
        // First, try to use existing mark view
        if (getChildCount() == 1) {
            markView = getChildAt(0);
            if (markView instanceof ImageView || markView instanceof TextView) {
                return markView;
            }
            markView = null;
        }
        // Pick a suitable mark view according to mark type
        switch (remindMark.type) {
            case 1:
                markView = getNewView();
                break;
            case 3:
                markView = getNumberView();
                break;
            case 2:
                markView = getMarkView();
                break;
        }
        // If specified mark view was not found, pick existing mark view
        if (markView == null && getChildCount() == 1) {
            markView = getNumberView();
            if (markView == null)
                markView = getMarkView();
        }
        return markView;
    }

    /**
     * Views not present in the layout come back null from findViewById and are skipped.
     */
    private void hideOtherMarkViews(View visibleView){
        View[] markViews = {
                getNumberView(),
                getNewView(),
                getMarkView()
        };
        for (View markView : markViews) {
            if (markView != null && markView != visibleView) {
                markView.setVisibility(View.GONE);
            }
        }
    }

    public TextView getNumberView(){
        return (TextView)findViewById(R.id.remind_mark_number);
    }

    public View getNewView(){
        return findViewById(R.id.remind_mark_new);
    }

    public View getMarkView(){
        return findViewById(R.id.remind_mark_flag);
    }

}
