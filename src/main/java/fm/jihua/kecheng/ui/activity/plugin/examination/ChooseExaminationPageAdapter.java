/*
 * Supplies the activity's three pages, creating the subject, national and custom exam fragments
 * for positions 0, 1 and 2, and gives each tab a title from string resources.
 */
package fm.jihua.kecheng.ui.activity.plugin.examination;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ChooseExaminationPageAdapter extends FragmentPagerAdapter {

    private final Context context;

    public ChooseExaminationPageAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int i) {
        // Positions outside 0 to 2 yield null; the fixed count of 3 keeps the pager from
        // requesting them.
        Fragment page = null;
        switch (i) {
            case 0:
                page = new ChooseSubjectExamFragment();
                break;
            case 1:
                page = new ChooseNationalExamFragment();
                break;
            case 2:
                page = new ChooseCustomExamFragment();
                break;
        }
        return page;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = null;
        switch (position) {
            case 0:
                // Titles must follow the same order as getItem, since the indicator labels tab i
                // with getPageTitle(i).
                title = context.getString(2131231816);
                break;
            case 1:
                title = context.getString(2131231570);
                break;
            case 2:
                title = context.getString(2131231262);
                break;
        }
        return title;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
