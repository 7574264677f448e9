/*
 * A test screen for login and connectivity. Its three buttons either log in with fixed account
 * values, send a GET to a fixed URL, or log in with the typed email and password once both are
 * non-blank. Each request goes on the app's Volley request queue. Both the success listener and
 * the error listener hide the loading indicator and post the body or error message to a handler,
 * which shows it in contentText with a running count.
 */
package fm.jihua.kecheng;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.rest.service.RestEntity;
import fm.jihua.kecheng.rest.service.RestService;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginTestActivity extends BaseActivity {

    Button loginButton;
    Button serviceButton;
    Button selfLoginButton;
    EditText passwordEdit;
    EditText emailEdit;

    TextView contentText;

    Activity activity;
    private Handler handler;
    /**
     * Both request types share this code, so the handler cannot tell login replies from
     * connection-test replies.
     */
    final int LOGIN_MESSAGE_WHAT = 1231;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_test);
        // Must follow setContentView so the injector finds the three buttons and routes their
        // clicks to onClick.
        ButterKnife.inject(this);

        // Lets the anonymous Volley listeners pass the activity to hideLoading.
        activity = this;

        contentText = (TextView) findViewById(R.id.content);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == LOGIN_MESSAGE_WHAT) {
                    // Counts handled replies, not clicks. For example, the third reply with body
                    // "ok" shows "ok---------3", and an error with a null message shows
                    // "null---------1".
                    clickCount++;
                    contentText.setText((String) msg.obj + "---------" + clickCount);
                }
            }
        };
        emailEdit = (EditText) findViewById(R.id.email);
        passwordEdit = (EditText) findViewById(R.id.password);
    }

    private int clickCount = 0;

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login:

                // Each branch clears the previous output before starting its request.
                contentText.setText("");
                login("ACCOUNT_PLACEHOLDER", "PASSWORD_PLACEHOLDER");

                break;
            case R.id.contact_service:

                contentText.setText("");
                testConnection();
                break;
            case R.id.my_login:
                contentText.setText("");
                Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);

                // The check uses trimmed text, so whitespace alone counts as empty; the untrimmed
                // text is passed on and trimmed again inside login.
                if (TextUtils.isEmpty(emailEdit.getText().toString().trim())) {
                    Hint.show(this, R.string.account_canont_be_empty);
                    emailEdit.startAnimation(shake);

                } else if (TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
                    Hint.show(this, R.string.password_canont_be_empty);
                    passwordEdit.startAnimation(shake);

                } else {
                    String email = emailEdit.getText().toString();
                    String password = passwordEdit.getText().toString();
                    login(email, password);
                }

                break;
        }
    }

    public void login(final String email, final String password) {
        UIUtil.showLoading(this);
        // The entity supplies the HTTP method code and URL; the signature header below is computed
        // from the same URL.
        final RestEntity realRequestEntity = RestService.getInstance().buildLoginEntity(email.trim(), password.trim());

        Log.e("---------login---------", realRequestEntity.url);

        StringRequest stringRequest = new StringRequest(realRequestEntity.methodCode,realRequestEntity.url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                UIUtil.hideLoading(activity);

                Message message = new Message();
                message.what = LOGIN_MESSAGE_WHAT;
                message.obj = response;
                handler.sendMessage(message);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UIUtil.hideLoading(activity);

                // getMessage can be null, for example when no message was set on the error.
                String msg = error.getMessage();
                Message message = new Message();
                message.what = LOGIN_MESSAGE_WHAT;
                message.obj = msg;
                handler.sendMessage(message);

                Log.e("---------error------", "Sd");

            }
        }) {
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<String, String>();
                map.put("account", email.trim());
                map.put("password", password.trim());
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("signature", CommonUtils.getSignature(realRequestEntity.url));
                return headers;
            }
        };

        App.getInstance().getRequestQueue().add(stringRequest);

    }

    /**
     * A plain GET with no parameters or signature header; its result is shown exactly like a login
     * reply.
     */
    public void testConnection() {
        UIUtil.showLoading(this);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://app.example", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                UIUtil.hideLoading(activity);

                Message message = new Message();
                message.what = LOGIN_MESSAGE_WHAT;
                message.obj = response;
                handler.sendMessage(message);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UIUtil.hideLoading(activity);

                String msg = error.getMessage();
                Message message = new Message();
                message.what = LOGIN_MESSAGE_WHAT;
                message.obj = msg;
                handler.sendMessage(message);

                Log.e("---------error------", "Sd");

            }
        });

        App.getInstance().getRequestQueue().add(stringRequest);
    }
}
