// Stands in for Jake Wharton's ViewPagerIndicator (Maven Central has it only as an apklib): pager adapter with tab icons.
package com.viewpagerindicator;

/**
 * A pager adapter whose pages also have an icon, shown on their tabs.
 */
public interface IconPagerAdapter {
    /** Drawable resource of the icon of page index, or 0 for none. */
    int getIconResId(int index);

    int getCount();
}
