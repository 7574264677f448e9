/*
 * Collects school, entry year, degree and major for a new account and posts them as a sign-up
 * request. The incoming SignUpInfo seeds the fields through refreshViews. Picker screens opened
 * from onClick report choices back via onNewIntent or onActivityResult, and the degree comes from
 * a bottom dialog whose rows call onItemClick. The next button runs validateInput, then
 * submitSignUp builds a JSON body from those fields and signUpInfo. On success the user and token
 * are saved, and enterHome waits for a data sync before it opens the home screen.
 */
package fm.jihua.kecheng.ui.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.SignUpBean;
import fm.jihua.kecheng.entities.SignUpDeviceBean;
import fm.jihua.kecheng.entities.SignUpInfo;
import fm.jihua.kecheng.entities.SignUpUserBean;
import fm.jihua.kecheng.entities.UpdateUserResult;
import fm.jihua.kecheng.eventbus.RegisterSuccessEvent;
import fm.jihua.kecheng.net.AfterSyncCallback;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.net.SimpleCallback;
import fm.jihua.kecheng.net.SimpleResponse;
import fm.jihua.kecheng.ui.adapter.BaseRecyclerViewAdapter;
import fm.jihua.kecheng.ui.adapter.OnItemClickListener;
import fm.jihua.kecheng.ui.adapter.ViewHolder;
import fm.jihua.kecheng.ui.home.HomeActivity;
import fm.jihua.kecheng.utils.Bubble;
import fm.jihua.kecheng.utils.RouteHelper;
import fm.jihua.kecheng.utils.UIUtil;
import fm.jihua.kecheng.utils.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ConfirmInfoActivity extends BaseActivity implements OnItemClickListener{
    /**
     * Sign-up state from the launching intent. onClick, submitSignUp and onItemClick read it
     * without a null check, so those paths need an intent that carried the extra.
     */
    private SignUpInfo signUpInfo;
    /**
     * Current choices used for the request: refreshViews copies them from signUpInfo, and
     * onActivityResult overwrites them with non-empty picker results.
     */
    private String school;
    private String major;
    private String year;
    /**
     * The default is the same string as the second entry in showDegreeDialog's list. It survives
     * new intents because refreshViews writes it into signUpInfo rather than reading it from
     * there.
     */
    private String degree = "大学生";

    /**
     * Both are rebuilt on each showDegreeDialog call, and onItemClick reads them, so a row click
     * is resolved against the list of the dialog shown last.
     */
    private List<String> degreeOptions;
    private AppCompatDialog degreeDialog;

    @BindView(R.id.school_tx)        TextView        mSchoolTx;
    @BindView(R.id.school_layout)    RelativeLayout  mSchoolLayout;
    @BindView(R.id.year_tx)          TextView        mYearTx;
    @BindView(R.id.year_layout)      RelativeLayout  mYearLayout;
    @BindView(R.id.depart_tx)        TextView        mDepartTx;
    @BindView(R.id.depart_layout)    RelativeLayout  mDepartLayout;
    @BindView(R.id.next_tx)          TextView        mNextTx;
    @BindView(R.id.major_tx)         TextView        mMajorTx;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_info);
        ButterKnife.bind(this);

        // signUpInfo is still null here, so this call leaves the views untouched; the second call,
        // after the extra is read, fills them.
        refreshViews();

        signUpInfo = getIntent().getParcelableExtra("sign_up_extra");
        refreshViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A returning picker can deliver a new SignUpInfo. Replacing the field and refreshing
        // resets school, year and major from it, while the degree already chosen is kept.
        signUpInfo = intent.getParcelableExtra("sign_up_extra");
        refreshViews();
    }

    /**
     * Copies school, year and major out of signUpInfo and shows them, with a grey prompt for an
     * empty school or major, and does nothing while signUpInfo is null. Each non-null call also
     * sends one page-view event, so onCreate reports once and each onNewIntent reports once more.
     */
    private void refreshViews(){
        if(signUpInfo != null) {
            school = signUpInfo.getSchool();
            year = signUpInfo.getYear();
            major = signUpInfo.getProfession();
            if(TextUtils.isEmpty(school)){
                mSchoolTx.setText("点击选择学校");
                mSchoolTx.setTextColor(getResources().getColor(R.color.textcolor_b2));
            } else {
                mSchoolTx.setText(school);
                mSchoolTx.setTextColor(getResources().getColor(R.color.textcolor_4c));
            }
            if(TextUtils.isEmpty(major)){
                mMajorTx.setText("点击选择专业");
                mMajorTx.setTextColor(getResources().getColor(R.color.textcolor_b2));
            } else {
                mMajorTx.setText(major);
                mMajorTx.setTextColor(getResources().getColor(R.color.textcolor_4c));
            }
            mYearTx.setText(year + "年");
            mDepartTx.setText(degree);
            signUpInfo.setDegree(degree);
            // analytics code of the sign-up channel: 1 wx, 2 wb, 3 qq, 0 otherwise
            int pv = 0;
            // String.valueOf turns a null type into the text "null", which matches no case, so pv
            // stays 0; "wb" gives 2.
            switch (String.valueOf(signUpInfo.getIdentify_type())){
                case "qq":
                    pv = 3;
                    break;
                case "wb":
                    pv = 2;
                    break;
                case "wx":
                    pv = 1;
                    break;
                default:
                    pv = 0;
            }
            DataManager.getInstance().reportEvent("informationPagePv", pv + "");
        }
    }

    /**
     * The pickers receive signUpInfo, and their choices come back only through onNewIntent or
     * onActivityResult, the two places that change school, year and major.
     */
    @OnClick({R.id.school_layout, R.id.year_layout, R.id.depart_layout, R.id.major_layout, R.id.next_tx})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.school_layout:
                RouteHelper.openChooseSchool((Context)this,signUpInfo, true);
                break;
            case R.id.year_layout:
                RouteHelper.openChooseYear(this, signUpInfo, true);
                break;
            case R.id.depart_layout:
                showDegreeDialog();
                break;
            case R.id.major_layout:
                RouteHelper.openChooseProfession(this, signUpInfo, true);
                break;
            case R.id.next_tx:
                // Nothing is sent unless all four fields are filled. The click event is reported
                // after the request has started, with the raw identify type, which reads "null"
                // when it is missing.
                if(validateInput()) {
                    submitSignUp();
                    DataManager.getInstance().reportEvent("informationPageNextStepClick", "" + signUpInfo.getIdentify_type());
                }
                break;
            default:
                break;
        }
    }

    /**
     * The request body takes school, year and major from the fields that validateInput checks, and
     * the rest from signUpInfo.
     */
    private void submitSignUp(){
        SignUpBean signUpBean = new SignUpBean();
        SignUpDeviceBean signUpDeviceBean = SignUpDeviceBean.getLazyInstance();
        signUpBean.setDevice(signUpDeviceBean);
        signUpBean.setCode(signUpInfo.getCode());

        SignUpUserBean signUpUserBean = new SignUpUserBean();
        signUpUserBean.setMobile_number(signUpInfo.getMobile_number());
        signUpUserBean.setSchool_name(school);
        signUpUserBean.setGrade(year);
        signUpUserBean.setPassword(signUpInfo.getPassword());
        // Degree comes from signUpInfo, which refreshViews and onItemClick keep equal to the
        // degree field.
        signUpUserBean.setDegree(signUpInfo.getDegree());
        signUpUserBean.setMajor(major);
        // A null or empty identifier and identify type are sent as empty strings, so Gson writes
        // the keys instead of omitting null values.
        signUpUserBean.setIdentifier(TextUtils.isEmpty(signUpInfo.getIdentifier()) ? "" : signUpInfo.getIdentifier());
        signUpUserBean.setIdentify_type(TextUtils.isEmpty(signUpInfo.getIdentify_type()) ? "" : signUpInfo.getIdentify_type());
        signUpBean.setUser(signUpUserBean);

        // The loading dialog stays up until the response callback below dismisses it.
        UIUtil.showLoadingDialog(this);
        // This uses the same mapping as refreshViews, so a null type yields 0.
        int pv = 0;
        switch (String.valueOf(signUpInfo.getIdentify_type())){
            case "qq":
                pv = 3;
                break;
            case "wb":
                pv = 2;
                break;
            case "wx":
                pv = 1;
                break;
            default:
                pv = 0;
        }
        DataManager.getInstance().reportEvent("signUpNowClick", pv + "");
        // A missing result shows a generic failure. An unsuccessful result, or a success without
        // user_info, shows the server message. Only a success that carries user_info goes on to
        // the home screen.
        DataManager.getInstance().postUserInfo(new Gson().toJson(signUpBean), new SimpleCallback<UpdateUserResult>() {
            @Override
            public void onCallback(SimpleResponse<UpdateUserResult> response) {
                UpdateUserResult result = response.getData();
                UIUtil.dismissLoadingDialog(currentActivity);
                if(result == null){
                    Bubble.showShort("注册失败，请稍候重试");
                } else if(!result.success){
                    Bubble.showShort(result.message);
                } else {
                    if(result.user_info != null) {
                        // User, token and guid are stored before enterHome starts the sync, so
                        // they are already saved when the home screen opens.
                        UserUtil.getInstance().saveUser(result.user_info);
                        App.getInstance().setToken(result.user_info.token);
                        App.getInstance().setUserGuid(result.user_info.guid);
                        enterHome();
                        Bubble.showShort("注册成功");
                    }else{
                        Bubble.showShort(result.message);
                    }
                }
            }
        });
    }

    /**
     * Opens the home screen only after syncAppData reports completion, with extras that mark a
     * fresh login and sign-up. It then closes the loading dialog, sends the app-login broadcast
     * and posts a RegisterSuccessEvent on the default EventBus.
     */
    public void enterHome() {
        DataManager.getInstance().syncAppData(new AfterSyncCallback() {
            @Override
            public void onSyncComplete() {
                Intent it = new Intent(currentActivity, HomeActivity.class);
                it.putExtra("is_login", true);
                it.putExtra("is_sign", true);
                RouteHelper.startIntentSafely(currentActivity, it);
                UIUtil.dismissLoadingDialog(currentActivity);
                sendBroadcast(new Intent("fm.jihua.kecheng.intent_app_login"));
                EventBus.getDefault().post(new RegisterSuccessEvent());
            }
        });
    }

    /**
     * Each degree row shows its string in R.id.education. A tap on R.id.item passes the row's root
     * view and the position captured at bind time to the listener, and is ignored if no listener
     * is set.
     */
    class Adapter extends BaseRecyclerViewAdapter<String>{
        private OnItemClickListener itemClickListener;

        public void setOnItemClickListener(OnItemClickListener listener){
            itemClickListener = listener;
        }

        public Adapter(Context context, int layoutId, List<String> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void bindItem(final ViewHolder viewHolder, String s, final int position) {
            viewHolder.setText2(R.id.education, s);
            viewHolder.setOnClickListener2(R.id.item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener != null)
                        itemClickListener.onItemClick(viewHolder.getRootView(), position);
                }
            });
        }
    }

    private void showDegreeDialog() {
        // The dialog is shown full width at the bottom with zero decor padding, and its rows
        // report to this activity's onItemClick.
        degreeDialog = new AppCompatDialog(this, R.style.CompatAudioDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_list, null);
        RecyclerView degreeList = (RecyclerView) view.findViewById(R.id.list);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        cancel.setVisibility(View.VISIBLE);
        // Row positions index straight into this list: tapping the second row selects its second
        // entry.
        degreeOptions = new ArrayList<>();
        degreeOptions.add("中学生");
        degreeOptions.add("大学生");
        degreeOptions.add("研究生");
        degreeOptions.add("博士生");
        Adapter adapter = new Adapter(this, R.layout.item_education, degreeOptions);
        degreeList.setLayoutManager(new LinearLayoutManager(this));
        degreeList.setAdapter(adapter);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                degreeDialog.dismiss();
            }
        });
        adapter.setOnItemClickListener(this);
        WindowManager.LayoutParams params = degreeDialog.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;;
        degreeDialog.setCanceledOnTouchOutside(true);
        degreeDialog.getWindow().setAttributes(params);
        degreeDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        degreeDialog.setContentView(view);
        degreeDialog.getWindow().setGravity(Gravity.BOTTOM);
        degreeDialog.show();
        // Width and height are set again after show, so the shown window spans the screen width
        // and wraps its content.
        degreeDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onItemClick(View view, int position) {
        degree = degreeOptions.get(position);
        signUpInfo.setDegree(degree);
        mDepartTx.setText(degree);
        degreeDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker leaves every choice unchanged.
        if(resultCode != RESULT_OK)
            return;
        String school = data.getStringExtra("SCHOOL");
        String year = data.getStringExtra("YEAR");
        String major = data.getStringExtra("PROFESSION");
        // An empty extra keeps the previous value. School, year and major are taken from the result.
        if(!TextUtils.isEmpty(major)){
            mMajorTx.setText(major);
            this.major = major;
        }
        if(!TextUtils.isEmpty(school)){
            mSchoolTx.setText(school);
            this.school = school;
        }
        if(!TextUtils.isEmpty(year)){
            mYearTx.setText(year + "年 入学");
            this.year = year;
        }
    }

    /**
     * Checks school, year, degree and major in that order and prompts only for the first one that
     * is empty.
     */
    private boolean validateInput(){
        if(TextUtils.isEmpty(school)){
            Bubble.showLong("请完善学校信息");
            return false;
        } else if(TextUtils.isEmpty(year)) {
            Bubble.showLong("请完善入学时间");
            return false;
        } else if(TextUtils.isEmpty(degree)){
            Bubble.showLong("请完善学历信息");
            return false;
        } else if(TextUtils.isEmpty(major)){
            Bubble.showLong("请完善专业信息");
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
