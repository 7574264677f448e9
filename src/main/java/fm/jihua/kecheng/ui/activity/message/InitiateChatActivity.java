/*
 * Lets the user pick a friend to start a chat with: a friends list fragment fills the container,
 * and picking a user opens ChatActivity for that user's contact URI. When that chat returns
 * RESULT_OK under the same request code, this screen finishes too, so the user does not land back
 * on the picker.
 */
package fm.jihua.kecheng.ui.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.ContactItem;
import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.activity.friend.MyFriendsFragment;
import fm.jihua.kecheng.ui.activity.friend.OnClickUserListener;
import fm.jihua.kecheng.ui.helper.SwipeBackHelper;

public class InitiateChatActivity extends BaseActivity implements OnClickUserListener {
    @Override
    protected void onCreate(Bundle outState) {
        super.onCreate(outState);
        // The layout set here supplies fl_container, so it has to be in place before injection and
        // before the fragment transaction in initActionBar.
        SwipeBackHelper.createSwipeBack(this, R.layout.initiate_chat);
        ButterKnife.inject(this);

        initActionBar();
    }

    private void initActionBar(){
        MyFriendsFragment f = MyFriendsFragment.newInstance(getString(R.string.select_person_to_chat));
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fl_container, f);
        ft.commit();
    }

    @Override
    public void onUserClicked(User user) {
        ContactItem item;
        item = new ContactItem(user);

        Intent i = new Intent(this, ChatActivity.class);
        i.setData(item.getJabberUri());
        // The request code is matched again in onActivityResult, so changing it here needs the
        // same change there.
        startActivityForResult(i, 113);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode){
                case 113:
                    finish();
            }
        }
    }
}
