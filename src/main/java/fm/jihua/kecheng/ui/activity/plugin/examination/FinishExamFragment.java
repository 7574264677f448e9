/*
 * Shows the exams that ExamsUtil reports as expired and confirmed, with an optional banner header
 * above them and an empty-state view when there are none. onViewCreated binds the list and takes
 * its click handlers from the parent fragment, which must implement IExaminationItemAction and be
 * a NotifyVisibleChangedFragment. It then adds the banner, registers a broadcast receiver and
 * registers a parent visibility listener, and onDestroyView removes the receiver and the listener.
 * The list is reloaded from ExamsUtil on resume, on every parent visibility change and on the exam
 * update broadcast, and the banner is reloaded on the banner update broadcast. loadExams and
 * loadBanner rely on the adapter, list and banner created in onViewCreated.
 */
package fm.jihua.kecheng.ui.activity.plugin.examination;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.data.utils.ExamsUtil;
import fm.jihua.kecheng.function_mark.RemindMarkManager;
import fm.jihua.kecheng.rest.entities.examination.ExamBannersResult;
import fm.jihua.kecheng.rest.entities.examination.Examination;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;
import fm.jihua.kecheng.ui.fragment.NotifyVisibleChangedFragment;
import fm.jihua.kecheng.ui.view.ImageTextBtnEmptyView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FinishExamFragment extends Fragment implements NotifyVisibleChangedFragment.ParentFragmentChangedListener {
    ListView listView;
    ExamBanner banner;
    ImageTextBtnEmptyView emptyView;
    private final List<Examination> examinations = new ArrayList<Examination>();
    private ExaminationsAdapter adapter;

    /**
     * One receiver instance is used for the whole fragment, so the register call in onViewCreated
     * and the unregister call in onDestroyView act on the same object.
     */
    BroadcastReceiver examReceiver = new ExamReceiver(this);

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Opening this tab clears the finished-exam remind mark.
            RemindMarkManager.getInstance().clearMark(RemindMarkManager.Category.EXAM_FINISH);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_finished_exam, container, false);
        return v;
    }

    @SuppressLint("InflateParams")
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills listView from the inflated layout, so it has to run before any listView call
        // below.
        ButterKnife.inject(this, view);

        // The cast fails if the parent fragment does not implement IExaminationItemAction, so this
        // fragment must be hosted inside such a parent.
        IExaminationItemAction fragment = (IExaminationItemAction) getParentFragment();
        listView.setOnItemClickListener(fragment.getItemClickListener());
        listView.setOnItemLongClickListener(fragment.getItemLongClickListener());

        banner = new ExamBanner(getActivity());
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(banner);

        adapter = new ExaminationsAdapter(examinations);
        listView.setAdapter(adapter);

        // The empty view is built here once per view, because it is inserted into the list's
        // parent and needs the list to be attached.
        setupEmptyView();
        // loadBanner may remove the header that was just added if ExamsUtil has no finished
        // banner.
        loadBanner();

        registerReceiver2();
        ((NotifyVisibleChangedFragment) getParentFragment()).addListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadExams();
    }

    @Override
    public void onDestroyView() {
        // The receiver and listener are removed here as well as added in onViewCreated, so
        // broadcasts and visibility callbacks stop reaching a fragment whose view is gone.
        unregisterReceiver2();
        ((NotifyVisibleChangedFragment) getParentFragment()).removeListener(this);
        // Clearing emptyView lets setupEmptyView build a new one for the next view, because it
        // returns early while this field is set.
        emptyView = null;
        super.onDestroyView();
    }

    private void registerReceiver2() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("fm.jihua.kecheng.exam_update");
        mFilter.addAction("fm.jihua.kecheng.exam.banners_update");
        getActivity().registerReceiver(examReceiver, mFilter);
    }

    private void unregisterReceiver2() {
        getActivity().unregisterReceiver(examReceiver);
    }


    /**
     * Replaces the list contents in place, because the adapter holds the examinations list itself
     * and not a copy.
     */
    final void loadExams() {
        final List<Examination> exams = ExamsUtil.getInstance().getExpiredConfirmed();

        examinations.clear();
        examinations.addAll(exams);
        // The rows appear in reverse of the order ExamsUtil returns, so [A, B, C] is shown as C,
        // B, A.
        Collections.reverse(examinations);
        adapter.notifyDataSetChanged();

        if (examinations.size() > 0) {
            banner.setVisibility(View.VISIBLE);

            // A header count of zero means an earlier call removed the banner, so it is re-added
            // and loadBanner decides again whether to keep it.
            if (listView.getHeaderViewsCount() == 0) {
                listView.addHeaderView(banner);
                loadBanner();
            }
        } else {
            // With no exams the banner is dropped, leaving the list empty so its empty view can
            // show.
            listView.removeHeaderView(banner);
        }
    }

    final void loadBanner() {
        ExamBannersResult result = ExamsUtil.getInstance().getBanners();

        if (result != null && result.finished_banner != null) {
            // A finished banner with an empty image_url counts as no banner, and the header is
            // removed.
            if (!result.finished_banner.image_url.equals("")) {
                // No cancel listener is passed, unlike the ongoing banner in PrepareExamFragment.
                banner.showBanner(result.finished_banner, null);
            } else {
                listView.removeHeaderView(banner);
            }
        } else {
            listView.removeHeaderView(banner);
        }
    }

    private void setupEmptyView() {
        // Creates the empty view only once per view, and only while attached to an activity.
        if (emptyView != null || getActivity() == null) {
            return;
        }

        emptyView = new ImageTextBtnEmptyView(getActivity());
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The empty view starts hidden, and setEmptyView below switches it on when the adapter has
        // no rows.
        emptyView.setVisibility(View.GONE);
        ((ViewGroup)listView.getParent()).addView(emptyView, 0);

        // Index 0 places the empty view first among the list's siblings in the parent.
        listView.setEmptyView(emptyView);

        setupEmptyContent();
    }

    private void setupEmptyContent() {
        if (emptyView != null) {
            emptyView.setImage(R.drawable.empty_exam);
            emptyView.setText(R.string.empty_finish_exam_hint);
            emptyView.setAction(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouteHelper.openActivity(getActivity(), ChooseExaminationActivity.class);
                }
            });
            // INVISIBLE hides the action button but keeps its space, so the click action set above
            // cannot be reached by the user.
            emptyView.setActionVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onVisibleChanged(boolean isVisible) {
        loadExams();
    }
}
