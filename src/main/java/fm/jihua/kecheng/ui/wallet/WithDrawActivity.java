/*
 * Shows the balance passed in by the wallet screen and enables the confirm button only from 60
 * upward. Confirming requires a bound mobile number. Without one, the phone-binding screen is
 * opened first, and on success the flow continues to EditWithDrawActivity with the balance
 * multiplied by 100 under the same extra key.
 */
package fm.jihua.kecheng.ui.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.setting.MobileSettingActivity;
import fm.jihua.kecheng.ui.widget.NormalToolBar;
import fm.jihua.kecheng.utils.Bubble;
import fm.jihua.kecheng.utils.UserUtil;

public class WithDrawActivity extends BaseActivity {

    /**
     * The same key carries the balance into this screen and the scaled value out to
     * EditWithDrawActivity.
     */
    public static final  String EXTRA_CURRENT = "withdraw_activity_current";

    @BindView(R.id.toolbar)
    NormalToolBar mToolbar;

    @BindView(R.id.current_tx)
    TextView mCurrentTx;

    @BindView(R.id.confirm)
    TextView mConfirm;

    /**
     * Stays 0 when the launching intent has no balance extra, which leaves the confirm button
     * disabled.
     */
    private float currentBalance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_draw);
        ButterKnife.bind(this);

        initViews();
    }

    private void initViews() {
        setToolBarDefaultBack(mToolbar);
        setToolBarTitle(mToolbar,"余额");

        currentBalance = getIntent().getFloatExtra(EXTRA_CURRENT,0);
        mCurrentTx.setText("¥"+currentBalance);

        // Example: 59.9 leaves the button unclickable with the disabled style, while 60.0 enables
        // it. setClickable(false) sticks because binding, which attaches the click listener, has
        // already run in onCreate.
        if (currentBalance >= 60f){
            mConfirm.setBackgroundResource(R.drawable.green_8px_corners_rectangle);
            mConfirm.setClickable(true);
        }else {
            mConfirm.setClickable(false);
            mConfirm.setBackgroundResource(R.drawable.green_8px_corners_rectangle_unable);
        }

    }

    @OnClick(R.id.confirm)
    public void onClick(View view){

        if (view.getId() == R.id.confirm){
            if (TextUtils.isEmpty(UserUtil.getInstance().getUser().mobile_number)){
                Bubble.showShort("请绑定手机号后再提现");
                // Request code 123 is used for the phone-binding screen; onActivityResult reacts
                // only to the result code.
                startActivityForResult(new Intent(this, MobileSettingActivity.class),123);
            }else {
                Intent intent = new Intent(this,EditWithDrawActivity.class);
                // Example: a balance of 60.5 is sent as 6050.0.
                intent.putExtra(EXTRA_CURRENT,currentBalance*100);
                startActivity(intent);
            }


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK){

            Bubble.showShort("绑定成功");

            Intent intent = new Intent(this,EditWithDrawActivity.class);
            intent.putExtra(EXTRA_CURRENT,currentBalance*100);
            startActivity(intent);
        }
    }


}
