/*
 * Hosts a NoSwipeableViewPager filled by TabParentFragmentPageAdapter and flips between its pages
 * with a rotation from Fragment3DRotateUtil. Rotation is triggered by EventBus, for any
 * SwitchFragmentEvent or for a CourseCardClickEvent while page 1 is shown, and by ExamSwitcher
 * while page 0 is shown. The pager, rotateUtil and examSwitcher are all created in onViewCreated.
 * The bus registration lasts from there until onDestroyView.
 */
package fm.jihua.kecheng.ui.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.animation.ViewSwitcher;
import fm.jihua.kecheng.eventbus.CourseCardClickEvent;
import fm.jihua.kecheng.eventbus.SwitchFragmentEvent;
import fm.jihua.kecheng.ui.adapter.TabParentFragmentPageAdapter;
import fm.jihua.kecheng.ui.widget.NoSwipeableViewPager;
import fm.jihua.kecheng.ui.helper.Fragment3DRotateUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TabParentFragment extends Fragment {


    /**
     * Public so other code can read the current page; the binding fills it in onViewCreated.
     */
    @BindView(R.id.view_page)
    public NoSwipeableViewPager mViewPager;

    private TabParentFragmentPageAdapter pageAdapter;

    /**
     * Null until onViewCreated; both event handlers and ExamSwitcher dereference it without a
     * check.
     */
    public Fragment3DRotateUtil rotateUtil;

    /** Turns the tab to the exam page; set once the pager and rotateUtil exist. */
    public ExamSwitcher examSwitcher;

    public static TabParentFragment newInstance() {
        final Bundle bundle = new Bundle();
        final TabParentFragment tabParentFragment = new TabParentFragment();
        tabParentFragment.setArguments(bundle);
        return tabParentFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_parent, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Paired with unregister in onDestroyView, so the subscriber is live only while the view
        // exists and can register again in a new view cycle.
        EventBus.getDefault().register(this);
        pageAdapter = new TabParentFragmentPageAdapter(getChildFragmentManager());
        mViewPager.setAdapter(pageAdapter);
        // Page 0 is the starting page; ExamSwitcher rotates only from there, and
        // CourseCardClickEvent rotates only from page 1.
        mViewPager.setCurrentItem(0);
        // The finish listener is empty, so nothing runs after a rotation completes.
        rotateUtil = new Fragment3DRotateUtil(mViewPager, new ViewSwitcher.AnimationFinishedListener() {
            @Override
            public void onAnimationFinished() {

            }
        });
        examSwitcher = new ExamSwitcher();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SwitchFragmentEvent switchFragmentEvent) {
        // Rotates regardless of the event's selected flag.
        rotateUtil.rotate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CourseCardClickEvent cardEvent) {
        // A course card click rotates only from page 1; on page 0 the event is ignored.
        if (mViewPager.getCurrentItem() == 1) {
            rotateUtil.rotate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * An inner class, so it reads the outer fragment's mViewPager and rotateUtil at the moment of
     * each call.
     */
    public class ExamSwitcher {
        public void switchToExamination() {
            if (mViewPager.getCurrentItem() == 0) {
                rotateUtil.rotate();
            }
        }
    }

}
