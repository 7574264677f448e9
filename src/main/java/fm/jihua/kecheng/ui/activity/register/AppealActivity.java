/*
 * Shows the appeal screen, reached from the forgot-password dialog in LoginFragment, with the
 * activity_appeal layout installed through SwipeBackHelper.
 */
package fm.jihua.kecheng.ui.activity.register;

import android.os.Bundle;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.helper.SwipeBackHelper;

public class AppealActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is handed to SwipeBackHelper instead of being set directly with
        // setContentView.
        SwipeBackHelper.createSwipeBack(this, R.layout.activity_appeal);
    }

}
