/*
 * Displays text passed through the intent, with the content_text extra in the view and the
 * content_title extra as the title. Any exception during setup is caught and printed, so the
 * screen can remain open with partial or no content.
 */
package fm.jihua.kecheng.ui.activity.setting;

import android.os.Bundle;
import android.widget.TextView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.helper.SwipeBackHelper;

public class TextViewerActivity extends BaseActivity {
    String contentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            SwipeBackHelper.createSwipeBack(this, R.layout.activity_show_text);

            // Without the extra this is null, which a TextView shows as empty text.
            contentText = getIntent().getStringExtra("content_text");
            ((TextView) findViewById(R.id.content_text)).setText(contentText);
            initActionBar();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    void initActionBar() {
        setTitle(getIntent().getStringExtra("content_title"));
    }
}
