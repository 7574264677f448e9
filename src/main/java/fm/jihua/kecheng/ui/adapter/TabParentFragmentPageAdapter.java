package fm.jihua.kecheng.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import fm.jihua.kecheng.ui.home.fragment.ExamFragment;
import fm.jihua.kecheng.ui.home.fragment.TableFragment;

/**
 * The two faces of the timetable tab: the week timetable (0) and the exams (1). TabParentFragment
 * turns between them with a 3D rotation, never by a swipe.
 */
public class TabParentFragmentPageAdapter extends FragmentPagerAdapter {

    public TabParentFragmentPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = TableFragment.newInstance();
                break;
            case 1:
                fragment = ExamFragment.newInstance();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
