/*
 * Hosts a three-tab pager of exam sources with a tab indicator, and loads the exam list for the
 * second tab only when that tab is selected. The sync runs through ExamDataAdapter. Its result
 * comes back in deliver, which copies the exams and hands them to the fragment at position 1.
 */
package fm.jihua.kecheng.ui.activity.plugin.examination;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.viewpagerindicator.TabPageIndicator;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.adapter.ExamDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.SyncExamsResult;
import fm.jihua.kecheng.rest.entities.examination.Examination;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.helper.SwipeBackHelper;

import java.util.ArrayList;
import java.util.List;

public class ChooseExaminationActivity extends BaseActivity implements DataCallback {

    private ViewPager pager;
    List<Examination> exams;
    ExamDataAdapter dataAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.createSwipeBack(this, 2130903151, 1);
        pager = (ViewPager) findViewById(R.id.viewpager);
        // With three pages, a limit of two keeps all fragments alive, so the position-1 fragment
        // that deliver updates is not destroyed.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new ChooseExaminationPageAdapter(getSupportFragmentManager(),this));

        TabPageIndicator titleIndicator = (TabPageIndicator) findViewById(R.id.titles);
        titleIndicator.setViewPager(pager);
        titleIndicator.setVisibility(View.VISIBLE);
        // The listener goes on the indicator because the indicator takes over the pager's
        // page-change callbacks.
        titleIndicator.setOnPageChangeListener(pageListener);
        dataAdapter = new ExamDataAdapter(this,this);
    }

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // exams stays null until a sync succeeds, so selecting tab 1 again starts another sync
            // while one is pending or after one fails.
            if(position == 1 && exams == null){
                dataAdapter.syncOtherExams();
                UIUtil.showProgress(ChooseExaminationActivity.this);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private ChooseNationalExamFragment initActionBar() {
        // instantiateItem returns the fragment the FragmentPagerAdapter already holds for position
        // 1 when one exists, rather than creating a new one.
        return (ChooseNationalExamFragment) ((ChooseExaminationPageAdapter) pager.getAdapter()).instantiateItem(pager, 1);
    }

    @Override
    public void deliver(Message message) {
        switch (message.what) {
            case 68:
                SyncExamsResult result = (SyncExamsResult) message.obj;
                if (result != null && result.success) {
                    // Copies into a new list, so the fragment holds its own list rather than the
                    // result's collection.
                    exams = new ArrayList<Examination>();
                    for (Examination e : result.exams) {
                        exams.add(e);
                    }
                    initActionBar().updateExaminations(exams);
                }
                UIUtil.dismissProgress(this);
                break;
        }
    }
}
