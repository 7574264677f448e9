package fm.jihua.kecheng.ui.course;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.adapter.AddCoursePageAdapter;
import fm.jihua.kecheng.ui.widget.NormalToolBar;

/**
 * Hosts the add-course tabs of AddCoursePageAdapter: import from the school system (or the campus
 * intranet) and free add. EXTRA_IS_ADD_COURSE opens the free add tab; the day and slot extras of
 * CusterAddCourseFragment ride along in the same intent.
 */
public class AddCourseActivity extends BaseActivity {
    public static final String EXTRA_IS_ADD_COURSE = "is_add_course";

    @BindView(R.id.toolbar) NormalToolBar mToolbar;
    @BindView(R.id.course_tab) TabLayout mCourseTab;
    @BindView(R.id.view_page) ViewPager mViewPage;

    private AddCoursePageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_course);
        ButterKnife.bind(this);
        setupViews();
    }

    private void setupViews() {
        setToolBarTitle(mToolbar, "添加课程");
        setToolBarBackIcon(mToolbar, R.drawable.icon_close);
        adapter = new AddCoursePageAdapter(getSupportFragmentManager(), this);
        mViewPage.setAdapter(adapter);

        // Custom tab views go in after setupWithViewPager, which rebuilds the tabs.
        mCourseTab.setupWithViewPager(mViewPage);
        for (int i = 0; i < adapter.getCount(); i++) {
            TabLayout.Tab tab = mCourseTab.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(adapter.createTabView(i));
            }
        }
        if (getIntent().getBooleanExtra(EXTRA_IS_ADD_COURSE, false)) {
            mViewPage.setCurrentItem(1);
        }
    }
}
