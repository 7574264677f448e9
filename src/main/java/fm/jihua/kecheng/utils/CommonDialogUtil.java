/*
 * Shows a bottom-anchored, full-width dialog where the user picks one of two payment methods, and
 * reports "wx" or "alipay" to the listener on confirm. The choice lives in two static flags shared
 * by every dialog this class opens. showPayDialog resets them to the first method, and the row
 * click handlers keep exactly one of them true while swapping the check icons.
 */
package fm.jihua.kecheng.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fm.jihua.kecheng.R;

public class CommonDialogUtil {
    static boolean wxSelected = true;
    static boolean alipaySelected = false;
    public static void showPayDialog(Context context, String title, String value, @NonNull final PayConfirmClickListener listener) {
        wxSelected = true;
        alipaySelected = false;
        final AppCompatDialog d = new AppCompatDialog(context, R.style.CompatAudioDialog);
        LayoutInflater inflater =
                LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_pay, null);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        TextView valueView = (TextView) view.findViewById(R.id.value);
        LinearLayout wxPay = (LinearLayout) view.findViewById(R.id.wx_pay);
        LinearLayout alipayPay = (LinearLayout) view.findViewById(R.id.alipay_pay);
        final ImageView wxCheck = (ImageView) view.findViewById(R.id.wx_check);
        final ImageView alipayCheck = (ImageView) view.findViewById(R.id.alipay_check);
        TextView confirmView = (TextView) view.findViewById(R.id.confirm);

        titleView.setText(title);
        // The amount is shown as given after a yuan sign, with no formatting or checks.
        valueView.setText("¥ " + value);
        wxPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The other icon is reset only if that method was selected; tapping the row
                // already chosen just sets its icon again.
                if (alipaySelected) {
                    alipayCheck.setImageResource(R.drawable.check_box);
                }
                wxSelected = true;
                alipaySelected = false;
                wxCheck.setImageResource(R.drawable.check_box_green_confirm);
            }
        });
        alipayPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wxSelected) {
                    wxCheck.setImageResource(R.drawable.check_box);
                }
                alipaySelected = true;
                wxSelected = false;
                alipayCheck.setImageResource(R.drawable.check_box_green_confirm);
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the dismiss. Cancelling with back or an outside tap
                // closes the dialog without calling it.
                listener.onPayMethodConfirmed(wxSelected ? "wx" : "alipay");
                d.dismiss();
            }
        });

        // The window is made full width and wrap height, its decor padding is cleared and it is
        // anchored to the bottom; the size is set again after show(), once the window is
        // displayed.
        WindowManager.LayoutParams lp = d.getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        d.getWindow().setAttributes(lp);
        d.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        d.setCanceledOnTouchOutside(true);
        d.setContentView(view);
        d.getWindow().setGravity(Gravity.BOTTOM);
        d.show();
        d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public interface PayConfirmClickListener {
        void onPayMethodConfirmed(String method);
    }
}
