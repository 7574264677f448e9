/*
 * Drives the course-import screen: it builds input and option lists from login params, sends them
 * to the import service with an optional captcha and session id, and handles the asynchronous
 * replies in deliver. Results then flow from an import to the course list screen (request 100) to
 * an add-courses call. If a different semester was picked, they continue through MyDataCallback,
 * which sets the active semester and reloads app data before finishing. The params, requiredParams
 * and optionParams lists share the same param objects, so values set in either visible list reach
 * the request. The progress dialog shown before each request stays up across chained calls and is
 * dismissed only at a final or failing step.
 */
package fm.jihua.kecheng.ui.activity.course;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.sdk.android.webview.feedback.FeedbackActivity;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.data.utils.CoursesUtils;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.adapter.CourseDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.BaseResult;
import fm.jihua.kecheng.rest.entities.UpdateUserResult;
import fm.jihua.kecheng.rest.entities.courses.AddCoursesResult;
import fm.jihua.kecheng.rest.entities.courses.Course;
import fm.jihua.kecheng.rest.entities.courses.ImportCoursesResult;
import fm.jihua.kecheng.entities.course.ImportLoginParam;
import fm.jihua.kecheng.rest.entities.profile.MySelf;
import fm.jihua.kecheng.rest.entities.semester.SemesterV3;
import fm.jihua.kecheng.ui.activity.common.FragmentWarpperSubstituteActivity;
import fm.jihua.kecheng.ui.activity.home.CourseListActivity;
import fm.jihua.kecheng.ui.activity.register.RegisterStatusUtils;
import fm.jihua.kecheng.ui.fragment.BaseFragment;
import fm.jihua.kecheng.ui.helper.DialogHelper;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.ui.widget.CachedImageView;
import fm.jihua.kecheng.ui.widget.highlightview.HighlightView;
import fm.jihua.kecheng.ui.widget.highlightview.HighlightViewHelper;
import fm.jihua.kecheng.ui.widget.linearlistview.ConstantLengthLinearListView;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.DefaultSPHelper;
import fm.jihua.kecheng.utils.ImageHlp;
import fm.jihua.kecheng.utils.ImportParamsUtil;
import fm.jihua.kecheng.utils.SemesterUtil;
import fm.jihua.kecheng.utils.WeekUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is the DataCallback for its own CourseDataAdapter, so every import or add-courses
 * reply comes back through deliver on this object.
 */
public class ImportCoursesFragment extends BaseFragment implements DataCallback {
    // 以下控件由 ImportCoursesFragment$$ViewInjector 注入
    TextView tvSemester;
    TextView tvRegister;
    ImageView importLogo;
    ScrollView rootScrollView;
    SemesterPicker semesterPicker;
    LinearLayout layoutWarning;
    TextView tvWarning;
    EditText etCaptcha;
    RelativeLayout pickerContainer;
    View semesterTopView;
    LinearLayout semesterContainer;
    View captchaParent;
    CachedImageView ivCaptcha;
    ConstantLengthLinearListView optionsListView;   //选项列表view
    ConstantLengthLinearListView listView;  //输入项列表view
    LinearLayout addCourseParent;
    LinearLayout connectErrorParent;
    TextView middleHint;
    Button rememberPasswordButton;
    RelativeLayout rememberPasswordPart;           //记住密码部分
    ImportParamListAdapter optionsAdapter;      //选项列表adapter
    private ImportParamListAdapter requiredAdapter; //输入项列表adapter
    /**
     * lastSessionId and lastCaptcha hold a captcha that arrived under case 12; submitImport shows
     * it once in a dialog and then clears both.
     */
    private String lastSessionId;
    private String lastCaptcha;
    /**
     * sessionId is the server session from the latest failed import, and the inline captcha submit
     * sends it back with the typed code.
     */
    private String sessionId;

    CourseDataAdapter dataAdapter;
    private int numCoursesAdded;
    /**
     * isFromNewUser comes from the launching intent and switches the screen between the new-user
     * layout and the semester-picking layout.
     */
    private boolean isFromNewUser;
    final List<ImportLoginParam> params = new ArrayList<ImportLoginParam>(); //服务器返回的导入信息
    private final List<ImportLoginParam> requiredParams = new ArrayList<ImportLoginParam>();  //输入项列表所需数据
    private final List<ImportLoginParam> optionParams = new ArrayList<ImportLoginParam>();     //选项列表所需数据
    HighlightViewHelper highlightHelper = null;
    /**
     * scrollCount counts scrollToBottom calls so that users who are not new get the auto-scroll
     * only once.
     */
    private int scrollCount = 0;

    final List<SemesterV3> semesters = new ArrayList<SemesterV3>();
    /**
     * semesterId is the semester the import targets; it starts as the active semester and changes
     * when the user picks another one.
     */
    int semesterId = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The extra is read before the layout is built because initViews and updateSemesterViews
        // branch on it.
        isFromNewUser = getActivity().getIntent().getBooleanExtra("is_from_new_user", false);
        View contentView = inflater.inflate(R.layout.fragment_import_courses, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be injected before initViews and setupRememberButton touch the fields.
        ButterKnife.inject(this, view);

        // The adapter has to exist before restoreSavedParams uses it to send the saved params.
        dataAdapter = new CourseDataAdapter(getActivity(), this);
        registerSemesterReceiver();

        initViews();

        setupRememberButton();

        // Runs last so the lists are already built when a reply to this request reaches deliver.
        restoreSavedParams();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    void onClickAddCourse() {
        openFreedomAddCourses();
    }

    private void restoreSavedParams() {

        // With no saved params nothing is sent and the screen waits for the user's input.
        if (ImportParamsUtil.getInstance().hasParams()) {
            ImportLoginParam[] savedParams = ImportParamsUtil.getInstance().getParams();
            List<ImportLoginParam> savedParamList = Arrays.asList(savedParams);
            dataAdapter.importCourses(savedParamList);
        }
    }

    /**
     * Compares the user's grade with the current calendar year; for example, grade 2016 in 2016
     * gives true, and initViews then shows the hint for students in their first year.
     */
    private boolean isGradeCurrentYear() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        return MySelf.get().grade == calendar.get(Calendar.YEAR); //大一新生的导入页面显示不一样
    }

    /**
     * An empty or null warning hides the whole warning block instead of showing an empty one.
     */
    private void showWarning() {
        String warning = ImportParamsUtil.getInstance().getWarning();      //获取警告语
        if (!TextUtils.isEmpty(warning)) {
            layoutWarning.setVisibility(View.VISIBLE);
            tvWarning.setText(warning);
        } else {
            layoutWarning.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        //warning layout
        showWarning();

        //输入项列表的初始化
        listView.setDivider(2, getResources().getColor(R.color.gray_12), 0, 0,
                getResources().getDimensionPixelSize(R.dimen.white_divider));

        //选项列表的初始化
        optionsListView.setDivider(2, getResources().getColor(R.color.gray_12), 0, 0,
                getResources().getDimensionPixelSize(R.dimen.white_divider));

        // New users see the logo, a hint chosen by grade and the manual add-course entry, and the
        // semester picker is hidden.
        if (isFromNewUser) {
            semesterPicker.setVisibility(View.GONE);
            importLogo.setVisibility(View.VISIBLE);
            middleHint.setText(isGradeCurrentYear() ?
                    R.string.grade_import_hint : R.string.student_import_hint);
            addCourseParent.setVisibility(View.VISIBLE);    //添加课程按钮显示出来
        }
        updateSemesterViews();

        // The saved params seed the lists; initViews runs once on empty lists, so it does not
        // clear them before splitting.
        ImportLoginParam[] savedParams = ImportParamsUtil.getInstance().getParams();
        List<ImportLoginParam> savedParamList = Arrays.asList(savedParams);
        params.addAll(savedParamList);

        splitParamsByOptions();

        requiredAdapter = new ImportParamListAdapter();
        requiredAdapter.setItems(requiredParams);       //输入项列表赋值
        listView.setAdapter(requiredAdapter);
        // If every param is a choice, nothing is typed, so the typed list and the
        // remember-password row are both hidden.
        if (requiredParams.size() == 0) {
            rememberPasswordPart.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);      //如果服务器返回的数据选择种不需要键盘输入，则设置为Gone
        }

        optionsAdapter = new ImportParamListAdapter();
        optionsAdapter.setItems(optionParams);      //选项列表赋值
        optionsListView.setAdapter(optionsAdapter);
        optionsAdapter.setOnOptionClickListener(new ImportParamListAdapter.OnOptionClickListener() {
            @Override
            public void onOptionClick(ImportLoginParam importLoginParam) {
                // A param without options has no dialog, so a tap on it does nothing.
                if (importLoginParam.getOptions() != null) {
                    showOptionsDialog(importLoginParam);    //显示选项列表弹窗
                }
            }
        });
    }

    /**
     * The remember-password flag starts as true; each tap flips it and swaps the check icon, and
     * submitImport stores the username and password only while it is true.
     */
    Boolean rememberPassword = true;

    private void setupRememberButton() {
        rememberPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rememberPassword = !rememberPassword;
                if (rememberPassword) {
                    rememberPasswordButton.setBackgroundResource(R.drawable.icon_check_45);
                } else {
                    rememberPasswordButton.setBackgroundResource(R.drawable.icon_uncheck_45);
                }
            }
        });
    }

    /**
     * Shows each option's text and then writes the chosen option's value (not its text) into the
     * param; the notify redraws the options list so it shows the new choice.
     */
    private void showOptionsDialog(final ImportLoginParam param) {
        String[] options = new String[param.getOptions().length];
        for (int i = 0; i < options.length; i++) {
            options[i] = param.getOptions()[i].getText();
        }

        DialogHelper.showChoiceDialog(getActivity(), options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                param.setValue(param.getOptions()[which].getValue());
                optionsAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Marks the app as importing and opens the manual add-course screen in the wrapper activity.
     * The is_from_new_user extra is always true here, whatever this screen's own flag is.
     */
    final void openFreedomAddCourses() {
        App.getInstance().setImporting(true);

        Intent intent = new Intent(getActivity(), FragmentWarpperSubstituteActivity.class);
        intent.putExtra("is_from_new_user", true);
        intent.putExtra("class_name", FreedomAddCoursesFragment.class.getName());
        startActivityForResult(intent,10001);
    }

    /**
     * The numeric what codes are read per callback: here 8 is an import reply, 12 a captcha and
     * session pair, and 9 an add-courses reply.
     */
    @Override
    public void deliver(Message msg) {
        switch (msg.what) {
            case 8:
                UIUtil.dismissProgress(getActivity());
                ImportCoursesResult result = (ImportCoursesResult) msg.obj;
                if (result != null) {
                    if (result.success) { //选择是否替换当前课程的弹窗
                        Intent intent = new Intent(getActivity(), CourseListActivity.class);
                        intent.putExtra("courses_from", 1);
                        intent.putExtra("course_list", (Serializable) toCourseList(result.courses));
                        intent.putExtra("is_precise", result.precise);
                        intent.putExtra("warning", result.warning);
                        // The clear-semester name is passed only when the target semester is the
                        // active one and it already holds courses, which is the case where
                        // replacing them matters.
                        if (SemesterUtil.getInstance().getActiveSemesterId() == semesterId &&
                                !CoursesUtils.getInstance().getCourses().isEmpty()) {
                            intent.putExtra("show_clear_semester_name", tvSemester.getText().toString());
                        }
                        startActivityForResult(intent, 100);
                    } else {
                        sessionId = result.session_id; //服务器返回的session
                        // With no session or no captcha image, the only thing to show is the
                        // notice. A supported school that failed for another reason keeps the
                        // form. An unsupported school or a connection failure swaps the add-course
                        // block for the connection-error block.
                        if (result.session_id == null || TextUtils.isEmpty(result.captcha)) {
                            if (result.support && result.getCode() != ImportCoursesResult.ResultCode.connectFailError) {
                                showAlert(result.notice);
                            } else {
                                addCourseParent.setVisibility(View.GONE);
                                connectErrorParent.setVisibility(View.VISIBLE);
                                showAlert(result.notice);
                            }
                        } else {
                            //验证码不为空
                            if (captchaParent.getVisibility() != View.VISIBLE &&
                                    result.getCode() == ImportCoursesResult.ResultCode.needInputCaptcha) {
                                showCaptchaDialog(sessionId, result.captcha);
                            } else {
                                ivCaptcha.setImageURI(Uri.parse(result.captcha)); //显示验证码
                                captchaParent.setVisibility(View.VISIBLE); //验证码显示出来
                                showAlert(result.notice);
                            }
                        }

                        if (result.is_failure_caused_by_server) {
                            scrollToBottom(); //自动向下
                        }

                        // When the server sends new form params, the three lists are cleared and
                        // split again, and both list views drop their child views before being
                        // redrawn from the new lists.
                        if (result.getImportFormParams() != null) {
                            params.clear();
                            params.addAll(Arrays.asList(result.getImportFormParams()));
                            requiredParams.clear();
                            optionParams.clear();
                            splitParamsByOptions();
                            listView.removeAllViews();
                            requiredAdapter.notifyDataSetChanged();
                            optionsListView.removeAllViews();
                            optionsAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // A null result clears sessionId, so a later inline captcha submit sends no
                    // session id.
                    sessionId = null;
                    showAlert(getActivity().getString(R.string.server_error));
                }
                break;

            case 12:
                ImportCoursesResult result1 = (ImportCoursesResult) msg.obj;
                if (result1 != null) {
                    lastCaptcha = result1.captcha;
                    lastSessionId = result1.session_id;
                }
                UIUtil.dismissProgress(getActivity());

                break;

            case 9:
                AddCoursesResult result3 = (AddCoursesResult) msg.obj;
                if (result3 != null && result3.success) {
                    // For users who are not new, a target semester that differs from the active
                    // one must become active first. The progress dialog stays up and
                    // MyDataCallback finishes the chain.
                    if (!isFromNewUser && semesterId != SemesterUtil.getInstance().getActiveSemesterId()) {
                        setActiveSemester(semesterId);
                    } else {
                        UIUtil.dismissProgress(getActivity());
                        onCoursesAdded(result3);
                    }
                } else {
                    UIUtil.dismissProgress(getActivity());
                    showAlert(getActivity().getString(R.string.server_connect_error));
                }
                break;

            default:
                break;
        }
    }

    private void showAlert(String content) {
        new AlertDialog.Builder(getActivity()).setMessage(content).
                setNegativeButton(R.string.common_know_already, null).create().show();
    }

    /**
     * For example, 3 added courses gives the formatted count message, while 0 gives the "already
     * present" message. The activity finishes in both cases.
     */
    void onCoursesAdded(AddCoursesResult result) {
        numCoursesAdded = result.num_courses_added;
        String hint = numCoursesAdded > 0 ?
                String.format(getString(R.string.import_course_add_count_message), numCoursesAdded)
                : getString(R.string.import_courses_redundant_message);
        Hint.show(getActivity(), hint);
        getActivity().finish();
    }

    void refreshCaptcha() {
        restoreSavedParams();
    }

    protected void onImportClick() {
        submitImport();
    }

    /**
     * Checks the typed fields in order and stops at the first empty one. For example, with two
     * rows and the second empty, a hint names that param, row 1 is highlighted and nothing is
     * sent.
     */
    void submitImport() {
        App.getInstance().setImporting(true);
        boolean allParamsValid = true;
        List<ImportLoginParam> params = new ArrayList<ImportLoginParam>();
        for (int i = 0; i < listView.getChildCount(); i++) {
            // Each row's ViewHolder is its tag, and the param it edits is the tag of its EditText,
            // so the rows must have been bound by ImportParamListAdapter.
            ImportParamListAdapter.ViewHolder viewHolder = (ImportParamListAdapter.ViewHolder) listView.getChildAt(i).getTag();
            ImportLoginParam param = (ImportLoginParam) viewHolder.mEditText.getTag();
            String value = viewHolder.mEditText.getText().toString();
            if (CommonUtils.isEmpty(value)) {
                allParamsValid = false;
                int resId = param.getOptions() != null ? R.string.import_please_select_x : R.string.import_please_input_x;
                Hint.show(getActivity(), getString(resId, param.getText()));
                requiredAdapter.setHighlightPosition(i);
                break;
            }

            // Only params keyed "password" or "username" are written to preferences, and only
            // while the remember flag is on.
            if (("password".equals(param.getKey())) && rememberPassword) {
                SharedPreferences.Editor editor = DefaultSPHelper.getPreferences().edit();
                editor.putString("import_course_password_key", value);
                DefaultSPHelper.save(editor);
            }

            if (("username".equals(param.getKey())) && rememberPassword) {
                SharedPreferences.Editor editor = DefaultSPHelper.getPreferences().edit();
                editor.putString("import_course_username_key", value);
                DefaultSPHelper.save(editor);
            }

            param.setValue(value);
            params.add(param);
        }

        if (allParamsValid) {
            if (captchaParent.getVisibility() == View.VISIBLE) { //如果验证码显示
                String captchaString = etCaptcha.getText().toString();
                if (!TextUtils.isEmpty(captchaString)) {
                    UIUtil.showProgress(getActivity());
                    // The request uses the field params, which also holds the option params set
                    // through showOptionsDialog.
                    dataAdapter.importCoursesWithParams(this.params, sessionId, captchaString, semesterId);
                } else {
                    Hint.show(getActivity(), "请输入验证码");
                }
            } else {
                // With no inline captcha, a captcha held from case 12 is used once in a dialog and
                // then cleared; if none is held, the import is sent with no session or captcha.
                if (!TextUtils.isEmpty(lastCaptcha) && !TextUtils.isEmpty(lastSessionId)) {
                    showCaptchaDialog(lastSessionId, lastCaptcha);
                    lastCaptcha = null;
                    lastSessionId = null;
                } else {
                    UIUtil.showProgress(getActivity());
                    dataAdapter.importCoursesWithParams(this.params, null, null, semesterId);
                }
            }
        }
    }

    @SuppressLint("InflateParams")
    private void showCaptchaDialog(final String sessionId, String captcha) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(R.layout.dialog_captcha, null);
        CachedImageView imageView = (CachedImageView) dialogView.findViewById(R.id.dialog_image_view);
        imageView.setImageURI(Uri.parse(captcha));
        final EditText editText = (EditText) dialogView.findViewById(R.id.edit_text);
        // The layout is shared with the current import screens, which read the other code field.
        imageView.setVisibility(View.VISIBLE);
        editText.setVisibility(View.VISIBLE);
        // The dialog layout also has other captcha views, which are hidden here so only this image
        // and input show.
        dialogView.findViewById(R.id.captcha_iv).setVisibility(View.GONE);
        dialogView.findViewById(R.id.captcha_ex).setVisibility(View.GONE);
        dialogView.findViewById(R.id.confirm).setVisibility(View.GONE);

        new AlertDialog.Builder(getActivity()).
                setTitle("请输入验证码").
                setView(dialogView).
                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String captchaString = editText.getText().toString();
                        if (!TextUtils.isEmpty(captchaString)) {
                            UIUtil.showProgress(getActivity());
                            // An empty code only shows a hint, and the dialog still closes, so the
                            // user has to submit again.
                            dataAdapter.importCoursesWithParams(params, sessionId, captchaString, semesterId);
                        } else {
                            Hint.show(getActivity(), "请输入验证码");
                        }
                    }
                }).show();
    }

    protected void openFeedback() {
        startActivity(new Intent(getActivity(), FeedbackActivity.class));
    }

    private List<Course> toCourseList(Course[] courses) {
        if (courses != null) {
            return Arrays.asList(courses);
        }
        return new ArrayList<Course>();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Canceled results are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10001:
                    // After manual adding, this screen closes only when the register status is 1.
                    if(RegisterStatusUtils.getInstance().getRegisterStatus() == 1) {
                        getActivity().finish();
                    }
                    break;
                case 100:
                    UIUtil.showProgress(getActivity());
                    // The course list screen returns the chosen courses as a string and a CLEAR
                    // flag; progress stays up until deliver handles the add reply.
                    dataAdapter.addCoursesFromSource(data.getStringExtra("course_list"), data.getBooleanExtra("CLEAR", false));
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * The receiver is registered in onViewCreated and unregistered in onDestroy, so the two must
     * stay paired.
     */
    private void registerSemesterReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("semester_current_changed");
        getActivity().registerReceiver(semesterChangeReceiver, intentFilter);
    }

    private void unregisterSemesterReceiver() {
        getActivity().unregisterReceiver(semesterChangeReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterSemesterReceiver();
    }

    /**
     * For users who are not new, this also resets semesterId to the active semester, so a
     * semester-change broadcast replaces any earlier pick.
     */
    final void updateSemesterViews() {
        if (isFromNewUser) {
            tvRegister.setVisibility(View.VISIBLE);
            semesterContainer.setVisibility(View.GONE);
            tvRegister.setText(R.string.add_courses_title_2);
        } else {
            tvRegister.setVisibility(View.GONE);
            semesterContainer.setVisibility(View.VISIBLE);
            tvSemester.setText(SemesterUtil.getInstance().getActiveSemester().name);
            semesterId = SemesterUtil.getInstance().getActiveSemester().id;
            loadSemesters();
        }
    }

    /**
     * Copies the semesters held by SemesterUtil so the picker indexes match this list.
     */
    private void loadSemesters() {
        semesters.clear();
        semesters.addAll(Arrays.asList(SemesterUtil.getInstance().getSemestersV3()));
    }

    public void showSemesterPicker() {
        List<String> textList = new ArrayList<String>();
        for (int i = 0; i < semesters.size(); i++) {
            textList.add(semesters.get(i).name);
        }
        String[] options = textList.toArray(new String[textList.size()]);

        DialogHelper.showChoiceDialog(getActivity(), options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Only the label and semesterId change here; the account's active semester changes
                // after the add-courses step.
                tvSemester.setText(semesters.get(which).name);
                semesterId = semesters.get(which).id;

            }
        });
    }

    /**
     * Sends the profile update with the chosen id. Its reply, under what 12 in MyDataCallback,
     * starts a chain of reloads that ends under what 180.
     */
    public void setActiveSemester(int selectedId) {
        Map<String, Object> contents = new HashMap<String, Object>();
        contents.put("active_semester_id", selectedId);

        new CommonDataAdapter(getActivity(), new MyDataCallback()).updateUserProfile(contents, null);
    }

    final void refreshUserData() {
        new CommonDataAdapter(getActivity(), new MyDataCallback()).loadFullAppData();
    }

    final void refreshCourseData() {
        new CommonDataAdapter(getActivity(), new MyDataCallback()).loadHotData();
    }

    /**
     * Every step either starts the next reload or dismisses the progress dialog, so the spinner
     * left up by deliver case 9 always ends at a final or failing step.
     */
    class MyDataCallback implements DataCallback {
        @Override
        public void deliver(Message message) {
            switch (message.what) {
                case 12:
                    UpdateUserResult updateUserResult = (UpdateUserResult) message.obj;
                    if (updateUserResult != null && updateUserResult.success) {
                        refreshUserData();
                    } else {
                        UIUtil.dismissProgress(getActivity());
                        // A failed update shows the notice only when it is present and not empty;
                        // otherwise the progress just closes.
                        if (updateUserResult != null && updateUserResult.notice != null
                                && updateUserResult.notice.length() > 0) {
                            Hint.show(getActivity(), updateUserResult.notice);
                        }
                    }
                    break;

                case 134:
                    BaseResult result = (BaseResult) message.obj;
                    if (result != null && result.success) {
                        refreshCourseData();
                    } else {
                        UIUtil.dismissProgress(getActivity());
                        if (result != null) {
                            Hint.show(getActivity(), result.error);
                        }
                    }
                    break;

                case 180:
                    UIUtil.dismissProgress(getActivity());
                    BaseResult result1 = (BaseResult) message.obj;
                    if (result1 != null && result1.success) {
                        Hint.show(getActivity(), getString(R.string.becomde_semester_text, tvSemester.getText().toString()));
                        // The week start is reset only when the selected semester is the current
                        // one. The product is computed in long arithmetic, so a begin_time such as
                        // 1,500,000,000 times 1000 does not overflow int.
                        if (SemesterUtil.getInstance().getSelectedSemesterId() == SemesterUtil.getInstance().getCurrentSemesterId()) {
                            SemesterV3 currentSemester = SemesterUtil.getInstance().getCurrentSemester();
                            WeekUtil.getInstance().setBeginTime(currentSemester.begin_time * 1000L);
                        }

                        // A local broadcast tells other screens that the semester changed before
                        // this one closes.
                        Intent intent = new Intent("semester_change");
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        getActivity().finish();
                    } else if (result1 != null) {
                        Hint.show(getActivity(), result1.error);
                    }
                    break;
            }
        }
    }

    private BroadcastReceiver semesterChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the current-semester action refreshes the semester views.
            if ("semester_current_changed".equals(action)) {
                updateSemesterViews();
            }
        }
    };

    private void scrollToBottom() {
        scrollCount++;
        // For users who are not new, the first call passes with count 1 and later calls stop at
        // count 2 or more; new users are scrolled every time.
        if (!isFromNewUser && scrollCount >= 2 ) {
            return;
        }

        rootScrollView.fullScroll(View.FOCUS_DOWN);
        // The short delay lets the scroll settle before the tutorial highlights a view.
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                showTutorial();
            }
        }, 150);
    }

    /**
     * Only appends, so callers must clear requiredParams and optionParams first or entries are
     * duplicated.
     */
    private void splitParamsByOptions() {

        for (int i = 0; i < params.size(); i++) {
            ImportLoginParam param = params.get(i);
            if (param.getOptions() != null) {
                optionParams.add(param);        //选项列表
            } else {
                requiredParams.add(param);      //输入项列表
            }
        }

    }

    final void showTutorial() {
        // The helper is created lazily and reused on later calls.
        if (highlightHelper == null) {
            highlightHelper = new HighlightViewHelper(getActivity());
        }

        View view = getView().findViewById(R.id.course_empty);
        String tutorialText = getString(R.string.tutorial_if_import_fail);
        String title = getString(R.string.add_courses_title_1);
        HighlightView.HighlightViewListener listener = new HighlightView.HighlightViewListener() {
            @Override
            public void onDismiss() {

            }

            @Override
            public void onRead() {
                // Reading the tutorial closes the highlight and opens manual adding, the fallback
                // when the import fails.
                highlightHelper.dismiss();
                openFreedomAddCourses();
            }
        };

        // The key "first_show_import_tutorial" is passed with the highlighted view, its text and
        // title, and a 4dp value converted to pixels.
        highlightHelper.highlightViewOnce(view, true, true,
                tutorialText, title, "first_show_import_tutorial",
                ImageHlp.dipToPx(getActivity(), 4.0), listener);
    }
}
