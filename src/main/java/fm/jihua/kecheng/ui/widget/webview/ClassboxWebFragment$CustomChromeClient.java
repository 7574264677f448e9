package fm.jihua.kecheng.ui.widget.webview;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebStorage;
import android.webkit.WebView;

public class ClassboxWebFragment$CustomChromeClient extends InjectedChromeClient {


    final ClassboxWebFragment fragment;

    public ClassboxWebFragment$CustomChromeClient(ClassboxWebFragment classboxWebFragment, String interfaceName, Class injectedClass) {
        super(interfaceName, injectedClass);
        this.fragment = classboxWebFragment;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (fragment.getActivity() == null) {
            return;
        }

        if (!title.equalsIgnoreCase("找不到网页") && !title.equalsIgnoreCase("about:blank")
                && !title.contains("webapp.example")) {
            fragment.getActivity().setTitle(title);
        }
        super.onReceivedTitle(view, title);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             JsResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                view.getContext());
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        builder.setCancelable(false);
        builder.create();
        builder.show();
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, JsPromptResult result) {
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota,
                                         WebStorage.QuotaUpdater quotaUpdater) {
        super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
        quotaUpdater.updateQuota(requiredStorage * 2);
    }
}
