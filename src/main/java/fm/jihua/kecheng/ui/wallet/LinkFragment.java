/*
 * Shows one task step whose action is opening a URL. newInstance stores the total step count and
 * the TaskStep in arguments, and onCreate reads them back. onViewCreated fills the step label and
 * the optional description and demo text. The confirm button passes task_step_url to the system
 * with a VIEW intent.
 */
package fm.jihua.kecheng.ui.wallet;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.wallet.TaskStep;

public class LinkFragment extends Fragment {


    @BindView(R.id.task_no_tx)
    TextView mTaskNoTx;

    @BindView(R.id.dex_tx)
    TextView mDexTx;

    @BindView(R.id.demo_tx)
    TextView mDemoTx;

    @BindView(R.id.confirm)
    TextView mConfirm;

    private TaskStep taskStep;
    /**
     * Total shown after the slash in the step label, read from the arguments.
     */
    private int totalSteps;

    public static LinkFragment newInstance(int totalSteps, TaskStep taskStep) {

        LinkFragment f = new LinkFragment();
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
            taskStep = (TaskStep) args.getSerializable(TaskStepActivity.EXTRA_STEP_OBJECT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_link, container, false);
        ButterKnife.bind(this, parentView);
        return parentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        populateViews();
    }

    private void populateViews() {
        // task_step_no counts from 0, so step 2 of 5 is labelled "3/5".
        mTaskNoTx.setText("任务步骤 " + (taskStep.task_step_no + 1) + "/" + totalSteps);
        // An empty text hides its view instead of leaving an empty line.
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
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick(R.id.confirm)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                // If the URL is null or empty, the tap does nothing.
                if (!TextUtils.isEmpty(taskStep.task_step_url)) {
                    Intent intent = new Intent();
                    // An implicit VIEW intent lets the system pick an app for the URI. If no app
                    // can handle it, startActivity throws ActivityNotFoundException.
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(taskStep.task_step_url);
                    intent.setData(content_url);
                    startActivity(intent);
                }
                break;
        }
    }
}
