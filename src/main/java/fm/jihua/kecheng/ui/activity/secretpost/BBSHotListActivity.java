/*
 * Shows a board's hot posts in three tabbed pages, with the board name as the title. Views and the
 * board extra are injected before the pager and title are set up, since both depend on them.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.f2prateek.dart.Dart;
import com.viewpagerindicator.TabPageIndicator;

import fm.jihua.kecheng.rest.entities.bbs.BBSBoard;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.helper.SwipeBackHelper;

public class BBSHotListActivity extends BaseActivity {

    BBSBoard board;
    ViewPager viewPager;
    TabPageIndicator tabIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.createSwipeBack(this, 2130903151, 1);
        ButterKnife.inject(this);
        Dart.inject(this);

        initActionBar();
        setupViewPager();
    }

    private void setupViewPager() {
        BBSHotListFragmentAdapter adapter = new BBSHotListFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setVisibility(View.VISIBLE);

        // Without the index extra the page at index 1, the week tab, opens; the month link passes
        // 2.
        int index = getIntent().getIntExtra(BBSConst.showPagerIndexKey, 1);
        viewPager.setCurrentItem(index);
    }


    public void initActionBar() {
        setTitle(board.name);
    }

}
