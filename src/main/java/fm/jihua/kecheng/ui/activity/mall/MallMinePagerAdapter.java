/*
 * Supplies a two-page fragment pager. Page 0 builds a sticker-set fragment and page 1 a theme
 * fragment. The page count and titles both come from tabTitles, so adding a tab means extending
 * both the array and the switch in getItem.
 */
package fm.jihua.kecheng.ui.activity.mall;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MallMinePagerAdapter extends FragmentPagerAdapter {

    protected final String[] tabTitles = { "我的贴纸", "我的皮肤" };

    public MallMinePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        MyProductFregment fragment = null;
        switch (position) {
            case 0:
                fragment = new MyStickerSetFragment();
                break;
            case 1:
                fragment = new MyThemeFragment();
                break;
            // Any position other than 0 or 1 returns null; getCount keeps the pager to those two
            // positions.
            default:
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the index in range, so position 3 would give tabTitles[1].
        return tabTitles[position % tabTitles.length];
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

}
