/*
 * Supplies the mall pager with two fragments, sticker sets at position 0 and themes at position 1,
 * and takes the page titles and page count from the titles array.
 */
package fm.jihua.kecheng.ui.activity.mall;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MallFragmentAdapter extends FragmentPagerAdapter {

    protected final String[] titles = {"贴纸", "皮肤"};

    public MallFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = createFragment(position);
        return fragment;
    }

    private Fragment createFragment(int position) {
        // Positions other than 0 and 1 give null; getCount keeps the pager within those two.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new MallStickerSetFragment();
                break;
            case 1:
                fragment = new MallThemeFragment();
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps any position inside the titles array; for example, position 3 gives
        // index 1.
        return this.titles[position % this.titles.length];
    }

    @Override
    public int getCount() {
        return titles.length;
    }
}
