/*
 * Shows the signed-in user's profile and lets the user edit it field by field, then sends all
 * edits together. loadProfile fills the labels from the stored User and copies its values into
 * editProfit, which holds pending edits, and into signUpInfo, which is handed to the school,
 * profession and year screens. Each editor (a local dialog, or another screen whose result returns
 * through onActivityResult) writes into editProfit, updates its label and calls saveProfile, which
 * enables the save button. The avatar is separate: it is compressed and uploaded at once, and then
 * the profile is reloaded.
 */
package fm.jihua.kecheng.ui.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.google.gson.JsonObject;
import com.lzy.imagepicker.bean.ImageItem;

import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.EditProfitBean;
import fm.jihua.kecheng.entities.SignUpInfo;
import fm.jihua.kecheng.entities.UpdateUserResult;
import fm.jihua.kecheng.entities.User;
import fm.jihua.kecheng.net.AfterSyncCallback;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.net.SimpleCallback;
import fm.jihua.kecheng.net.SimpleResponse;
import fm.jihua.kecheng.ui.adapter.BaseRecyclerViewAdapter;
import fm.jihua.kecheng.ui.adapter.OnItemClickListener;
import fm.jihua.kecheng.ui.adapter.ViewHolder;
import fm.jihua.kecheng.ui.widget.NormalToolBar;
import fm.jihua.kecheng.utils.AppLogger;
import fm.jihua.kecheng.utils.Bubble;
import fm.jihua.kecheng.utils.ImageChooseUtil;
import fm.jihua.kecheng.utils.PicassoUtil;
import fm.jihua.kecheng.utils.RouteHelper;
import fm.jihua.kecheng.utils.UIUtil;
import fm.jihua.kecheng.utils.UserUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnCompressListener;

/**
 * The view fields are filled by ButterKnife in onCreate, so they are null before that call, and
 * any method that touches them must run after it.
 */
public class ProfileSettingActivity extends BaseActivity {


    @BindView(R.id.toolbar)
    NormalToolBar mToolbar;
    @BindView(R.id.avatar_iv)
    ImageView mAvatarIv;

    @BindView(R.id.school_tx)
    TextView mSchoolTx;
    /**
     * Request codes for the avatar picker and the nickname screen. onActivityResult tells results
     * apart by these and by the three codes below, so all five must differ.
     */
    private final static int REQUEST_AVATAR = 23;
    private final static int REQUEST_ALIAS = 24;

    @BindView(R.id.birthday_tx)
    TextView mBirthdayTx;
    @BindView(R.id.profession_tx)
    TextView mProfessionTx;
    @BindView(R.id.school_time_tx)
    TextView mSchoolTimeTx;
    @BindView(R.id.degree_tx)
    TextView mDegreeTx;

    /**
     * Carries the current school and major into the school, profession and year screens, which
     * hand back an updated copy under the "sign_up_extra" key.
     */
    private SignUpInfo signUpInfo;
    /**
     * Pending edits. Every editor writes here, and the save button reads this object only when
     * tapped, so the last value set before the tap is the one that gets sent.
     */
    private EditProfitBean editProfit;
    @BindView(R.id.alias_tx)
    TextView mAliasTx;
    @BindView(R.id.sex_tx)
    TextView mSexTx;

    /**
     * These hold 1321, 1322 and 1323. They must stay final with constant initialisers, because
     * onActivityResult uses them as switch case labels, which Java requires to be compile-time
     * constants.
     */
    private final int schoolRequestCode = 1321;
    private final int professionRequestCode = schoolRequestCode + 1;
    private final int schoolTimeRequestCode = schoolRequestCode + 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_setting);
        // Binding must come before loadProfile, which writes to the bound views.
        ButterKnife.bind(this);
        loadProfile();
    }


    /**
     * Fills every label from the stored user and rebuilds signUpInfo and editProfit from it.
     * Calling it again, as the avatar upload does, therefore replaces any unsaved edits with the
     * stored values.
     */
    private void loadProfile() {
        setupToolbar();
        User user = UserUtil.getInstance().getUser();
        // With no stored user, only the toolbar is set up; the labels keep their layout text, and
        // signUpInfo and editProfit are not rebuilt.
        if (user == null) {
            return;
        }
        User current = user;
        String alias = "";
        String phone = user.mobile_number;
        // Without a nickname, the label falls back to a placeholder plus the last four digits of
        // an 11-digit phone number; e.g. "12345678901" gives substring(7, 11) = "8901". Any other
        // phone length leaves the suffix empty.
        if (phone != null && phone.length() == 11) {
            alias = phone.substring(7, 11);
        }
        setTextOrEmpty(mAliasTx, TextUtils.isEmpty(user.nickname) ? "某同学#" + alias : user.nickname);
        setTextOrEmpty(mSchoolTx, current.school_name);

        // Gender 0 shows the first entry of the same pair that showGenderDialog offers; any other
        // value shows the second.
        setTextOrEmpty(mSexTx, current.gender == 0 ? "女" : "男");
        // A stored "1970-01-01" is treated as no birthday and shown blank.
        setTextOrEmpty(mBirthdayTx, "1970-01-01".equals(current.birthday) ? "" : current.birthday);
        setTextOrEmpty(mProfessionTx, current.major);
        setTextOrEmpty(mSchoolTimeTx, current.grade + "年");
        setTextOrEmpty(mDegreeTx, current.degree);

        if (TextUtils.isEmpty(current.avatar_url)) {
            mAvatarIv.setImageResource(R.drawable.personalcenter_favicon);
        } else {
            PicassoUtil.loadCircleImageWithPlaceholder(this, current.avatar_url, mAvatarIv, R.drawable.pic_holder);
        }

        signUpInfo = new SignUpInfo();
        signUpInfo.setSchool(current.school_name);
        signUpInfo.setProfession(current.major);

        editProfit = new EditProfitBean();
        editProfit.birthday = current.birthday;
        editProfit.degree = current.degree;
        editProfit.gender = current.gender;
        editProfit.major = current.major;
        editProfit.school_name = current.school_name;
        // grade is a string on User but an Integer in the request; an empty grade becomes null.
        editProfit.grade = TextUtils.isEmpty(current.grade) ? null : Integer.valueOf(current.grade);
        editProfit.guid = current.guid;
        editProfit.nickname = current.nickname;
    }

    // Enables the save button; tapping it sends the edited profile.
    private void saveProfile() {
        mToolbar.setRightImage(R.drawable.icon_save);
        // Each call replaces the previous listener, so calling this after every edit installs only
        // one. The body reads editProfit only when the button is tapped.
        mToolbar.getRightParentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The date is parsed in the device's default time zone; e.g. "2000-01-01" at UTC
                // becomes 946684800 seconds. A missing birthday or a ParseException leaves date
                // null, and 0 is sent.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date date = null;
                try {
                    date = editProfit.birthday == null ? null : format.parse(editProfit.birthday);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The loading dialog stays up until the callback below dismisses it, on success
                // and on failure alike.
                UIUtil.showLoadingDialog(currentActivity);
                JsonObject jsonObject = new JsonObject();
                JsonObject userInfo = new JsonObject();
                userInfo.addProperty("gender", editProfit.gender);
                userInfo.addProperty("birthday", date == null ? 0L : (date.getTime() / 1000L));
                userInfo.addProperty("school_name", editProfit.school_name);
                userInfo.addProperty("major", editProfit.major);
                // Gson's addProperty writes a null grade as JSON null.
                userInfo.addProperty("grade", editProfit.grade);
                userInfo.addProperty("degree", editProfit.degree);
                userInfo.addProperty("nickname", editProfit.nickname);
                jsonObject.add("user", userInfo);

                SimpleCallback<UpdateUserResult> callback = new SimpleCallback<UpdateUserResult>() {

                    @Override
                    public void onCallback(SimpleResponse<UpdateUserResult> result) {
                        UIUtil.dismissLoadingDialog(currentActivity);
                        UpdateUserResult data = result.getData();
                        if (data != null && data.success) {
                            // The returned user replaces the stored one before the sync, and the
                            // screen closes with RESULT_OK only once the sync reports completion.
                            UserUtil.getInstance().saveUser(data.user_info);
                            DataManager.getInstance().syncAppData(new AfterSyncCallback() {
                                @Override
                                public void onSyncComplete() {
                                    currentActivity.setResult(Activity.RESULT_OK);
                                    currentActivity.finish();
                                }
                            });

                        } else {
                            // Shows the server's message when there is one; otherwise it shows a
                            // generic failure text.
                            String message = data != null && data.message != null ? data.message : "更新信息失败";
                            Bubble.showShort(message);
                        }
                    }
                };
                // editProfit.guid identifies the user being updated; it was copied from the User
                // in loadProfile.
                DataManager.getInstance().updateUserInfoJson(callback, editProfit.guid, jsonObject);
            }
        });
    }

    /**
     * The save icon starts disabled, and no click listener is set here; saveProfile swaps the icon
     * and attaches the listener on the first edit.
     */
    private void setupToolbar() {
        mToolbar.getTitleTextView().setText("个人资料");
        setToolBarDefaultBack(mToolbar);
        mToolbar.setRightImage(R.drawable.icon_save_disable);
    }


    /**
     * Each row opens its own editor. Birthday, school, degree and gender use local dialogs;
     * avatar, nickname, profession and year open other screens, whose results arrive in
     * onActivityResult.
     */
    @OnClick({R.id.alias_layout, R.id.avatar_layout, R.id.degree_layout, R.id.school_time_layout,
            R.id.birthday_layout, R.id.school_layout, R.id.profession_layout, R.id.sex_layout})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.birthday_layout:
                showBirthdayPicker();

                break;
            case R.id.school_layout:
                showSchoolChangeDialog();

                break;
            case R.id.degree_layout:
                showDegreeDialog();
                break;
            case R.id.avatar_layout:
                ImageChooseUtil.startChoose(this, REQUEST_AVATAR);
                break;
            case R.id.alias_layout:
                startActivityForResult(new Intent(this, EditAliasActivity.class), REQUEST_ALIAS);
                break;
            case R.id.sex_layout:
                showGenderDialog();
                break;

            case R.id.profession_layout:
                RouteHelper.startChooseProfessionForResult(this, signUpInfo, professionRequestCode);
                break;
            case R.id.school_time_layout:
                RouteHelper.openEditYearForResult((Context) this, signUpInfo, schoolTimeRequestCode);
                break;
        }
    }

    /**
     * Offers dates from 1990-01-01 to 2010-01-01 and preselects the stored birthday when it
     * parses; otherwise it preselects 1990-01-01.
     */
    private void showBirthdayPicker() {
        DatePicker picker = new DatePicker(this);
        picker.setCanceledOnTouchOutside(true);
        picker.setUseWeight(true);
        picker.setTopPadding(ConvertUtils.toPx(this, 10.0F));
        picker.setRangeEnd(2010, 1, 1);
        picker.setRangeStart(1990, 1, 1);

        // A stored "1970-01-01" means no birthday, so the start of the range is selected instead.
        if ("1970-01-01".equals(editProfit.birthday)) {
            picker.setSelectedItem(1990, 1, 1);
        } else {
            try {
                // A null birthday throws here and, like a malformed string, falls into the catch.
                // e.g. "1995-05-20" splits into 1995, 5 and 20.
                String[] split = editProfit.birthday.split("-");
                picker.setSelectedItem(Integer.valueOf(split[0]), Integer.valueOf(split[1]), Integer.valueOf(split[2]));
            } catch (Exception e) {
                e.printStackTrace();
                picker.setSelectedItem(1990, 1, 1);
            }
        }
        picker.setCycleDisable(false);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // The picked parts are joined with hyphens in the year-month-day order that the
                // yyyy-MM-dd parse in saveProfile expects.
                String replace = year + "-" + month + "-" + day;
                editProfit.birthday = replace;
                saveProfile();
                setTextOrEmpty(mBirthdayTx, replace);
            }
        });
        picker.show();
    }

    private void showGenderDialog() {

        // The indices match the gender codes read in loadProfile, so the picked index is stored
        // directly as the gender.
        final String[] genders = new String[]{"女", "男"};

        new AlertDialog.Builder(this).setItems(genders, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setTextOrEmpty(mSexTx, genders[which]);
                // Calling saveProfile before updating gender is fine, because the save listener
                // reads editProfit only when it is tapped.
                saveProfile();
                editProfit.gender = which;
            }
        })
                .setTitle("性别").show();
    }


    /**
     * Shows the given text, or clears the view when the text is empty.
     */
    public void setTextOrEmpty(TextView textView, String content) {
        // TextUtils.isEmpty treats null as empty, so a missing User field clears the view instead
        // of throwing.
        if (!TextUtils.isEmpty(content)) {
            textView.setText(content);
        } else {
            textView.setText("");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1004 is the image picker's result code for picked items
        if (requestCode == REQUEST_AVATAR && resultCode == 1004) {
            // Only the first picked image is used. The loading dialog shown here is dismissed
            // inside uploadAvatar.
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            UIUtil.showLoadingDialog(currentActivity);
            uploadAvatar(images.get(0).path);
        } else if (requestCode == REQUEST_ALIAS && resultCode == Activity.RESULT_OK) {
            saveProfile();
            // The alias screen returns the new nickname under EditAliasActivity.EXTRA_NICKNAME.
            String nickname = data.getStringExtra(EditAliasActivity.EXTRA_NICKNAME);
            editProfit.nickname = nickname;
            mAliasTx.setText(nickname);
        } else if (resultCode == Activity.RESULT_OK) {
            saveProfile();
            SignUpInfo sign = data.getParcelableExtra("sign_up_extra");
            switch (requestCode) {
                case schoolRequestCode:
                    editProfit.school_name = sign.getSchool();
                    mSchoolTx.setText(sign.getSchool());
                    break;
                case professionRequestCode:
                    editProfit.major = sign.getProfession();
                    mProfessionTx.setText(sign.getProfession());
                    break;
                case schoolTimeRequestCode:
                    // The year comes back as a string and is stored as an Integer; e.g. "2016" is
                    // stored as 2016 and shown as "2016年".
                    editProfit.grade = Integer.valueOf(sign.getYear());
                    setTextOrEmpty(mSchoolTimeTx, editProfit.grade + "年");
                    break;
            }
        }
    }

    /**
     * Checks that the file exists, compresses it with Luban, and then uploads the compressed file
     * for the current user. On success it reloads the whole profile; otherwise it shows a failure
     * message.
     */
    public void uploadAvatar(String path) {

        File imageFile = new File(path);
        // The caller has already shown the loading dialog, so this early exit must dismiss it.
        if (!imageFile.exists()) {
            Bubble.showShort("请确认图片存在或重新选择");
            UIUtil.dismissLoadingDialog(currentActivity);
            return;
        }
        Luban.compress(this, imageFile).launch(new OnCompressListener() {
            @Override
            public void onStart() {
                AppLogger.logWarning("start");
            }

            @Override
            public void onSuccess(File file) {
                try {
                    // The guid comes from the stored user, not from editProfit.
                    DataManager.getInstance().uploadImage(file, UserUtil.getInstance().getUser().guid, new SimpleCallback<UpdateUserResult>() {
                        @Override
                        public void onCallback(SimpleResponse<UpdateUserResult> data) {
                            UIUtil.dismissLoadingDialog(currentActivity);
                            UpdateUserResult result = data.getData();
                            if (result != null && result.success) {
                                UserUtil.getInstance().saveUser(result.user_info);
                                // loadProfile rebuilds editProfit from the saved user, so pending
                                // unsaved edits are replaced here.
                                loadProfile();
                            } else {
                                Bubble.showShort("头像更新失败，请稍候重试");
                            }
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                AppLogger.logWarning(throwable.getMessage());
                UIUtil.dismissLoadingDialog(currentActivity);
                Bubble.showShort("头像更新失败，请稍候重试");
            }
        });
    }

    /**
     * Warns that changing school clears the current timetable. The school chooser opens only from
     * the button labelled continue, which is set as the negative button; the positive button just
     * closes the dialog.
     */
    public void showSchoolChangeDialog() {
        new android.support.v7.app.AlertDialog.Builder(ProfileSettingActivity.this).setMessage("切换学校会清空当前课表，是否继续？")
                .setNegativeButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RouteHelper.startChooseSchoolForResult(ProfileSettingActivity.this, signUpInfo, schoolRequestCode);
                    }
                })
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setCancelable(true).show();
    }

    /**
     * Shows plain strings in the item_education layout and reports taps on the item view with the
     * row's position. Taps are ignored while no listener is set.
     */
    static class Adapter extends BaseRecyclerViewAdapter<String> {
        private OnItemClickListener itemClickListener;

        public void setOnItemClickListener(OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        public Adapter(Context context, int layoutId, List<String> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void bindItem(final ViewHolder holder, String s, final int position) {
            holder.setText2(R.id.education, s);

            holder.setOnClickListener2(R.id.item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(holder.getRootView(), position);
                    }
                }
            });
        }
    }


    /**
     * Shows a full-width dialog at the bottom of the screen listing four fixed degree names.
     * Picking one stores the name itself, not an index, in editProfit and closes the dialog.
     */
    private void showDegreeDialog() {

        final AppCompatDialog dialog = new AppCompatDialog(this, R.style.CompatAudioDialog);
        View root = LayoutInflater.from(this).inflate(R.layout.layout_list, null);
        RecyclerView list = (RecyclerView) root.findViewById(R.id.list);
        TextView cancelTv = (TextView) root.findViewById(R.id.cancel);
        cancelTv.setVisibility(View.VISIBLE);
        final List<String> listData = new ArrayList<>();
        listData.add("中学生");
        listData.add("大学生");
        listData.add("研究生");
        listData.add("博士生");

        Adapter adapter = new Adapter(this, R.layout.item_education, listData);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                mDegreeTx.setText(listData.get(position));
                editProfit.degree = listData.get(position);
                saveProfile();
                dialog.dismiss();
            }
        });

        // The window is stretched to full width, stripped of decor padding and anchored to the
        // bottom, so the list runs edge to edge along the foot of the screen.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.setContentView(root);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
        // The size is applied again after show() so that the shown window takes the full-width,
        // wrap-height layout.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

}
