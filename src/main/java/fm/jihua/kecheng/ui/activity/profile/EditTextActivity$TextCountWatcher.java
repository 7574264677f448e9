package fm.jihua.kecheng.ui.activity.profile;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import fm.jihua.kecheng.utils.StringUtil;

public class EditTextActivity$TextCountWatcher implements TextWatcher {

    private TextView countView;
    final EditTextActivity activity;

    /**
     * Registers itself on tv, so constructing it is enough to start counting.
     */
    public EditTextActivity$TextCountWatcher(EditTextActivity activity, TextView tv, TextView countView) {
        this.activity = activity;
        this.countView = countView;
        tv.addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // With no limit, the counter is hidden instead of updated.
        if (this.activity.getMaxLength() <= 0) {
            countView.setVisibility(View.GONE);
            return;
        }
        int typeEventLength = StringUtil.getDoubleByteLength(s.toString());
        // Same rounding as the done check: 7 units count as 4. The value goes negative once the
        // text is past the limit.
        int remainChars = this.activity.getMaxLength()
                - (typeEventLength / 2 + typeEventLength % 2);
        countView.setText(remainChars + "字");
    }
}
