package fm.jihua.kecheng.ui.activity.setting.feedback;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.TabPageIndicator;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.activity.BaseActivity;

/**
 * Help and feedback (from the about screen): two tabs, the common questions by category and the
 * user's own feedback threads (FeedbackFragmentAdapter).
 */
public class QuestionAndFeedBackActivity extends BaseActivity {
    TabPageIndicator indicator;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("帮助与反馈");
        setContentView(R.layout.friend_request_activity);
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new FeedbackFragmentAdapter(getSupportFragmentManager()));
        indicator.setViewPager(viewPager);
    }
}
