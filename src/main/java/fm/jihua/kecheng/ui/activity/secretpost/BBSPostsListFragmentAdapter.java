/*
 * Supplies a pager's pages: position 0 is the full post list and position 1 the hot list, with
 * titles taken from pageTitles. In single page mode the count is 1, so only the first page is
 * shown.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class BBSPostsListFragmentAdapter extends FragmentPagerAdapter {
    protected final String[] pageTitles = new String[] { "全部", "热门" };
    boolean singlePageMode = false;

    public BBSPostsListFragmentAdapter(FragmentManager fm,boolean singlePageMode) {
        super(fm);
        this.singlePageMode = singlePageMode;
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    private Fragment createFragment(int index) {
        // Any index other than 0 or 1 returns null.
        Fragment fragment = null;
        switch (index) {
            case 0:
                fragment = new BBSPostsFragment();
                break;
            case 1:
                fragment = new BBSHotListFragment();
                break;
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps any position inside the two titles.
        return pageTitles[position % pageTitles.length];
    }

    @Override
    public int getCount() {
        return singlePageMode?1:pageTitles.length;
    }
}
