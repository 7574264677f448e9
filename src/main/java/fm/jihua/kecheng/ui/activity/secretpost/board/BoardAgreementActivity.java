/*
 * Shows a web page whose address arrives in the URL intent extra, and the button moves the user on
 * to BoardApplyForActivity. The board mode, the new_board_name extra and the serialized
 * SecretPostBoard extra are passed on unchanged to that screen. When the apply screen ends with
 * RESULT_OK, this screen finishes as well, so the user goes back past both. As the page loads, its
 * title becomes the activity title.
 */
package fm.jihua.kecheng.ui.activity.secretpost.board;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.activity.secretpost.BBSConst;
import fm.jihua.kecheng.ui.helper.SwipeBackHelper;

public class BoardAgreementActivity extends BaseActivity {
    // Views are assigned by BoardAgreementActivity$$ViewInjector
    WebView webView;
    Button agreementButton;

    int boardMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.createSwipeBack(this, R.layout.activity_board_agreement);
        ButterKnife.inject(this);
        // This is 0 when the extra is absent. BoardApplyForActivity treats 0 as the mode that asks
        // for a name and an introduction and creates a new board.
        boardMode = getIntent().getIntExtra(BBSConst.applyForKey, 0);
        setupAgreementButton();
        initActionBar();
    }

    private void setupAgreementButton() {
        agreementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BoardAgreementActivity.this, BoardApplyForActivity.class);
                intent.putExtra(BBSConst.applyForKey, boardMode);
                intent.putExtra("new_board_name", getIntent().getStringExtra("new_board_name"));
                intent.putExtra("SecretPostBoard", getIntent().getSerializableExtra("SecretPostBoard"));
                // onActivityResult checks for request code 11003, so a successful application also
                // closes this screen.
                startActivityForResult(intent, 11003);
            }
        });
    }

    void initActionBar() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.requestFocus();
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyChromeClient());

        String url = getIntent().getStringExtra("URL");

        webView.loadUrl(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and RESULT_OK must match. BoardApplyForActivity sets RESULT_OK
        // only after the reply reports success, so a cancelled or failed application leaves the
        // agreement on screen.
        if (resultCode == RESULT_OK && requestCode == 11003) {
            finish();
        }
    }

    /**
     * Setting a WebViewClient keeps link navigation inside this WebView. The super call returns
     * false, so the WebView loads each link itself.
     */
    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }
    }

    class MyChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            setTitle(title);
            super.onReceivedTitle(view, title);
        }
    }

}
