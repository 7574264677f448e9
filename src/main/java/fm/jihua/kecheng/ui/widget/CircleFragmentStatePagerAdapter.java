package fm.jihua.kecheng.ui.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * A pager adapter that wraps around: with more than one real page it adds a copy of the last page
 * in front and of the first page behind (3 real pages give 5: L 1 2 3 F). The pager's indicator
 * jumps from a copy to the page it mirrors once scrolling settles.
 */
public abstract class CircleFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    public CircleFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /** The number of pages without the two copies. */
    public abstract int getRealCount();

    /** The fragment of real page position (0 to getRealCount() - 1). */
    public abstract Fragment getPageFragment(int position);

    @Override
    public int getCount() {
        int real = getRealCount();
        return real > 1 ? real + 2 : real;
    }

    /** Maps a pager position to its real page. */
    public int getRealPosition(int position) {
        int real = getRealCount();
        if (real <= 1) {
            return position;
        }
        if (position == 0) {
            return real - 1;
        }
        if (position == real + 1) {
            return 0;
        }
        return position - 1;
    }

    @Override
    public Fragment getItem(int position) {
        return getPageFragment(getRealPosition(position));
    }
}
