// Stands in for the majiajie PagerBottomTabStrip library (not served by Maven Central): controls the tab bar.
package me.majiajie.pagerbottomtabstrip;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

/**
 * Selects tabs of a built bar; once linked to a ViewPager (which then shows the selected tab's
 * page), tapping a tab turns the pager and turning the pager selects the tab.
 */
public class NavigationController {
    private final List<BaseTabItem> items;
    private int selected = -1;
    private ViewPager viewPager;

    NavigationController(List<BaseTabItem> items) {
        this.items = items;
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            items.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelect(index);
                }
            });
        }
        setSelect(0);
    }

    /** Checks the tab at index and unchecks the others; with a linked pager, shows that page. */
    public void setSelect(int index) {
        if (index < 0 || index >= items.size()) {
            return;
        }
        if (index != selected) {
            selected = index;
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setChecked(i == index);
            }
        }
        if (viewPager != null && viewPager.getCurrentItem() != index) {
            viewPager.setCurrentItem(index, false);
        }
    }

    public void setupWithViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setSelect(position);
            }
        });
        if (selected >= 0 && pager.getCurrentItem() != selected) {
            pager.setCurrentItem(selected, false);
        }
    }
}
