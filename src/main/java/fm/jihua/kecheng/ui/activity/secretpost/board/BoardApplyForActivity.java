/*
 * Collects and checks an application form for a board, sends it through BBSDataAdapter, and closes
 * with RESULT_OK once the reply reports success. The boardMode intent extra chooses the form: mode
 * 0 asks for a name and an introduction and creates a new board, while mode 1 hides those fields
 * and applies for the board passed as SecretPostBoard. Each text input except the number gets a
 * LengthWithHintFilter that caps its length. The adapter answers through deliver, which dismisses
 * the progress dialog that submitApplication started and shows the server's error or notice.
 */
package fm.jihua.kecheng.ui.activity.secretpost.board;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.adapter.BBSDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.BaseResult;
import fm.jihua.kecheng.rest.entities.bbs.BBSBoard;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.activity.secretpost.BBSConst;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.utils.CommonUtils;

public class BoardApplyForActivity extends BaseActivity implements DataCallback {
    // Views are assigned by BoardApplyForActivity$$ViewInjector
    EditText nameEditText;
    EditText introduceEditText;
    EditText userNameEditText;
    EditText numberEditText;
    EditText justificationEditText;
    Button applyButton;

    TextView nameTitle;
    TextView introduceTitle;
    TextView profileTitle;
    TextView justificationTitle;

    /**
     * Created in initActionBar with this activity as its callback, so replies come back through
     * deliver.
     */
    private BBSDataAdapter dataAdapter;
    private int boardMode;
    private BBSBoard board;  //仅复活申请时会用到

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.inject, which looks the views up by id.
        setContentView(R.layout.activity_board_apply_for);
        ButterKnife.inject(this);
        boardMode = getIntent().getIntExtra(BBSConst.applyForKey, 0);
        board = (BBSBoard) getIntent().getSerializableExtra("SecretPostBoard");
        initActionBar();
    }

    private void initActionBar() {
        // mode 1: revive an existing board, so name and introduction are not asked for
        if (boardMode == 1) {
            nameTitle.setVisibility(View.GONE);
            nameEditText.setVisibility(View.GONE);
            introduceEditText.setVisibility(View.GONE);
            introduceTitle.setVisibility(View.GONE);
            profileTitle.setText(R.string.activity_apply_new_board_revive_profile_title);
            justificationEditText.setHint(R.string.activity_apply_new_board_revive_justification_hint);
        } else {
            // Prefills the name carried over from the agreement screen. A null extra leaves the
            // field empty.
            nameEditText.setText(getIntent().getStringExtra("new_board_name"));
            justificationEditText.setHint(R.string.activity_apply_new_board_justification_hint);
        }

        dataAdapter = new BBSDataAdapter(this, this);

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitApplication();
            }
        });
        // The limits are 12, 100, 10 and 300 characters. setFilters replaces any filters set on
        // these inputs earlier.
        nameEditText.setFilters(new InputFilter[]{new LengthWithHintFilter(12, getString(R.string.bbsEditNameToastbbsEditLimitToast), this)});
        introduceEditText.setFilters(new InputFilter[]{new LengthWithHintFilter(100, getString(R.string.bbsEditDescriptionToastLimitToast), this)});
        userNameEditText.setFilters(new InputFilter[]{new LengthWithHintFilter(10, getString(R.string.bbsEditUserNameToastLimitToast), this)});
        justificationEditText.setFilters(new InputFilter[]{new LengthWithHintFilter(300, getString(R.string.bbsEditReasonToastLimitToast), this)});
    }

    final void submitApplication() {
        // Checks run in form order and stop at the first failure, which shows one toast. The name
        // and introduction are checked only in mode 0.
        if (boardMode == 0) {
            if (CommonUtils.isEmpty(nameEditText.getText().toString())) {
                Hint.showRes(this, R.string.activity_apply_new_board_toast_no_name);
                return;
            } else if (CommonUtils.isEmpty(introduceEditText.getText().toString())) {
                Hint.showRes(this, R.string.activity_apply_new_board_toast_no_introduce);
                return;
            }
        }
        if (CommonUtils.isEmpty(userNameEditText.getText().toString())) {
            Hint.showRes(this, R.string.activity_apply_new_board_toast_no_user_name);
        } else {
            String phone = numberEditText.getText().toString();
            if (CommonUtils.isEmpty(phone)) {
                Hint.showRes(this, R.string.activity_apply_new_board_toast_no_phone_number);
            } else if (!phone.startsWith("1") || phone.length() < 11) {
                Hint.showRes(this, R.string.activity_apply_new_board_toast_phone_number_incorrect);
            } else if (CommonUtils.isEmpty(justificationEditText.getText().toString())) {
                Hint.showRes(this, R.string.activity_apply_new_board_toast_no_justification);
            } else {
                // The progress dialog stays up until deliver dismisses it when the adapter
                // replies.
                UIUtil.showProgress(this);
                if (boardMode == 0) {
                    dataAdapter.createBoard(nameEditText.getText().toString(),
                            introduceEditText.getText().toString(),
                            userNameEditText.getText().toString(), numberEditText.getText().toString(),
                            justificationEditText.getText().toString());
                } else {
                    // Any mode other than 0 sends the board id with the applicant's name, number
                    // and reason, without a board name or introduction.
                    dataAdapter.createBoardPost(board.id,
                            userNameEditText.getText().toString(), numberEditText.getText().toString(),
                            justificationEditText.getText().toString());
                }
            }
        }
    }

    @Override
    public void deliver(Message msg) {
        switch (msg.what) {
            case 21: {
                BaseResult result = (BaseResult) msg.obj;
                UIUtil.dismissProgress(this);
                // A null result, or one whose success is false, ends here. The server's error text
                // is shown if present, otherwise a generic system error, and the form stays open
                // for another try.
                if (result == null || !result.success) {
                    if (result != null && !CommonUtils.isEmpty(result.error)) {
                        Hint.show(this, result.error);
                        return;
                    }
                    Hint.showRes(this, R.string.activity_edit_system_error);
                    return;
                }
                // Unlike case 22, a notice from the server here replaces the default success
                // toast.
                if (result != null && !CommonUtils.isEmpty(result.notice)) {
                    Hint.show(this, result.notice);
                } else {
                    Hint.showRes(this, R.string.activity_apply_new_board_toast_apply_for_success);
                }
                // If BoardAgreementActivity started this screen with request code 11003, this
                // result makes it finish too.
                setResult(RESULT_OK);
                finish();
                break;
            }
            case 22: {
                BaseResult result = (BaseResult) msg.obj;
                UIUtil.dismissProgress(this);
                if (result == null || !result.success) {
                    if (result != null && !CommonUtils.isEmpty(result.error)) {
                        Hint.show(this, result.error);
                        return;
                    }
                    Hint.showRes(this, R.string.activity_edit_system_error);
                    return;
                }
                Hint.showRes(this, R.string.activity_apply_new_board_toast_apply_for_success);
                setResult(RESULT_OK);
                finish();
                break;
            }
        }
    }

    // Length limit filter that shows a hint once the limit is reached
    public static class LengthWithHintFilter implements InputFilter {
        private int maxLength;
        private String hint;
        private Context context;

        public LengthWithHintFilter(int max, String hint, Context context) {
            maxLength = max;
            this.hint = hint;
            this.context = context;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // keep is the room left after the replaced range is removed. With a limit of 12, 10
            // characters in dest and a plain insertion where dstart equals dend, keep = 12 - 10 =
            // 2.
            int keep = maxLength - (dest.length() - (dend - dstart));
            // Nothing fits, so the input is dropped. Only this branch shows the hint; a shortened
            // insertion shows none.
            if (keep <= 0) {
                Hint.show(context, hint);
                return "";
            } else if (keep >= end - start) {
                return null; // keep original
            } else {
                // Turns the count into an end index in source. Inserting "abcd" at start 0 with
                // keep 2 gives index 2 and the result "ab".
                keep += start;
                // If the last kept char is the first half of a surrogate pair, the cut moves
                // before it so the pair is not split. If that leaves nothing, the insertion is
                // dropped without a hint.
                if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                    --keep;
                    if (keep == start) {
                        return "";
                    }
                }
                return source.subSequence(start, keep);
            }
        }
    }
}
