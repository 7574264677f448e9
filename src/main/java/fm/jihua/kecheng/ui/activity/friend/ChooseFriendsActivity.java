/*
 * Lets the user pick one friend from MyFriendsFragment and returns that User as the "user" extra
 * with RESULT_OK. The intent extras choose_sex, choose_error_hint and empty_text give a required
 * sex, the hint shown when a pick is rejected, and the fragment's empty text.
 */
package fm.jihua.kecheng.ui.activity.friend;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.f2prateek.dart.Dart;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.ui.helper.SwipeBackHelper;

public class ChooseFriendsActivity extends BaseActivity implements OnClickUserListener {

    private int chooseSex;
    private String chooseErrorHint;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.createSwipeBack(this, R.layout.activity_base_without_fab);
        Dart.inject(this);
        chooseSex = getIntent().getIntExtra("choose_sex", -1);
        chooseErrorHint = getIntent().getStringExtra("choose_error_hint");
        String emptyTips = getIntent().getStringExtra("empty_text");
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, MyFriendsFragment.newInstance(emptyTips));
        fragmentTransaction.commit();
    }

    @Override public void onUserClicked(User u) {
        // -1 means any sex is accepted
        if (u == null || ((chooseSex != -1) && (chooseSex != u.sex))) {
            Hint.showLong(this, chooseErrorHint);
        } else {
            Intent i = new Intent();
            i.putExtra("user", u);
            setResult(RESULT_OK, i);
            finish();
        }
    }
}
