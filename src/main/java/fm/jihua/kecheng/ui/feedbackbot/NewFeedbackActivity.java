/*
 * Collects a feedback report. The user picks a category from a horizontal list loaded from the
 * server, writes a description and a contact, and for the "import" category also answers two
 * yes/no questions and gives an address. onResume refills the category list, and a category click
 * changes the hint and the import section. The choice buttons set eduChoice and calChoice, and
 * onActivityResult keeps one picked image path. submit checks these fields and shows a loading
 * dialog, then either compresses and uploads the image before posting the feedback, or posts it
 * directly.
 */
package fm.jihua.kecheng.ui.feedbackbot;

import android.animation.LayoutTransition;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lzy.imagepicker.bean.ImageItem;

import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.BaseResult;
import fm.jihua.kecheng.entities.feedback.FeedbackCategory;
import fm.jihua.kecheng.entities.feedback.FeedbackImageResult;
import fm.jihua.kecheng.entities.feedback.Questions;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.net.SimpleCallback;
import fm.jihua.kecheng.net.SimpleResponse;
import fm.jihua.kecheng.ui.adapter.AnswerAdapter;
import fm.jihua.kecheng.ui.adapter.OnItemClickListener;
import fm.jihua.kecheng.ui.widget.NormalToolBar;
import fm.jihua.kecheng.utils.AppLogger;
import fm.jihua.kecheng.utils.Bubble;
import fm.jihua.kecheng.utils.ImageChooseUtil;
import fm.jihua.kecheng.utils.UIUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnCompressListener;

public class NewFeedbackActivity extends BaseActivity {

  /**
   * These fields are filled by NewFeedbackActivity_ViewBinding when ButterKnife.bind runs in
   * onCreate, and they are set back to null by its unbind.
   */
  @BindView(R.id.toolbar) NormalToolBar mToolbar;
  @BindView(R.id.edu_y) TextView mEduY;
  @BindView(R.id.edu_n) TextView mEduN;
  @BindView(R.id.cal_y) TextView mCalY;
  @BindView(R.id.cal_n) TextView mCalN;
  @BindView(R.id.address) EditText mAddress;
  @BindView(R.id.import_layout) LinearLayout mImportLayout;
  @BindView(R.id.feedback_ex) EditText mFeedbackEx;
  @BindView(R.id.choose_image) ImageView mChooseImage;
  @BindView(R.id.contact_ex) EditText mContactEx;
  @BindView(R.id.confirm) TextView mConfirm;
  @BindView(R.id.root) LinearLayout mRoot;
  @BindView(R.id.list) RecyclerView mAnswerList;

  /**
   * Passed to the image chooser and matched in onActivityResult, so results from other requests
   * are ignored.
   */
  private final int imageRequestCode = 21313;

  String[] feedbackTypes = new String[]{"import", "bug", "suggestion", "other"};
  String selectedType = feedbackTypes[0];
  /**
   * An empty path means no image was picked; submit uses this to choose between the upload path
   * and the direct path.
   */
  String imagePath = "";

  /**
   * This list is shared with answerAdapter, and onResume replaces its contents in place so the
   * adapter keeps the same reference.
   */
  List<FeedbackCategory.AnswersBean> answers = new ArrayList<>();
  AnswerAdapter answerAdapter;
  /**
   * Indexed by the position of the clicked category, so the hint follows the server's order:
   * position 0 gets the first hint, position 1 the second, and so on.
   */
  String[] hints = new String[]{
      "请详细描述课表问题如提示不能导入、缺少某节课等", "请在这里描述你出现bug的情况，可以配上出bug页面的截图哟",
      "请在这里描述你的问题或者建议，程序员哥哥们会及时跟进哒（可以添加相关截图哦）～",
      "请在这里描述你的问题或者建议，程序员哥哥们会及时跟进哒（可以添加相关截图哦）～"
  };


  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_new_feedback);
    ButterKnife.bind(this);

    // Animates children of the root layout as they appear or disappear, such as the import section
    // being set to GONE.
    LayoutTransition transition = new LayoutTransition();
    mRoot.setLayoutTransition(transition);
    setupViews();

  }

  private void setupViews() {
    setToolBarDefaultBack(mToolbar);
    mToolbar.setTitleText("意见反馈");

    answerAdapter = new AnswerAdapter(this, R.layout.item_answer, answers);
    mAnswerList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    mAnswerList.setAdapter(answerAdapter);
    // A click stores the category key in the adapter, which submit later reads, and shows the
    // import questions only for the key "import".
    answerAdapter.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(View itemView, int position) {
        String key = answers.get(position).key;
        mFeedbackEx.setHint(hints[position]);
        answerAdapter.setSelectedKey(key);
        if ("import".equals(key)) {
          mImportLayout.setVisibility(View.VISIBLE);
        } else {
          mImportLayout.setVisibility(View.GONE);
        }
      }
    });
  }

  /**
   * One handler for all six bound views; the binding class gives each a debouncing listener that
   * calls this method.
   */
  @OnClick({R.id.edu_y, R.id.edu_n, R.id.cal_y, R.id.cal_n, R.id.choose_image, R.id.confirm})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.edu_y:
        selectEdu(0);
        break;
      case R.id.edu_n:
        selectEdu(1);
        break;
      case R.id.cal_y:
        selectCal(0);
        break;
      case R.id.cal_n:
        selectCal(1);
        break;
      case R.id.choose_image:
        ImageChooseUtil.chooseImage(NewFeedbackActivity.this, imageRequestCode);
        break;
      case R.id.confirm:
        submit();
        break;
    }
  }

  /**
   * -1 means the question is unanswered, 0 means the "y" button and 1 the "n" button. submit
   * refuses the import category while either value is still -1, and both values are sent with
   * every submission.
   */
  int eduChoice = -1;
  int calChoice = -1;

  /**
   * Highlights the chosen option in green and resets the other to the neutral style; any value
   * other than 0 or 1 leaves both the state and the views unchanged.
   */
  public void selectEdu(int select) {
    if (select == 0) {
      eduChoice = 0;
      mEduY.setBackgroundResource(R.drawable.rectangle_green_all_corners_stroke);
      mEduN.setBackgroundResource(R.drawable.rectangle_all_corner_stroke);
      mEduY.setTextColor(getResources().getColor(R.color.main_green));
      mEduN.setTextColor(getResources().getColor(R.color.textcolor_80));
    } else if (select == 1) {
      eduChoice = 1;
      mEduY.setBackgroundResource(R.drawable.rectangle_all_corner_stroke);
      mEduN.setBackgroundResource(R.drawable.rectangle_green_all_corners_stroke);
      mEduN.setTextColor(getResources().getColor(R.color.main_green));
      mEduY.setTextColor(getResources().getColor(R.color.textcolor_80));

    }
  }


  /**
   * Unlike selectEdu, calChoice takes the passed value before the branch, so any integer is
   * stored, but only 0 and 1 restyle the buttons.
   */
  public void selectCal(int select) {
    calChoice = select;
    if (select == 0) {
      calChoice = 0;
      mCalY.setBackgroundResource(R.drawable.rectangle_green_all_corners_stroke);
      mCalN.setBackgroundResource(R.drawable.rectangle_all_corner_stroke);
      mCalY.setTextColor(getResources().getColor(R.color.main_green));
      mCalN.setTextColor(getResources().getColor(R.color.textcolor_80));
    } else if (select == 1) {
      calChoice = 1;
      mCalY.setBackgroundResource(R.drawable.rectangle_all_corner_stroke);
      mCalN.setBackgroundResource(R.drawable.rectangle_green_all_corners_stroke);
      mCalN.setTextColor(getResources().getColor(R.color.main_green));
      mCalY.setTextColor(getResources().getColor(R.color.textcolor_80));
    }
  }


  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 1004: image picker returned selected items
    if (resultCode != 1004) {
      return;
    }

    // Only the first selected item is used: its path is shown as a preview and kept for
    // compression at submit time.
    if (requestCode == imageRequestCode) {
      ArrayList<ImageItem> images = (ArrayList<ImageItem>)
          data.getSerializableExtra("extra_result_items");
      mChooseImage.setImageURI(Uri.parse(images.get(0).path));
      imagePath = images.get(0).path;
    }
  }

  public void submit() {
    // Read once here and captured as finals by the asynchronous callbacks below.
    final String motion = mFeedbackEx.getText().toString();
    final String contact = mContactEx.getText().toString();
    final String address = mAddress.getText().toString();
    // Checks run in order: contact, then content, then the import answers. The first one that
    // fails shows a message and returns before any dialog is shown or network call is made.
    if (TextUtils.isEmpty(contact)) {
      Bubble.showLong("联系方式不能为空！");
      return;
    }
    if (TextUtils.isEmpty(motion)) {
      Bubble.showLong("内容不能为空！");
      return;
    }

    if ("import".equals(answerAdapter.getSelectedKey())
        && (eduChoice == -1 || calChoice == -1)) {
      Bubble.showLong("请完成选项！");
      return;
    }

    // The dialog shown here is dismissed inside the callbacks below, on both the image and
    // no-image paths, including when compression or upload fails.
    UIUtil.showLoadingDialog(this);
    if (!TextUtils.isEmpty(imagePath)) {
      // onSuccess receives the compressed file, and that file, not the original path, is what gets
      // uploaded.
      Luban.compress(this, new File(imagePath))
      .launch(new OnCompressListener() {
            @Override
            public void onStart() {
              AppLogger.logWarning("start");
            }

            @Override
            public void onSuccess(File file) {
              DataManager.getInstance().uploadFeedbackImage(new SimpleCallback<FeedbackImageResult>() {
                @Override
                public void onCallback(SimpleResponse<FeedbackImageResult> response) {
                  // The feedback is posted only after the upload reports success, and it carries
                  // the feedback_id from the upload response.
                  if (response.hasData() && response.getData().success) {
                    DataManager.getInstance().submitFeedback(new SimpleCallback<BaseResult>() {
                      @Override
                      public void onCallback(
                          SimpleResponse<BaseResult> response) {
                        UIUtil.dismissLoadingDialog(currentActivity);
                        if (response.hasData()) {
                          Bubble.showLong(response.getData().message);
                          String msg = response.getData().message;
                          // Success is detected by the server message containing this text. Any
                          // other message is still shown, but the screen stays open so the user
                          // can try again.
                          if (msg != null && msg.contains("提交成功")) {
                            currentActivity.finish();
                          }
                        }
                      }
                    }, response.getData().feedback_id, answerAdapter.getSelectedKey(), motion,
                        contact, address, eduChoice, calChoice);
                  } else {
                    UIUtil.dismissLoadingDialog(currentActivity);
                    Bubble.showLong("图片上传失败，请重试");
                  }
                }
              }, file);
            }

            @Override
            public void onError(Throwable e) {
              AppLogger.logWarning(e.getMessage());
              UIUtil.dismissLoadingDialog(currentActivity);
              Bubble.showLong("图片处理失败，请重试");
            }
          });

    } else {
      // With no image, the feedback is posted at once with -1 in place of an upload id.
      DataManager.getInstance().submitFeedback(new SimpleCallback<BaseResult>() {
        @Override
        public void onCallback(
            SimpleResponse<BaseResult> response) {
          UIUtil.dismissLoadingDialog(currentActivity);
          if (response.hasData()) {
            if (response.hasData()) {
              Bubble.showLong(response.getData().message);
              String msg = response.getData().message;
              if (msg != null && msg.contains("提交成功")) {
                currentActivity.finish();
              }
            }
          }
        }
      }, -1, answerAdapter.getSelectedKey(), motion,
          contact, address, eduChoice, calChoice);
    }
  }

  @Override protected void onResume() {
    super.onResume();
    // Runs on every resume, so coming back to the screen reloads the categories; a failed or empty
    // response leaves the current list as it is.
    DataManager.getInstance().getFeedbackQuestions(new SimpleCallback<Questions>() {
      @Override public void onCallback(SimpleResponse<Questions> response) {
        if (response.hasData() && response.getData().success) {
          answers.clear();
          answers.addAll(response.getData().feedbackCategories.answers);
          answerAdapter.notifyDataSetChanged();
        }
      }
    }, false, false, "");
  }
}
