package fm.jihua.kecheng.ui.activity.plugin.examination;

import android.view.View;
import android.widget.EditText;

/**
 * Hides the date wheel whenever a text field gains focus, so the keyboard and the wheel are not
 * shown together.
 */
class EditExaminationsActivity$MyOnFocusChangeListener implements View.OnFocusChangeListener {
    final EditExaminationsActivity activity;

    EditExaminationsActivity$MyOnFocusChangeListener(EditExaminationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v instanceof EditText) {
            if (hasFocus) {
                activity.wheelParent.setVisibility(View.GONE);
            }
        }
    }
}
