/*
 * Edits one line of profile text, chosen by the "edit_type_key" extra: 101 nickname, 102
 * signature, 103 reg number. The initial text comes from "edit_content", and on done the text goes
 * back under that same key. onCreate sets the layout and then injects views before initActionBar,
 * because initActionBar uses those views and sets titleText, which applyTitle reads last.
 */
package fm.jihua.kecheng.ui.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.ui.helper.SwipeBackHelper;
import fm.jihua.kecheng.utils.StringUtil;

public class EditTextActivity extends BaseActivity {
    EditText editView;
    TextView tvPrompt;
    TextView remainCountView;
    int editType;
    String titleText;

    int maxLength;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        SwipeBackHelper.createSwipeBack(this, R.layout.activity_edit_text);
        // Must come before initActionBar, which calls methods on editView, tvPrompt and
        // remainCountView.
        ButterKnife.inject(this);
        initActionBar();
        applyTitle();
    }

    void initActionBar() {
        Intent intent = getIntent();
        // With no extra the screen behaves as the nickname editor.
        editType = intent.getIntExtra("edit_type_key", 101);
        switch (editType) {
            case 101:
                editView.setSingleLine();
                tvPrompt.setVisibility(View.VISIBLE);
                tvPrompt.setText(R.string.prompt_nickname);
                titleText = getString(R.string.title_nickname);
                break;
            case 103:
                titleText = getString(R.string.title_reg_no);
                break;
            case 102:
                titleText = getString(R.string.title_signature);
                maxLength = 70;
                break;
            default:
                break;
        }

        // Only the signature type sets maxLength, so only it gets the live remaining counter.
        if (getMaxLength() > 0) {
            remainCountView.setText(getMaxLength() + "字");
            editView.addTextChangedListener(new TextCountWatcher(this, editView, remainCountView));
            remainCountView.setVisibility(View.VISIBLE);
        }

        String prevContent = intent.getStringExtra("edit_content");
        editView.setText(prevContent);
        if (prevContent != null) {
            // Puts the cursor after the prefilled text; null content leaves it where it is.
            editView.setSelection(prevContent.length());
        }
    }

    private void applyTitle() {
        setTitle(titleText);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_text_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_done:
                if (getMaxLength() > 0) {
                    int typeEventLength = StringUtil.getDoubleByteLength(editView.getText().toString());
                    // The doubled length is halved and rounded up, so with a limit of 70 a doubled
                    // length of 141 gives 70 + 1 = 71 and remainChars -1, which is rejected.
                    int remainChars = getMaxLength() - (typeEventLength / 2 + typeEventLength % 2);
                    if (remainChars < 0) {
                        Hint.show(this, getString(R.string.hint_over_max_length, titleText, getMaxLength()));
                        // Breaking here keeps the activity open and sets no result.
                        break;
                    }
                }
                // These checks count plain chars, not doubled length: 16 chars fail for reg
                // numbers and nicknames.
                if (editType == 103 && editView.getText().toString().length() > 15) {
                    Hint.showRes(this, R.string.id_can_not_be_more_than_15);
                    break;
                }
                if (editType == 101 && editView.getText().toString().length() > 15) {
                    Hint.showRes(this, R.string.nickname_can_not_be_more_than_15);
                    break;
                }

                // The text is returned under the same key it arrived in.
                Intent intent = new Intent();
                intent.putExtra("edit_content", editView.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }

        // Reached for every item, including done after finish.
        return super.onOptionsItemSelected(item);
    }

    final int getMaxLength() {
        return maxLength;
    }

    /**
     * Shows how many chars are left on countView as the watched text changes, using the same
     * rounded-half rule as the done check.
     */
    public static class TextCountWatcher implements TextWatcher {

        private TextView countView;
        final EditTextActivity activity;

        public TextCountWatcher(EditTextActivity activity, TextView tv, TextView countView) {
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
            // No limit means the counter is hidden rather than updated.
            if (this.activity.getMaxLength() <= 0) {
                countView.setVisibility(View.GONE);
                return;
            }
            int typeEventLength = StringUtil.getDoubleByteLength(s.toString());
            int remainChars = this.activity.getMaxLength()
                    - (typeEventLength / 2 + typeEventLength % 2);
            // The value is shown as it is, so it goes negative once the text is too long.
            countView.setText(remainChars + "字");
        }
    }
}
