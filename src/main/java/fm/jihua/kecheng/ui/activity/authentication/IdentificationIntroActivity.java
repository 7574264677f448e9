/*
 * Shows the medal introduction screen with a title and one button that opens
 * IdentificationActivity. The button's label depends on whether MySelf is already verified.
 */
package fm.jihua.kecheng.ui.activity.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.profile.MySelf;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.helper.SwipeBackHelper;

public class IdentificationIntroActivity extends BaseActivity {

    @InjectView(R.id.ab_title)
    TextView titleView;
    @InjectView(R.id.action_btn)
    TextView actionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.createSwipeBack(this, R.layout.l_authentication_introduce);
        // Injection must come after createSwipeBack has set the layout, and before initActionBar,
        // which uses the injected fields.
        ButterKnife.inject(this);
        initActionBar();
    }

    private void initActionBar() {
        titleView.setText(R.string.acquire_dropout_medal);
        // Verified users see the certificated label and everyone else sees the other one, but the
        // click opens the same form either way.
        actionButton.setText(MySelf.get().is_verified ? R.string.dropout_certificated : R.string.dropout_ircta);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IdentificationIntroActivity.this, IdentificationActivity.class);
                IdentificationIntroActivity.this.startActivity(intent);
            }
        });
    }
}
