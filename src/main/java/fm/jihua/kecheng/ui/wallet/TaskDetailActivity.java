/*
 * Shows the details of one task, named by a task id and vendor passed in the launching Intent, and
 * lets the user claim it and carry on with its steps. onCreate reads the extras, setupViews wires
 * the step list, and loadTaskData then fires two independent requests. One request fills the
 * header and the action button through showTask. The other refills the shared steps list that the
 * adapter shows and that is handed to TaskStepActivity. Claiming goes through a confirm dialog to
 * receiveTask, which reloads and opens the step screen; an OK result from that screen reloads
 * again and shows a submission dialog. A CountDownTimer owned by the activity updates the button
 * label for in-progress tasks and reloads when it ends.
 */
package fm.jihua.kecheng.ui.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.BaseResult;
import fm.jihua.kecheng.entities.TaskDetailResult;
import fm.jihua.kecheng.entities.TrackEvent;
import fm.jihua.kecheng.entities.wallet.Task;
import fm.jihua.kecheng.entities.wallet.TaskStep;
import fm.jihua.kecheng.entities.wallet.TaskStepResult;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.net.SimpleCallback;
import fm.jihua.kecheng.net.SimpleResponse;
import fm.jihua.kecheng.ui.adapter.TaskStepAdapter;
import fm.jihua.kecheng.ui.widget.NormalToolBar;
import fm.jihua.kecheng.utils.Bubble;
import fm.jihua.kecheng.utils.MonitorUtils;
import fm.jihua.kecheng.utils.PicassoUtil;
import fm.jihua.kecheng.utils.TimeHelper;

import java.util.ArrayList;

public class TaskDetailActivity extends BaseActivity {

    /**
     * Intent extra keys; callers put int values under them, and a missing extra reads back as -1.
     */
    public static final String EXTRA_TASK_ID = "task_id";
    public static final String EXTRA_TASK_VENDOR = "task_vendor";
    @BindView(R.id.toolbar)
    NormalToolBar mToolbar;
    @BindView(R.id.icon)
    ImageView mIcon;
    @BindView(R.id.price)
    TextView mPrice;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.surplus)
    TextView mSurplus;
    @BindView(R.id.publish_time)
    TextView mPublishTime;
    @BindView(R.id.repeat_num)
    TextView mRepeatNum;
    @BindView(R.id.end_time_tx)
    TextView mEndTimeTx;
    @BindView(R.id.task_des_tx)
    TextView mTaskDesTx;
    @BindView(R.id.task_check_des)
    TextView mTaskCheckDes;
    @BindView(R.id.task_over_des)
    TextView mTaskOverDes;
    @BindView(R.id.step_list)
    RecyclerView mStepList;
    @BindView(R.id.apply_tx)
    TextView mApplyTx;
    /**
     * Built over the steps list itself, so steps is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private TaskStepAdapter stepAdapter;
    private int taskId;
    private int vendor;
    /**
     * Step list shared by the adapter and the Intents that open TaskStepActivity; it is never
     * reassigned.
     */
    private ArrayList<TaskStep> steps = new ArrayList<>();
    /**
     * Last task passed to showTask; null until the first successful detail response, and read
     * later by receiveTask, the continue button and showSubmitResultDialog.
     */
    private Task task;
    /**
     * Countdown for an in-progress task; at most one runs, since showTask cancels the old one
     * before building another and onDestroy cancels it.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail);
        ButterKnife.bind(this);

        // Both ids fall back to -1 when the extra is absent and are sent unchanged to every
        // request below.
        taskId = getIntent().getIntExtra(EXTRA_TASK_ID, -1);
        vendor = getIntent().getIntExtra(EXTRA_TASK_VENDOR, -1);
        setupViews();
    }

    private void setupViews() {
        setToolBarDefaultBack(mToolbar);
        mToolbar.setTitleText("任务详情");

        stepAdapter = new TaskStepAdapter(this, R.layout.item_task_step, steps);
        mStepList.setLayoutManager(new LinearLayoutManager(this));
        mStepList.setAdapter(stepAdapter);
        mStepList.setNestedScrollingEnabled(false);
        // Tapping an image inside a step opens that URL full-size in ShowBigImageActivity.
        stepAdapter.setOnImageClickListener(new TaskStepAdapter.OnImageClick() {
            @Override
            public void onImageClick(String url) {
                Intent intent = new Intent(currentActivity, ShowBigImageActivity.class);
                intent.putExtra(ShowBigImageActivity.imageUrlKey, url);
                startActivity(intent);
            }
        });

        loadTaskData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tracked on every resume, not only on create, so coming back from the step screen counts
        // again; the task id is sent as a string.
        TrackEvent event = new TrackEvent("renwuxiangqingyepv", taskId + "");
        MonitorUtils.getInstance().trackEvent(event);
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps onFinish from calling loadTaskData after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * The two requests run independently and may answer in either order; a response without data
     * or with success false leaves the screen as it was and shows no message.
     */
    private void loadTaskData() {
        DataManager.getInstance().getTaskDetail(new SimpleCallback<TaskDetailResult>() {
            @Override
            public void onCallback(SimpleResponse<TaskDetailResult> response) {
                if (response.hasData()) {
                    TaskDetailResult taskDetailResult = response.getData();
                    if (taskDetailResult.success) {
                        showTask(taskDetailResult.task);
                    }
                }
            }
        }, taskId, vendor);

        DataManager.getInstance().getTaskStep(new SimpleCallback<TaskStepResult>() {
            @Override
            public void onCallback(SimpleResponse<TaskStepResult> response) {
                if (response.hasData()) {
                    TaskStepResult taskStepResult = response.getData();
                    if (taskStepResult.success) {
                        // Clear then addAll keeps the same list instance the adapter was built
                        // with.
                        steps.clear();
                        steps.addAll(taskStepResult.steps);
                        stepAdapter.notifyDataSetChanged();
                    }
                }
            }
        }, taskId, vendor);
    }

    /**
     * Fills the header from the task and picks the action button's text, colour and click handler
     * from its status; it runs again on every reload.
     */
    private void showTask(Task task) {
        this.task = task;
        PicassoUtil.loadCircleImage(this, task.icon, mIcon);
        mTitle.setText(task.title);
        mSurplus.setText("剩余" + task.surplus + "次");
        // Price comes in hundredths: 250 becomes 2.5 and shows as "2.5元".
        mPrice.setText(task.price / 100.0f + "元");
        mPublishTime.setText(task.task_create_time_str);
        // Repeat type 1 hides the count for -1, shows unlimited for 0 and otherwise shows the
        // number; type 0 shows once; any other type leaves the previous text.
        if (task.task_repeat_type == 1) {//可重复任务
            if (task.task_repeat_num == -1) {
                mRepeatNum.setVisibility(View.INVISIBLE);
            } else if (task.task_repeat_num == 0) {
                mRepeatNum.setText("无限次");
            } else {
                mRepeatNum.setText(task.task_repeat_num + "次");
            }
        } else if (task.task_repeat_type == 0) {//不可重复
            mRepeatNum.setText("1次");
        }

        // End time arrives in seconds and is turned into milliseconds in long arithmetic before
        // being formatted as a date.
        mEndTimeTx.setText(TimeHelper.format("yyyy-MM-dd", task.task_end_time * 1000L));
        mTaskDesTx.setText(task.desc);
        mTaskCheckDes.setText(task.task_check_time_str);
        mTaskOverDes.setText(task.task_settle_time_str);
        // Cancels any timer from an earlier load, so a reload does not leave two timers writing to
        // the button.
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
        //任务状态
        if (task.status == 0) {//走用户任务状态
            switch (task.user_task_status) {
                // Not yet claimed: the button opens the claim confirmation.
                case 0://未领取
                    mApplyTx.setText("领取任务");
                    mApplyTx.setBackgroundColor(getResources().getColor(R.color.main_green));
                    mApplyTx.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showReceiveConfirmDialog();
                        }
                    });

                    break;
                case 2://已完成
                    mApplyTx.setText("已完成");
                    mApplyTx.setBackgroundColor(getResources().getColor(R.color.green_80));
                    // Finished and closed states install an empty listener, so the button stays
                    // clickable but does nothing.
                    mApplyTx.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    break;
                case 3://进行中
                    // A zero countdown is shown as completed, and the method returns here, so the
                    // surplus check at the end is skipped in this case.
                    if(task.user_task_count_down==0){//倒计时结束任务变为已完成
                        mApplyTx.setText("已完成");
                        mApplyTx.setBackgroundColor(getResources().getColor(R.color.green_80));
                        mApplyTx.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        return;
                    }
                    // Label shown before the first tick; the countdown is in seconds and is
                    // multiplied to milliseconds for formatting.
                    mApplyTx.setText("继续任务("+ TimeHelper.format("HH:mm:ss",task.user_task_count_down*1000));
                    mApplyTx.setBackgroundColor(getResources().getColor(R.color.main_green));
                    // Reads steps and task when clicked, so it passes whatever the step request
                    // has loaded by then; an OK result comes back to onActivityResult.
                    mApplyTx.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(currentActivity, TaskStepActivity.class);
                            intent.putExtra(TaskStepActivity.EXTRA_STEP_LIST, steps);
                            intent.putExtra(TaskStepActivity.EXTRA_STEP_VENDOR, TaskDetailActivity.this.task.vendor);
                            startActivityForResult(intent, 123);
                        }
                    });

                    //用户领取任务剩余倒计时
                     countDownTimer = new CountDownTimer(task.user_task_count_down*1000,1000) {
                        @Override
                        public void onTick(long leftTimeInSeconds) {
                            // The value passed in is milliseconds left and becomes whole seconds
                            // here. Example: 3725000 ms gives 3725 s, hour "01", minute 2 written
                            // "02" and second 5 written "05", so the label reads 01:02:05.
                            leftTimeInSeconds = leftTimeInSeconds / 1000;
                            String hour = "0" + leftTimeInSeconds / 3600;
                            long minute = leftTimeInSeconds % 3600 / 60;
                            String timeStr = "";
                            if (minute < 10) {
                                timeStr = hour + ":0" + minute;
                            } else {
                                timeStr = hour + ":" + minute;
                            }

                            long second = leftTimeInSeconds % 60;
                            if (second < 10) {
                                timeStr = timeStr + ":0" + second;
                            } else {
                                timeStr = timeStr + ":" + second;
                            }
                            mApplyTx.setText("继续任务("+ timeStr + ")");

                        }

                        @Override
                        public void onFinish() {
                            // Reloading lets the server's new status replace the in-progress
                            // button.
                            loadTaskData();
                        }
                    };
                    countDownTimer.start();
                    break;
                case 4://审核中
                    mApplyTx.setText("审核中");
                    mApplyTx.setBackgroundColor(getResources().getColor(R.color.ff_red));
                    mApplyTx.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    break;
                case 6://已下架
                    mApplyTx.setText("已下架");
                    mApplyTx.setBackgroundColor(getResources().getColor(R.color.textcolor_b2));
                    mApplyTx.setAlpha(0.5f);
                    mApplyTx.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    break;
                // Any user status other than 0, 2, 3, 4 and 6 lands here and is shown as expired.
                default://已过期
                    mApplyTx.setText("已过期");
                    mApplyTx.setBackgroundColor(getResources().getColor(R.color.textcolor_b2));
                    mApplyTx.setAlpha(0.5f);
                    mApplyTx.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    break;
            }
        } else {//用任务本身状态
            // Status 1 shows expired, and 2 and 3 both show delisted; any other value leaves the
            // button as an earlier load or the layout set it.
            switch (task.status) {
                case 1:
                    mApplyTx.setText("已过期");
                    mApplyTx.setBackgroundColor(getResources().getColor(R.color.textcolor_b2));
                    mApplyTx.setAlpha(0.5f);
                    mApplyTx.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    break;
                case 2:
                    mApplyTx.setText("已下架");
                    mApplyTx.setBackgroundColor(getResources().getColor(R.color.textcolor_b2));
                    mApplyTx.setAlpha(0.5f);
                    mApplyTx.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    break;
                case 3:
                    mApplyTx.setText("已下架");
                    mApplyTx.setBackgroundColor(getResources().getColor(R.color.textcolor_b2));
                    mApplyTx.setAlpha(0.5f);
                    mApplyTx.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    break;
                default:
                    break;
            }
        }
        // No claims left overrides whichever state was picked above and removes the click
        // listener.
        if(task.surplus == 0){
            mApplyTx.setText("任务已领完");
            mApplyTx.setBackgroundColor(getResources().getColor(R.color.green_80));
            mApplyTx.setOnClickListener(null);
        }
    }

    /**
     * Asks the user to confirm the claim; only the confirm button calls receiveTask, and both
     * buttons dismiss the dialog, as does a touch outside.
     */
    private void showReceiveConfirmDialog() {
        final AppCompatDialog dialog = new AppCompatDialog(this, R.style.CompatAudioDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_confirm, null, false);

        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("是否确认领取任务？");

        TextView subTitle = (TextView) view.findViewById(R.id.sub_title);
        subTitle.setText("领取后要在2小时内完成哟？");
        TextView left = (TextView) view.findViewById(R.id.cancel);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView right = (TextView) view.findViewById(R.id.confirm);
        right.setText("领取");
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                receiveTask();
                dialog.dismiss();
            }
        });
        // The window is set to wrap its content and the decor padding is cleared, so the dialog
        // takes the size of its layout.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Claims the task with the stored task's id and vendor, so showTask must have run first.
     */
    private void receiveTask() {
        DataManager.getInstance().submitTaskVendor(new SimpleCallback<BaseResult>() {
            @Override
            public void onCallback(SimpleResponse<BaseResult> response) {
                if (response.hasData()) {
                    BaseResult result = response.getData();
                    // On success it reloads the details and opens the step screen at once, passing
                    // the steps already loaded rather than those the reload brings.
                    if (result.success) {
                        loadTaskData();
                        Intent intent = new Intent(currentActivity, TaskStepActivity.class);
                        intent.putExtra(TaskStepActivity.EXTRA_STEP_LIST, steps);
                        intent.putExtra(TaskStepActivity.EXTRA_STEP_VENDOR, task.vendor);
                        startActivityForResult(intent, 123);
                    }
                    // The server message is shown whether or not the claim succeeded.
                    if (!TextUtils.isEmpty(result.message)) {
                        Bubble.showLong(result.message);
                    }
                }
            }
        }, task.task_id, task.vendor);
    }

    /**
     * Tells the user the submission went through; only the left button is kept and relabelled,
     * while the right button and divider are hidden.
     */
    public void showSubmitResultDialog() {
        final AppCompatDialog dialog = new AppCompatDialog(this, R.style.CompatAudioDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_confirm, null, false);

        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("提交任务结果成功！");

        TextView subTitle = (TextView) view.findViewById(R.id.sub_title);
        // Reads task.task_check_time, so task must already be set.
        String str = "审核将在" + task.task_check_time + "小时内完成";
        SpannableString spanStr = new SpannableString(str);
        // Colours the text between "在" and "小", which is the hour count: with a check time of 24,
        // the span covers "24".
        spanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_green)),
                str.indexOf("在") + 1, str.indexOf("小"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        subTitle.setText(spanStr);
        TextView left = (TextView) view.findViewById(R.id.cancel);
        left.setText("确定");
        left.setGravity(Gravity.CENTER);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView right = (TextView) view.findViewById(R.id.confirm);
        right.setText("领取");
        right.setVisibility(View.GONE);
        view.findViewById(R.id.divider).setVisibility(View.GONE);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.setContentView(view);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK matters and the request code is not checked, so an OK from any activity
        // started here reloads and shows the dialog.
        if (resultCode != RESULT_OK) {
            return;
        }
        loadTaskData();
        showSubmitResultDialog();
    }
}
