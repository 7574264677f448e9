/*
 * Shows the identified user's avatar, name with a sex icon, gezi_id, school and department, all
 * taken from App's current user. Tapping re_auth opens IdentificationActivity in edit mode through
 * the host with request 1000, which IdentifiedActivity handles.
 */
package fm.jihua.kecheng.ui.activity.authentication;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.ui.fragment.BaseFragment;
import fm.jihua.kecheng.ui.widget.CachedImageView;

public class IdentifiedFragment extends BaseFragment {
    private CachedImageView avatarImage;
    private TextView nameView;
    private TextView geziIdView;
    private TextView schoolView;
    private TextView departmentView;
    private TextView reAuthView;

    private User user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.l_identified_finish, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findViews must run first, because both the listener setup and the binding use the fields
        // it fills.
        findViews();
        setListeners();
        bindData();
    }

    private void setListeners() {
        reAuthView.setOnClickListener(reAuthListener);
    }

    View.OnClickListener reAuthListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.re_auth:
                    // 点击重新认证 跳转到编辑页[IdentificationActivity]
                    Intent intent = new Intent(parent, IdentificationActivity.class);
                    intent.putExtra("re_auth", true);
                    // The request code must be 1000, the only code
                    // IdentifiedActivity.onActivityResult acts on.
                    parent.startActivityForResult(intent, 1000);
                    parent.overridePendingTransition(R.anim.slide_in_from_bottom, 0);
                    break;
            }
        }
    };

    private void findViews() {
        avatarImage = (CachedImageView) findViewById(R.id.avatar);
        nameView = (TextView) findViewById(R.id.username);
        geziIdView = (TextView) findViewById(R.id.user_id);
        schoolView = (TextView) findViewById(R.id.school);
        departmentView = (TextView) findViewById(R.id.department);
        reAuthView = (TextView) findViewById(R.id.re_auth);
    }

    private void bindData() {
        user = App.getInstance().getCurrentUser();
        schoolView.setText(user.school);
        departmentView.setText(user.department);
        // sex 0 shows the female icon and 1 the male icon. Any other value leaves the name without
        // a drawable.
        if (user.sex == 0) {
            nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_female, 0);
        } else if (user.sex == 1) {
            nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_male, 0);
        }
        nameView.setText(user.name);
        geziIdView.setText("格子号:" + user.gezi_id);
        avatarImage.setCorner(true);
        // The rounded corner is set before the image loads, and the image comes from the full-size
        // avatar URL.
        avatarImage.setImageURI(Uri.parse(user.origin_avatar_url));
    }
}
