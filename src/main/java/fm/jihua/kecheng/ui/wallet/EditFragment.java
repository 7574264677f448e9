/*
 * Shows one text-feedback step of a task and keeps the user's draft answer in shared preferences.
 * newInstance packs the total step count and the TaskStep into arguments, and onCreate unpacks
 * them. onViewCreated fills the labels, restores the saved draft and attaches a watcher. The draft
 * key joins TASK_EDIT_SAVE_KEY, task_id and task_step_no, so each step of each task has its own
 * entry. It is written on each edit, when the page stops being visible and in onPause, and the
 * watcher caps the text at 200 characters.
 */
package fm.jihua.kecheng.ui.wallet;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.wallet.TaskStep;
import fm.jihua.kecheng.utils.DefaultSPHelper;

public class EditFragment extends Fragment {
    /**
     * Prefix of the preference key. Reads and writes build the key the same way, so changing this
     * prefix means drafts saved under the old key are no longer found.
     */
    public static final String TASK_EDIT_SAVE_KEY = "task_edit_save_key";

    @BindView(R.id.task_no_tx)
    TextView mTaskNoTx;

    @BindView(R.id.dex_tx)
    TextView mDexTx;

    @BindView(R.id.demo_tx)
    TextView mDemoTx;

    @BindView(R.id.feedback_ex)
    EditText mFeedbackEx;

    @BindView(R.id.remain_num_tx)
    TextView mRemainNumTx;

    private TaskStep taskStep;
    private int totalSteps;

    public static EditFragment newInstance(int totalSteps, TaskStep taskStep) {

        EditFragment f = new EditFragment();
        Bundle args = new Bundle();
        args.putInt(TaskStepActivity.EXTRA_STEP_NUM, totalSteps);
        args.putSerializable(TaskStepActivity.EXTRA_STEP_OBJECT, taskStep);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            totalSteps = args.getInt(TaskStepActivity.EXTRA_STEP_NUM);
            // These values come from newInstance; creating the fragment any other way leaves them
            // at their defaults.
            taskStep = (TaskStep) args.getSerializable(TaskStepActivity.EXTRA_STEP_OBJECT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_edit, container, false);
        ButterKnife.bind(this, parentView);
        return parentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        populateViews();
    }

    private void populateViews() {
        // task_step_no counts from 0, so step 0 of 3 is labelled "1/3".
        mTaskNoTx.setText("任务步骤 " + (taskStep.task_step_no + 1) + "/" + totalSteps);
        // An empty description or demo text hides its view entirely instead of leaving a blank
        // line.
        if (TextUtils.isEmpty(taskStep.task_step_desp)) {
            mDexTx.setVisibility(View.GONE);
        } else {
            mDexTx.setVisibility(View.VISIBLE);
            mDexTx.setText(taskStep.task_step_desp);
        }

        if (TextUtils.isEmpty(taskStep.task_step_demo_text)) {
            mDemoTx.setVisibility(View.GONE);
        } else {
            mDemoTx.setVisibility(View.VISIBLE);
            mDemoTx.setText(taskStep.task_step_demo_text);
        }
        // The draft is restored before the watcher is attached, so this setText does not trigger a
        // save.
        String loadedText = DefaultSPHelper.getInstance().getStringPref(TASK_EDIT_SAVE_KEY + taskStep.task_id + taskStep.task_step_no);
        mFeedbackEx.setText(loadedText);
        // The counter shows 200 minus the length, floored at 0; a 150-character draft shows 50
        // remaining.
        int orignLen = loadedText.length();
        if (orignLen <= 200) {
            mRemainNumTx.setText("还可以输入" + (200 - orignLen) + "字");
        } else {
            mRemainNumTx.setText("还可以输入0字");
        }
        mFeedbackEx.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = mFeedbackEx.getText().toString();
                int curLen = text.length();
                if (curLen <= 200) {
                    mRemainNumTx.setText("还可以输入" + (200 - curLen) + "字");
                } else {
                    mRemainNumTx.setText("还可以输入0字");
                    // Truncating calls setText, which fires afterTextChanged again. That inner
                    // pass sees exactly 200 characters, shows 0 remaining and stores the text,
                    // then the outer pass stores the same truncated text.
                    text = text.substring(0, 200);
                    mFeedbackEx.setText(text);
                }
                DefaultSPHelper.getInstance().putStringPref(TASK_EDIT_SAVE_KEY + taskStep.task_id + taskStep.task_step_no, text);
            }
        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can call this before onCreateView has bound the views, while mFeedbackEx is
        // still null.
        if (mFeedbackEx == null) return;
        if (!isVisibleToUser) {
            // Saving when the page is swiped away keeps the draft even though the fragment itself
            // is not paused.
            DefaultSPHelper.getInstance().putStringPref(TASK_EDIT_SAVE_KEY + taskStep.task_id + taskStep.task_step_no, mFeedbackEx.getText().toString());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving once more in onPause keeps the draft when the whole screen leaves the foreground.
        DefaultSPHelper.getInstance().putStringPref(TASK_EDIT_SAVE_KEY + taskStep.task_id + taskStep.task_step_no, mFeedbackEx.getText().toString());

    }
}
