/*
 * Hosts the result screen. State 1 shows VerifyFragment titled as under review, and any other
 * value shows IdentifiedFragment. The state is read from the saved bundle, then the launch intent,
 * and defaults to 1. It is saved again in onSaveInstanceState. When the re-auth form started with
 * request 1000 returns RESULT_OK, the container switches to VerifyFragment.
 */
package fm.jihua.kecheng.ui.activity.authentication;

import android.content.Intent;
import android.os.Bundle;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.helper.SwipeBackHelper;

public class IdentifiedActivity extends BaseActivity {
    private int state;
    private VerifyFragment verifyFragment;
    private IdentifiedFragment identifiedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.createSwipeBack(this, R.layout.l_identified_state);
        state = savedInstanceState != null
                ? savedInstanceState.getInt("state", getIntent().getIntExtra("state", 1))
                : getIntent().getIntExtra("state", 1);
        updateTitle();
        // Fragments are added only on a fresh start, because the fragment manager restores the
        // ones already added. After a restore, both fragment fields stay null.
        if (savedInstanceState == null) {
            initActionBar();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("state", state);
    }

    private void initActionBar() {
        if (state == 1) {
            verifyFragment = new VerifyFragment();
            getSupportFragmentManager().beginTransaction().
                  add(R.id.layout_container, verifyFragment).
                  commit();
        } else {
            identifiedFragment = new IdentifiedFragment();
            getSupportFragmentManager().beginTransaction().
                  add(R.id.layout_container, identifiedFragment).
                  commit();
        }
    }

    private void updateTitle() {
        if (state == 1) {
            setTitle("正在审核");
        } else {
            setTitle("学生勋章");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    // 重新认证提交后，切换到审核中的 VerifyFragment 界面
                    state = 1;
                    // If this activity did not create a VerifyFragment itself, a new one is made.
                    // replace then drops whatever fragment fills the container.
                    if (verifyFragment == null) {
                        verifyFragment = new VerifyFragment();
                    }
                    getSupportFragmentManager().beginTransaction().
                          replace(R.id.layout_container, verifyFragment, VerifyFragment.class.getName()).
                          commit();
                    updateTitle();
                    break;
            }
        }
    }

}
