/*
 * Shows the text from the "content_text" extra in a swipe-back layout, with the "content_title"
 * extra as the title.
 */
package fm.jihua.kecheng.ui.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.helper.SwipeBackHelper;

public class MedalIntroActivity extends BaseActivity {

	String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is printed and dropped, so the screen stays open with
        // whatever was already set.
        try {
            SwipeBackHelper.createSwipeBack(this, R.layout.activity_medal_intro);

            content = getIntent().getStringExtra("content_text");
            TextView tvContent = (TextView) this.findViewById(R.id.tv_content);
            tvContent.setText(content);
            initActionBar();
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

    void initActionBar() {
        Intent intent = getIntent();
        // A missing extra passes null to setTitle.
        setTitle(intent.getStringExtra("content_title"));
    }
}
