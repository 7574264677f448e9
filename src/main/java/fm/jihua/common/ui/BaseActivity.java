/*
 * Base activity that reports its creation and destruction to the App instance and tracks
 * destruction itself so isDestroyed also works below API 17. It also builds the shared progress
 * dialog that UIUtil shows under the DIALOG_PROGRESS id. UIUtil.showProgress calls showDialog, and
 * the framework then calls onCreateDialog once to build the dialog and onPrepareDialog on every
 * show. Both read the optional "message" string from the bundle.
 */
package fm.jihua.common.ui;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.TextView;

import fm.jihua.kecheng.App;
import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.common.utils.Compatibility;

public class BaseActivity extends ActionBarActivity {
    /**
     * Set in onDestroy and used as the answer to isDestroyed where the framework method is absent;
     * it stays false until then.
     */
    boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((App) getApplication()).onActivityCreated(this);
    }

    @Override
    @TargetApi(17)
    public boolean isDestroyed() {
        // From API 17 the framework's own state is used; NoSuchMethodError is caught so a device
        // lacking the method still falls back to the flag.
        if (Compatibility.isSdkAtLeast(17)) {
            try {
                return super.isDestroyed();
            } catch (NoSuchMethodError e) {
                return destroyed;
            }
        } else {
            return destroyed;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy, so on the fallback path isDestroyed still reports false while
        // the framework teardown runs.
        destroyed = true;
        ((App) getApplication()).onActivityDestroyed(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    @TargetApi(8)
    protected Dialog onCreateDialog(final int id) {
        // Before API 8 the bundle variant is not called by the framework
        if (!Compatibility.isSdkAtLeast(8)) {
            // The empty bundle makes the message lookup return null, so the text view is hidden on
            // these versions.
            return onCreateDialog(id, new Bundle());
        } else {
            return super.onCreateDialog(id);
        }
    }

    @Override
    protected Dialog onCreateDialog(final int id, final Bundle arg) {
        Dialog dialog = null;
        switch (id) {
            // The framework builds this dialog only once per id, and later shows reuse it through
            // onPrepareDialog, so the message set here applies only to the first show.
            case UIUtil.DIALOG_PROGRESS: {
                // progress dialog style and layout resources
                dialog = new Dialog(this, 2131362005);
                dialog.setContentView(2130903214);
                String message = arg.getString("message");
                // 2131690169 is the progress message text view
                if (message == null || message.length() == 0) {
                    dialog.findViewById(2131690169).setVisibility(View.GONE);
                } else {
                    dialog.findViewById(2131690169).setVisibility(View.VISIBLE);
                    ((TextView) dialog.findViewById(2131690169)).setText(message);
                }
                break;
            }
            default: {
                // Ids other than DIALOG_PROGRESS go to the framework's single-argument version,
                // not to this class's override of it.
                dialog = super.onCreateDialog(id);
                break;
            }
        }
        return dialog;
    }

    @Override
    @TargetApi(8)
    protected void onPrepareDialog(int id, Dialog dialog, final Bundle arg) {
        super.onPrepareDialog(id, dialog, arg);
        // A cached dialog keeps its old text, so the message is applied again on each show; an
        // empty or missing message hides the text view.
        switch (id) {
            case UIUtil.DIALOG_PROGRESS: {
                String message = arg.getString("message");
                if (message == null || message.length() == 0) {
                    dialog.findViewById(2131690169).setVisibility(View.GONE);
                } else {
                    dialog.findViewById(2131690169).setVisibility(View.VISIBLE);
                    ((TextView) dialog.findViewById(2131690169)).setText(message);
                }
                break;
            }
            default: {
                break;
            }
        }
    }
}
