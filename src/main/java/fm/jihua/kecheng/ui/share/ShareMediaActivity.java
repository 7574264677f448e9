/*
 * Compose screen that posts text, with an optional image from a file, to Weibo through
 * WbShareHandler. Intent extras supply the ShareMediaItem, whether the Weibo box starts checked,
 * and an event name for StatService. The Weibo check box is tied to WeiboAuthHelper authorization.
 * The toolbar button is enabled by non-empty text plus a checked box, and it runs submitShare,
 * which builds a WeiboMultiMessage. The result comes back through onNewIntent to the
 * WbShareCallback methods, which set shareState; on success the shared file is deleted and the
 * activity finishes with RESULT_OK.
 */
package fm.jihua.kecheng.ui.share;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.share.interfaces.AuthHelper;
import fm.jihua.kecheng.share.interfaces.SNSCallback;
import fm.jihua.kecheng.ui.widget.NormalToolBar;
import fm.jihua.kecheng.ui.widget.SharePic;
import fm.jihua.kecheng.utils.Bubble;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.ImageHlp;
import fm.jihua.kecheng.utils.UIUtil;
import fm.jihua.kecheng.utils.WeiboAuthHelper;

import java.io.File;

public class ShareMediaActivity extends BaseActivity implements WbShareCallback {
    /**
     * Key for the Parcelable ShareMediaItem; required, since setupSharePic and refreshContent read
     * the item without a null check.
     */
    public static final String EXTRA_SHARE_MEDIA_SINA = "intent_share_media_sina";
    /**
     * Boolean extra, false when absent; it checks the box at start only when Weibo is already
     * authorized.
     */
    public static final String EXTRA_WEIBO_CHOOSE = "intent_weibo_choose";
    /**
     * Event id passed to StatService.onEvent with label "wb" after a share reported through
     * MySNSCallback type 3; a null or empty value skips the event.
     */
    public static final String EXTRA_UMENG_PARAMETER = "UMENG_PARAMETER";

    @BindView(R.id.content)
    EditText contentEditText;
    @BindView(R.id.weibo)
    CheckBox weiboCheckBox;
    @BindView(R.id.auto_share)
    CheckBox autoShareCheckBox;
    @BindView(R.id.remain_count)
    TextView remainCountTextView;
    @BindView(R.id.share_pic)
    SharePic sharePic;
    @BindView(R.id.toolbar)
    NormalToolBar mToolbar;

    boolean weiboChoose;
    String umengParameter;
    /**
     * Share progress: submitShare sets READY_FOR_UPLOAD and the share callbacks move it to
     * UPLOAD_SUCCESS or UPLOAD_FAILED; handleUploadAborted reads it.
     */
    private enum ShareState {
        NO_NEED_UPLOAD,
        READY_FOR_UPLOAD, // 准备上传
        UPLOAD_SUCCESS, // 发布新鲜事成功
        UPLOAD_FAILED // 发布新鲜事失败
    }
    /**
     * Null until the first submit with the Weibo box checked.
     */
    private ShareState shareState;
    ShareMediaItem shareMediaItem;
    private WeiboAuthHelper authHelper;
    /**
     * Created and registered in onCreate before any share; onNewIntent hands its results back to
     * it.
     */
    WbShareHandler shareHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.share);
        ButterKnife.bind(this);

        // Extras must be read first, because initWeiboAuth, refreshContent and setupSharePic use
        // shareMediaItem and weiboChoose.
        readIntentExtras();

        shareHandler = new WbShareHandler(this);
        shareHandler.registerApp();

        // Listeners are attached before initWeiboAuth checks the box, so a box that starts checked
        // already runs weiboCheckedListener.
        bindListeners();
        initWeiboAuth();
        setupSharePic();
        setupToolbar();
    }

    private void readIntentExtras() {
        shareMediaItem = getIntent().getParcelableExtra(EXTRA_SHARE_MEDIA_SINA);
        weiboChoose = getIntent().getBooleanExtra(EXTRA_WEIBO_CHOOSE, false);
        umengParameter = getIntent().getStringExtra(EXTRA_UMENG_PARAMETER);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The share result arrives as a new intent; doResultIntent dispatches it to
        // onWbShareSuccess, onWbShareCancel or onWbShareFail on this activity.
        shareHandler.doResultIntent(intent,this);
    }

    private void initWeiboAuth() {
        authHelper = new WeiboAuthHelper(this);

        // The box starts checked only when both authorization and the extra agree; the auto-share
        // box is always checked.
        weiboCheckBox.setChecked(authHelper.isAuthorized() && weiboChoose);
        autoShareCheckBox.setChecked(true);

        refreshContent();
        invalidateMenu();
    }

    private void setupSharePic() {
        String filePath = null;
        if (!TextUtils.isEmpty(shareMediaItem.getFilePath())) {
            filePath = shareMediaItem.getFilePath();
        }

        // With no file, the picture view is hidden and the text field takes an equal margin on all
        // four sides.
        if (TextUtils.isEmpty(filePath)) {
            sharePic.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentEditText.getLayoutParams();
            int margin = (int) getResources().getDimension(R.dimen.home_menu_left_padding);
            lp.setMargins(margin, margin, margin, margin);
            contentEditText.setLayoutParams(lp);
        } else {
            final String path = filePath;
            // The bitmap is decoded on a new thread, and setImage is called from that same thread;
            // a null decode leaves the picture unset.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = ImageHlp.loadScaledBitmap(path);
                    if (bitmap != null) {
                        sharePic.setImage(bitmap);
                    }
                }
            }).start();
        }

        // The preview listener is attached even when the picture view is hidden.
        sharePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPicPreview();
            }
        });
    }

    private void invalidateMenu() {
            supportInvalidateOptionsMenu();
    }

    /**
     * 更新 contentEditText 上的内容. The item's text goes in only while the field is empty, so text
     * the user wrote stays when the Weibo box is toggled.
     */
    private void refreshContent() {
        String defaultContent;

        if (weiboCheckBox.isChecked()) {
            defaultContent = shareMediaItem.getText();
        } else {
            defaultContent = shareMediaItem.getText();
        }

        if (contentEditText.length() == 0) {
            contentEditText.setText(defaultContent);
        }
        // Remaining count is 140 minus the current length: 25 characters show 115, and 150
        // characters show -10.
        remainCountTextView.setText(String.format(getString(R.string.number_of_words_surplus),
                140 - contentEditText.getText().length() + ""));
        // Moves the cursor to the end of the text.
        contentEditText.setSelection(contentEditText.length());
    }

    /**
     * Shows sharePic's bitmap full screen in a dialog; tapping the image dismisses it.
     */
    private void showPicPreview() {
        Dialog dialog = new Dialog(this, R.style.MyDialog);

        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setImageBitmap(sharePic.getBitmap());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(imageView);
        dialog.show();
    }

    void bindListeners() {
        contentEditText.addTextChangedListener(remainTextWatcher);
        weiboCheckBox.setOnCheckedChangeListener(weiboCheckedListener);
    }

    /**
     * Checking while unauthorized unchecks the box at once and starts authorization. MySNSCallback
     * 1 then chains to 2, which checks the box again on success. The inner setChecked(false)
     * re-enters this listener with isChecked false, which only refreshes.
     */
    CompoundButton.OnCheckedChangeListener weiboCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.weibo: {
                    if (isChecked) {
                        if (!authHelper.isAuthorized()) {
                            weiboCheckBox.setChecked(false);
                            // 1: authorize, then fetch the bind info
                            authHelper.authorize(new MySNSCallback(1));
                        }
                    }
                    break;
                }
            }

            refreshContent();
            invalidateMenu();
        }
    };



    TextWatcher remainTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            remainCountTextView.setText(String.format(getString(R.string.number_of_words_surplus),
                    140 - s.length() + ""));

            invalidateMenu();

            // Grey while characters remain, red at zero or below: length 139 stays grey, length
            // 140 turns red.
            if (140 - s.length() > 0) {
                remainCountTextView.setTextColor(0xff787878);
            } else {
                remainCountTextView.setTextColor(getResources().getColor(
                        R.color.main_red));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private boolean isWeiboChecked() {
            return weiboCheckBox.isChecked();
    }

    /**
     * 不在准备上传阶段时关闭加载框并返回 true
     */
    private boolean handleUploadAborted() {
        // True for every state but READY_FOR_UPLOAD, including null before any submit.
        if (shareState != ShareState.READY_FOR_UPLOAD) {
            UIUtil.dismissLoadingDialog(this);
            return true;
        }
        return false;
    }

    /**
     * 上传成功之后执行的回调
     */
    private void onUploadSuccess() {
        // Callers set UPLOAD_SUCCESS first, so this check passes: the loading dialog closes, the
        // temp file is deleted and the activity finishes with RESULT_OK.
        if (handleUploadAborted()) {
            removeSharedFile(shareMediaItem.getFilePath());
            setResult(RESULT_OK);
            finish();
        }
    }

    private void removeSharedFile(String filePath) {
        // A null or empty path is ignored, and the result of delete is not checked.
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result returns here, before reaching authHelper.
        if (resultCode != RESULT_OK) {
            return;
        }

        // weibo authorization result
        if (requestCode == 32973) {
            try {
                authHelper.onActivityResult(requestCode, resultCode, data);
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
    }

    private void setupToolbar() {
        mToolbar.setTitleText("分享");

        mToolbar.getRightImageView().setImageResource(R.drawable.icon_save);
        mToolbar.getRightImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitShare();
            }
        });
        // Enabled only with non-empty text and the Weibo box checked; the watcher below recomputes
        // it after each edit.
        mToolbar.getRightImageView().setEnabled(
                0 < contentEditText.getText().length() && isWeiboChecked());
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mToolbar.getRightImageView().setEnabled(
                        0 < contentEditText.getText().length() && isWeiboChecked());
            }
        });
    }

    private void submitShare() {
        if (isWeiboChecked()) {
            // Trimmed text over 140 characters shows an alert and stops before the loading dialog
            // appears.
            if (contentEditText.getText().toString().trim().length() > 140) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.cannot_post)
                        .setMessage(R.string.share_count_limit)
                        .setPositiveButton(R.string.affirm, null)
                        .show();
                return;
            }
            UIUtil.showLoadingDialog(this);
        } else {
            Bubble.showShort(getString(R.string.share_way_no_selected));
        }

        // 检查发布内容长度：个数不能超过140个
        String content = contentEditText.getText().toString().trim();
        if (content.length() > 140) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.cannot_post)
                    .setMessage(R.string.pic_vote_count_limit)
                    .setPositiveButton(R.string.affirm, null)
                    .show();
            return;
        }

        if (isWeiboChecked()) {
            // Set before sending so that the share callbacks can tell a pending upload from none.
            shareState = ShareState.READY_FOR_UPLOAD;

            WeiboMultiMessage message = new WeiboMultiMessage();

            // Without a file, only a TextObject is sent. With a file, the link is appended to the
            // text and the image is decoded from the file path; text is attached only when it is
            // non-empty.
            if (TextUtils.isEmpty(shareMediaItem.getFilePath())) {
                TextObject textObject = new TextObject();
                textObject.text = content;

                message.textObject = textObject;
            } else {
                // The link is added after the 140 check, so it is not counted in that limit.
                content = appendShareText(content, shareMediaItem.getLink());

                ImageObject imageObject = new ImageObject();
                imageObject.setImageObject(BitmapFactory.decodeFile(shareMediaItem.getFilePath()));
                message.imageObject = imageObject;

                if (content.length() > 0) {
                    TextObject textObject = new TextObject();
                    textObject.text = content;

                    message.textObject = textObject;
                }
            }
            shareHandler.shareMessage(message, false);
        }
    }

    /**
     * 在文本的末尾加上文件的链接地址
     */
    private String appendShareText(String content, String fileURL) {
        // Either value empty returns content unchanged. Otherwise fileURL is appended with no
        // separator, unless content already contains it: "abc" with "x" gives "abcx".
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(fileURL)) {
            if (content.indexOf(fileURL) == -1) {
                content += fileURL;
            }
        }
        return content;
    }

    /**
     * callbackType selects the stage: 1 is authorization, 2 is the user-info fetch after it, and 3
     * is a share result. onComplete advances or confirms the stage, while onSuccess unchecks the
     * box or marks the share failed.
     */
    private class MySNSCallback implements SNSCallback {
        private int callbackType = 0;

        public MySNSCallback(int tp) {
            callbackType = tp;
        }

        @Override
        public void onComplete(AuthHelper helper, Object data) {
            String helperName = helper.getAccessToken();
            switch (callbackType) {
                case 1:
                    // sina weibo authorize.
                    helper.fetchUserInfo(new MySNSCallback(2));
                    break;
                case 2:
                    if (helperName == "wb") {
                        Bubble.showShort(getString(R.string.bind_succeed_weibo));
                        weiboCheckBox.setChecked(true);

                    }
                    break;
                case 3:
                    if (helperName == "wb") {
                        shareState = ShareState.UPLOAD_SUCCESS;
                        Bubble.showShort(getString(R.string.share_succeed_weibo));
                    }
                    if (!CommonUtils.isNullOrEmpty(umengParameter))
                        StatService.onEvent(ShareMediaActivity.this, umengParameter, "wb");
                    onUploadSuccess();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onSuccess(AuthHelper helper) {
            String helperName = helper.getAccessToken();
            switch (callbackType) {
                case 1:
                case 2:
                    if (helperName == "wb") {
                        weiboCheckBox.setChecked(false);
                    }
                    break;
                case 3:
                    if (helperName == "wb") {
                        shareState = ShareState.UPLOAD_FAILED;
                        Bubble.showShort(getString(R.string.share_fail_weibo));
                    }
                    // Only dismisses the loading dialog; the activity stays open.
                    handleUploadAborted();
                    break;
                default:
                    break;
            }
        }

        @Override
        public boolean isCancelled() {
            return true;
        }
    }

    @Override
    public void onWbShareSuccess() {
        // The state must be UPLOAD_SUCCESS before onUploadSuccess, whose abort check then lets it
        // finish.
        shareState = ShareState.UPLOAD_SUCCESS;
        Bubble.showShort(getString(R.string.share_succeed_weibo));
        onUploadSuccess();
    }

    @Override
    public void onWbShareCancel() {
        // Cancel and fail are handled alike: the state is marked failed, a message is shown, and
        // the loading dialog is closed without finishing.
        shareState = ShareState.UPLOAD_FAILED;
        Bubble.showShort(getString(R.string.share_fail_weibo));
        handleUploadAborted();
    }

    @Override
    public void onWbShareFail() {
        shareState = ShareState.UPLOAD_FAILED;
        Bubble.showShort(getString(R.string.share_fail_weibo));
        handleUploadAborted();
    }
}
