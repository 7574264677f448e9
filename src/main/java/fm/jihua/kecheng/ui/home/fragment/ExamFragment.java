/*
 * Shows the exam countdown screen: a toolbar and a ViewPager of two tabs whose titles carry the
 * counts of unexpired and expired events from UserEventUtil. Views are bound in onViewCreated and
 * released in onDestroyView. Each onResume rebuilds the toolbar and a fresh ExamPagerAdapter, so
 * the counts match the data at that moment. The left toolbar button either finishes the host
 * activity or posts a SwitchFragmentEvent, depending on the IS_ACTIVITY intent extra read in
 * initToolbar, and the right one opens AddExamActivity.
 */
package fm.jihua.kecheng.ui.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.TrackEvent;
import fm.jihua.kecheng.eventbus.SwitchFragmentEvent;
import fm.jihua.kecheng.ui.adapter.ExamPagerAdapter;
import fm.jihua.kecheng.ui.exam.AddExamActivity;
import fm.jihua.kecheng.utils.MonitorUtils;
import fm.jihua.kecheng.utils.UserEventUtil;

import org.greenrobot.eventbus.EventBus;

public class ExamFragment extends Fragment {


    @BindView(R.id.left_image)
    ImageView mToolbarLeftImage;//工具栏左侧图标
    @BindView(R.id.center_text)
    TextView mToolbarCenterText;//工具栏中间的文字
    @BindView(R.id.center_image)
    ImageView mToolbarCenterImage;//工具栏中间的图片
    @BindView(R.id.right_image)
    ImageView mToolbarRightImage;//工具栏右侧图片
    @BindView(R.id.left_parent)
    RelativeLayout mLeftToolbarParent;//工具栏左侧按钮的父容器
    @BindView(R.id.right_parent)
    RelativeLayout mToolbarParent;//工具栏右侧按钮的父容器
    @BindView(R.id.exam_tab)
    TabLayout mExamTab;//考试
    @BindView(R.id.view_page)
    ViewPager mViewPage;
    @BindView(R.id.sub_title)
    TextView mSubTitle;

    /**
     * Replaced on every setupViewPager call, so it holds the adapter built on the latest resume.
     */
    private ExamPagerAdapter pagerAdapter;
    /**
     * Handle returned by ButterKnife.bind; onDestroyView unbinds it once and then nulls it, so a
     * second call is skipped.
     */
    private Unbinder unbinder;

    /**
     * Factory that attaches an empty arguments Bundle; nothing in this class reads it.
     */
    public static ExamFragment newInstance() {
        final Bundle bundle = new Bundle();
        final ExamFragment examFragment = new ExamFragment();
        examFragment.setArguments(bundle);
        return examFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_exam, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The annotated fields stay null until this bind; setupViewPager runs only from onResume,
        // which comes after this.
        unbinder = ButterKnife.bind(this,view);
    }

    /**
     * 设置ViewPager
     */
    private void setupViewPager() {
        // initToolbar must run first because it sets isFromActivity, which onClick reads.
        initToolbar();
        pagerAdapter = new ExamPagerAdapter(getChildFragmentManager(), getContext());
        // Titles are built from the counts at this moment, e.g. 3 unexpired and 5 expired events
        // give titles ending in (3) and (5); they change only on the next resume.
        pagerAdapter.setTitles(new String[]{"备考中(" + UserEventUtil.getInstance().countUnexpiredEvents() + ")",
                "已结束" + "(" + UserEventUtil.getInstance().countExpiredEvents() + ")"});
        mViewPage.setAdapter(pagerAdapter);
        // setupWithViewPager creates one tab per adapter page, so getTabAt below finds each one by
        // index.
        mExamTab.setupWithViewPager(mViewPage);

        //如果tab的个数大于0 则设置自定义的tabView
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            TabLayout.Tab tabAt = mExamTab.getTabAt(i);
            View tabView = pagerAdapter.createTabView(i);

            // getTabAt returns null for an index outside the tab range; such a page keeps the
            // default tab view.
            if (tabAt != null) {
                tabAt.setCustomView(tabView);

            }
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The null check skips tracking when the hint arrives before the view is bound; the event
        // carries the current time in whole seconds.
        if (isVisibleToUser && mViewPage != null) {
            MonitorUtils.getInstance().track(new TrackEvent("examinationCountdownPagePv", System.currentTimeMillis()/1000, ""));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setupViewPager();

    }



    @OnClick({R.id.left_parent, R.id.right_parent})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_parent:
                // isFromActivity is set only by initToolbar, so it is false until the first resume
                // has run.
                if (isFromActivity) {
                    getActivity().finish();
                } else {
                    SwitchFragmentEvent switchFragmentEvent = new SwitchFragmentEvent();
                    // Posted on the default bus with selected set to false; TabParentFragment's
                    // subscriber responds by rotating its pager.
                    switchFragmentEvent.selected = false;
                    EventBus.getDefault().post(switchFragmentEvent);
                }
                break;
            case R.id.right_parent:
                Intent intent = new Intent(getContext(), AddExamActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }


    /**
     * Read by onClick and refreshed from the host intent on every resume through initToolbar.
     */
    private boolean isFromActivity;

    private void initToolbar() {
        mToolbarCenterText.setText("考试倒计时");
        // A missing extra defaults to false, so the fragment is treated as embedded and shows the
        // timetable icon on the left.
        isFromActivity = getActivity().getIntent().getBooleanExtra("IS_ACTIVITY", false);
        if (isFromActivity) {
            mToolbarLeftImage.setImageResource(R.drawable.icon_back);
        } else {
            mToolbarLeftImage.setImageResource(R.drawable.icon_timetable);
        }
        mSubTitle.setVisibility(View.GONE);
    }






    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The guard keeps a repeated onDestroyView harmless, since unbind throws when called
        // twice.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }

    }
}
