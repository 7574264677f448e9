/*
 * Supplies the hot list pager with three pages, today, week and month, each a new list fragment
 * built when the pager asks for it, along with matching tab titles.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class BBSHotListFragmentAdapter extends FragmentPagerAdapter {
    protected final String[] titles = new String[]{"今日", "本周", "本月"};


    public BBSHotListFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    private Fragment createFragment(int position) {
        BBSBaseListFragment fragment;
        switch (position) {
            case 0:
                fragment = new BBSTodayListFragment();
                break;
            case 1:
                fragment = new BBSWeekListFragment();
                break;
            case 2:
                fragment = new BBSMonthListFragment();
                break;

            // Positions outside 0 to 2 give null, but getCount returns 3, so the pager never asks
            // for them.
            default:
                fragment = null;
                break;
        }
        return fragment;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps any position within the three titles.
        return titles[position % titles.length];

    }

    @Override
    public int getCount() {
        return titles.length;
    }
}
