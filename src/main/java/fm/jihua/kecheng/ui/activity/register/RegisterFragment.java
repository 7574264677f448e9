/*
 * Collects a new user's school, department, enrollment year and education level, then registers
 * the account and moves on to the home screen. Tapping a row launches a chooser activity for a
 * result; onActivityResult copies the returned extras into fields, and refreshInfo redraws the
 * rows from them. updateViews runs on each resume and switches the confirm area and agreement line
 * by isInfoComplete. Confirming with a department set calls submitRegister, which hands a User to
 * dataAdapter. MyDataCallback then gets the registration reply, requests full app data on success,
 * and calls goToHome when that reply succeeds. onViewCreated must run first, since it binds the
 * views and creates dataAdapter.
 */
package fm.jihua.kecheng.ui.activity.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import fm.jihua.common.device.TelephonyUtil;
import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.FullAppDataResult;
import fm.jihua.kecheng.rest.entities.RegisterV3Result;
import fm.jihua.kecheng.rest.entities.School;
import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.share.interfaces.AuthHelper;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.activity.home.HomeActivity;
import fm.jihua.kecheng.ui.activity.profile.ChooseDepartmentActivity;
import fm.jihua.kecheng.ui.activity.profile.ChooseGradeAndEducationActivity;
import fm.jihua.kecheng.ui.activity.profile.ChooseSchoolActivity;
import fm.jihua.kecheng.ui.adapter.ClassBoxBaseAdapter;
import fm.jihua.kecheng.ui.fragment.BaseFragment;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.utils.CustomLinkMovementMethod;
import fm.jihua.kecheng.utils.UserStatusUtils;

import java.util.ArrayList;
import java.util.List;

public class RegisterFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener{

    /**
     * Choices shown in the education dialog; the list is rebuilt on each open and is indexed
     * directly by onItemClick.
     */
    ArrayList<String> educationLevels;
    CommonDataAdapter dataAdapter;
    AppCompatDialog educationDialog;
    /**
     * Selection state starts as empty strings and zero, which isInfoComplete, refreshInfo and the
     * click handlers read as not chosen yet.
     */
    String educationLevel = "";
    String departmentName = "";
    String schoolName = "";
    /**
     * schoolId stays 0 until a chooser returns one or OnClickDepartment resolves it from the
     * school name.
     */
    int year, schoolId;

    TextView confirmButton;
    TextView agreementText;
    LinearLayout agreementLayout;
    TextView educationText;
    AuthHelper.CommonUser commonUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before onResume, because updateViews touches confirmButton,
        // agreementText and agreementLayout.
        ButterKnife.inject(this, view);
        // Replies from dataAdapter arrive through MyDataCallback, which reads this fragment's
        // fields.
        dataAdapter = new CommonDataAdapter(getActivity(), new MyDataCallback(this));
    }

    /**
     * Builds a fresh dialog on each call. Tapping a level records it through onItemClick and
     * closes the dialog, while the confirm text only closes it without changing the choice.
     */
    final void showEducationDialog() {
        educationDialog = new AppCompatDialog(getActivity(), R.style.MyDialog);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_dialog_education, null);
        ListView listView = (ListView)dialogView.findViewById(R.id.education_listview);
        TextView tv = (TextView)dialogView.findViewById(R.id.confirm_tv);
        educationLevels = new ArrayList<String>();
        educationLevels.add("中学生");
        educationLevels.add("大学生");
        educationLevels.add("研究生");
        educationLevels.add("博士生");

        listView.setAdapter(new Adapter(educationLevels, getActivity()));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                educationDialog.dismiss();
            }
        });
        listView.setOnItemClickListener(this);
        // Widens the window to full width with no decor padding and pins it to the bottom, so it
        // shows as a bottom sheet; tapping outside cancels it.
        WindowManager.LayoutParams lp = educationDialog.getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        educationDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        educationDialog.setCanceledOnTouchOutside(true);
        educationDialog.getWindow().setAttributes(lp);
        educationDialog.setContentView(dialogView);
        educationDialog.getWindow().setGravity(Gravity.BOTTOM);
        educationDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        setActivityTitle();
        updateViews();
    }

    /**
     * Runs on every resume, so the layout reflects choices made in chooser activities. When the
     * info is complete, the agreement line and the body part of the confirm button show and the
     * rows are refreshed; otherwise only the title part of the button is shown.
     */
    void updateViews() {

        educationText = (TextView)findViewById(R.id.edu_tv);
        confirmButton.setClickable(true);
        confirmButton.setTextColor(getActivity().getResources().getColor(R.color.congfirm_button_text_color_selector));
        if (isInfoComplete()) {
            agreementLayout.setVisibility(View.VISIBLE);
            agreementText.setText(Html.fromHtml("即代表你同意<a href='agreement://agreement'>课程格子用户协议</a>"));
            agreementText.setMovementMethod(new CustomLinkMovementMethod());
            findViewById(R.id.confirm_button_title).setVisibility(View.GONE);
            findViewById(R.id.confirm_button_body).setVisibility(View.VISIBLE);
            refreshInfo();
        } else {
            agreementLayout.setVisibility(View.GONE);
            findViewById(R.id.confirm_button_title).setVisibility(View.VISIBLE);
            findViewById(R.id.confirm_button_body).setVisibility(View.GONE);
        }

        // The listener is set again on each resume, and each set replaces the previous one, so one
        // tap opens one dialog.
        educationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEducationDialog();
            }
        });

    }

    /**
     * An empty department means the school step is unfinished, so the school chooser opens first,
     * since its result also carries a department. Otherwise registration is submitted.
     */
    void onConfirmClick() {
        if (departmentName.equals("")) {
            Intent intent = new Intent(parent, ChooseSchoolActivity.class);
            intent.putExtra("YEAR", year);
            intent.putExtra("FORM_REGISTER_VIEW", true);
            startActivityForResult(intent, 257);
        } else {
            submitRegister();
        }
    }

    void setActivityTitle() {
        getActivity().setTitle("教育信息");
    }

    /**
     * With no school yet, every row shows gray placeholder text. Otherwise the rows show the
     * chosen values in the primary color; for example, year 2015 renders as 2015年 入学. The
     * education row keeps the text set by onItemClick and is only recolored.
     */
    void refreshInfo() {
        if (schoolName.equals("")) {
            ((TextView)findViewById(R.id.choose_school_text)).setText("选择学校");
            ((TextView)findViewById(R.id.choose_school_text)).setTextColor(getActivity().getResources().getColor(R.color.primary_color_gray));
            ((TextView)findViewById(R.id.choose_department_text)).setText("选择院系");
            ((TextView)findViewById(R.id.choose_department_text)).setTextColor(getActivity().getResources().getColor(R.color.primary_color_gray));

            ((TextView)findViewById(R.id.enrollmentYearText)).setText("2016年 入学");
            ((TextView)findViewById(R.id.enrollmentYearText)).setTextColor(getActivity().getResources().getColor(R.color.primary_color_gray));

            educationText.setText("大学生 学历");
            educationText.setTextColor(getActivity().getResources().getColor(R.color.primary_color_gray));
        } else {
            ((TextView)findViewById(R.id.choose_school_text)).setText(schoolName);
            ((TextView)findViewById(R.id.choose_school_text)).setTextColor(getActivity().getResources().getColor(R.color.primary_color));
            ((TextView)findViewById(R.id.choose_department_text)).setText(departmentName);
            ((TextView)findViewById(R.id.choose_department_text)).setTextColor(getActivity().getResources().getColor(R.color.primary_color));
            ((TextView)findViewById(R.id.enrollmentYearText)).setText("" + year + "年 入学");
            ((TextView)findViewById(R.id.enrollmentYearText)).setTextColor(getActivity().getResources().getColor(R.color.primary_color));

            educationText.setTextColor(getActivity().getResources().getColor(R.color.primary_color));
        }
    }

    public void onClickSchool() {
        Intent intent = new Intent(parent, ChooseSchoolActivity.class);
        intent.putExtra("YEAR", year);
        intent.putExtra("FORM_REGISTER_VIEW", true);
        startActivityForResult(intent, 257);
    }

    /**
     * Without a school, the school chooser opens instead under request 257, so the department is
     * picked along with it.
     */
    public void OnClickDepartment() {
        if (schoolName == null || schoolName.isEmpty()) {
            Intent intent = new Intent(parent, ChooseSchoolActivity.class);
            intent.putExtra("SCHOOL_ID", schoolId);
            intent.putExtra("YEAR", year);
            intent.putExtra("FORM_REGISTER_VIEW", true);
            startActivityForResult(intent, 257);
        } else {
            Intent intent = new Intent(parent, ChooseDepartmentActivity.class);
            // When the school came back by name alone, its id is looked up in the school manager;
            // if no school matches, schoolId stays 0 and is sent as is.
            if (schoolId == 0 && !TextUtils.isEmpty(schoolName)){
                School school = App.getInstance().getSchoolManager().findByName(schoolName);
                if (school != null){
                    schoolId = school.id;
                }
            }
            intent.putExtra("SCHOOL_ID", schoolId);
            intent.putExtra("YEAR", year);
            startActivityForResult(intent, 258);
        }
    }

    public void onClickYear() {
        // Year also needs a school first; otherwise the grade and education chooser opens with the
        // current year and level under request 259.
        if (schoolName == null || schoolName.isEmpty()) {
            Intent intent = new Intent(parent, ChooseSchoolActivity.class);
            intent.putExtra("FORM_REGISTER_VIEW", true);
            startActivityForResult(intent, 257);
        } else {
            Intent intent = new Intent(parent, ChooseGradeAndEducationActivity.class);
            intent.putExtra("YEAR", year);
            intent.putExtra("EDUCATIONAL", educationLevel);
            startActivityForResult(intent, 259);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, which keeps the current choices.
        if (resultCode == Activity.RESULT_OK) {
            try {
                switch (requestCode) {
                    case 257:
                        schoolId = data.getIntExtra("SCHOOL_ID", 0);
                        schoolName = data.getStringExtra("SCHOOL");
                        departmentName = data.getStringExtra("DEPARTMENT");
                        // Keeps a year already picked through request 259. With year 2015 set, a
                        // school result carrying 2016 leaves year at 2015; only an unset year
                        // takes the chooser's value.
                        if (year == 0) {
                            year = data.getIntExtra("YEAR", 0);
                        }
                        refreshInfo();
                        break;
                    case 258:
                        departmentName = data.getStringExtra("DEPARTMENT");
                        refreshInfo();
                        break;
                    case 259:
                        year = data.getIntExtra("YEAR", 0);
                        refreshInfo();
                        break;
                    case 260:
                        getActivity().finish();
                    default:
                        break;
                }

                // Once all info is present, the host activity's action bar is hidden; parent must
                // be a BaseActivity for this cast.
                if (isInfoComplete()) {
                    ((BaseActivity) parent).hideActionBar();
                }

            } catch (Exception e) {
                // Any exception while reading extras or redrawing is printed and otherwise
                // ignored, so the fragment stays up.
                e.printStackTrace();
            }
        }
    }

    public boolean isInfoComplete() {
        // Complete means school and department are both non-empty and the year is nonzero, or a
        // commonUser is present regardless of the rest.
        return (!schoolName.equals("") && !departmentName.equals("") && (year != 0)) || commonUser != null;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position maps straight into educationLevels because the dialog's adapter was built from
        // the same list.
        educationLevel = educationLevels.get(position);
        educationText.setText(educationLevel + " 学历");
        educationText.setTextColor(getActivity().getResources().getColor(R.color.primary_color));
        educationDialog.dismiss();

    }

    /**
     * Starts the service described by RegisterActivity.beemIntent, opens the home screen, then
     * finishes the host activity so back does not return to registration.
     */
    public void goToHome() {
        getActivity().startService(RegisterActivity.beemIntent);
        Intent intent = new Intent(getActivity(), HomeActivity.class);

        startActivity(intent);
        getActivity().finish();
    }

    class Adapter extends ClassBoxBaseAdapter<String> {

        public Adapter(List<String> list, Context context) {
            super(list, context);
        }

        /**
         * Reuses recycled rows: a new row is inflated and its holder stored as the tag only when
         * convertView is null. items and inflater come from ClassBoxBaseAdapter.
         */
        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            if(convertView == null) {
                convertView = inflater.inflate(R.layout.item_student_timetable, parent, false);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder)convertView.getTag();
            }

            vh.textView.setText(items.get(position));

            return convertView;
        }

        class ViewHolder {
            TextView textView;

            public ViewHolder(View parent) {
                textView = (TextView)parent.findViewById(R.id.edu_tv);
            }
        }
    }

    private void submitRegister() {

        // Registration needs a school; without one, a hint asks for the info and no request is
        // sent.
        if (schoolName.equals("")) {
            Hint.showRes(parent, R.string.plz_input_info);
        } else {

            User user = new User();
            // The name is a fixed placeholder, grade carries the enrollment year, and
            // pursuing_degree carries the chosen level, which is empty if none was picked.
            user.name = "default_name";
            user.grade = year;
            user.android_imei = TelephonyUtil.getImei(getActivity().getBaseContext());
            user.pursuing_degree = educationLevel;
            // Progress stays up while the request runs; MyDataCallback dismisses it on each
            // failure path.
            UIUtil.showProgress(getActivity());
            dataAdapter.registerUser(user, schoolName, departmentName);
        }
    }

    /**
     * Static, so it holds the fragment only through this explicit reference; replies are dropped
     * once the fragment has no activity.
     */
    static class MyDataCallback implements DataCallback {
        private final RegisterFragment fragment;

        MyDataCallback(RegisterFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void deliver(Message msg) {
            if (fragment.getActivity() != null) {
                switch (msg.what) {
                    // what 5 carries the registration reply. On success it marks a new user, sets
                    // register status 1, stores commonUser's name when present, sets RESULT_OK and
                    // chains into loading full app data.
                    case 5:
                        if (msg.obj != null) {
                            if (((RegisterV3Result) msg.obj).success) {
                                UserStatusUtils.getInstance().setUserStatus(UserStatusUtils.UserStatus.NEW_USER);
                                RegisterStatusUtils.getInstance().setRegisterStatus(1);
                                if (fragment.commonUser != null) {
                                    RegisterStatusUtils.getInstance().setPrestoredName(fragment.commonUser.name);
                                }
                                fragment.getActivity().setResult(Activity.RESULT_OK);
                                fragment.dataAdapter.loadFullAppData();
                            } else {
                                UIUtil.dismissProgress(fragment.getActivity());
                                if (msg.obj instanceof RegisterV3Result) {
                                    Hint.showLong(fragment.getActivity(), ((RegisterV3Result) msg.obj).error);
                                }
                            }
                        } else {
                            UIUtil.dismissProgress(fragment.getActivity());
                            Hint.showResLong(fragment.getActivity(), R.string.reg_failure);
                        }
                        break;
                    // what 134 carries the full app data reply requested after a successful
                    // registration; success goes home, and failure shows the server error.
                    case 134:
                        if (msg.obj != null) {
                            FullAppDataResult result = (FullAppDataResult) msg.obj;
                            if(result.success) {
                                fragment.goToHome();
                            } else {
                                UIUtil.dismissProgress(fragment.getActivity());
                                Hint.showLong(fragment.getActivity(), result.error);
                            }
                        } else {
                            UIUtil.dismissProgress(fragment.getActivity());
                            Hint.showResLong(fragment.getActivity(), R.string.reg_failure);
                        }

                    default:
                        break;
                }
            }
        }
    }
}
