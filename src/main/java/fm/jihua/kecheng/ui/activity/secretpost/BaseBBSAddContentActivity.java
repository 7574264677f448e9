/*
 * Base for content screens with an anonymous checkbox: configureCheckBox forces the box checked
 * and disabled in anonymous mode, and otherwise re-enables it and restores the earlier choice.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import android.view.View;
import android.widget.CheckBox;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.activity.common.BaseAddContentActivity;

public abstract class BaseBBSAddContentActivity extends BaseAddContentActivity {

    /**
     * checkbox 被禁用前的勾选状态
     */
    private boolean lastCheckedState = false;

    protected void configureCheckBox(CheckBox anonymousCheckBox) {
        anonymousCheckBox.setVisibility(View.VISIBLE);
        findViewById(R.id.layout_bbs_anonymous).setVisibility(View.VISIBLE);
        // The listener is cleared first so that the setChecked calls below do not trigger any
        // listener set earlier.
        anonymousCheckBox.setOnCheckedChangeListener(null);
        if (isAnonymousMode()) {
            anonymousCheckBox.setButtonDrawable(2130838369);
            // 如果 checkbox 启用。则保存状态
            if (anonymousCheckBox.isEnabled()) {
                lastCheckedState = anonymousCheckBox.isChecked();
            }
            anonymousCheckBox.setChecked(true);
            anonymousCheckBox.setEnabled(false);
        } else {
            anonymousCheckBox.setButtonDrawable(2130838369);
            // 如果 checkbox 不启用，则恢复状态
            if (!anonymousCheckBox.isEnabled()){
                // Restoring only while disabled keeps the current tick on repeated normal-mode
                // calls; e.g. checked, then anonymous (saves true), then normal restores true.
                anonymousCheckBox.setChecked(lastCheckedState);
            }
            anonymousCheckBox.setEnabled(true);
        }
    }

    protected abstract boolean isAnonymousMode();
}
