/*
 * Shows the account screen with the bound mobile number and entries for setting a password and a
 * mobile number. refreshMobile reads the current user from UserUtil and fills the label. It runs
 * on every onResume, and again when MobileSettingActivity returns RESULT_OK, so the label follows
 * changes made there.
 */
package fm.jihua.kecheng.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.User;
import fm.jihua.kecheng.ui.widget.NormalToolBar;
import fm.jihua.kecheng.utils.UserUtil;

public class AccountActivity extends BaseActivity {

    /**
     * Reloaded from UserUtil on each refresh and not relied on between refreshes.
     */
    private User user;

    @BindView(R.id.toolbar)
    NormalToolBar mToolbar;
    @BindView(R.id.mobile_tx)
    TextView mMobileTx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshMobile();
    }

    private void refreshMobile() {
        mToolbar.setTitleText("账号");
        setToolBarDefaultBack(mToolbar);
        user = UserUtil.getInstance().getUser();

        // With no number, a prompt to bind one is shown at 13sp; otherwise the number is shown at
        // 16sp. Both branches set the size because the same view is reused on every refresh.
        if (TextUtils.isEmpty(user.mobile_number)) {
            mMobileTx.setText("请及时绑定，以防退出登录时丢失账号");
            mMobileTx.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        } else {
            mMobileTx.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            mMobileTx.setText(user.mobile_number);
        }
    }

    @OnClick({R.id.password_layout, R.id.mobile_layout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.password_layout:
                startActivity(new Intent(this, SetPasswordActivity.class));
                break;
            case R.id.mobile_layout:
                // onActivityResult does not check request code 123; any RESULT_OK triggers a
                // refresh.
                startActivityForResult(new Intent(this, MobileSettingActivity.class), 123);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            refreshMobile();
        }
    }
}
