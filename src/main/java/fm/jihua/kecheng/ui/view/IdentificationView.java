/*
 * Shows a student verification form in two modes chosen by viewType: 1 asks for a student card
 * photo, and any other value asks for a student ID. setup reads the user's school and department,
 * inflates the layout, finds the views, wires clicks and fills in the texts, in that order because
 * each step needs the one before. setData then adjusts the form from a VerifyInfoResult. School
 * and department picks started by clicks come back through onActivityResult, and picked images
 * arrive through showAvatar and showStudentCard. Submit hands the displayed values to the
 * CallbackListener.
 */
package fm.jihua.kecheng.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.School;
import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.rest.entities.profile.VerifyInfoResult;
import fm.jihua.kecheng.ui.activity.profile.ChooseDepartmentActivity;
import fm.jihua.kecheng.entities.SignUpInfo;
import fm.jihua.kecheng.ui.register.ChooseSchoolActivity;
import fm.jihua.kecheng.ui.widget.CachedImageView;
import fm.jihua.kecheng.ui.widget.ShadowTextView;
import fm.jihua.kecheng.utils.CommonUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class IdentificationView extends BaseViewGroup {

    private User user;
    private CachedImageView avatarView;
    private TextView nameView;
    private TextView geziIdView;
    private View studentIdRow;
    EditText studentIdInput;
    EditText nameInput;
    private View studentCardRow;
    private CachedImageView studentCardImage;
    private TextView hintText;
    private View submitView;
    private TextView eduSystemTitle;
    TextView schoolTextView;
    TextView departmentTextView;
    private TextView noticeText;

    private View captchaRow;
    private CachedImageView captchaImage;
    EditText captchaInput;

    private View errorRow;
    private TextView errorText;

    private ShadowTextView submitButton;

    /**
     * 1 means student card mode; any other value hides the card row and shows the student ID row.
     */
    int viewType;
    /**
     * Sent to the department chooser. It stays 0 when the user's school is not found or when a
     * result lacks SCHOOL_ID.
     */
    int schoolId;
    String schoolName;
    private String departmentName;

    private VerifyInfoResult verifyInfo;

    private boolean isEditMode;

    CallbackListener callbackListener;

    /**
     * Set by showStudentCard and passed as is on submit, so it is null until a card has been
     * shown.
     */
    File photoFile = null;

    public IdentificationView(Activity activity, int viewType, User user) {
        super(activity);
        this.user = user;
        this.viewType = viewType;
        setup();
    }

    private void setup() {
        // Looks the school up by the user's school name; when nothing matches, schoolId keeps its
        // default.
        School school = App.getInstance().getSchoolManager().findSchool(user.school);
        if(school != null) {
            schoolId = school.id;
        }
        schoolName = user.school;
        departmentName = user.department;
        activity.getLayoutInflater().inflate(R.layout.view_identification, this);
        findViews();
        setClickListeners();
        updateHints();
    }

    private void setClickListeners(){
        eduSystemTitle.setOnClickListener(clickListener);
        submitView.setOnClickListener(clickListener);
        schoolTextView.setOnClickListener(clickListener);
        departmentTextView.setOnClickListener(clickListener);

        // The avatar is tappable only for a user without an avatar.
        if (!user.has_avatar)
            avatarView.setOnClickListener(clickListener);

        if (viewType == 1)
            studentCardRow.setOnClickListener(clickListener);
    }

    private void updateHints() {
        if (viewType == 1) {
            studentIdRow.setVisibility(View.GONE);

            hintText.setText("学生证要求能看清楚姓名，学校，院系和学号。");
            noticeText.setText("领取学生勋章前，请先确认你的学生信息。");
            eduSystemTitle.setText("教务系统信息");

        } else {
            studentCardRow.setVisibility(View.GONE);

            hintText.setText("选择的学校必须跟输入的学号对应。");
            noticeText.setText("领取学生勋章前，请先确认你的学生信息。");
            eduSystemTitle.setText("提供学生证信息");
        }

        bindUserInfo();
        updateSchoolInfo();
    }

    private void findViews() {
        avatarView = (CachedImageView) findViewById(R.id.avatar);
        nameView = (TextView) findViewById(R.id.name);
        geziIdView = (TextView) findViewById(R.id.gezi_id);
        studentIdRow = findViewById(R.id.id_row);
        studentIdInput = (EditText) findViewById(R.id.student_id);
        nameInput = (EditText) findViewById(R.id.name_input);
        studentCardRow = findViewById(R.id.student_card_row);
        studentCardImage = (CachedImageView) findViewById(R.id.student_card);
        hintText = (TextView) findViewById(R.id.hint_text_view);
        submitView = findViewById(R.id.submit);
        eduSystemTitle = (TextView) findViewById(R.id.hint_edu_system_view);
        schoolTextView = (TextView) findViewById(R.id.school);
        departmentTextView = (TextView) findViewById(R.id.department);
        noticeText = (TextView) findViewById(R.id.notice_text_view);
        captchaRow = findViewById(R.id.captcha_row);
        captchaImage = (CachedImageView) findViewById(R.id.captcha_image);
        captchaInput = (EditText) findViewById(R.id.captcha_input);
        errorRow = findViewById(R.id.error_row);
        errorText = (TextView) findViewById(R.id.error_text);
        submitButton = (ShadowTextView) findViewById(R.id.submit_text);
    }

    /**
     * Hides the error row, the three hint sections and the cancel button, and relabels the submit
     * button.
     */
    public void enterEditMode(){
        isEditMode = true;
        errorRow.setVisibility(View.GONE);
        ((View) eduSystemTitle.getParent()).setVisibility(View.GONE);
        ((View) noticeText.getParent()).setVisibility(View.GONE);
        ((View) hintText.getParent()).setVisibility(View.GONE);
        findViewById(R.id.cancel).setVisibility(View.GONE);
        submitButton.setText("提交修改");
    }

    @Override
    public void setData(Object data) {
        verifyInfo = (VerifyInfoResult) data;

        // When getStatus(8) is true, the same hint sections and cancel button are hidden as in
        // edit mode.
        if (verifyInfo.verify.getStatus(8)) {
            ((View) eduSystemTitle.getParent()).setVisibility(View.GONE);
            ((View) noticeText.getParent()).setVisibility(View.GONE);
            ((View) hintText.getParent()).setVisibility(View.GONE);
            findViewById(R.id.cancel).setVisibility(View.GONE);
        }
        if (viewType == 1) {
            // Under getStatus(4) the button is always relabelled, but the failure row appears only
            // when the failure text is not empty.
            if (verifyInfo.verify.getStatus(4)){
                if (!CommonUtils.isNullOrEmpty(verifyInfo.verify.failure)) {
                    errorRow.setVisibility(View.VISIBLE);
                    errorText.setText(verifyInfo.verify.failure);
                }
                submitButton.setText("重新提交");
            }
        }else{
            // In ID mode the request's school and department replace the user's and are shown at
            // once.
            schoolName = verifyInfo.verify.request.school_name;
            departmentName = verifyInfo.verify.request.department;
            updateSchoolInfo();
            // An imported request locks the school, which gets grey text, no drawable and no
            // clicks, and it also hides the student ID row and hint.
            if (verifyInfo.verify.request.imported){
                schoolTextView.setTextColor(activity.getResources().getColor(R.color.text_border));
                schoolTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                schoolTextView.setClickable(false);
                studentIdRow.setVisibility(View.GONE);
                ((View)hintText.getParent()).setVisibility(View.GONE);
            }
            // Called on every ID-mode setData, so an empty captcha URL hides the row and clears
            // old input.
            showCaptcha(verifyInfo.captcha);
        }
    }

    public void showCaptcha(String captchaUrl){
        if (!CommonUtils.isNullOrEmpty(captchaUrl)){
            captchaImage.setImageURI(Uri.parse(captchaUrl));
            captchaRow.setVisibility(View.VISIBLE);
            captchaInput.requestFocus();
            // The keyboard is forced after 500 ms by a one-shot Timer, which cancels itself inside
            // run so its thread ends after that single task.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(captchaInput, InputMethodManager.SHOW_FORCED);
                    timer.cancel();
                }
            }, 500);
        }else
            hideCaptcha();
    }

    public void hideCaptcha(){
        captchaRow.setVisibility(View.GONE);
        // Clearing the text keeps an old captcha answer from being sent with the next submit.
        captchaInput.setText(null);
    }

    public void onHide(){

    }

    /**
     * Only successful results are used. 204 comes from the school chooser, or from the department
     * chooser when no school was set, and 205 from the department chooser. Any exception, such as
     * a null data intent, is printed and skips updateSchoolInfo.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            try {
                switch (requestCode) {
                    case 204:
                        schoolId = data.getIntExtra("SCHOOL_ID", 0);
                        schoolName = data.getStringExtra("SCHOOL");
                        // A sign_up_extra parcel, when present, overrides the SCHOOL name. A
                        // missing DEPARTMENT extra reads as null and clears the shown department.
                        if (data.hasExtra("sign_up_extra")) schoolName = ((SignUpInfo) data.getParcelableExtra("sign_up_extra")).getSchool();
                        departmentName = data.getStringExtra("DEPARTMENT");
                        break;
                    case 205:
                        departmentName = data.getStringExtra("DEPARTMENT");
                        break;
                }
                updateSchoolInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void bindUserInfo() {
        // Only sex 0 gets a trailing drawable; other values leave the name without one.
        if (user.sex == 0) {
            nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.female, 0);
        }

        nameView.setText(user.name);
        geziIdView.setText("格子号:" + user.gezi_id);
        if (user.has_avatar) {
            avatarView.setCorner(true);
            avatarView.setImageURI(Uri.parse(user.origin_avatar_url));
            nameView.setVisibility(View.VISIBLE);

        } else {
            // Without an avatar the name is hidden and the ID line becomes a prompt; showAvatar
            // restores both once a bitmap arrives.
            nameView.setVisibility(View.GONE);
            geziIdView.setText("你至少需要上传一个头像");
        }
    }

    
    private void updateSchoolInfo() {
        schoolTextView.setText(schoolName);
        departmentTextView.setText(departmentName);
    }

    public void showAvatar(File avatarFile, Bitmap bitmap){
        // A null bitmap leaves the avatar, name and ID line unchanged.
        if (bitmap != null){
            avatarView.setCorner(true);
            avatarView.setImageBitmap(bitmap);
            nameView.setVisibility(View.VISIBLE);
            geziIdView.setText("格子号:" + user.gezi_id);
        }
    }

    public void showStudentCard(File studentCard, Bitmap bitmap){
        // The file is kept even when the bitmap is null, so submit still sends it.
        photoFile = studentCard;
        if (bitmap!=null)
            studentCardImage.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.school:
                    Intent intent = new Intent(getContext(), ChooseSchoolActivity.class);
                    intent.putExtra("YEAR", -1);
                    intent.putExtra("hint", viewType == 2 ? "你所选择的学校必须对应所输入的学号" : "你所选择的学校必须对应上传的学生证");
                    activity.startActivityForResult(intent, 204);
                    break;
                case R.id.department:
                    Intent i = new Intent(activity, ChooseDepartmentActivity.class);
                    i.putExtra("YEAR", -1);
                    i.putExtra("SCHOOL_ID", schoolId);
                    // With no school chosen yet, the result comes back as 204 and goes through the
                    // school branch of onActivityResult, which reads SCHOOL_ID and SCHOOL as well
                    // as DEPARTMENT.
                    if (CommonUtils.isNullOrEmpty(schoolName)){
                        activity.startActivityForResult(i, 204);
                    }else
                        activity.startActivityForResult(i, 205);
                    break;
                case R.id.hint_edu_system_view:
                    if (callbackListener!=null)
                        callbackListener.onEducationSystemClick();
                    break;
                case R.id.avatar:
                    if (callbackListener!=null)
                        callbackListener.onAvatarClick();
                    break;
                case R.id.student_card_row:
                    if (callbackListener!=null)
                        callbackListener.onStudentCardClick();
                    break;
                case R.id.submit:
                    // Sends the texts currently shown rather than the fields, along with photoFile
                    // and the captcha input; the student ID text is sent even when its row is
                    // hidden.
                    if (callbackListener!=null)
                        callbackListener.onSubmit(schoolTextView.getText().toString(), departmentTextView.getText().toString(), studentIdInput.getText().toString(), nameInput.getText().toString(), photoFile, captchaInput.getText().toString());
                    break;
            }
        }
    };

    public void setCallbackListener(CallbackListener listener){
        this.callbackListener = listener;
    }

    /**
     * Implemented by the host; each click that would call it is ignored while no listener is set.
     */
    public interface CallbackListener {
        void onAvatarClick();
        void onStudentCardClick();
        void onEducationSystemClick();
        void onSubmit(String school, String department, String studentId, String name, File studentCard, String captcha);
    }
}
