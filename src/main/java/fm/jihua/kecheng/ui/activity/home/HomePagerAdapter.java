/*
 * Supplies the home pager's four pages and their tab icons and titles. getItem builds a fresh
 * fragment per position, choosing a web or native campus page from a stored config. Icons and
 * titles sit in static arrays shared by every adapter; resetFirstTab and showExamTab rewrite slot
 * 0 and notify the pager so the indicator redraws.
 */
package fm.jihua.kecheng.ui.activity.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.viewpagerindicator.IconPagerAdapter;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.data.persistence.PersistenceDB;
import fm.jihua.kecheng.rest.entities.HotDataResult.CampusPageConfig;
import fm.jihua.kecheng.ui.activity.campus.CampusFragment;
import fm.jihua.kecheng.ui.fragment.ParentFragment;
import fm.jihua.kecheng.ui.widget.webview.model.CampusWebFragment;

public class HomePagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

    /**
     * Static, so a change made through one adapter is seen by all; its length sets the page count
     * of 4.
     */
    protected static int[] tabIcons = {
        R.drawable.tab_course_selector, R.drawable.tab_examination_selector, R.drawable.tab_campus_selector,
        R.drawable.tab_me_selector
    };

    protected static String[] tabTitles = {"课表", "目标", "校园", "我"};

    private HomeActivity activity;

    public HomePagerAdapter(FragmentManager fm, HomeActivity activity) {
        super(fm);
        this.activity = activity;

    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new ParentFragment();
                break;

            case 1:
                fragment = new CBPathFragment();
                break;

            case 2:
                // The config is read when page 2 is first created; with is_html set, a web page
                // loads html_url without a toolbar.
                CampusPageConfig campusPageConfig = PersistenceDB.getInstance().getObject("campus_page_config", CampusPageConfig.class);
                if (campusPageConfig != null && campusPageConfig.is_html) {
                    CampusWebFragment campusWebFragment = new CampusWebFragment();
                    campusWebFragment.startUrl = campusPageConfig.html_url;
                    campusWebFragment.hideToolBar = true;
                    fragment = campusWebFragment;
                } else {
                    fragment = new CampusFragment();
                }
                break;

            case 3:
                fragment = new MeFragment();
                break;

        }
        return fragment;
    }

    public void resetFirstTab() {
        tabIcons[0] = R.drawable.tab_course_selector;
        tabTitles[0] = "课表";
        // Only the first tab's icon and title change; page 0's fragment stays the same.
        notifyDataSetChanged();
    }

    public void showExamTab() {
        tabIcons[0] = R.drawable.tab_exam_selector;
        tabTitles[0] = "考试";
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tabIcons.length;
    }

    @Override
    public int getIconResId(int index) {
        // The modulo keeps the index in range, e.g. 5 % 4 = 1 gives the second icon.
        return tabIcons[index % tabIcons.length];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position % tabTitles.length];
    }

}
