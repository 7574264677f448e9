package fm.jihua.kecheng.ui.activity.friend;

import android.os.Bundle;
import android.text.TextUtils;

import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;

/**
 * A list of users (UsersFragment). Extras, handed to the fragment as its arguments: "type" the
 * UsersProvider type, "extra" its parameter, "data" a first page already known; "title" the title.
 * Tapping a user opens the profile.
 */
public class UserListActivity extends BaseActivity implements OnClickUserListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        if (savedInstanceState == null) {
            UsersFragment fragment = new UsersFragment();
            fragment.setArguments(getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    @Override
    public void onUserClicked(User user) {
        RouteHelper.openProfile(this, user);
    }
}
