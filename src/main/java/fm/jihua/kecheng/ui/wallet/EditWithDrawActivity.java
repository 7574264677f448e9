/*
 * Screen for requesting a withdrawal. It collects a name, a zhifubao account and a password,
 * checks that none is empty, then sends a JSON request through DataManager.applyWallet. The amount
 * arrives with the starting intent. The response decides whether the screen closes or stays open
 * for another try, and every user message goes through Bubble.
 */
package fm.jihua.kecheng.ui.wallet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;

import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.wallet.ApplyResult;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.net.SimpleCallback;
import fm.jihua.kecheng.net.SimpleResponse;
import fm.jihua.kecheng.ui.widget.NormalToolBar;
import fm.jihua.kecheng.utils.Bubble;

public class EditWithDrawActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    NormalToolBar mToolbar;

    @BindView(R.id.name_ex)
    EditText mNameEx;

    @BindView(R.id.zhifubao_ex)
    EditText mZhifubaoEx;

    @BindView(R.id.password_ex)
    EditText mPasswordEx;

    @BindView(R.id.confirm)
    TextView mConfirm;

    /**
     * Whole-number amount sent with the request; it stays 0 if the intent has no such extra.
     */
    private int amount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_with_draw);
        ButterKnife.bind(this);

        // The extra is a float and the cast drops the fraction, so 12.9 becomes 12.
        amount = (int) getIntent().getFloatExtra("withdraw_activity_current", 0);
        setupToolbar();
    }

    private void setupToolbar() {
        setToolBarDefaultBack(mToolbar);
        setToolBarTitle(mToolbar, "提现申请");
    }

    @OnClick(R.id.confirm)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                // An empty field stops here with a message, and no request is sent.
                if (!validateInput()) return;

                // The form values are nested under apply_withdraw_record, next to a top-level code
                // field. The password is sent exactly as typed.
                JsonObject subContent = new JsonObject();
                subContent.addProperty("amount", amount);
                subContent.addProperty("password", mPasswordEx.getText().toString());
                subContent.addProperty("full_name", mNameEx.getText().toString());
                // id_number is a fixed value here and is not read from any input.
                subContent.addProperty("id_number", "android");
                subContent.addProperty("alipay_account", mZhifubaoEx.getText().toString());

                JsonObject content = new JsonObject();
                content.add("apply_withdraw_record", subContent);
                content.addProperty("code", "");

                DataManager.getInstance().applyWallet(new SimpleCallback<ApplyResult>() {
                    @Override
                    public void onCallback(SimpleResponse<ApplyResult> response) {
                        // A response without data shows nothing and leaves the form open, so
                        // confirm can be pressed again.
                        if (response.hasData()) {
                            ApplyResult result = response.getData();
                            if (result.success) {
                                // Status 0 and status 2 close the screen and show a message.
                                // Status 1 shows a message and keeps the form. Any other status
                                // does nothing.
                                switch (result.apply_withdraw_record.status){
                                    case 0:
                                        EditWithDrawActivity.this.finish();
                                        Bubble.showShort("申请中，请等待结果");
                                        break;
                                    case 1:
                                        Bubble.showShort("申请失败，请重新申请");
                                        break;
                                    case 2:
                                        EditWithDrawActivity.this.finish();
                                        Bubble.showShort("申请成功");
                                        break;
                                }

                            } else {
                                // When success is false, the server's message is shown as it is.
                                Bubble.showShort(result.message);
                            }
                        }
                    }
                }, content.toString());

                break;
        }
    }

    /**
     * Fields are checked in the order name, account, password, so only the first empty one is
     * reported.
     */
    private boolean validateInput() {
        String name = mNameEx.getText().toString();
        String zhifubaoId = mZhifubaoEx.getText().toString();
        String pwd = mPasswordEx.getText().toString();
        if (TextUtils.isEmpty(name)) {
            Bubble.showShort("名字不能为空");
            return false;
        }
        if (TextUtils.isEmpty(zhifubaoId)) {
            Bubble.showShort("支付宝账号不能为空");
            return false;
        }
        if (TextUtils.isEmpty(pwd)) {
            Bubble.showShort("密码不能为空");
            return false;
        }
        return true;
    }
}
