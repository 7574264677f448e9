/*
 * Shows the waiting-for-review screen with the user's avatar and a hint that differs for users who
 * are already verified. Tapping the flag view while the network is available removes its own
 * listener, greys and relabels the status button, and shows a hint, so it acts only once per view.
 */
package fm.jihua.kecheng.ui.activity.authentication;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.common.utils.NetCheck;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.ui.fragment.BaseFragment;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.ui.widget.CachedImageView;
import fm.jihua.kecheng.ui.widget.ShadowTextView;

public class VerifyFragment extends BaseFragment {
    private CachedImageView avatarImage;
    View submitView;
    ShadowTextView statusButton;
    private TextView hintView;

    private User user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.l_identified_waiting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        setListeners();
        bindData();
    }


    private void setListeners() {
        submitView.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.flag:
                    // The progress dialog is shown and closed within this handler, so it only
                    // spans the network check.
                    UIUtil.showProgress(parent);
                    if (NetCheck.isNetworkAvailable(parent)) {
                        // Removing the listener stops repeat taps. Without a network nothing
                        // changes and the tap can be tried again.
                        submitView.setOnClickListener(null);
                        statusButton.setText("抽完鞭子运营精神多了");
                        statusButton.setBackgroundResource(R.color.btn_gray_normal);
                        Hint.showRes(parent, R.string.refresh_data_when_finish);
                    }
                    UIUtil.dismissProgress(parent);
                    break;
            }
        }
    };

    private void findViews() {
        avatarImage = (CachedImageView) findViewById(R.id.avatar);
        submitView = findViewById(R.id.flag);
        statusButton = (ShadowTextView) findViewById(R.id.status_text);
        hintView = (TextView) findViewById(R.id.hint);
    }

    private void bindData() {
        user = App.getInstance().getCurrentUser();
        avatarImage.setCorner(true);
        avatarImage.setImageURI(Uri.parse(user.origin_avatar_url));
        // Users who are already verified are told their edits apply after review. Others are told
        // the medal is issued after review.
        if (user.is_verified) {
            hintView.setText("审核通过后,自动更新修改信息");
        } else {
            hintView.setText("审核通过后自动发放学生勋章");
        }
    }
}
