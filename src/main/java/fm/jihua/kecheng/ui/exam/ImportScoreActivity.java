/*
 * Collects school-login fields and a semester, sends them as a score import, and shows the
 * outcome. initViews keeps only the login params without options in paramsToFill, and that list
 * feeds both the editable rows and every request. The semester picker writes semesterId, which
 * each request reads. A failed reply that carries a captcha opens a dialog, and submitWithCaptcha
 * resends the input with the earlier session id, which can repeat. A successful reply hands its
 * scores to ShowScoreActivity.
 */
package fm.jihua.kecheng.ui.exam;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.ImportScoreResult;
import fm.jihua.kecheng.entities.Semester;
import fm.jihua.kecheng.entities.course.ImportLoginParam;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.net.SimpleCallback;
import fm.jihua.kecheng.net.SimpleResponse;
import fm.jihua.kecheng.ui.adapter.ImportParamsEditAdapter;
import fm.jihua.kecheng.ui.widget.DialogHelper;
import fm.jihua.kecheng.ui.widget.NormalToolBar;
import fm.jihua.kecheng.utils.Bubble;
import fm.jihua.kecheng.utils.ImportParamsUtil;
import fm.jihua.kecheng.utils.PicassoUtil;
import fm.jihua.kecheng.utils.SemesterUtil;
import fm.jihua.kecheng.utils.UIUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImportScoreActivity extends BaseActivity {

  @BindView(R.id.toolbar) NormalToolBar          mToolbar;
  @BindView(R.id.semester_tx) TextView           mSemesterTx;
  @BindView(R.id.select_semester) LinearLayout   mSelectSemester;
  @BindView(R.id.login_params_list) RecyclerView mLoginParamsList;
  @BindView(R.id.import_score) TextView          mImportScore;
  /**
   * Set in onResume and cleared in onPause. showCaptchaDialog checks it, so a reply that lands
   * while the screen is paused opens no dialog, though its notice still shows.
   */
  private boolean  isResumed;

  private ImportParamsEditAdapter paramsAdapter;

  /**
   * Login params whose options are null. The adapter edits these rows, and only this list, not
   * allLoginParams, is passed to importScores.
   */
  private final List<ImportLoginParam> paramsToFill    = new ArrayList<>();
  private final List<ImportLoginParam> allLoginParams  = new ArrayList<>();
  private       List<Semester>         semesters       = new ArrayList<>();
  /**
   * Id of the semester to query. It starts as the active semester and is replaced when one is
   * picked in the semester dialog.
   */
  private       int                    semesterId;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_import_score);
    ButterKnife.bind(this);
    initViews();
  }

  private void initViews() {
    setToolBarDefaultBack(mToolbar);
    mToolbar.setTitleText("成绩查询");

    ImportLoginParam[] loginParams = ImportParamsUtil.getInstance().getScoreLoginParams();
    // With no configured params the screen shows a notice and skips the list and semester setup
    // below, so semesterId stays at 0.
    if (loginParams == null) {
      Bubble.showShort("成绩查询暂时不可用，请在反馈中联系小助手");
      return;
    }
    List<ImportLoginParam> fillParams = Arrays.asList(loginParams);
    allLoginParams.addAll(fillParams);

    // Keeps only params with null options, in their original order. Row i of the adapter then
    // matches paramsToFill.get(i), which importScore relies on when it reads rows by position.
    for (int i = 0; i < allLoginParams.size(); i++) {
      ImportLoginParam loginParam = allLoginParams.get(i);
      if (loginParam.getOptions() == null) {
        paramsToFill.add(loginParam);
      }
    }

    paramsAdapter = new ImportParamsEditAdapter(this, R.layout.layout_import_param_item, paramsToFill);
    mLoginParamsList.setLayoutManager(new LinearLayoutManager(this));
    mLoginParamsList.setAdapter(paramsAdapter);

    semesters.addAll(Arrays.asList(SemesterUtil.getInstance().getSemesters()));
    mSemesterTx.setText(SemesterUtil.getInstance().getActiveSemester().name);
    semesterId = SemesterUtil.getInstance().getActiveSemester().id;
  }

  @OnClick({R.id.select_semester, R.id.import_score})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.select_semester:
        showSemesterDialog();
        break;
      case R.id.import_score:
        importScore();
        break;
    }
  }

  private void importScore() {
    // get login params input
    for (int i = 0; i < paramsToFill.size(); i++) {
      ImportLoginParam loginParam = paramsToFill.get(i);
      // Reads input from the row views rather than the adapter. A row not laid out (scrolled off
      // or below the screen) has no holder; its value is then the one kept from an earlier press.
      RecyclerView.ViewHolder holder = mLoginParamsList.findViewHolderForAdapterPosition(i);
      String input = holder == null ? loginParam.getValue()
          : ((EditText) holder.itemView.findViewById(R.id.et_param)).getText().toString();
      // An empty value blocks the request only when the param has prompt text, and that text is
      // the message shown. Rows before this one have already stored their values in this pass.
      if (TextUtils.isEmpty(input) && !TextUtils.isEmpty(loginParam.getText())) {
        Bubble.showShort(loginParam.getText());
        return;
      }
      paramsToFill.get(i).setValue(input);
    }

    // request
    SimpleCallback<ImportScoreResult> callback = new SimpleCallback<ImportScoreResult>() {
      @Override
      public void onCallback(SimpleResponse<ImportScoreResult> response) {
        // Runs when the import reply arrives. The loading dialog opened after the request is
        // closed first, whatever the outcome.
        UIUtil.dismissLoadingDialog(currentActivity);
        if (response.hasData()) {
          ImportScoreResult result = response.getData();
          if (result.success) {
            Intent intent = new Intent(currentActivity, ShowScoreActivity.class);
            // The scores are copied into an ArrayList so they go into the extra as a Serializable
            // list, which ShowScoreActivity reads back under the same key.
            intent.putExtra(ShowScoreActivity.EXTRA_SCORE_RESULT, new ArrayList<>(result.scores));
            startActivity(intent);
          } else {
            // A failure without a captcha opens no dialog, so the notice below is the only
            // feedback.
            if (!TextUtils.isEmpty(result.captcha)) {
              showCaptchaDialog(result);
            }
          }
          // Shown after success and failure alike. Unlike the captcha retry, there is no fallback
          // text here when the notice is empty.
          Bubble.showShort(result.notice);
        } else {
          Bubble.showShort("小助手访问教务处结果惨遭拒绝T^T");
        }
      }
    };
    // First attempt, sent with no session id and no captcha. The loading dialog opened next is
    // closed by the callback.
    DataManager.getInstance().importScores(callback, paramsToFill, semesterId, null, null);
    UIUtil.showLoadingDialog(this);
  }

  private void showSemesterDialog() {
    List<String> semesterNames = new ArrayList<>();
    for (int i = 0; i < semesters.size(); i++) {
      semesterNames.add(semesters.get(i).name);
    }
    // The names were built in the same order as semesters, so which indexes both the label and the
    // id.
    DialogHelper.showItemsDialog(this, semesterNames.toArray(new String[semesterNames.size()]),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            mSemesterTx.setText(semesters.get(which).name);
            semesterId = semesters.get(which).id;
          }
        });
  }

  private void showCaptchaDialog(final ImportScoreResult result) {
    if (!isResumed) {
      return;
    }
    final AppCompatDialog dialog = new AppCompatDialog(this, R.style.CompatAudioDialog);
    View captchaContent = LayoutInflater.from(this).inflate(R.layout.dialog_captcha, null);
    ImageView captchaIv = (ImageView) captchaContent.findViewById(R.id.captcha_iv);
    final EditText captchaEx = (EditText) captchaContent
        .findViewById(R.id.captcha_ex);
    TextView confirmBtn = (TextView) captchaContent
        .findViewById(R.id.confirm);
    PicassoUtil.loadPlaceholderImage(this, result.captcha, captchaIv);
    confirmBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        String captchaInput = captchaEx.getText().toString();
        // An empty captcha keeps the dialog open with a prompt. Otherwise the dialog closes before
        // the resubmit starts.
        if (TextUtils.isEmpty(captchaInput)) {
          Bubble.showShort("请输入验证码");
        } else {
          dialog.dismiss();
          submitWithCaptcha(result, captchaInput);
        }
      }
    });
    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    // Touching outside dismisses the dialog without sending anything, which ends the captcha
    // round.
    dialog.setCanceledOnTouchOutside(true);
    dialog.getWindow().setAttributes(params);
    dialog.setContentView(captchaContent);
    dialog.show();
  }

  /**
   * Resends the same params and semester with the captcha text and the session_id from the reply
   * that asked for it, so the server can match the two. The reply is handled like the first one,
   * except that an empty notice becomes a fallback message. A reply carrying another captcha
   * reopens the dialog.
   */
  private void submitWithCaptcha(ImportScoreResult previousResult, String captcha) {
    SimpleCallback<ImportScoreResult> callback = new SimpleCallback<ImportScoreResult>() {
      @Override
      public void onCallback(SimpleResponse<ImportScoreResult> response) {
        UIUtil.dismissLoadingDialog(currentActivity);
        if (response.hasData()) {
          ImportScoreResult result = response.getData();
          if (result.success) {
            Intent intent = new Intent(currentActivity, ShowScoreActivity.class);
            intent.putExtra(ShowScoreActivity.EXTRA_SCORE_RESULT, new ArrayList<>(result.scores));
            startActivity(intent);
          } else {
            if (!TextUtils.isEmpty(result.captcha)) {
              showCaptchaDialog(result);
            }
          }

          String notice = result.notice;
          if (TextUtils.isEmpty(notice)) {
            notice = "导入失败请重试或联系小助手T^T";
          }
          Bubble.showShort(notice);
        } else {
          Bubble.showShort("小助手访问教务处结果惨遭拒绝T^T");
        }
      }
    };
    DataManager.getInstance().importScores(callback, paramsToFill, semesterId,
        previousResult.session_id, captcha);
    UIUtil.showLoadingDialog(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    isResumed = true;
  }

  @Override
  protected void onPause() {
    super.onPause();
    isResumed = false;
  }
}
