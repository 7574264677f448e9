/*
 * Shows the About screen. In onCreate ButterKnife fills the three view fields, then showAboutInfo
 * sets the toolbar, the version name from Const and the size of BaseApi's cache in megabytes.
 * Clicks on the four rows reach onClick through the binding. The agreement and privacy rows go to
 * RouteHelper, and the clear-cache row opens a confirmation dialog.
 */
package fm.jihua.kecheng.ui.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.net.BaseApi;
import fm.jihua.kecheng.ui.widget.NormalToolBar;
import fm.jihua.kecheng.utils.Const;
import fm.jihua.kecheng.utils.RouteHelper;

import java.io.IOException;
import java.text.DecimalFormat;

public class AboutActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    NormalToolBar mToolbar;
    @BindView(R.id.cache_tx)
    TextView mCacheTx;
    @BindView(R.id.current_version_tx)
    TextView mVersionTx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);
        // showAboutInfo reads mToolbar and both text views, so it must run after ButterKnife.bind
        // has filled them.
        showAboutInfo();
    }

    private void showAboutInfo() {
        setToolBarDefaultBack(mToolbar);
        mToolbar.setTitleText("关于");

        mVersionTx.setText(Const.getVersionName());

        // Shown unchanged when reading the cache size throws IOException.
        String cacheStr = "0.1 M";
        try {
            long cacheNum = BaseApi.getCache().size();
            // bytes to megabytes
            float cacheM = cacheNum / 1048576f;
            // Two decimal places, e.g. 3145728 bytes / 1048576 = 3.0, shown as "3.00 M".
            DecimalFormat df = new DecimalFormat("0.00");
            cacheStr = df.format(cacheM) + " M";
        } catch (IOException e) {
            e.printStackTrace();
        }
        mCacheTx.setText(cacheStr);
    }

    private void showClearCacheDialog() {
        // Confirmation dialog; the negative button only dismisses it.
        new AlertDialog.Builder(this).setTitle("提示")
        .setMessage("确定清除缓存？")
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mCacheTx.setText("0 M");
            }
        })
        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
        .show();
    }

    @OnClick({R.id.current_version, R.id.user_agreement, R.id.clear_cache, R.id.info_agreement})
    public void onClick(View v) {
        // Dispatches on the clicked view's id; the current_version row has no action here.
        switch (v.getId()) {
            case R.id.current_version:
                break;
            case R.id.user_agreement:
                // currentActivity is inherited from BaseActivity.
                RouteHelper.openUserAgreement(currentActivity);
                break;
            case R.id.clear_cache:
                showClearCacheDialog();
                break;
            case R.id.info_agreement:
                RouteHelper.openPrivacyPolicy(currentActivity);
                break;
        }
    }
}
