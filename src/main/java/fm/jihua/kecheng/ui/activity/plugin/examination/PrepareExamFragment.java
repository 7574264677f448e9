/*
 * Lists the sorted upcoming exams with a cancellable banner header. It guides the user through a
 * one-time highlight tutorial on the edit button of the first unconfirmed exam shown, offers a
 * recommended-exam dialog once per semester, and shows a progress indicator while exam data is
 * awaited. Its lifecycle matches FinishExamFragment: it binds the list, registers a
 * PrepareExamReceiver and a parent visibility listener in onViewCreated, and removes both in
 * onDestroyView. Exams chosen in the dialog go to ExamDataAdapter.joinCourseExams, and the result
 * comes back through deliver, which dismisses the progress indicator. Dialogs and tutorials run
 * only while both this page and its parent are visible, tracked by getUserVisibleHint and
 * parentVisible.
 */
package fm.jihua.kecheng.ui.activity.plugin.examination;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import butterknife.ButterKnife;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.data.utils.ExamsUtil;
import fm.jihua.kecheng.rest.adapter.ExamDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.SyncExamsResult;
import fm.jihua.kecheng.rest.entities.examination.ExamBannersResult;
import fm.jihua.kecheng.rest.entities.examination.Examination;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;
import fm.jihua.kecheng.ui.fragment.NotifyVisibleChangedFragment;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.ui.view.ImageTextBtnEmptyView;
import fm.jihua.kecheng.ui.widget.highlightview.HighlightView;
import fm.jihua.kecheng.ui.widget.highlightview.HighlightViewHelper;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.FirstStatusManager;
import fm.jihua.kecheng.utils.SemesterUtil;

import java.util.ArrayList;
import java.util.List;

public class PrepareExamFragment extends Fragment
        implements DataCallback, ExamBanner.OnCancelListener, ExaminationsAdapter.OnEditListener,
        RecommendExamListViewDialog.RecommendExamsListener, NotifyVisibleChangedFragment.ParentFragmentChangedListener {
    ListView listView;

    ImageTextBtnEmptyView emptyView;
    ExamBanner banner;
    final List<Examination> examinations = new ArrayList<Examination>();
    private ExaminationsAdapter examAdapter;

    /**
     * Set by onVisibleChanged; the tutorial and recommend dialog check it together with
     * getUserVisibleHint.
     */
    boolean parentVisible;
    ExamDataAdapter dataAdapter;

    HighlightViewHelper highlightHelper;

    BroadcastReceiver examReceiver = new PrepareExamReceiver(this);
    /**
     * Set by PrepareExamReceiver on an exam update, so an empty list after that is not treated as
     * still loading.
     */
    boolean examUpdated;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_prepare_exam, container, false);
        return v;
    }

    @SuppressLint("InflateParams")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);

        banner = new ExamBanner(getActivity());
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(banner);

        IExaminationItemAction fragment = (IExaminationItemAction) getParentFragment();
        listView.setOnItemClickListener(fragment.getItemClickListener());
        listView.setOnItemLongClickListener(fragment.getItemLongClickListener());

        examAdapter = new ExaminationsAdapter(examinations);
        // Edit taps on a row call onEdit with that row's exam index.
        examAdapter.setOnEditListener(this);
        listView.setAdapter(examAdapter);
        loadBanner();

        highlightHelper = new HighlightViewHelper(getActivity());
        registerReceiver3();

        ((NotifyVisibleChangedFragment) getParentFragment()).addListener(this);

        // This fragment is the DataCallback, so the join request started in onExamsSelected is
        // answered through deliver.
        dataAdapter = new ExamDataAdapter(getActivity(), this);

        // The tutorial scroll listener is only installed while the edit tutorial has not yet been
        // shown.
        setupScrollTutorial(listView, examinations);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadExams();
    }

    @Override
    public void onDestroyView() {
        // Removes what onViewCreated registered, so no broadcast or visibility callback reaches
        // the destroyed view.
        unregisterReceiver3();
        ((NotifyVisibleChangedFragment) getParentFragment()).removeListener(this);
        emptyView = null;
        super.onDestroyView();
    }

    private void registerReceiver3() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("fm.jihua.kecheng.exam_update");
        mFilter.addAction("fm.jihua.kecheng.exam.banners_update");
        getActivity().registerReceiver(examReceiver, mFilter);
    }

    private void unregisterReceiver3() {
        getActivity().unregisterReceiver(examReceiver);
    }

    final void loadExams() {
        // Unlike FinishExamFragment, the order from ExamsUtil is kept, not reversed.
        final List<Examination> exams = ExamsUtil.getInstance().getSortedExams();

        examinations.clear();
        examinations.addAll(exams);
        examAdapter.notifyDataSetChanged();

        // Builds the empty view on the first load after each view creation; later calls return
        // early.
        setupEmptyView();

        if (examinations.size() > 0) {
            banner.setVisibility(View.VISIBLE);

            // A header count of zero means the banner was removed earlier; any exception from
            // re-adding it is logged, so the reload still finishes.
            if (listView.getHeaderViewsCount() == 0) {
                try {
                    listView.addHeaderView(banner);
                    loadBanner();
                } catch (Exception e) {
                    AppLogger.logException(e);
                }
            }
        } else {
            listView.removeHeaderView(banner);
        }

        // The tutorial check is scheduled with zero delay, not run inline, so it reads the list's
        // child views after this refresh.
        CommonUtils.runDelayed(0, new Runnable() {
            @Override
            public void run() {
                showFirstUnconfirmedTutorial(listView, examinations);
            }
        });
    }

    final void loadBanner() {
        ExamBannersResult result = ExamsUtil.getInstance().getBanners();

        if (result != null && result.ongoing_banner != null) {
            // Passing this as the cancel listener lets the banner remove itself through onCancel.
            banner.showBanner(result.ongoing_banner, this);
        } else {
            listView.removeHeaderView(banner);
        }
    }

    /**
     * Sends the tapped exam and every exam after it to the editor, so position 2 of 5 exams sends
     * indexes 2, 3 and 4.
     */
    @Override
    public void onEdit(int position) {
        ArrayList<Examination> examinationArrayList = new ArrayList<Examination>();
        for (int i=position; i<examinations.size(); ++i) {
            examinationArrayList.add(examinations.get(i));
        }
        RouteHelper.openEditExaminations(getActivity(), examinationArrayList);
    }

    private void showEditTutorial(ListView listView, View view, final int position) {
        // Shows nothing unless both this page and its parent are visible.
        if (getUserVisibleHint() && parentVisible) {
            HighlightView.HighlightViewListener listener = new HighlightView.HighlightViewListener() {
                @Override
                public void onRead() {
                    // Reading the tutorial dismisses the highlight, then opens the editor for the
                    // highlighted exam just as a tap on edit would.
                    highlightHelper.dismiss();
                    onEdit(position);
                }

                @Override
                public void onDismiss() {

                }
            };

            // This key is the one setupScrollTutorial checks, so it ties the highlight to that
            // one-time flag.
            if (highlightHelper.highlightViewRes(view, true, true, R.string.tutorial_exam_edit_title, R.string.tutorial_exam_edit,
                    "first_show_exam_edit_tutorial", 0, listener)) {
            }
        }
    }

    public void setupScrollTutorial(final ListView listView, final List<Examination> examinations) {
        if (FirstStatusManager.getInstance().isFirst("first_show_exam_edit_tutorial")) {
            // Each time scrolling stops, it looks again for an unconfirmed exam on screen.
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == SCROLL_STATE_IDLE) {
                        showFirstUnconfirmedTutorial(listView, examinations);
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        }
    }

    void showFirstUnconfirmedTutorial(ListView listView, List<Examination> examinations) {
        int headerCount = listView.getHeaderViewsCount();
        // Turns the first visible list position into an exam index by subtracting headers and
        // clamping at 0.
        int firstVisiblePosition = Math.max(listView.getFirstVisiblePosition() - headerCount, 0);
        // Counts visible rows minus headers and caps the result at the last exam index. For
        // example, first 0, 6 children, 1 header and 10 exams gives min(4, 9) = 4.
        int lastVisiblePosition = Math.min(listView.getFirstVisiblePosition() + listView.getChildCount() - 1 - headerCount,
                examinations.size() - 1);

        // Returns when no exam row is on screen; with no exams, for example, lastVisiblePosition
        // is -1.
        if (firstVisiblePosition < 0 || lastVisiblePosition < 0 || lastVisiblePosition < firstVisiblePosition) {
            return;
        }

        int firstUnconfirmed = -1;
        // Stops at the first exam in the visible range that is not confirmed.
        for (int i=firstVisiblePosition; i<=lastVisiblePosition; ++i) {
            if (! examinations.get(i).confirmed) {
                firstUnconfirmed = i;
                break;
            }
        }

        if (firstUnconfirmed >= 0) {
            // Skipped when no row view is found for that position, so no highlight is shown.
            View first = CommonUtils.getViewAtPosition(firstUnconfirmed, listView);

            if (first != null) {
                View editBtn = first.findViewById(R.id.menu_edit_button);
                showEditTutorial(listView, editBtn, firstUnconfirmed);
            }
        }
    }

    @Override
    public void onCancel() {
        listView.removeHeaderView(banner);
    }

    /**
     * Runs at most once per view and needs an attached activity; onDestroyView clears emptyView so
     * the next view gets a new one.
     */
    private void setupEmptyView() {
        if (emptyView != null || getActivity() == null) {
            return;
        }

        emptyView = new ImageTextBtnEmptyView(getActivity());
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        emptyView.setVisibility(View.GONE);
        ((ViewGroup)listView.getParent()).addView(emptyView, 0);

        listView.setEmptyView(emptyView);

        setupEmptyContent();
    }

    private void setupEmptyContent() {
        if (emptyView != null) {
            emptyView.setImage(R.drawable.empty_exam_enabled);
            emptyView.setText(R.string.empty_prepare_exam_hint);
            emptyView.setAction(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouteHelper.openActivity(getActivity(), ChooseExaminationActivity.class);
                }
            });
            // Here the action button keeps its label and stays visible, unlike in
            // FinishExamFragment.
            emptyView.setBtnText(R.string.reschoose);
        }
    }

    final void showRecommendDialogIfNeeded() {
        // Does nothing unless both this page and its parent are visible.
        if (! getUserVisibleHint() || ! parentVisible) {
            return;
        }
        // The recommend dialog takes priority once per semester, once the semester is ready, and
        // the progress check below is then skipped.
        if (FirstStatusManager.getInstance().isFirst(
                FirstStatusManager.getSemesterKey("first_show_recommend_exam_"))
                && SemesterUtil.isSemesterReady()) {
            RecommendExamListViewDialog.show((BaseActivity) getActivity(), this);
            return;
        }

        // An empty list before any exam update broadcast is treated as still loading;
        // PrepareExamReceiver dismisses the progress indicator on that update.
        if (examinations.size() == 0 && !examUpdated) {
            UIUtil.showProgress(getActivity());
        }
    }

    @Override
    public void onExamsSelected(List<String> exams) {
        // Starts the join request, whose answer arrives in deliver as case 75 and closes this
        // progress indicator.
        dataAdapter.joinCourseExams(exams);
        UIUtil.showProgress(getActivity());
    }

    @Override
    public void onVisibleChanged(boolean isVisible) {
        // parentVisible is stored before loadExams and the dialog check, because both read it.
        parentVisible = isVisible;
        if (isVisible) {
            loadExams();
            showRecommendDialogIfNeeded();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The dialog check is scheduled with zero delay rather than run inside the visibility
            // callback.
            CommonUtils.runDelayed(0, new Runnable() {
                @Override
                public void run() {
                    showRecommendDialogIfNeeded();
                }
            });
        }
    }

    @Override
    public void deliver(Message msg) {
        switch(msg.what){
        // The progress indicator is dismissed on every case-75 result, and an error hint is shown
        // when the result is null or not successful.
        case 75:
            SyncExamsResult result = (SyncExamsResult)msg.obj;
            UIUtil.dismissProgress(getActivity());
            if(result==null || !result.success) {
                Hint.showResLong(getActivity(), R.string.exam_join_faild);
            }
            break;
        }
    }
}
