package fm.jihua.kecheng.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import fm.jihua.kecheng.data.utils.MySelfUtil;
import fm.jihua.kecheng.rest.entities.profile.MySelf;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;

/**
 * Account and security (from the settings screen): the bound mobile number, which opens the
 * binding screen, and the password, which opens EditPasswordActivity.
 */
public class AccountSettingsActivity extends BaseActivity {
    TextView mobileRow;
    TextView passwordRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("账号与安全");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        mobileRow = row(layout);
        passwordRow = row(layout);
        setContentView(layout);
        mobileRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteHelper.openBindMobile(AccountSettingsActivity.this);
            }
        });
        passwordRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MySelf self = MySelfUtil.getInstance().getSelf();
                Intent intent = new Intent(AccountSettingsActivity.this, EditPasswordActivity.class);
                intent.putExtra("has_password", self != null && self.has_password);
                startActivity(intent);
            }
        });
    }

    private TextView row(LinearLayout parent) {
        TextView row = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setClickable(true);
        parent.addView(row);
        return row;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MySelf self = MySelfUtil.getInstance().getSelf();
        String mobile = self == null ? null : self.mobile_number;
        mobileRow.setText(TextUtils.isEmpty(mobile) ? "绑定手机" : "手机号  " + mobile);
        passwordRow.setText(self != null && self.has_password ? "修改密码" : "设置密码");
    }
}
