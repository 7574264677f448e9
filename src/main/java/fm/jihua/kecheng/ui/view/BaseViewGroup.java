package fm.jihua.kecheng.ui.view;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * A view made for one activity: it keeps that activity (to inflate, open screens for a result and
 * read resources) and shows whatever data setData is given.
 */
public class BaseViewGroup extends FrameLayout {
    protected Activity activity;

    public BaseViewGroup(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setData(Object data) {
    }
}
