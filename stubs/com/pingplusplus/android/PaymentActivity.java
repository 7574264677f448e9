// Stand-in for the Ping++ payment SDK's PaymentActivity (com.pingplusplus.android), which no public
// registry serves. It never pays: started with a charge, it finishes at once with RESULT_OK and
// the result extras of an unpaid charge (pay_result "fail"). Nothing is sent anywhere.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class PaymentActivity extends Activity {

    /** Intent extra with the charge (JSON) to pay. */
    public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    public static final String RESULT_PAY = "pay_result";
    public static final String RESULT_ERROR = "error_msg";
    public static final String RESULT_EXTRA = "extra_msg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String charge = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_CHARGE);
        Intent result = new Intent();
        if (TextUtils.isEmpty(charge)) {
            result.putExtra(RESULT_PAY, "invalid");
            result.putExtra(RESULT_ERROR, "invalid_charge");
            result.putExtra(RESULT_EXTRA, "no charge given");
        } else {
            result.putExtra(RESULT_PAY, "fail");
            result.putExtra(RESULT_ERROR, "payment_unavailable");
            result.putExtra(RESULT_EXTRA, "payment is not available in this build");
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
