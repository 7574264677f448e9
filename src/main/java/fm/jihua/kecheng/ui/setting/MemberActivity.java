/*
 * Shows a membership page made of a web fragment and a pay button, and the button is visible only
 * while the cached user is not a member. Tapping the button opens a pay dialog. The chosen method
 * goes to DataManager.fetchChannelInfo, and the JSON reply supplies a charge string that is handed
 * to the payment SDK's PaymentActivity. When that activity returns a successful result, app data
 * is synced, then the fragment loads the VIP page and the button is hidden.
 */
package fm.jihua.kecheng.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pingplusplus.android.PaymentActivity;

import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.User;
import fm.jihua.kecheng.net.AfterSyncCallback;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.net.SimpleCallback;
import fm.jihua.kecheng.net.SimpleResponse;
import fm.jihua.kecheng.ui.webview.ClassboxWebFragment;
import fm.jihua.kecheng.utils.Bubble;
import fm.jihua.kecheng.utils.CommonDialogUtil;
import fm.jihua.kecheng.utils.UIUtil;
import fm.jihua.kecheng.utils.UserUtil;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberActivity extends BaseActivity implements CommonDialogUtil.PayConfirmClickListener {
    private User user;
    @BindView (R.id.pay)
    TextView mPayTextView;
    /**
     * Looked up from the layout in setupViews; onActivityResult uses it to open the VIP page after
     * a successful payment.
     */
    public ClassboxWebFragment webFragment;
    /**
     * Ties the PaymentActivity launch to the check in onActivityResult, so both uses must keep the
     * same value.
     */
    private final int payRequestCode = 3213;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);
        ButterKnife.bind(this);
        setupViews();
    }

    /**
     * Must run after ButterKnife.bind, since mPayTextView stays null until it is bound. The user
     * is read once here, so the button's visibility only changes again after a successful payment.
     */
    private void setupViews() {
        mPayTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is passed as the PayConfirmClickListener, so the dialog's
                // confirmation arrives in onPayMethodConfirmed.
                CommonDialogUtil.showPayDialog(currentActivity, "购买会员", "25", MemberActivity.this);
            }
        });
        webFragment = (ClassboxWebFragment) getSupportFragmentManager().findFragmentById(R.id.classbox_web_fragment);
        user = UserUtil.getInstance().getUser();
        if (!user.is_member) {
            mPayTextView.setVisibility(View.VISIBLE);
        } else {
            mPayTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPayMethodConfirmed(String payMethod) {
        // The callback dismisses this loading dialog before it looks at the response, so the
        // dialog closes on every outcome.
        UIUtil.showLoadingDialog(this);
        DataManager.getInstance().fetchChannelInfo(new SimpleCallback<ResponseBody>() {
            @Override
            public void onCallback(SimpleResponse<ResponseBody> response) {
                UIUtil.dismissLoadingDialog(currentActivity);
                // With no data in the response, nothing further happens and no message is shown.
                if (response.hasData()) {
                    try {
                        String str = response.getData().string();
                        JSONObject object = new JSONObject(str);
                        // A reply without a boolean "success" key throws JSONException, which
                        // shows the same retry bubble as a false value. An IOException while
                        // reading the body is only logged.
                        if (object.getBoolean("success")) {
                            String charge = object.getString("charge");
                            Intent intent = new Intent(currentActivity, PaymentActivity.class);
                            // PaymentActivity reads the charge from this extra key.
                            intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
                            currentActivity.startActivityForResult(intent, payRequestCode);
                        } else {
                            Bubble.showLong("支付失败请重试");
                        }
                    } catch (JSONException e) {
                        Bubble.showLong("支付失败请重试");
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, payMethod);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so a cancelled or otherwise unfinished payment is ignored here
        // without any message.
        if (requestCode == payRequestCode && resultCode == -1) {
            // Only a pay_result of "success" counts. Any other value, including a missing one,
            // falls through to the failure bubble.
            String result = data.getExtras().getString("pay_result");
            if ("success".equals(result)) {
                UIUtil.showLoadingDialog(this);
                // Syncing first means the local user data reflects the new membership before the
                // VIP page loads and the button hides.
                DataManager.getInstance().syncAppData(new AfterSyncCallback() {
                    @Override
                    public void onSyncComplete() {
                        UIUtil.dismissLoadingDialog(MemberActivity.this);
                        Bubble.showShort("支付成功");
                        // The server base comes from the kecheng.server system property, with a
                        // fixed default when that property is unset.
                        webFragment.openUrl(System.getProperty("kecheng.server", "https://service.example") + "/web/vip", true);
                        mPayTextView.setVisibility(View.GONE);
                    }
                });
            } else {
                Bubble.showShort("支付失败");
            }
        }
    }
}
