/*
 * Shows the current user's board profile. Name and avatar come at once from the locally held user,
 * and score and counts follow when BBSDataAdapter delivers the profile result through deliver.
 * onCreate sets the layout, injects views, creates the adapter with this as callback, fills the
 * user info, shows a progress indicator and requests the profile; deliver dismisses the indicator
 * and fills the stats on success. The post and comment containers open the matching lists in
 * FragmentWrapperActivity, named by fragment class.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.adapter.BBSDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.bbs.BBSProfileResult;
import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.activity.common.FragmentWrapperActivity;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;
import fm.jihua.kecheng.ui.helper.SwipeBackHelper;
import fm.jihua.kecheng.ui.widget.CachedImageView;

public class BBSMyProfileActivity extends BaseActivity implements DataCallback {

    CachedImageView avatarView;
    TextView nameView;
    TextView pointView;
    TextView receivedCommentView;
    TextView receivedPraiseView;
    TextView myPostCountView;
    TextView myCommentCountView;
    LinearLayout myPostCountParent;
    LinearLayout myCommentCountParent;

    private BBSDataAdapter dataAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before ButterKnife.inject(this), which looks the views up in
        // the activity.
        SwipeBackHelper.createSwipeBack(this, R.layout.fragment_wrapper_activity);
        ButterKnife.inject(this);
        // The activity is both context and DataCallback, so results arrive through deliver.
        dataAdapter = new BBSDataAdapter(this, this);
        showUserInfo();
        // The progress indicator stays until deliver receives what 7, which dismisses it whether
        // or not the request succeeded.
        UIUtil.showProgress(this);
        dataAdapter.getProfile();
    }

    private void showUserInfo() {
        User user = App.getInstance().getMyself();
        setTitle(user.name);
        avatarView.setImageURI(Uri.parse(user.origin_avatar_url));
        nameView.setText(user.name);
        // A sex of 0 gets the male icon at the name's right; any other value gets the female icon.
        nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, user.sex == 0 ? R.drawable.ic_male : R.drawable.ic_female, 0);
    }

    private void showProfileResult(BBSProfileResult result) {
        // Each stat is a fixed Chinese label followed by the number.
        pointView.setText("格子分：" + result.score);
        receivedCommentView.setText("被评论：" + result.receive_comment_count);
        receivedPraiseView.setText("被赞：" + result.receive_favor_count);
        // Example: posts_count 3 shows "3" at size 20; posts_count 0 shows the "not posted yet"
        // text at size 13.
        myPostCountView.setTextSize(result.posts_count > 0 ? 20 : 13);
        myCommentCountView.setTextSize(result.comments_count > 0 ? 20 : 13);
        myPostCountView.setText(result.posts_count > 0 ? result.posts_count + "" : "还没有发过...");
        myCommentCountView.setText(result.comments_count > 0 ? result.comments_count + "" : "还没有发过...");
    }

    @Override
    public void deliver(Message message) {
        // Only what 7, the profile result, is handled; other codes are ignored.
        switch (message.what) {
            // profile loaded
            case 7:
                BBSProfileResult result = (BBSProfileResult) message.obj;
                UIUtil.dismissProgress(this);
                // A null or unsuccessful result leaves the stats empty, with the indicator already
                // dismissed.
                if (result != null && result.success) {
                    showProfileResult(result);
                }
                break;
        }
    }

    protected void onMyPostClick() {
        Intent intent = new Intent(BBSMyProfileActivity.this, FragmentWrapperActivity.class);
        // FragmentWrapperActivity reads the fragment class name from the "class_name" extra.
        intent.putExtra("class_name", MyBBSPostsFregment.class.getName());
        startActivity(intent);
    }

    protected void onRuleClick() {
        // Opens the score rules page at BBSConst.scoreRuleUrl.
        RouteHelper.openClassboxWeb(this, BBSConst.scoreRuleUrl, null);
    }

    protected void onMyCommentClick() {
        Intent intent = new Intent(BBSMyProfileActivity.this, FragmentWrapperActivity.class);
        intent.putExtra("class_name", MyRepliedBBSPostsFregment.class.getName());
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bbs_profile, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_message:
                RouteHelper.openBbsChat(this);
                break;
        }
        // action_message is handled above and the item is still passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
