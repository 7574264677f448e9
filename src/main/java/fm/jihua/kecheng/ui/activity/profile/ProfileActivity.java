package fm.jihua.kecheng.ui.activity.profile;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.friends.FriendsRequestResult;
import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.rest.entities.profile.UserResult;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;
import fm.jihua.kecheng.ui.helper.Hint;

/**
 * Another user's profile. Extras: "USER" the user, or "id" the user id (the user is then loaded).
 * tv_sent adds the user as a friend, or accepts the user's request; the other rows open a chat or
 * the user's timetable.
 */
public class ProfileActivity extends BaseActivity implements DataCallback {
    protected User user;
    private String userId;
    CommonDataAdapter dataAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        dataAdapter = new CommonDataAdapter(this, this);
        user = (User) getIntent().getSerializableExtra("USER");
        userId = user != null ? user.id : getIntent().getStringExtra("id");
        if (user != null) {
            showUser();
        }
        if (!TextUtils.isEmpty(userId)) {
            dataAdapter.loadUser(userId);
        }
    }

    private void showUser() {
        setTitle(user.name);
        ((TextView) findViewById(R.id.name_text_view)).setText(user.name);
        String school = TextUtils.isEmpty(user.department) ? user.school
                : (user.school == null ? "" : user.school + " ") + user.department;
        ((TextView) findViewById(R.id.tv_school_and_department)).setText(school);
        ((TextView) findViewById(R.id.tv_major)).setText(user.major);
        ((TextView) findViewById(R.id.tv_personal_signature)).setText(user.signature);
        ImageView avatar = (ImageView) findViewById(R.id.avatar_image_view);
        if (!TextUtils.isEmpty(user.tiny_avatar_url)) {
            Picasso.with(this).load(user.tiny_avatar_url).into(avatar);
        }
        initActionBar();
    }

    /** Sets up the friend action; a subclass may relabel it afterwards. */
    protected void initActionBar() {
        TextView sent = (TextView) findViewById(R.id.tv_sent);
        if (user.isFriend()) {
            sent.setText("已是好友");
            sent.setEnabled(false);
        } else {
            sent.setText(user.haveReceivedRequest() ? "通过好友请求" : "添加好友");
            sent.setEnabled(true);
            sent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (user.haveReceivedRequest()) {
                        UIUtil.showProgress(ProfileActivity.this);
                        dataAdapter.loadFriendRequest(user.id, null);
                    } else {
                        RouteHelper.openSentFriendRequest(ProfileActivity.this, user.id);
                    }
                }
            });
        }
        findViewById(R.id.tv_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteHelper.openChat(ProfileActivity.this, user.chat_name);
            }
        });
        findViewById(R.id.tv_courses).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteHelper.openWeekByUserId(ProfileActivity.this, user.id, false);
            }
        });
    }

    @Override
    public void deliver(Message msg) {
        switch (msg.what) {
            case 26: {
                UserResult result = (UserResult) msg.obj;
                if (result != null && result.success && result.user != null) {
                    user = result.user;
                    showUser();
                }
                break;
            }
            case 16: {
                UIUtil.dismissProgress(this);
                FriendsRequestResult result = (FriendsRequestResult) msg.obj;
                if (result != null && result.success) {
                    if (result.isFriend()) {
                        user.friend_relationship = User.RELATIONSHIP_FRIEND;
                    }
                    initActionBar();
                } else if (result != null && !TextUtils.isEmpty(result.error)) {
                    Hint.showLong(this, result.error);
                }
                break;
            }
        }
    }
}
