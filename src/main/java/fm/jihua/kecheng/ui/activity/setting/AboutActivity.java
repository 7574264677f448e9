/*
 * Shows the app's about screen. onCreate inflates the layout through the swipe-back helper, binds
 * the views, then fills in the version name and attaches the feedback reminder mark. Three clicks
 * lead to the update log, a confirmation dialog for clearing the cache, and the question and
 * feedback screen. The cache is cleared only after the user confirms, and a long hint then reports
 * success.
 */
package fm.jihua.kecheng.ui.activity.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.ButterKnife;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.function_mark.RemindMarkManager;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.activity.setting.feedback.QuestionAndFeedBackActivity;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.ui.helper.SwipeBackHelper;
import fm.jihua.kecheng.ui.widget.RemindMarkContainer;
import fm.jihua.kecheng.utils.Const;

public class AboutActivity extends BaseActivity {

    // bound by AboutActivity$$ViewInjector
    TextView mVersion;
    /**
     * Both fields are package-private so the generated injector can assign them directly; they
     * stay null until ButterKnife.inject runs.
     */
    RemindMarkContainer feedbackRemindMarkContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call receives the layout id, and ButterKnife.inject below must come after it or the
        // required views would not be found.
        SwipeBackHelper.createSwipeBack(this, R.layout.activity_about);
        ButterKnife.inject(this);
        initActionBar();
    }

    /**
     * Needs the injected fields, so it is called only after inject. The reminder mark is keyed by
     * the enum constant's name string.
     */
    void initActionBar() {
        mVersion.setText(Const.getVersionName(this));
        feedbackRemindMarkContainer.setRemindMark(RemindMarkManager.Category.MORE_SETTING_FEEDBACK.name());
    }


    public void onUpdateLogClick() {
        startActivity(new Intent(this, UpdateLogActivity.class));
    }

    public void onClearCacheClick() {
        showClearCacheDialog();
    }

    public void onFeedbackClick() {
        startActivity(new Intent(this, QuestionAndFeedBackActivity.class));
    }


    /**
     * The cache is cleared only from the positive button; the negative button just dismisses the
     * dialog.
     */
    private void showClearCacheDialog() {
        new AlertDialog.Builder(this).setTitle(R.string.tip).setMessage(R.string.need_to_clear_cache).setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // clearCache runs inside the click callback on the UI thread, and the
                        // success hint is shown only after it returns.
                        App.getInstance().clearCache();
                        Hint.showResLong(AboutActivity.this, R.string.clear_cache_success);
                    }
                }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }
}
