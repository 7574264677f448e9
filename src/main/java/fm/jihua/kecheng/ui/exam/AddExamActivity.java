/*
 * Hosts the add-exam screen: a toolbar titled for adding an exam with a close icon, and tabs
 * linked to a view pager. setupViews gives the pager its adapter before setupWithViewPager, which
 * creates one tab per adapter page, and then each tab gets the adapter's custom view for the same
 * index.
 */
package fm.jihua.kecheng.ui.exam;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.adapter.AddExamViewPagerAdapter;
import fm.jihua.kecheng.ui.widget.NormalToolBar;

public class AddExamActivity extends BaseActivity {

    @BindView(R.id.toolbar) NormalToolBar mToolbar;
    @BindView(R.id.exam_tab) TabLayout mExamTab;
    @BindView(R.id.view_page) ViewPager mViewPage;

    private AddExamViewPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_exam);
        ButterKnife.bind(this);
        setupViews();
    }

    private void setupViews() {
        setupToolbar();
        adapter = new AddExamViewPagerAdapter(getSupportFragmentManager(), this);

        mViewPage.setAdapter(adapter);

        mExamTab.setupWithViewPager(mViewPage);
        // Runs after setupWithViewPager because the tabs only exist once the pager is linked; a
        // null tab is skipped.
        for (int i=0; i<adapter.getCount(); i++) {
            TabLayout.Tab tab = mExamTab.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(adapter.createTabView(i));
            }
        }
    }


    private void setupToolbar() {
        setToolBarTitle(mToolbar, "添加考试");
        setToolBarBackIcon(mToolbar, R.drawable.icon_close);
    }


}
