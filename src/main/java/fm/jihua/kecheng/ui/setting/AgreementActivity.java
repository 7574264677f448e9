/*
 * Shows a web page in a WebView under a toolbar title. The caller supplies both through the
 * TITLE_KEY and URL_KEY intent extras, which onCreate reads before setupViews uses them.
 */
package fm.jihua.kecheng.ui.setting;

import android.os.Bundle;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.NormalToolBar;

public class AgreementActivity extends BaseActivity {
    public static final String TITLE_KEY = "title_key";
    /**
     * The two keys differ in letter case, so callers should pass these constants rather than
     * typing the strings.
     */
    public static final String URL_KEY = "url_KEY";

    @BindView(R.id.toolbar)
    NormalToolBar mToolbar;
    @BindView(R.id.webview)
    WebView mWebview;

    String title;
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        ButterKnife.bind(this);
        // getStringExtra returns null when the extra is absent.
        title = getIntent().getStringExtra(TITLE_KEY);
        url = getIntent().getStringExtra(URL_KEY);
        setupViews();
    }

    private void setupViews() {
        setToolBarDefaultBack(mToolbar);
        mToolbar.setTitleText(title);
        mWebview.loadUrl(url);
    }


}
