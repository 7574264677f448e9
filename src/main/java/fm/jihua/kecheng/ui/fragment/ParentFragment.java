package fm.jihua.kecheng.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fm.jihua.kecheng.ui.activity.plugin.examination.ExaminationsFragment;

/**
 * The schedule tab of the home screen: an inner pager with the timetable (page 0) and the
 * examinations (page 1). {@code pager} is the pager while the tab's view exists, else null; the
 * home screen turns it from outside (a semester change shows the timetable, an exam link the
 * examinations).
 */
public class ParentFragment extends BaseFragment {

    public static NonSwipeableViewPager pager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NonSwipeableViewPager viewPager = new NonSwipeableViewPager(getActivity());
        // FragmentPagerAdapter needs a container id to add the pages to.
        viewPager.setId(View.generateViewId());
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new MainFragment() : new ExaminationsFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        pager = viewPager;
        return viewPager;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        pager = null;
    }
}
