/*
 * Shows a placeholder screen for a user whose profile is hidden, with a button that acts on
 * friendship with that user. onCreate sets the layout, binds emptyView, builds a data adapter that
 * reports back to MyDataCallback, reads the user, text and title from the intent, and then fills
 * in the view. Tapping the button either sends a friend-request call in place or opens the
 * send-request screen. A reply with code 16 shows a hint. If the reply says the two users are now
 * friends, the screen opens the user's week view and closes.
 */
package fm.jihua.kecheng.ui.activity.profile;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import butterknife.ButterKnife;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.friends.FriendsRequestResult;
import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.ui.helper.SwipeBackHelper;
import fm.jihua.kecheng.ui.view.ImageTextBtnEmptyView;

public class PrivacyActivity extends BaseActivity {
    ImageTextBtnEmptyView emptyView;


    User user;
    String content;
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.createSwipeBack(this, R.layout.activity_privacy);

        ButterKnife.inject(this);

        dataAdapter = new CommonDataAdapter(this, new MyDataCallback(this));

        // The user extra must be present, because initActionBar and the click handler read user
        // without null checks.
        user = (User) getIntent().getSerializableExtra("USER");
        content = getIntent().getStringExtra("CONTENT");
        title = getIntent().getStringExtra("TITLE");

        initActionBar();
    }

    CommonDataAdapter dataAdapter;

    private void initActionBar() {
        setTitle(title);

        emptyView.setText(content);
        // The format string gets the "boy" text when sex is 1 and the "girl" text for any other
        // value.
        emptyView.setBtnText(getString(R.string.format_privacy_profile_btn, getString(user.sex == 1 ? R.string.boy : R.string.girl)));
        emptyView.setAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing once the users are friends. A received request is handled here
                // with a progress dialog, and otherwise the send-request screen takes over.
                if (!user.isFriend()) {
                    if (user.haveReceivedRequest()) {
                        UIUtil.showProgress(PrivacyActivity.this);
                        dataAdapter.loadFriendRequest(user.id, null);
                    } else {
                        RouteHelper.openSentFriendRequest(PrivacyActivity.this, user.id);
                    }
                }
            }
        });

    }

    /**
     * Receives every reply from dataAdapter. It dismisses the progress dialog first for any
     * message code, then handles only code 16.
     */
    static class MyDataCallback implements DataCallback {
        final PrivacyActivity activity;

        MyDataCallback(PrivacyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void deliver(Message msg) {
            Log.i("KECHENGBIAO", "DataCallback Message:" + msg.what);

            UIUtil.dismissProgress(activity);

            switch (msg.what) {
                case 16:
                    FriendsRequestResult result = (FriendsRequestResult) msg.obj;
                    if (result != null) {
                        // A success and a failure without an error text both show the same
                        // sent-request hint, and only a non-empty error text is shown as is.
                        if (result.success) {
                            Hint.showRes(activity, R.string.hint_sent_request);
                        } else if (!TextUtils.isEmpty(result.error)) {
                            Hint.show(activity, result.error);
                        } else {
                            Hint.showRes(activity, R.string.hint_sent_request);
                        }

                        // This is checked whatever success was, so a reply that reports friendship
                        // always leads to the week view.
                        if(result.isFriend()){
                            RouteHelper.openWeek(activity, activity.user, null, -1);
                            activity.finish();
                        }
                    }
                    break;
            }
        }
    }
}
