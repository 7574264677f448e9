/*
 * Shows a diagnostic screen with the current user's gezi_id, several device build fields and the
 * resolved address of each host in a fixed list. onCreate binds the views, fills in the id and
 * device text, then creates a main-thread Handler. It then starts a worker thread that resolves
 * the hosts one after another through MyVolley.resolveHost. Each result is posted as a message
 * whose arg1 is an index into both hosts and ipTextViews, and the handler writes the text into the
 * matching view.
 */
package fm.jihua.kecheng;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import fm.jihua.kecheng.data.utils.MySelfUtil;

import java.net.UnknownHostException;

public class DNSParseActivity extends AppCompatActivity {

    private TextView campusH5IpText;
    private TextView campusH5CdnIpText;
    private TextView kechengFileIpText;
    private TextView mainSiteIpText;
    private TextView campusFileIpText;
    private TextView moringIpText;
    private TextView geziIdText;

    private TextView mobileInfoText;

    private TextView[] ipTextViews = null;

    private void initViews() {
        geziIdText = (TextView) findViewById(R.id.gezi_id);

        mobileInfoText = (TextView) findViewById(R.id.mobile_info);

        mainSiteIpText = (TextView) findViewById(R.id.kechenggezi_ip);
        campusH5CdnIpText = (TextView) findViewById(R.id.campus_h5_cdn_ip);
        kechengFileIpText = (TextView) findViewById(R.id.kecheng_file_ip);
        campusH5IpText = (TextView) findViewById(R.id.campus_h5_ip);
        campusFileIpText = (TextView) findViewById(R.id.campus_file_ip);
        moringIpText = (TextView) findViewById(R.id.moring_ip);
        // Position in this array must match position in hosts: index 0 (app.example) is shown in
        // mainSiteIpText, index 5 in moringIpText.
        ipTextViews = new TextView[] {
                mainSiteIpText, campusH5CdnIpText, kechengFileIpText, campusH5IpText, campusFileIpText, moringIpText
        };
    }


    /**
     * Parallel to ipTextViews; a host added here without a matching view makes the handler index
     * past the end of ipTextViews.
     */
    private String[] hosts = {
            "app.example",
            "campus-h5-cdn.app.example",
            "files.storage-one.example",
            "campus-h5.app.example",
            "campus-files.storage-two.example",
            "morning.app.example"
    };

    private Handler handler;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dnsparse);

        // Must run before the setText calls below and before the worker thread starts, because the
        // handler reads ipTextViews.
        initViews();

        // String concatenation turns the value into text, so the CharSequence overload of setText
        // is used.
        geziIdText.setText(MySelfUtil.getInstance().getMyself().gezi_id + "");

        mobileInfoText.setText(
                android.os.Build.FINGERPRINT + "\n" +
                        android.os.Build.MANUFACTURER + "\n" +
                        android.os.Build.MODEL + "\n" +
                        android.os.Build.BRAND +"\n"+
                        android.os.Build.VERSION.INCREMENTAL + "\n" +
                        android.os.Build.VERSION.RELEASE + "\n" +
                        "SDK:" + android.os.Build.VERSION.SDK_INT);

        // Created on the main thread, so handleMessage runs there; the worker thread cannot touch
        // views directly and sends messages instead.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // arg1 is the index of the resolved host
                if (msg.what == 12345) {
                    ipTextViews[msg.arg1].setText((String) msg.obj);
                }
            }
        };

        // Kept in a field because inside the anonymous Thread below, this refers to the thread,
        // not the activity.
        context = this;

        new Thread() {
            @Override
            public void run() {
                // Lookups run one at a time and each message is sent as soon as its lookup ends,
                // so rows fill in order.
                for (int i=0; i<hosts.length; i++) {
                    String result = null;
                    try {
                        result = fm.jihua.kecheng.utils.MyVolley.resolveHost(context, hosts[i]);
                    } catch (UnknownHostException e) {
                        // On failure result stays null and the loop goes on to the next host.
                        e.printStackTrace();
                    }
                    Message message = new Message();
                    message.what = 12345;
                    message.arg1 = i;
                    if (result != null) {
                        message.obj = result;
                    } else {
                        message.obj = "error";
                    }
                    handler.sendMessage(message);
                }

            }
        }.start();


    }


}
