/*
 * Walks the user through the steps of one task in a swipeable pager and sends the collected
 * answers to the server. setupViews reads the step list and vendor from the launching intent,
 * builds one page per step plus a row of dot indicators, and keeps the dots and the right toolbar
 * text in step with the selected page. Answers are not held in this activity: submitSteps reads
 * them back from shared preferences keyed by task id and step number. Both the back key and the
 * toolbar back icon open a confirmation dialog instead of closing directly.
 */
package fm.jihua.kecheng.ui.wallet;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.BaseResult;
import fm.jihua.kecheng.entities.wallet.TaskStep;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.net.SimpleCallback;
import fm.jihua.kecheng.net.SimpleResponse;
import fm.jihua.kecheng.ui.adapter.StepPageAdapter;
import fm.jihua.kecheng.ui.widget.NormalToolBar;
import fm.jihua.kecheng.utils.Bubble;
import fm.jihua.kecheng.utils.DefaultSPHelper;
import fm.jihua.kecheng.utils.GsonUtils;
import fm.jihua.kecheng.utils.ImageHlp;
import fm.jihua.kecheng.utils.UIUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TaskStepActivity extends BaseActivity {
    public static String EXTRA_STEP_NUM = "step_num";
    public static String EXTRA_STEP_OBJECT = "step_object";
    public static String EXTRA_STEP_LIST = "step_list";
    public static String EXTRA_STEP_VENDOR = "step_vendor";

    @BindView(R.id.item_layout)
    LinearLayout mItemLayout;
    @BindView(R.id.toolbar)
    NormalToolBar mToolbar;
    @BindView(R.id.step_viewpage)
    ViewPager mStepViewpage;

    private StepPageAdapter stepPageAdapter;
    private List<TaskStep> taskSteps = new ArrayList<>();
    List<View> stepIndicators = new ArrayList<>();

    /**
     * Stays -1 when the intent carries no vendor extra; it is handed to the page adapter and sent
     * as the vendor field on submit.
     */
    private int vendorId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_step);
        ButterKnife.bind(this);
        setupViews();
    }

    private void setupViews() {
        mToolbar.setTitleText("任务详情");
        taskSteps.clear();
        vendorId = getIntent().getIntExtra(EXTRA_STEP_VENDOR, -1);
        // The intent must carry a serializable step list. The cleared list is refilled in place so
        // the adapter, the dots and submitSteps all share this one instance.
        taskSteps.addAll((ArrayList<TaskStep>) getIntent().getSerializableExtra(EXTRA_STEP_LIST));
        stepPageAdapter = new StepPageAdapter(getSupportFragmentManager(), taskSteps, vendorId);
        mStepViewpage.setAdapter(stepPageAdapter);
        // Keeps every page alive while swiping, so each step page keeps its state until submit;
        // for example, 4 steps give a limit of 3.
        mStepViewpage.setOffscreenPageLimit(stepPageAdapter.getCount() - 1);

        for (int i = 0; i < stepPageAdapter.getCount(); i++) {
            View itemView = new View(this);
            itemView.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_step_tab_indicator));
            if (i == 0) {
                itemView.setSelected(true);
            } else {
                itemView.setSelected(false);
            }
            // Each dot is a 6dp square with 4dp margins on inner sides only. For 3 steps the
            // left/right margins are 0/4, 4/4 and 4/0, giving 8dp between neighbouring dots and
            // none at the row ends.
            int size = ImageHlp.dpToPx(this, 6.0);
            int margin = ImageHlp.dpToPx(this, 4.0);
            LinearLayout.LayoutParams margin1 = new LinearLayout.LayoutParams(size, size);
            itemView.setLayoutParams(margin1);
            int leftMargin = i == 0 ? 0 : margin;
            int rightMargin = i == stepPageAdapter.getCount() - 1 ? 0 : margin;
            margin1.leftMargin = leftMargin;
            margin1.rightMargin = rightMargin;
            stepIndicators.add(itemView);
            mItemLayout.addView(itemView, i);
        }

        mStepViewpage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the dot matching the new page is left selected.
                for (int i = 0; i < stepIndicators.size(); i++) {
                    if (position == i) {
                        stepIndicators.get(i).setSelected(true);
                    } else {
                        stepIndicators.get(i).setSelected(false);
                    }
                }

                // The right toolbar text is shown on the last page and cleared on every other
                // page; the click listener set below stays attached either way.
                if (position == stepPageAdapter.getCount() - 1) {
                    mToolbar.setRightText("提交");
                } else {
                    mToolbar.setRightText("");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mToolbar.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSteps();
            }
        });
        mToolbar.getLeftImageView().setImageResource(R.drawable.icon_back);
        mToolbar.getLeftParentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });

        // onPageSelected does not fire for the initial page, so without this a single-step task
        // would never show the right text.
        if (stepPageAdapter.getCount() == 1) {
            mToolbar.setRightText("提交");
        }
    }

    /**
     * The left button dismisses the dialog and finishes the activity. Nothing here removes the
     * shared preference entries that submitSteps reads. The right button only dismisses the
     * dialog.
     */
    private void showExitDialog() {
        final AppCompatDialog builder = new AppCompatDialog(this, R.style.CompatAudioDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_confirm, null, false);
        TextView dialogTitle = (TextView) view.findViewById(R.id.title);
        dialogTitle.setText("提示");
        TextView dialogContent = (TextView) view.findViewById(R.id.sub_title);
        dialogContent.setText("当前任务未完成，是否退出并保存进度？");
        TextView leftButton = (TextView) view.findViewById(R.id.cancel);
        leftButton.setText("退出并保存");
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                TaskStepActivity.this.finish();
            }
        });
        TextView rightButton = (TextView) view.findViewById(R.id.confirm);
        rightButton.setText("继续任务");
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        // The width and height wrap the dialog layout and the decor padding is cleared, so the
        // dialog is sized by its content alone.
        WindowManager.LayoutParams layoutParams = builder.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        builder.setCanceledOnTouchOutside(true);
        builder.getWindow().setAttributes(layoutParams);
        builder.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        builder.setContentView(view);
        builder.show();
    }

    /**
     * Builds a body of the form {user_task_steps: [...], vendor: vendorId}, with one entry per
     * step in list order carrying its number and type. Types 2 and 3 add saved text as
     * task_content, type 4 adds saved image ids as task_imgs, and other types send only number and
     * type. Any missing text or image list shows a message and returns before the loading dialog
     * or the request, so nothing is sent partially.
     */
    private void submitSteps() {
        JsonObject param = new JsonObject();

        JsonArray stepsList = new JsonArray();

        for (TaskStep taskstep : taskSteps) {
            JsonObject stepParams = new JsonObject();
            stepParams.addProperty("task_step_no", taskstep.task_step_no);
            stepParams.addProperty("task_step_type", taskstep.task_step_type);
            if (taskstep.task_step_type == 3 || taskstep.task_step_type == 2) {
                // The key is the prefix followed by the task id and the step number, joined as
                // text.
                String json = DefaultSPHelper.getInstance().getStringPref("task_edit_save_key" + taskstep.task_id + taskstep.task_step_no);
                if (TextUtils.isEmpty(json)) {
                    Bubble.showLong("提交的文本不能为空！");
                    return;
                }
                stepParams.addProperty("task_content", json);
            }
            if (taskstep.task_step_type == 4) {
                List<String> imgIds = new ArrayList<>();
                String json = DefaultSPHelper.getInstance().getStringPref("upload_image_id_list" + taskstep.task_id + taskstep.task_step_no);
                if (TextUtils.isEmpty(json)) {
                    Bubble.showLong("提交的图片不能为空！");
                    return;
                }
                // The stored value is a JSON array of strings. The TypeToken gives Gson the
                // generic list type, and each id is then copied into task_imgs.
                Type type = new TypeToken<ArrayList<String>>() {
                }.getType();
                imgIds.addAll((ArrayList<String>) GsonUtils.getInstance().fromJson(json, type));
                JsonArray photoIds = new JsonArray();
                for (String imgId : imgIds) {
                    photoIds.add(imgId);
                }
                stepParams.add("task_imgs", photoIds);
            }
            stepsList.add(stepParams);
        }
        param.add("user_task_steps", stepsList);
        param.addProperty("vendor", vendorId);
        UIUtil.showLoadingDialog(this);

        // The request is keyed by the first step's task id, so the step list must not be empty. On
        // success the result is RESULT_OK and the activity closes. A failed result that has data
        // shows the server message; with no data, only the loading dialog is dismissed.
        DataManager.getInstance().submitTaskData(new SimpleCallback<BaseResult>() {
            @Override
            public void onCallback(SimpleResponse<BaseResult> response) {
                UIUtil.dismissLoadingDialog(currentActivity);
                if (response.hasData() && response.getData().success) {
                    Bubble.showLong("提交成功，正在审核");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    if (response.hasData()) {
                        Bubble.showLong(response.getData().message);
                    }
                }
            }
        }, taskSteps.get(0).task_id, param.toString());
    }

    /**
     * Replaces the default finish with the confirmation dialog.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }
}
