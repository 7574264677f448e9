package fm.jihua.kecheng.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.activity.plugin.examination.ExaminationsFragment;
import fm.jihua.kecheng.ui.view.KechengActionbar;

/**
 * The schedule tab of the home screen: an inner pager with the timetable (page 0) and the
 * examinations (page 1). {@code pager} is the pager while the tab's view exists, else null; the
 * home screen turns it from outside (a semester change shows the timetable, an exam link the
 * examinations). Each page gets an action bar of its own, which the host shows while this tab
 * and that page are shown.
 */
public class ParentFragment extends BaseFragment {

    public static NonSwipeableViewPager pager;

    private final KechengActionbar[] actionbars = new KechengActionbar[2];
    private KechengActionbar shownActionbar;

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

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object page) {
                super.setPrimaryItem(container, position, page);
                if (actionbars[position] == null) {
                    actionbars[position] = new KechengActionbar(getActivity());
                    if (page instanceof MainFragment) {
                        ((MainFragment) page).setActionbar(actionbars[position]);
                    } else {
                        ((ExaminationsFragment) page).setActionbar(actionbars[position]);
                    }
                }
                shownActionbar = actionbars[position];
                showActionbar();
            }
        });
        pager = viewPager;
        return viewPager;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        showActionbar();
    }

    private void showActionbar() {
        if (getUserVisibleHint() && shownActionbar != null) {
            ((BaseActivity) getActivity()).getActionbarHelper().setActionbar(shownActionbar);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        pager = null;
    }
}
