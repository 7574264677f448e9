/*
 * BaseActivity is the base class of the app's screens. It registers each screen with App on create
 * and removes it on destroy, and the last screen to close cancels DataManager's requests. It also
 * fixes portrait orientation, installs ExceptionHandler for uncaught exceptions, and reports
 * resume and pause to StatService and EguanMonitorAgent. A full-screen message dialog is offered
 * through the managed dialog callbacks, along with toolbar helpers for the title and a back
 * button.
 */
package fm.jihua.kecheng;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.eguan.monitor.EguanMonitorAgent;

import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.ui.widget.NormalToolBar;
import fm.jihua.kecheng.utils.Compatibility;
import fm.jihua.kecheng.utils.ExceptionHandler;

public class BaseActivity extends AppCompatActivity {
    /**
     * Set at the end of onDestroy and returned by isDestroyed whenever the framework method is not
     * used.
     */
    boolean destroyed;
    /**
     * Holds this screen while it is alive and becomes null in onDestroy. The back button listener
     * finishes the screen through it.
     */
    public AppCompatActivity currentActivity;

    public static final int DIALOG_MESSAGE = 0x1111;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((App) getApplication()).addActivity(this);
        currentActivity = this;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Each screen's onCreate installs a new handler, replacing the process-wide default.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler());
    }

    @Override
    @TargetApi(17)
    public boolean isDestroyed() {
        // From API 17 the framework answer is used. A NoSuchMethodError falls back to the local
        // flag.
        if (Compatibility.isCompatible(17)) {
            try {
                return super.isDestroyed();
            } catch (NoSuchMethodError e) {
                return destroyed;
            }
        }

        return destroyed;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the last open screen calls cancelAll on the shared DataManager instance, so the
        // screens left open still receive the replies to their requests.
        if (((App) getApplication()).isLastActivity(this)) {
            DataManager.getInstance().cancelAll();
        }
        destroyed = true;
        ((App) getApplication()).removeActivity(this);
        currentActivity = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        EguanMonitorAgent.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        EguanMonitorAgent.getInstance().onPause(this);
    }

    @Override
    @TargetApi(8)
    protected Dialog onCreateDialog(int id) {
        // Below API 8 the call is forwarded with an empty Bundle, so the message view is hidden.
        if (!Compatibility.isCompatible(8))
            return onCreateDialog(id, new Bundle());
        return super.onCreateDialog(id);
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        switch (id) {
            case DIALOG_MESSAGE: {
                // The message view is shown only when args carries a non-empty "message".
                // Otherwise it is hidden.
                Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
                dialog.setContentView(R.layout.dialog);
                String message = args.getString("message");
                if(message != null && message.length() != 0) {
                    dialog.findViewById(R.id.tv_message).setVisibility(View.VISIBLE);
                    ((TextView) dialog.findViewById(R.id.tv_message)).setText(message);
                }
                else
                    dialog.findViewById(R.id.tv_message).setVisibility(View.GONE);
                return dialog;
            }
        }

        return super.onCreateDialog(id);
    }

    @Override
    @TargetApi(8)
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        super.onPrepareDialog(id, dialog, args);

        // Managed dialogs are built once and prepared on each show, so the visibility and text are
        // reapplied here to show the message of every call.
        switch (id) {
            case DIALOG_MESSAGE:
                String message = args.getString("message");
                if(message != null && message.length() != 0) {
                    dialog.findViewById(R.id.tv_message).setVisibility(View.VISIBLE);
                    ((TextView) dialog.findViewById(R.id.tv_message)).setText(message);
                }
                else
                    dialog.findViewById(R.id.tv_message).setVisibility(View.GONE);
                break;
        }
    }

    public void setToolBarTitle(NormalToolBar toolBar, String title) {
        toolBar.getTitleTextView().setText(title);
    }

    /**
     * Sets the icon and makes the whole left area of the toolbar finish the screen when clicked.
     */
    public void setToolBarBackIcon(NormalToolBar toolBar, @DrawableRes int drawable) {
        toolBar.getLeftImageView().setImageResource(drawable);
        View.OnClickListener backClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentActivity.finish();
            }
        };
        toolBar.getLeftParentView().setOnClickListener(backClickListener);
    }

    public void setToolBarDefaultBack(NormalToolBar toolBar) {
        setToolBarBackIcon(toolBar, R.drawable.icon_back);
    }
}
