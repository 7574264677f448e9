/*
 * Edits the privacy level for courses, fetched from and saved to a server. onCreate shows a
 * default Privacy and asks for the stored one, and deliver replaces both privacy and the baseline
 * savedPrivacy when it arrives. Dialog choices change only the local privacy. onPause sends a copy
 * when privacy differs from the baseline, and a successful save reply makes that copy the new
 * baseline.
 */
package fm.jihua.kecheng.ui.activity.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import butterknife.ButterKnife;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.adapter.CommonGenericDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.BaseResult;
import fm.jihua.kecheng.rest.entities.profile.Privacy;
import fm.jihua.kecheng.rest.entities.profile.PrivacyResult;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.ui.helper.SwipeBackHelper;
import fm.jihua.kecheng.utils.CommonUtils;

public class PrivacySettingsActivity extends BaseActivity implements DataCallback {

    CommonDataAdapter dataAdapter;

    Privacy privacy;
    /**
     * The baseline that onPause compares privacy against to decide whether a save request is
     * needed.
     */
    Privacy savedPrivacy;
    /**
     * Copy of the state most recently sent to the server.
     */
    Privacy sentPrivacy;

    TextView privacyClassView;

    /**
     * which is an index into privacyOptions. It is shown and stored in privacy.courses only when
     * the network is available. Otherwise the choice is dropped with a hint, and the dialog closes
     * in both cases.
     */
    DialogInterface.OnClickListener classListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            if (CommonUtils.isNetworkAvailable(PrivacySettingsActivity.this)) {
                String[] classStatus = getResources().getStringArray(R.array.privacyOptions);
                privacyClassView.setText(classStatus[which]);
                privacy.courses = which;
            } else {
                Hint.showResLong(PrivacySettingsActivity.this, R.string.network_error);
            }
            dialog.dismiss();
        }
    };

    /**
     * Same network check as classListener, but stores the index in privacy.posts and changes no
     * view.
     */
    DialogInterface.OnClickListener postsListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            if (CommonUtils.isNetworkAvailable(PrivacySettingsActivity.this)) {
                String[] postStatus = getResources().getStringArray(R.array.privacyOptions);
                privacy.posts = which;
            } else {
                Hint.showResLong(PrivacySettingsActivity.this, R.string.network_error);
            }
            dialog.dismiss();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.createSwipeBack(this, R.layout.activity_privacy_settings);
        ButterKnife.inject(this);

        privacy = new Privacy();
        // An equal baseline means pausing before any edit or fetch sends nothing.
        savedPrivacy = privacy.clone();
        updateClassText();

        dataAdapter = new CommonDataAdapter(this, this);
        dataAdapter.fetchPrivacy();
    }

    public void onPrivacyclassClick() {
        showSingleChoiceDialog(classListener, privacy.courses, getString(R.string.privacy_class));
    }

    @Override
    public void deliver(Message message) {
        UIUtil.dismissProgress(this);
        switch (message.what) {
            // privacy settings fetched
            case 161: {
                PrivacyResult privacyResult = (PrivacyResult) message.obj;
                // A null result gives fetch_data_failed, and an unsuccessful one gives
                // fetch_data_error. Both keep the current privacy and baseline.
                if (privacyResult != null && privacyResult.success) {
                    privacy = privacyResult.privacy;
                    savedPrivacy = privacy.clone();
                    updateClassText();
                } else if (privacyResult == null) {
                    Hint.showResLong(this, R.string.fetch_data_failed);
                }else {
                    Hint.showResLong(this, R.string.fetch_data_error);
                }
                break;
            }

            // privacy settings saved
            case 162: {
                BaseResult baseResult = (BaseResult) message.obj;
                if (baseResult != null && baseResult.success) {
                    // A failed save leaves savedPrivacy unchanged, so the next pause sends the
                    // same changes again.
                    if (sentPrivacy != null) {
                        savedPrivacy = sentPrivacy.clone();
                    }
                }
                break;
            }
        }
    }

    private void updateClassText() {
        String[] classStatus = getResources().getStringArray(R.array.privacyOptions);
        // courses is used directly as the array index, so a value outside privacyOptions throws
        // ArrayIndexOutOfBoundsException.
        privacyClassView.setText(classStatus[privacy.courses]);
    }

    private void showSingleChoiceDialog(DialogInterface.OnClickListener onClickListener, int which, String title) {
        String[] STATUS = getResources().getStringArray(R.array.privacyOptions);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setSingleChoiceItems(STATUS, which, onClickListener);
        builder.create().show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (savedPrivacy != null && !savedPrivacy.equals(privacy)) {
            // The clone fixes what gets sent even if privacy changes later. The adapter reports to
            // this activity, so the reply arrives in deliver as case 162.
            final Privacy toSave = privacy.clone();
            sentPrivacy = toSave;
            App.getInstance().runDelayed(new Runnable() {
                @Override
                public void run() {
                    CommonGenericDataAdapter newDataAdapter = new CommonGenericDataAdapter(App.getInstance(), PrivacySettingsActivity.this);
                    newDataAdapter.savePrivacy(toSave);
                }
            }, 0L);
        }
    }
}
