/*
 * Supplies the two pages of the feedback screen: position 0 is QuestionsFragment and position 1 is
 * MyFeedbacksFragment, and titles sets both their labels and the page count of two.
 */
package fm.jihua.kecheng.ui.activity.setting.feedback;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class FeedbackFragmentAdapter extends FragmentPagerAdapter {

    protected final String[] titles = {"常见问题", "我的反馈"};

    public FeedbackFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    private Fragment createFragment(int position) {
        // Positions other than 0 and 1 give null; getCount keeps the pager within 0 to 1.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new QuestionsFragment();
                break;
            case 1:
                fragment = new MyFeedbacksFragment();
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps any position in range, e.g. position 2 maps to the first title.
        return titles[position % titles.length];
    }
    @Override
    public int getCount() {
        return titles.length;
    }

}
