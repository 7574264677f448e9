/*
 * Loads a school web page in a WebView with JavaScript enabled, and when the import button is
 * tapped, passes the value of a script expression from the import parameters to a JavaScript
 * bridge registered as HTMLOUT. The bridge sends that value as one "html" key/value pair to the
 * course import request for the active semester. On success it opens ChooseImportResultActivity
 * for a result, and a RESULT_OK from that screen closes this one with RESULT_OK as well. A loading
 * dialog is shown when each page starts and dismissed when it finishes or fails.
 */
package fm.jihua.kecheng.ui.course;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.course.ImportCourseResult;
import fm.jihua.kecheng.entities.course.ImportLoginParam;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.net.SimpleCallback;
import fm.jihua.kecheng.net.SimpleResponse;
import fm.jihua.kecheng.utils.Bubble;
import fm.jihua.kecheng.utils.ImportParamsUtil;
import fm.jihua.kecheng.utils.SemesterUtil;
import fm.jihua.kecheng.utils.UIUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IntranetImportWebViewActivity extends BaseActivity {


    /**
     * Request code used to open ChooseImportResultActivity; onActivityResult only reacts when this
     * code comes back with RESULT_OK.
     */
    public static final int REQUEST_IMPORT = 342;

    @BindView(R.id.inner_webview)
    WebView mWebView;

    @BindView(R.id.import_button)
    Button mImportButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intranet_import_web_view);
        ButterKnife.bind(this);
        setupWebView();
    }

    /**
     * Must run after ButterKnife.bind, because it uses mWebView and mImportButton straight away.
     */
    void setupWebView() {
        final Activity activity = this;
        WebSettings webSettings = mWebView.getSettings();
        // Needed by both the HTMLOUT bridge and the import button's javascript: URL; without it,
        // nothing reaches processHTML.
        webSettings.setJavaScriptEnabled(true);
        // Together with overview mode below, this lays the page out at its own width and then
        // zooms out so it fits the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Closes the dialog opened in onPageStarted, so a failed load does not leave it
                // up.
                UIUtil.dismissLoadingDialog(activity);
                Bubble.showShort("网络出现问题，请检查网址的正确性");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                UIUtil.showLoadingDialog(activity);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                UIUtil.dismissLoadingDialog(activity);
            }
        });
        MyJavaScriptInterface mjsi = new MyJavaScriptInterface();
        mjsi.setActivity(activity);
        // The name must match the "window.HTMLOUT" used in the import button's script.
        mWebView.addJavascriptInterface(mjsi, "HTMLOUT");
        String url = getIntent().getStringExtra("URL");

        // A missing or empty "URL" extra falls back to a default address.
        if(url==null||"".equals(url)){
            url = "https://school-import.example";
        }

        mWebView.loadUrl(url);

        mImportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The script text is pasted in unquoted as the call's argument expression, so
                // processHTML receives whatever string that expression evaluates to in the current
                // page.
                String js = "javascript:window.HTMLOUT.processHTML(" + ImportParamsUtil.getInstance().getImportParams().intranet_params.js + ")";
                mWebView.loadUrl(js);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out of the choice screen, keeps this page open so the
        // user can try again.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == REQUEST_IMPORT) {
            setResult(RESULT_OK);
            finish();
        }
    }

    class MyJavaScriptInterface {
        /**
         * Set through setActivity before the bridge is registered; used as the Intent context in
         * the import callback.
         */
        private android.app.Activity activity;

        public void setActivity(android.app.Activity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void processHTML(String html) {
            // The request carries exactly one parameter, under the key "html".
            List<ImportLoginParam> postParams = new ArrayList<>();
            ImportLoginParam param = new ImportLoginParam();
            param.setKey("html");
            param.setValue(html);
            postParams.add(param);
            // Courses are imported into the active semester, so one must exist when the button is
            // tapped.
            int semesterId = SemesterUtil.getInstance().getActiveSemester().id;
            SimpleCallback importCoursesCallback = new SimpleCallback<ImportCourseResult>() {
                @Override
                public void onCallback(SimpleResponse<ImportCourseResult> response) {
                    if (response.hasData()) {
                        ImportCourseResult data = response.getData();
                        // If success is false, the server's notice is shown and the user stays on
                        // the page.
                        if (data.success) {
                            Intent intent = new Intent(activity, ChooseImportResultActivity.class);
                            // The array is copied into an ArrayList so it can travel in the Intent
                            // as a Serializable extra.
                            ArrayList courses = new ArrayList<>(Arrays.asList(data.courses));
                            intent.putExtra(ChooseImportResultActivity.importCourseResultKey, courses);
                            startActivityForResult(intent, REQUEST_IMPORT);
                        } else {
                            Bubble.showShort(data.notice);
                        }
                    } else {
                        Bubble.showShort("添加课程出错了，是不是网络有问题?");
                    }
                }
            };
            DataManager.getInstance().importCourses(importCoursesCallback, postParams, semesterId, null, null);
        }
    }
}
