/*
 * Screen where the user types feedback text and optional contact details and submits them through
 * DataManager, closing itself once the server reports success. Clicks on the confirm and image
 * views share one handler. Choosing an image opens a picker whose result comes back to
 * onActivityResult, which shows the first chosen image in the image view.
 */
package fm.jihua.kecheng.ui.feedbackbot;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lzy.imagepicker.bean.ImageItem;

import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.BaseResult;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.net.SimpleCallback;
import fm.jihua.kecheng.net.SimpleResponse;
import fm.jihua.kecheng.ui.widget.NormalToolBar;
import fm.jihua.kecheng.utils.Bubble;
import fm.jihua.kecheng.utils.ImageChooseUtil;
import fm.jihua.kecheng.utils.UIUtil;

import java.util.ArrayList;

public class FeedbackActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    NormalToolBar mToolbar;
    @BindView(R.id.feedback_ex)
    EditText mFeedbackEx;
    @BindView(R.id.contact_ex)
    EditText mContactEx;
    @BindView(R.id.confirm)
    TextView mConfirm;
    @BindView(R.id.choose_image)
    ImageView mChoosIv;

    /**
     * Tags the image picker request so onActivityResult can tell its result apart from others.
     */
    private final int requestCode = 21313;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
        initToolbar();
    }

    private void initToolbar() {
        setToolBarDefaultBack(mToolbar);
        mToolbar.setTitleText("意见反馈");
    }

    @OnClick({R.id.confirm, R.id.choose_image})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm:
                submitFeedback();
                break;
            case R.id.choose_image:
                ImageChooseUtil.openImagePicker(this, requestCode);
                break;
        }
    }

    private void submitFeedback() {
        String content = mFeedbackEx.getText().toString();
        String contact = mContactEx.getText().toString();
        // Only the feedback text is required; an empty contact field is still sent.
        if (TextUtils.isEmpty(content)) {
            Bubble.showShort("请输入反馈内容");
            return;
        }
        DataManager.getInstance().submitFeedback(new SimpleCallback<BaseResult>() {
            @Override
            public void onCallback(SimpleResponse<BaseResult> response) {
                UIUtil.dismissLoadingDialog(currentActivity);
                // Finishes only when the response carries data whose success flag is set; any
                // other response leaves the screen open with the typed text kept.
                if (response.hasData() && response.getData().success) {
                    Bubble.showShort("反馈成功！");
                    currentActivity.finish();
                }
            }
        }, -1, "other", content, contact, "", -1, -1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code other than 1004 is ignored before the request code is checked.
        if (resultCode != 1004) {
            return;
        }
        if(requestCode == this.requestCode){
            // Only the first selected item is used; its path is parsed as a URI for display and
            // then handed to onImagePicked.
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            UIUtil.showLoadingDialog(currentActivity);
            mChoosIv.setImageURI(Uri.parse(images.get(0).path));
            onImagePicked(images.get(0).path);
        }
    }

    /**
     * Closes the loading dialog opened in onActivityResult; the path argument is not read here.
     */
    public void onImagePicked(String imgUrl){
        UIUtil.dismissLoadingDialog(currentActivity);
    }
}
