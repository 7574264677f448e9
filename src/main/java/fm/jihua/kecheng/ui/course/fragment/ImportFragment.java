/*
 * Imports a user's timetable from their school's academic system. It shows the import form only
 * when the stored import info is usable, fills it from the saved login parameters, and sends the
 * typed values with the chosen semester through DataManager.importCourses. A successful answer
 * runs a callback chain: handleCourses stores the courses and may first fetch and sync a
 * non-active semester; then clearCalendar, then saveCourses, which sends them to deleteCourses,
 * then syncAppData, after which the activity finishes. A captcha answer opens a dialog that
 * resubmits with the session id. The fields courses, semesterId, failCount and the parameter lists
 * carry state between these asynchronous steps.
 */
package fm.jihua.kecheng.ui.course.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.BaseResult;
import fm.jihua.kecheng.entities.Semester;
import fm.jihua.kecheng.entities.course.Course;
import fm.jihua.kecheng.entities.course.CourseImportInfo;
import fm.jihua.kecheng.entities.course.ImportCourseResult;
import fm.jihua.kecheng.entities.course.ImportLoginParam;
import fm.jihua.kecheng.net.AfterSyncCallback;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.net.SimpleCallback;
import fm.jihua.kecheng.net.SimpleResponse;
import fm.jihua.kecheng.ui.adapter.ImportParamsEditAdapter;
import fm.jihua.kecheng.ui.feedbackbot.MyFeedbackActivity;
import fm.jihua.kecheng.ui.widget.DialogHelper;
import fm.jihua.kecheng.utils.Action;
import fm.jihua.kecheng.utils.Bubble;
import fm.jihua.kecheng.utils.DefaultSPHelper;
import fm.jihua.kecheng.utils.ImportParamsUtil;
import fm.jihua.kecheng.utils.PicassoUtil;
import fm.jihua.kecheng.utils.SemesterUtil;
import fm.jihua.kecheng.utils.UIUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;

public class ImportFragment extends Fragment {
    /**
     * These views are bound only in onViewCreated when the import layout was inflated, so with the
     * fallback layout every one of them stays null.
     */
    @BindView(R.id.import_status_iv)
    ImageView mImportStatusIv;
    @BindView(R.id.import_status_image_tx)
    TextView mImportStatusImageTx;

    @BindView(R.id.semester_tx)
    TextView mSemesterTx;
    @BindView(R.id.remember_check_iv)
    ImageView mRememberCheckIv;
    @BindView(R.id.option_tx)
    TextView mOptionTx;
    @BindView(R.id.mark_iv)
    ImageView mMarkIv;
    /**
     * Bound to the mark status icon; its name differs from mImportStatusIv only by the case of its
     * last letter, so check which one a change needs.
     */
    @BindView(R.id.mark_status_iv)
    ImageView mImportStatusIV;
    @BindView(R.id.import_status_tx)
    TextView mImportStatusTx;
    @BindView(R.id.import_text_tx)
    TextView mImportTextTx;
    @BindView(R.id.not_import_tx)
    TextView mNotImportTx;
    @BindView(R.id.custer_add_course_tx)
    TextView mCusterAddCourseTx;
    @BindView(R.id.status_layout)
    RelativeLayout mStatusLayout;
    @BindView((R.id.options_select))
    LinearLayout mOptionsSelect;
    @BindView(R.id.import_layout)
    LinearLayout mImportLayout;
    @BindView(R.id.options_select_divider)
    View dividerView;
    @BindView(R.id.import_params_list)
    RecyclerView mImportParamsList;

    /**
     * Checked in onActivityResult: an OK result with this request code finishes the host activity.
     */
    private final int importRequestCode = 1032;
    private AppCompatDialog errorDialog;

    private ImportParamsEditAdapter paramsAdapter;
    /**
     * Server error code for a wrong username or password; failures carrying it are not counted
     * toward the failure dialog.
     */
    private final String wrongCredentialCode = "usr_or_pwd_error";
    /**
     * Every login parameter from ImportParamsUtil, refilled on each loadData.
     */
    private final List<ImportLoginParam> allParams = new ArrayList<>();
    /**
     * Only parameters with both text and key; it is the list shown in the RecyclerView, and
     * submitCredentials writes the typed values back into these same objects.
     */
    private final List<ImportLoginParam> inputParams = new ArrayList<>();
    private final List<Semester> semesters = new ArrayList<>();
    private CourseImportInfo importInfo;
    /**
     * The parameter that has options, shown as a drop-down; if several have options, the loop in
     * loadData keeps the last one.
     */
    private ImportLoginParam optionParam;
    /**
     * Replaced by the saved preference in loadData, so the true here only applies until then.
     */
    private boolean rememberPassword = true;
    /**
     * Starts at 1, so three counted failures reach 4, which passes the "> 3" check;
     * showThreeErrorDialog puts it back to 1. Responses without data also add one but never check
     * the limit, so they can make the dialog appear sooner.
     */
    private int failCount = 1;
    /**
     * Set by handleCourses and read by saveCourses; it stays null until a successful import.
     */
    private Course[] courses = null;
    /**
     * Starts as the active semester, is changed by the semester picker and is sent with every
     * import request.
     */
    private int semesterId;
    /**
     * Used after a non-active semester has been fetched and synced, so the chain continues into
     * confirmImportResult.
     */
    private AfterSyncCallback syncCallback = new AfterSyncCallback() {
        @Override
        public void onSyncComplete() {
            confirmImportResult();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Import info is read before inflating so that the layout chosen here and the binding
        // check in onViewCreated use the same object.
        importInfo=ImportParamsUtil.getInstance().getImportInfo();
        if(importInfo!=null&&importInfo.usable) {
            return inflater.inflate(R.layout.fragment_import, container, false);
        }else {
            return inflater.inflate(R.layout.fragment_not_import_course,container,false);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
        // The fallback layout has none of the bound views, so binding and loading run only for the
        // import layout.
        if(importInfo!=null&&importInfo.usable) {
            ButterKnife.bind(this, view);
            loadData();
        }
    }

    private void loadData() {
        // Both lists are cleared before refilling, so recreating the view does not duplicate
        // entries.
        semesters.clear();
        semesters.addAll(SemesterUtil.getInstance().getVisibleSemesters());
        allParams.clear();
        inputParams.clear();
        List<ImportLoginParam> params = Arrays.asList(ImportParamsUtil.getInstance().getLoginParams());
        allParams.addAll(params);

        // Sorts each parameter into the option slot or the text-input list; a parameter with
        // neither options nor both text and key is left out of both.
        for (int i = 0; i < allParams.size(); i++) {
            ImportLoginParam param = allParams.get(i);
            if (param.getOptions() != null) {
                optionParam = param;
            } else if (param.getText() != null && param.getKey() != null) {
                inputParams.add(param);
            }
        }
        // Missing key defaults to true, matching the field's initial value.
        rememberPassword = DefaultSPHelper.getPrefs().getBoolean("import_course_remember_key", true);
        setupViews();
    }

    private void setupViews() {
        if(importInfo.usable) {
            refreshStatus();
            mImportStatusIv.setImageResource(R.drawable.pic_import01);
            mImportStatusImageTx.setText("教务导入”需要教务系统能查看到课表，才能完成一键导入。输入教务的学号和密码，我们将为你快速获取并生成课表。");
            mImportStatusImageTx.setVisibility(View.VISIBLE);
            mNotImportTx.setVisibility(View.GONE);
            mCusterAddCourseTx.setVisibility(View.GONE);
            // The label appends the grade only when it is non-empty, e.g. name "Autumn" and grade
            // "Year 2" give "Autumn(Year 2)", while an empty grade gives just "Autumn".
            Semester semester = SemesterUtil.getInstance().getActiveSemester();
            String semesterName = semester.name;
            if (!TextUtils.isEmpty(semester.semester_grade)) {
                semesterName = semesterName + "(" + semester.semester_grade + ")";
            }
            mSemesterTx.setText(semesterName);

            semesterId = SemesterUtil.getInstance().getActiveSemester().id;
            refreshOptionSelect();
            // The adapter gets inputParams itself, so adapter positions match list indexes, which
            // submitCredentials relies on.
            paramsAdapter = new ImportParamsEditAdapter(getContext(), R.layout.layout_import_param_item, inputParams);
            mImportParamsList.setLayoutManager(new LinearLayoutManager(getContext()));
            mImportParamsList.setAdapter(paramsAdapter);
            updateRememberCheck();
        }else {
            mImportLayout.setVisibility(View.GONE);

            mImportStatusIv.setImageResource(R.drawable.pic_import);
            mNotImportTx.setText("由于你的学校没有可在校外查看课表的教务系统（或是图片格式课表），因此无法使用教务导入。你可以通过复制同学的课表或手动添加课程来完成自己的课表。");
            mImportStatusImageTx.setVisibility(View.GONE);
            mNotImportTx.setVisibility(View.VISIBLE);
            mCusterAddCourseTx.setVisibility(View.VISIBLE);

        }
    }

    /**
     * 刷新参数列表中下拉选择一项的状态
     */
    private void refreshOptionSelect() {
        if (optionParam == null) {
            mOptionsSelect.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        } else {
            mOptionsSelect.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            // With no value chosen yet, the first option is preselected, which requires at least
            // one option; an existing value is shown as it stands.
            if (TextUtils.isEmpty(optionParam.getValue())) {
                optionParam.setValue(optionParam.getOptions()[0].getValue());
                optionParam.setText(optionParam.getOptions()[0].getText());
                mOptionTx.setText(optionParam.getOptions()[0].getText());
            } else {
                mOptionTx.setText(optionParam.getText());
            }
        }

    }

    /**
     * 刷新教务导入状态的显示
     */
    private void refreshStatus() {
        // "一般" and "不稳定" get the yellow mark and "差" gets the red one; any other non-empty text
        // leaves the status layout as the XML defines it. The notice is set in every case.
        String status = importInfo.state_text;
        if (TextUtils.isEmpty(status))
            mStatusLayout.setVisibility(View.GONE);
        else {
            if (status.equals("一般")) {
                mStatusLayout.setVisibility(View.VISIBLE);
                mMarkIv.setImageResource(R.drawable.import_yellow);
                mImportStatusTx.setText("教务导入状态："+status);
                mImportStatusIV.setImageResource(R.drawable.icon_import_status_common);
            } else if (status.equals("不稳定")) {
                mStatusLayout.setVisibility(View.VISIBLE);
                mImportStatusTx.setText("教务导入状态："+status);
                mMarkIv.setImageResource(R.drawable.import_yellow);
                mImportStatusIV.setImageResource(R.drawable.icon_import_status_common);
            }else if (status.equals("差")) {
                mStatusLayout.setVisibility(View.VISIBLE);
                mImportStatusTx.setText("教务导入状态："+status);
                mMarkIv.setImageResource(R.drawable.import_red);
                mImportStatusIV.setImageResource(R.drawable.icon_import_status_error);
            }
        }
        mImportTextTx.setText(importInfo.notice);
    }

    @OnClick({R.id.import_course, R.id.remember_password, R.id.unknow_password, R.id.options_select, R.id.select_semester})
    public void onClick(View view) {
        // Import submits first and then hides the keyboard, so the values are read from the rows
        // before focus is cleared.
        switch (view.getId()) {
            case R.id.import_course:
                submitCredentials();
                hideKeyboard();
                break;
            case R.id.remember_password:
                // The toggle is saved at once, so it holds even if no import is made.
                rememberPassword = !rememberPassword;
                DefaultSPHelper.getInstance().putBooleanPref("import_course_remember_key", rememberPassword);
                updateRememberCheck();
                break;
            case R.id.options_select:
                showOptionPicker();
                break;
            case R.id.unknow_password:
                showForgotPasswordDialog();
                break;
            case R.id.select_semester:
                showSemesterPicker();
                break;
        }
    }

    /**
     * Values are read from the visible rows' EditTexts, not from the adapter. A row with no
     * laid-out holder is scrolled into view and the user is prompted with its label, and nothing
     * is sent. An empty field stops the same way. Parameters before the stopping row have already
     * been saved and given values.
     */
    private void submitCredentials() {
        for (int i = 0; i < inputParams.size(); i++) {
            ImportLoginParam param = inputParams.get(i);
            RecyclerView.ViewHolder holder = mImportParamsList.findViewHolderForAdapterPosition(i);
            if (holder == null) {
                mImportParamsList.scrollToPosition(i);
                Bubble.showShort(param.getText());
                return;
            }
            View view = holder.itemView;
            EditText formValue = (EditText) view.findViewById(R.id.et_param);
            String editextvalue = formValue.getText().toString();
            if (TextUtils.isEmpty(editextvalue)) {
                Bubble.showShort(param.getText());
                return;
            }
            // The password is stored only when remembering is on, while the username below is
            // stored every time.
            if ("password".equals(param.getKey()) && rememberPassword) {
                SharedPreferences.Editor editor = DefaultSPHelper.getPrefs().edit();
                editor.putString("import_course_password_key", editextvalue);
                DefaultSPHelper.commitEditor(editor);
            }
            if ("username".equals(param.getKey())) {
                SharedPreferences.Editor editor = DefaultSPHelper.getPrefs().edit();
                editor.putString("import_course_username_key", editextvalue);
                DefaultSPHelper.commitEditor(editor);
            }
            // importCourses sends inputParams, so the value must be written here for each row.
            inputParams.get(i).setValue(editextvalue);
        }
        SimpleCallback<ImportCourseResult> callback = new SimpleCallback<ImportCourseResult>() {
            @Override
            public void onCallback(SimpleResponse<ImportCourseResult> response) {
                // The loading dialog is dismissed first, because every branch below either ends
                // the attempt or opens a new step that shows its own.
                UIUtil.dismissLoadingDialog(getActivity());
                if (response.hasData()) {
                    ImportCourseResult importResult = response.getData();
                    if (importResult.success) {
                        Bubble.showShort("导入成功正在添加课表");
                        handleCourses(importResult.courses);
                    } else {
                        if (!TextUtils.isEmpty(importResult.captcha)) {
                            showCaptchaDialog(importResult);
                        } else {
                            // Wrong credentials are not counted; any other failure without a
                            // captcha is, e.g. the third such failure raises failCount from 3 to 4
                            // and opens the dialog.
                            if(!wrongCredentialCode.equals(importResult.code)){
                                //失败三次后显示提示对话框
                                failCount ++;
                                if(failCount > 3){
                                    showThreeErrorDialog();
                                }
                            }
                            Bubble.showShort("导入课程失败，请重试或者联系格子君T^T");
                        }
                    }
                } else {
                    failCount ++;
                    Bubble.showShort("格子君访问教务处结果惨遭拒绝T^T");
                }
            }
        };
        // The first attempt has no session id and no captcha; a captcha reply leads to
        // submitWithCaptcha, which sends both.
        DataManager.getInstance().importCourses(callback, inputParams, semesterId, null, null);
        UIUtil.showLoadingDialog(getActivity());
    }

    /**
     * Shows loading again; it stays up until the end of the chain or a failure dismisses it.
     * Importing into the active semester goes straight to confirmImportResult; another semester is
     * fetched and synced first.
     */
    private void handleCourses(Course[] courses) {
        this.courses = courses;

        UIUtil.showLoadingDialog(getActivity());
        if (semesterId == SemesterUtil.getInstance().getActiveSemester().id) {
            confirmImportResult();
        } else {
            importForSemester(semesterId);
        }
    }

    /**
     * On success the loading dialog is left open, since syncAppData continues through
     * syncCallback; only a failure here dismisses it.
     */
    private void importForSemester(int semesterId) {
        DataManager.getInstance().fetchCourses(semesterId, new SimpleCallback<ResponseBody>() {
            @Override
            public void onCallback(SimpleResponse<ResponseBody> response) {
                if (response.hasData()) {
                    DataManager.getInstance().syncAppData(syncCallback);
                } else {
                    UIUtil.dismissLoadingDialog(getActivity());

                    Bubble.showShort("导入课程失败，请重试或者联系格子君T^T");
                }
            }
        });
    }

    /**
     * The calendar is cleared before saving, and saveCourses runs only when the server reports
     * success; a response without data or an unsuccessful result both end with the same failure
     * message.
     */
    private void confirmImportResult() {
        DataManager.getInstance().clearCalendar(new SimpleCallback<BaseResult>() {
            @Override
            public void onCallback(SimpleResponse<BaseResult> response) {
                if (response.hasData()) {
                    BaseResult result = response.getData();
                    if (result.success) {
                        saveCourses();
                    } else {
                        UIUtil.dismissLoadingDialog(getActivity());

                        Bubble.showShort("导入课程失败，请重试或者联系格子君T^T");
                    }
                } else {
                    UIUtil.dismissLoadingDialog(getActivity());

                    Bubble.showShort("导入课程失败，请重试或者联系格子君T^T");
                }
            }
        });
    }

    /**
     * Needs this.courses to have been set by handleCourses; a null array would throw in the loop.
     * The array is copied into a list for deleteCourses.
     */
    public void saveCourses() {
        ArrayList<Course> dataList = new ArrayList<>();
        for (Course course : this.courses) {
            dataList.add(course);
        }
        SimpleCallback callback = new SimpleCallback<ImportCourseResult>() {
            @Override
            public void onCallback(SimpleResponse response) {
                if (response.hasData()) {
                    UIUtil.dismissLoadingDialog(getActivity());
                    // The callback is raw, so the data is cast to ImportCourseResult here.
                    final ImportCourseResult importCourseResult = (ImportCourseResult) response.getData();
                    if (importCourseResult.success) {
                        // The count in the message comes from this response's courses, not from
                        // the array that was sent. After the sync the host activity is finished
                        // and COURSE_CHANGE is broadcast so other screens reload courses.
                        DataManager.getInstance().syncAppData(new AfterSyncCallback() {
                            @Override
                            public void onSyncComplete() {
                                getActivity().finish();
                                Bubble.showShort("成功导入了" + importCourseResult.courses.length + "门课");
                                getContext().sendBroadcast(new Intent(Action.COURSE_CHANGE));
                            }
                        });
                    } else {
                        Bubble.showShort("导入课程失败，请重试或者联系格子君T^T");
                    }
                } else {
                    UIUtil.dismissLoadingDialog(getActivity());

                    Bubble.showShort("导入课程失败，请重试或者联系格子君T^T");
                }
            }
        };
        DataManager.getInstance().deleteCourses(callback, dataList);
    }

    /**
     * Same flow as submitCredentials' callback, but it resends the previous result's session id
     * with the typed captcha, and the messages shown come from the server's notice text. A new
     * captcha reply opens another dialog, so this can repeat.
     */
    private void submitWithCaptcha(final ImportCourseResult result, String captcha) {
        SimpleCallback<ImportCourseResult> callback = new SimpleCallback<ImportCourseResult>() {
            @Override
            public void onCallback(SimpleResponse<ImportCourseResult> response) {
                UIUtil.dismissLoadingDialog(getActivity());
                if (response.hasData()) {
                    ImportCourseResult importResult = response.getData();
                    if (importResult.success) {
                        Bubble.showShort(importResult.notice);
                        handleCourses(importResult.courses);
                    } else {
                        if (!TextUtils.isEmpty(importResult.captcha)) {
                            showCaptchaDialog(importResult);
                        } else {
                            if(!wrongCredentialCode.equals(importResult.code)){
                                //失败三次后显示提示对话框
                                failCount ++;
                                if(failCount > 3){
                                    showThreeErrorDialog();
                                }
                            }

                            Bubble.showShort(importResult.notice);
                        }
                    }
                } else {
                    failCount ++;
                    Bubble.showShort("格子君访问教务处结果惨遭拒绝T^T");
                }
            }
        };
        DataManager.getInstance().importCourses(callback, inputParams, semesterId, result.session_id, captcha);
        UIUtil.showLoadingDialog(getActivity());
    }

    private void showForgotPasswordDialog() {
       new AlertDialog.Builder(getContext())
               .setMessage("帐号通常是学号，密码是登录学校教务系统的密码。如果不知道自己的账号密码，可以去询问辅导员。")
               .setNegativeButton("确定", null)
               .setCancelable(true).show();
    }

    /**
     * 弹出参数列表中下拉选项的选择对话框
     */
    private void showOptionPicker() {
        // Labels are built in option order, so the clicked index maps straight back to the option.
        String[] items = new String[optionParam.getOptions().length];
        for (int i = 0; i < items.length; i++) {
            items[i] = optionParam.getOptions()[i].getText();
        }
        DialogHelper.showItemsDialog(getActivity(), items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The choice is stored on optionParam itself and shown in the label;
                // refreshOptionSelect will then keep it because the value is no longer empty.
                optionParam.setValue(optionParam.getOptions()[which].getValue());
                optionParam.setText(optionParam.getOptions()[which].getText());

                mOptionTx.setText(optionParam.getOptions()[which].getText());
            }
        });
    }

    /**
     * 展示每个学校的课程导入的学期名字
     */
    private void showSemesterPicker() {
        // Labels follow the order of semesters, so the clicked index picks the same Semester
        // below.
        ArrayList<String> itemList = new ArrayList<>();
        for (Semester semester : this.semesters) {
            itemList.add(semester.name + "(" + semester.semester_grade + ")");
        }

        final String[] items = itemList.toArray(new String[itemList.size()]);
        DialogHelper.showItemsDialog(getActivity(), items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Semester semester = ImportFragment.this.semesters.get(which);
                String semesterName = semester.name;
                if (!TextUtils.isEmpty(semester.semester_grade)) {
                    semesterName = semesterName + "(" + semester.semester_grade + ")";

                }
                mSemesterTx.setText(semesterName);

                // Only semesterId changes; the next import request and the active-semester check
                // in handleCourses use it.
                ImportFragment.this.semesterId = ImportFragment.this.semesters.get(which).id;
            }
        });
    }

    /**
     * 展示是否记住自己的输入的学号和密码
     */
    private void updateRememberCheck() {
        if (rememberPassword) {
            mRememberCheckIv.setImageResource(R.drawable.check_box_green_confirm);
        } else {
            mRememberCheckIv.setImageResource(R.drawable.check_box);
        }
    }

    /**
     * The keyboard is hidden only when an EditText has focus; its focus is cleared first and its
     * window token is used to close the input method.
     */
    private void hideKeyboard() {
        if (getActivity().getCurrentFocus() != null) {
            if (getActivity().getCurrentFocus() instanceof EditText) {
                View focusView = getActivity().getCurrentFocus();
                focusView.clearFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(
                        focusView.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case importRequestCode:
                getActivity().finish();
                break;
        }
    }

    /**
     * The captcha image is loaded from the URL in result.captcha. Confirm rejects an empty entry
     * and leaves the dialog open; otherwise it closes the dialog and resubmits with the same
     * result's session.
     */
    private void showCaptchaDialog(final ImportCourseResult result) {
        final AppCompatDialog dialog = new AppCompatDialog(getActivity(), R.style.CompatAudioDialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_captcha, null);
        ImageView captchaTv = (ImageView) view.findViewById(R.id.captcha_iv);
        final EditText captchaEt = (EditText) view.findViewById(R.id.captcha_ex);
        TextView confirmTv = (TextView) view.findViewById(R.id.confirm);
        PicassoUtil.loadPlaceholderImage(getActivity(), result.captcha, captchaTv);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String captcha = captchaEt.getText().toString();
                if (TextUtils.isEmpty(captcha)) {
                    Bubble.showShort("请输入验证码");
                    return;
                }
                dialog.dismiss();
                submitWithCaptcha(result, captcha);
            }
        });
        // Window attributes are set to full width and content height, and the decor padding is
        // removed, before the content is added and the dialog shown.
        WindowManager.LayoutParams dialogwindowparams = dialog.getWindow().getAttributes();
        dialogwindowparams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogwindowparams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setAttributes(dialogwindowparams);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * failCount is reset first, so counting restarts after each dialog. Each call creates a new
     * dialog and stores it in errorDialog, which the buttons and setUserVisibleHint dismiss.
     */
    private void showThreeErrorDialog(){
        failCount = 1;
        errorDialog = new AppCompatDialog(getActivity(),R.style.CompatAudioDialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_import_three_error,null);
        ImageView closeDialogButton = (ImageView) view.findViewById(R.id.close_dialog_button);
        TextView feedbackTx = (TextView) view.findViewById(R.id.open_feedback_bot);
        TextView addFreedomTx = (TextView) view.findViewById(R.id.add_course_freedom);
        TextView tipTv = (TextView) view.findViewById(R.id.dialog_tip);
        closeDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(errorDialog!=null){
                    errorDialog.dismiss();
                }
            }
        });
        tipTv.setText("教务系统里当前学期课表为空，或\n没有上课时间，无法导入。\n同学可以向格子君反馈问题，或者\n手动添加课程来避免等待。");
        feedbackTx.setText("反馈问题");
        addFreedomTx.setText("手动添课");
        feedbackTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(errorDialog!=null){
                    errorDialog.dismiss();
                }
                // The error dialog is closed before the feedback screen opens, so it is not left
                // behind when the user returns.
                Intent intent=new Intent(getContext(),MyFeedbackActivity.class);
                getActivity().startActivity(intent);
            }
        });
        errorDialog.setContentView(view);
        errorDialog.setCanceledOnTouchOutside(true);
        errorDialog.show();
    }

    /**
     * When the fragment stops being visible, as in a pager, an open failure dialog is dismissed so
     * it does not remain over another page.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(!isVisibleToUser){
            if(errorDialog!=null&&errorDialog.isShowing()){
                errorDialog.dismiss();
            }
        }

    }
}
