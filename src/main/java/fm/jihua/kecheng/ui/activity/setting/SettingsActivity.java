/*
 * Runs the main settings screen. onCreate sets the layout through the swipe-back helper, injects
 * views, tags three remind-mark containers with category names and, when the password mark is
 * showing, highlights its container after a short delay. onResume reads UpgradeManager's cached
 * update result to show or hide the new-version row, or starts a data load when there is none.
 * Click handlers open sub-settings screens, exit the app, or route logout through a dialog chosen
 * by whether the user has a password. highlightViewHelper is shared between the delayed highlight
 * and the account-settings click.
 */
package fm.jihua.kecheng.ui.activity.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.data.utils.MySelfUtil;
import fm.jihua.kecheng.function_mark.RemindMarkManager;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.activity.register.RegisterActivity;
import fm.jihua.kecheng.ui.helper.SettingHelper;
import fm.jihua.kecheng.ui.helper.SwipeBackHelper;
import fm.jihua.kecheng.ui.widget.RemindMarkContainer;
import fm.jihua.kecheng.ui.widget.highlightview.HighlightViewHelper;
import fm.jihua.kecheng.utils.FirstStatusManager;
import fm.jihua.kecheng.utils.UpgradeManager;

public class SettingsActivity extends BaseActivity {
    @InjectView(R.id.layout_setting_new_version)
    LinearLayout mCheckNewVersionLayoutParent;
    @InjectView(R.id.layout_check_new_version)
    LinearLayout mCheckNewVersionParent;

    @InjectView(R.id.password_remind_mark_container)
    RemindMarkContainer passwordRemindMarkContainer;
    @InjectView(R.id.version_remind_mark_container)
    RemindMarkContainer versionRemindMarkContainer;
    @InjectView(R.id.feedback_remind_mark_container)
    RemindMarkContainer feedbackRemindMarkContainer;

    HighlightViewHelper highlightViewHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //监听侧滑
        SwipeBackHelper.createSwipeBack(this, R.layout.activity_settings);
        // Injection finds views by id, so it has to follow createSwipeBack, which sets the layout;
        // reversed, every required lookup would fail.
        ButterKnife.inject(this);

        initRemindMarks();

        if (RemindMarkManager.getInstance().getMark(RemindMarkManager.Category.MORE_SETTING_PASSWORD).isShowing()) {
            // The Handler is made on the UI thread in onCreate, so the runnable runs there about
            // 300 ms later, after the layout has had time to appear.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Created lazily inside the runnable; onSettingsForAccountClick checks for
                    // null because a click can arrive before this runs or when it was never
                    // scheduled.
                    if (highlightViewHelper == null) {
                        highlightViewHelper = new HighlightViewHelper(SettingsActivity.this);
                    }
                    highlightViewHelper.highlightViewResOnce(passwordRemindMarkContainer, false, R.string.gezi_id_tutorial, "first_show_gezi_id_tutorial");
                }
            }, 300);
        }
        SettingHelper.applySettings(this);
    }

    private void initRemindMarks() {
        // Each container is keyed by the enum constant's name() string, linking it to the same
        // category RemindMarkManager uses.
        passwordRemindMarkContainer.setRemindMark(RemindMarkManager.Category.MORE_SETTING_PASSWORD.name());
        versionRemindMarkContainer.setRemindMark(RemindMarkManager.Category.MORE_SETTING_UPDATE.name());
        feedbackRemindMarkContainer.setRemindMark(RemindMarkManager.Category.MORE_SETTING_FEEDBACK.name());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-checked on every resume so the version row follows the latest cached update result.
        refreshUpdateStatus();
    }

    @OnClick(R.id.logout)
    public void onLogoutClick() {
        // Assumes getSelf() returns a user. Users without a password are asked to set one instead
        // of being logged out.
        if (MySelfUtil.getInstance().getSelf().has_password) {
            showLogoutDialog();
        } else {
            showPasswordPromptDialog();
        }
    }

    @OnClick(R.id.layout_check_new_version)
    public void onNewVersionClick() {
        // With no cached result the tap does nothing; a result becomes available only after
        // refreshUpdateStatus has loaded common data.
        if (UpgradeManager.getInstance().getUpdateResult() != null)
            UpgradeManager.getInstance().checkUpdate(this, true);
    }

    @OnClick(R.id.only_class_box_container)
    public void onCloseAppClick() {
        App.getInstance().exitApp();
    }

    @OnClick(R.id.only_class_box_settings_container)
    public void onSettingsForClassBoxClick(){
        startActivity(new Intent(this,ScheduleSettingsActivity.class));
    }

    @OnClick(R.id.remind_settings_container)
    public void onSettingsForRemindClick(){
        startActivity(new Intent(this,RemindSettingsActivity.class));
    }

    @OnClick(R.id.privacy_settings_container)
    public void onSettingsForPrivacyClick(){
        startActivity(new Intent(this,PrivacySettingsActivity.class));
    }

    @OnClick(R.id.account_settings_container)
    public void onSettingsForAccountClick() {
        if (highlightViewHelper != null) {
            highlightViewHelper.dismiss();
        }
        // Opening account settings counts as handling the password prompt, so the highlight is
        // dismissed and the password mark cleared before the screen opens.
        RemindMarkManager.getInstance().clearMark(RemindMarkManager.Category.MORE_SETTING_PASSWORD);
        startActivity(new Intent(this,AccountSettingsActivity.class));
    }

    @OnClick(R.id.about_settings_container)
    public void onSettingsForAboutClick() {
        startActivity(new Intent(this,AboutActivity.class));
    }

    /**
     * Three cases: no result starts loading common data and leaves the row as it is;
     * need_to_update shows the row; otherwise the update mark is cleared and the row hidden.
     */
    void refreshUpdateStatus() {
        if (UpgradeManager.getInstance().getUpdateResult() != null) {
            if (UpgradeManager.getInstance().getUpdateResult().need_to_update) {
                mCheckNewVersionLayoutParent.setVisibility(View.VISIBLE);
            } else {
                RemindMarkManager.getInstance().clearMark(RemindMarkManager.Category.MORE_SETTING_UPDATE);
                mCheckNewVersionLayoutParent.setVisibility(View.GONE);
            }
        } else {
            new CommonDataAdapter(this, null).loadCommonData(this);
        }
    }

    private void showLogoutDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.prompt)
                .setMessage(R.string.log_out_prompt)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // gezi_id is read from the current user before clearUserData runs, so it
                        // can be passed to RegisterActivity.
                        final Intent intent = new Intent(SettingsActivity.this, RegisterActivity.class);
                        App app = App.getInstance();
                        User user = app.getCurrentUser();
                        if (user != null) {
                            intent.putExtra("gezi_id", user.gezi_id);
                        }
                        app.clearUserData();
                        finish();//接下来启动新的activity流程
                        app.onLogout();
                        startActivity(intent);
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    private void showPasswordPromptDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.prompt)
                .setMessage(R.string.password_prompt)
                .setPositiveButton(R.string.set_password, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Does the same as the account-settings click: records the key as visited
                        // and clears the password mark before opening AccountSettingsActivity.
                        FirstStatusManager.getInstance().markVisited("first_see_password_mark");
                        RemindMarkManager.getInstance().clearMark(RemindMarkManager.Category.MORE_SETTING_PASSWORD);
                        startActivity(new Intent(SettingsActivity.this,AccountSettingsActivity.class));
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }
}
