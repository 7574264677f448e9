package fm.jihua.kecheng.ui.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.ScrollView;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.UpdateUserResult;
import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.ui.widget.MyProfileInfoView;

import java.util.HashMap;
import java.util.Map;

/**
 * Edits the user's own profile (opened for result 3024 from MyProfileActivity): every row of
 * MyProfileInfoView opens its editor; leaving the screen saves the changed profile (code 12) and
 * answers RESULT_OK, an unchanged profile just closes.
 */
public class MyProfile extends BaseActivity implements DataCallback {
    static final String[] FIELDS = {"name", "grade", "major", "class_name", "birthday", "astrology_sign",
            "birthday_visibility", "signature", "pursuing_degree", "career_goal", "life_situations",
            "relationship_status", "dormitory", "sex"};

    private MyProfileInfoView infoView;
    private User user;
    private EditProfileManager profileManager;
    private CommonDataAdapter dataAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("编辑资料");
        dataAdapter = new CommonDataAdapter(this, this);
        User current = App.getInstance().getCurrentUser();
        user = current == null ? new User() : current.clone();
        profileManager = new EditProfileManager();
        profileManager.setCurrentUser(user);

        ScrollView scrollView = new ScrollView(this);
        infoView = new MyProfileInfoView(this);
        scrollView.addView(infoView);
        setContentView(scrollView);
        infoView.setEditProfileManager(profileManager);
        infoView.setUser(user);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        infoView.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (profileManager.isModified()) {
            UIUtil.showProgress(this);
            dataAdapter.updateUser(toFieldValues(user), FIELDS);
        } else {
            super.onBackPressed();
        }
    }

    static Map<String, Object> toFieldValues(User user) {
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("name", user.name);
        values.put("grade", user.grade);
        values.put("major", user.major);
        values.put("class_name", user.class_name);
        values.put("birthday", user.birthday);
        values.put("astrology_sign", user.astrology_sign);
        values.put("birthday_visibility", user.birthday_visibility);
        values.put("signature", user.signature);
        values.put("pursuing_degree", user.pursuing_degree);
        values.put("career_goal", user.career_goal);
        values.put("life_situations", user.life_situations);
        values.put("relationship_status", user.relationship_status);
        values.put("dormitory", user.dormitory);
        values.put("sex", user.sex);
        return values;
    }

    @Override
    public void deliver(Message msg) {
        if (msg.what != 12) {
            return;
        }
        UIUtil.dismissProgress(this);
        UpdateUserResult result = (UpdateUserResult) msg.obj;
        if (result != null && result.success) {
            setResult(RESULT_OK);
            finish();
        } else {
            Hint.show(this, "保存失败，请重试");
        }
    }
}
