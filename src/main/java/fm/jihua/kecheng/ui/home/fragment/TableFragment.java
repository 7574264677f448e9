/*
 * Shows one week of the user's timetable in an ExcelPanel grid, under a toolbar that shows the
 * week number and the semester name. Views are bound in onViewCreated, and setupViews then reads
 * the current week from WeekUtil, fills the shared courses list and hands WeekDataHelper's blocks
 * to the panel. Weeks change in three ways: the week chooser calls setCurrentWeek, which stores
 * the week; a SwitchWeekEvent animates a preview without touching currentWeek; and broadcasts
 * reload everything. EventBus is registered in onCreateView and unregistered in onDestroyView,
 * while the broadcast receiver lives from setupViews until onDestroy.
 */
package fm.jihua.kecheng.ui.home.fragment;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.Semester;
import fm.jihua.kecheng.entities.ShareInfo;
import fm.jihua.kecheng.entities.TrackEvent;
import fm.jihua.kecheng.entities.course.Course;
import fm.jihua.kecheng.entities.course.CourseBlock;
import fm.jihua.kecheng.eventbus.CourseClickEvent;
import fm.jihua.kecheng.eventbus.SwitchFragmentEvent;
import fm.jihua.kecheng.eventbus.SwitchWeekEvent;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.net.SimpleCallback;
import fm.jihua.kecheng.net.SimpleResponse;
import fm.jihua.kecheng.ui.course.AddCourseActivity;
import fm.jihua.kecheng.ui.course.ChooseCourseActivity;
import fm.jihua.kecheng.ui.course.CourseDetailActivity;
import fm.jihua.kecheng.ui.semester.SemesterActivity;
import fm.jihua.kecheng.ui.semester.SemesterEditStartTimeActivity;
import fm.jihua.kecheng.ui.setting.ClassTimeActivity;
import fm.jihua.kecheng.ui.share.ShareDialogHelper;
import fm.jihua.kecheng.ui.skin.SkinActivity;
import fm.jihua.kecheng.ui.table.VerticalSlidingView;
import fm.jihua.kecheng.ui.table.WeekViewMenu;
import fm.jihua.kecheng.ui.table.excelpanel.ExcelPanel;
import fm.jihua.kecheng.ui.table.excelpanel.SwitchWeekAnimationView;
import fm.jihua.kecheng.ui.table.helper.CourseHelper;
import fm.jihua.kecheng.ui.table.helper.SwitchWeekHelper;
import fm.jihua.kecheng.ui.table.helper.WeekDataHelper;
import fm.jihua.kecheng.ui.widget.loopview.LoopView;
import fm.jihua.kecheng.ui.widget.loopview.OnItemSelectedListener;
import fm.jihua.kecheng.utils.Action;
import fm.jihua.kecheng.utils.AppLogger;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.CoursesUtils;
import fm.jihua.kecheng.utils.Day;
import fm.jihua.kecheng.utils.DaysUtils;
import fm.jihua.kecheng.utils.DefaultSPHelper;
import fm.jihua.kecheng.utils.MonitorUtils;
import fm.jihua.kecheng.utils.RouteHelper;
import fm.jihua.kecheng.utils.SemesterUtil;
import fm.jihua.kecheng.utils.UIUtil;
import fm.jihua.kecheng.utils.WeekUtil;
import fm.jihua.kecheng.utils.WeekViewBitmapCreator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 本Fragment处理逻辑：
 * 根据当前周显示本周课表
 */
public class TableFragment extends Fragment implements ExcelPanel.EmptyBlockClick {
    /**
     * Toolbar views bound by ButterKnife in onViewCreated; every method here that touches them
     * must run after that bind.
     */
    @BindView(R.id.left_image)
    ImageView mToolbarLeft;
    @BindView(R.id.center_layout)
    RelativeLayout mToolbarCenterLayout;
    @BindView(R.id.center_text)
    TextView mToolbarCenterTx;
    @BindView(R.id.sub_title)
    TextView mToolbarSubTitleTx;
    @BindView(R.id.right_image)
    ImageView mToolbarRight;
    @BindView(R.id.center_image)
    ImageView mToolbarCenterIv;
    @BindView(R.id.divider)
    View mToolbarDivider;

    /**
     * Its expanded state picks the toolbar colours and subtitle, and decides whether the
     * empty-state layers are hidden.
     */
    @BindView(R.id.verticalslidingview)
    VerticalSlidingView mVerticalSlidingView;
    @BindView(R.id.no_course)
    LinearLayout mNoCourseLayout;
    @BindView(R.id.holiday_layout)
    LinearLayout mHolidayLayout;
    @BindView(R.id.holiday_title)
    TextView mHolidayTitleTx;
    @BindView(R.id.holiday_content)
    TextView mHolidayContextTx;

    @BindView(R.id.ll_set_current_week)
    LinearLayout mSwitchWeekButton;
    /**
     * The week grid: setCourseData fills it with blocks, and captureWeekBitmap also renders
     * off-screen weeks through it for the switch animation.
     */
    @BindView(R.id.kecheng_weekview)
    ExcelPanel mKechengWeekView;
    /**
     * Overlay that slides between two week snapshots; it is set invisible again when its scroll
     * finishes.
     */
    @BindView(R.id.animation_view)
    SwitchWeekAnimationView mSwitchWeekAnimationView;

    /**
     * Tracks the week currently browsed, which can differ from currentWeek while the sliding view
     * is expanded.
     */
    private SwitchWeekHelper switchWeekHelper;

    /**
     * Shared course list, cleared and refilled in place by loadCourses and read by the empty-state
     * check, the grid, the snapshots and sharing.
     */
    private List<Course> courses = new ArrayList<>();
    /**
     * The week treated as "now"; setupViews raises negative values to 1, and setCurrentWeek stores
     * it back into WeekUtil.
     */
    private int currentWeek;
    /**
     * 1-based week picked in the chooser dialog, applied only when confirm is tapped.
     */
    private int selectedWeek = 1;
    private PopupWindow popupWindow;
    private Context context;
    private String semesterName;
    /**
     * Set true by showPopupMenu and false by dismissPopupMenu.
     */
    private boolean popupShowing = false;
    /**
     * Kept as a field so onPause can dismiss a dialog that is still showing.
     */
    private AppCompatDialog weekDialog;
    private WeekViewMenu weekViewMenu;

    /**
     * Builds the fragment with an empty arguments Bundle; it carries no parameters.
     */
    public static TableFragment newInstance() {
        TableFragment fragment = new TableFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_table, container, false);
        // Paired with the unregister in onDestroyView, so the @Subscribe handlers only run while
        // this view exists.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before setupViews, which reads and configures the bound views.
        ButterKnife.bind(this, view);
        // Cached activity context, used later by the popup menu intents.
        context = getActivity();
        setupViews(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in setupViews, on the same activity it was registered with.
        unregisterDateReceiver();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void setupViews(View view) {
        // The week index is read first so the toolbar title uses it, and courses are loaded before
        // updateEmptyState and refreshWeekView read them.
        currentWeek = WeekUtil.getInstance().getCurrentWeekIndex();
        setupToolbar();
        loadCourses();
        // 判断当前周是否合理
        if (currentWeek < 0) {
            // setupToolbar has already run by now, so a negative index still gives the vacation
            // title while the helper and the grid start at week 1.
            currentWeek = 1;
        }
        // The helper gets the root view and the week after the negative check.
        switchWeekHelper = new SwitchWeekHelper(view, getContext(), currentWeek);
        updateEmptyState();
        mKechengWeekView.setOnEmptyBlockClickListener(this);
        refreshWeekView(currentWeek);
        registerDateReceiver();
        weekViewMenu = new WeekViewMenu(this, getContext());
    }

    /**
     * Chooses which overlay to show: with no courses, the no-course layer; with courses but a
     * semester not yet started, the holiday layer with vacation text and a countdown; otherwise
     * neither.
     */
    private void updateEmptyState() {
        if (this.courses.size() == 0) {
            mNoCourseLayout.setVisibility(View.VISIBLE);
            mHolidayLayout.setVisibility(View.GONE);
        } else {
            mNoCourseLayout.setVisibility(View.GONE);
            if (SemesterUtil.getInstance().hasStarted()) {
                mHolidayLayout.setVisibility(View.GONE);
            } else {
                mHolidayLayout.setVisibility(View.VISIBLE);
                mHolidayTitleTx.setText(SemesterUtil.getInstance().getVacationBeginText());
                mHolidayContextTx.setText(SemesterUtil.getInstance().getCountDownText());
            }
        }
    }

    private void hideEmptyState() {
        // 总是隐藏两个图层
        mNoCourseLayout.setVisibility(View.GONE);
        mHolidayLayout.setVisibility(View.GONE);
    }

    /**
     * Sets the title, caches the semester name for later subtitle resets, and attaches the toolbar
     * listeners. setCurrentWeek calls it again, which replaces those listeners and reapplies the
     * colours.
     */
    private void setupToolbar() {
        updateToolbarTitle();
        Semester semester = SemesterUtil.getInstance().getActiveSemester();

        semesterName = semester.name;
        mToolbarCenterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding hides both empty-state layers. Collapsing animates back to the current
                // week, restores normal colours and the semester subtitle, and recomputes the
                // empty state.
                if (!mVerticalSlidingView.isExpanded()) {
                    mVerticalSlidingView.expand();
                    mToolbarCenterIv.setImageResource(R.drawable.widget_arrow_up_disable);
                    hideEmptyState();
                } else {
                    mToolbarCenterIv.setImageResource(R.drawable.widget_arrow_down_disable);
                    mVerticalSlidingView.collapse();
                    resetToCurrentWeek();
                    mToolbarCenterTx.setTextColor(getContext().getResources().getColor(R.color.textcolor_4c));
                    updateEmptyState();
                    mToolbarSubTitleTx.setText(semesterName);
                    mToolbarSubTitleTx.setTextColor(getContext().getResources().getColor(R.color.textcolor_80));
                }
            }
        });
        mToolbarCenterIv.setVisibility(View.VISIBLE);

        mToolbarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts a SwitchFragmentEvent with selected set to true, then records a tracking
                // event stamped in whole seconds.
                SwitchFragmentEvent event = new SwitchFragmentEvent();
                event.selected = true;
                EventBus.getDefault().post(event);
                MonitorUtils.getInstance().trackEvent(new TrackEvent("examinationButtonClick", System.currentTimeMillis()/1000,""));
            }
        });

        mToolbarDivider.setVisibility(View.GONE);
        // Same colour rule as onEventSwitch: normal colours with the semester name when collapsed,
        // red with the return prompt when expanded.
        if (!mVerticalSlidingView.isExpanded()) {
            mToolbarCenterTx.setTextColor(getContext().getResources().getColor(R.color.textcolor_4c));
            mToolbarSubTitleTx.setText(semesterName);
            mToolbarSubTitleTx.setTextColor(getContext().getResources().getColor(R.color.textcolor_80));
        } else {
            mToolbarCenterTx.setTextColor(getContext().getResources().getColor(R.color.main_red));
            mToolbarSubTitleTx.setText("● 返回当前周");
            mToolbarSubTitleTx.setTextColor(getContext().getResources().getColor(R.color.main_red));
        }
    }

    /**
     * Weeks 1 to 25 are shown as is, anything above 25 shows week 25, and zero or below shows the
     * vacation label; for example 30 gives week 25 and 0 gives the vacation label.
     */
    private void updateToolbarTitle() {
        if (currentWeek > 0) {
            if (currentWeek < 26) {
                mToolbarCenterTx.setText("第" + currentWeek + "周");
            } else {
                mToolbarCenterTx.setText("第25周");
            }
        } else {
            mToolbarCenterTx.setText("放假中");
        }
    }

    /**
     * Does nothing unless animate is true and the weeks differ. It snapshots the grid as it is now
     * for fromWeek, shows that in the overlay, then rebuilds the grid for toWeek, snapshots it and
     * slides to it.
     */
    public void animateWeekSwitch(int fromWeek, int toWeek, boolean animate, boolean fastScroll) {
        if (animate && fromWeek != toWeek) {
            Bitmap fromWeekBitmap = mKechengWeekView.getWeekViewCapture();
            mSwitchWeekAnimationView.showBitmap(fromWeekBitmap, fromWeek, toWeek,
                    mKechengWeekView.getWidth(), mKechengWeekView.getHeight());
            if (mSwitchWeekAnimationView.getMiddleBitmapIndex() != -1) {
                // The overlay reports -1 when it has no middle frame, and only otherwise is the
                // from-snapshot passed in as that frame.
                mSwitchWeekAnimationView.setMiddleBitmapIfNeed(fromWeekBitmap);
            }
            // This call changes the panel's data, so once the animation ends the real grid is
            // already showing toWeek under the overlay.
            Bitmap toWeekBitmap = captureWeekBitmap(toWeek);
            SwitchWeekAnimationView.OnScrollFinishedListener listener = new SwitchWeekAnimationView
                    .OnScrollFinishedListener() {
                @Override
                public void onScrollFinished() {
                    mSwitchWeekAnimationView.setVisibility(View.INVISIBLE);
                }
            };
            mSwitchWeekAnimationView.startAnimation(toWeekBitmap, listener);
        }
    }

    /**
     * Rebuilds blocks for the given week, honouring the hide-other-week preference, then forces
     * measure and layout at the panel's current size so the capture shows the new data before the
     * next frame.
     */
    private Bitmap captureWeekBitmap(int week) {
        List<CourseBlock> blocks = WeekDataHelper.buildCourseBlocks(courses, week,
                DefaultSPHelper.getInstance().getBooleanPref("hide_other_week_course"));
        mKechengWeekView.setCourseData(blocks, week);

        int width = mKechengWeekView.getWidth();
        int height = mKechengWeekView.getHeight();
        // EXACTLY specs keep the panel at its current on-screen width and height during the forced
        // layout.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        mKechengWeekView.measure(widthSpec, heightSpec);
        mKechengWeekView.layout(0, 0, width, height);

        mKechengWeekView.setDrawingCacheEnabled(true);
        mKechengWeekView.invalidate();
        return mKechengWeekView.getWeekViewCapture();
    }

    /**
     * Offers 25 labels, where index i stands for week i + 1, so week 3 opens at index 2.
     */
    private void showWeekChooser() {
        final List<String> items = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            items.add("第" + (i + 1) + "周");
        }

        weekDialog = new AppCompatDialog(getActivity(), R.style.CompatAudioDialog);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.choose_week, null);

        LoopView loopView = (LoopView) dialogView.findViewById(R.id.loop);
        final TextView weekText = (TextView) dialogView.findViewById(R.id.week);
        weekText.setText("第 " + currentWeek + " 周");
        // Reset to currentWeek so that confirming without scrolling reapplies the same week.
        selectedWeek = currentWeek;
        loopView.setItems(items);
        loopView.setInitPosition(currentWeek - 1);
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                weekText.setText(items.get(index));
                // selectedWeek starts at the displayed week and changes here, so confirm applies
                // whatever this field last held.
                selectedWeek = index + 1;
            }
        });

        TextView cancel = (TextView) dialogView.findViewById(R.id.cancel);
        TextView confirm = (TextView) dialogView.findViewById(R.id.confirm);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weekDialog.dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through setCurrentWeek, which saves the chosen week to WeekUtil and reloads
                // the grid and toolbar.
                setCurrentWeek(selectedWeek);
                weekDialog.dismiss();
            }
        });

        WindowManager.LayoutParams layoutParams = weekDialog.getWindow().getAttributes();

        // Full width, wrap height and no decor padding give an edge-to-edge dialog, and a tap
        // outside it cancels it.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        weekDialog.setCanceledOnTouchOutside(true);
        weekDialog.getWindow().setAttributes(layoutParams);
        weekDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        weekDialog.setContentView(dialogView);
        weekDialog.show();
        // Applied after show so the dialog window fills the screen in both directions.
        weekDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * One ButterKnife handler for four views, split by view id.
     */
    @OnClick({R.id.add_course, R.id.right_parent, R.id.ll_set_current_week, R.id.change_school_begin_time,})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_set_current_week:
                showWeekChooser();
                break;
            case R.id.change_school_begin_time:
                startActivity(new Intent(getContext(), SemesterEditStartTimeActivity.class));
                break;
            case R.id.add_course:
                startActivity(new Intent(getActivity(), AddCourseActivity.class));
                break;
            case R.id.right_parent:
                showPopupMenu();
                break;
        }
    }

    public void setCurrentWeek(int week) {
        // The steps run in order: the field, WeekUtil and the helper are updated, the sliding view
        // collapses, and then reloadData and setupToolbar run. reloadData reads the week back from
        // WeekUtil, so WeekUtil must be set first.
        currentWeek = week;
        WeekUtil.getInstance().setCurrentWeek(week);
        switchWeekHelper.setCurrentWeek(week);
        updateToolbarTitle();
        mVerticalSlidingView.setCollapsed(true);
        reloadData();
        setupToolbar();
    }

    /**
     * The grid uses WeekUtil's valid current week rather than the field, so it follows whatever
     * WeekUtil reports after its own checks.
     */
    public void reloadData() {
        loadCourses();
        updateEmptyState();
        refreshWeekView(WeekUtil.getInstance().getValidCurrentWeek());
    }

    public void loadCourses() {
        // Clears and refills the same list instance, so every reader of the field sees the new
        // courses.
        courses.clear();
        courses.addAll(CoursesUtils.getInstance().getAllCourses());
    }

    public void refreshWeekView(int week) {
        // Builds only the given week's blocks, honouring the hide-other-week preference, and
        // replaces the panel's data.
        List<CourseBlock> blocks = WeekDataHelper.buildCourseBlocks(courses,
                week, DefaultSPHelper.getInstance().getBooleanPref("hide_other_week_course"));
        mKechengWeekView.setCourseData(blocks, week);
    }

    /**
     * Runs on the main thread. If the target week equals currentWeek the toolbar goes back to
     * normal colours, otherwise it turns red with the return prompt. For example, a switch from 3
     * to 5 when currentWeek is 3 turns it red, animates from 3 to 5 and titles it week 5, while
     * currentWeek stays 3.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSwitch(SwitchWeekEvent event) {
        if (event.toWeek == currentWeek) {
            mToolbarCenterTx.setTextColor(getContext().getResources().getColor(R.color.textcolor_4c));
            mToolbarSubTitleTx.setText(semesterName);
            mToolbarSubTitleTx.setTextColor(getContext().getResources().getColor(R.color.textcolor_80));
        } else {
            mToolbarCenterTx.setTextColor(getContext().getResources().getColor(R.color.main_red));
            mToolbarSubTitleTx.setText("● 返回当前周");
            mToolbarSubTitleTx.setTextColor(getContext().getResources().getColor(R.color.main_red));
        }
        animateWeekSwitch(event.fromWeek, event.toWeek, true, false);

        // Set directly from the event, so this title skips the 25-week limit that
        // updateToolbarTitle applies.
        mToolbarCenterTx.setText("第" + event.toWeek + "周");
        AppLogger.debug("switch week: " + event.fromWeek + "->" + event.toWeek);
    }

    private void resetToCurrentWeek() {
        // The local variable hides the field. The animation targets WeekUtil's valid week,
        // starting from the week the helper last showed.
        int currentWeek = WeekUtil.getInstance().getValidCurrentWeek();

        animateWeekSwitch(switchWeekHelper.getCurrentWeek(), currentWeek, true, true);
        switchWeekHelper.setCurrentWeek(currentWeek);
        // The title comes from the field, not the local value just animated to.
        updateToolbarTitle();
    }

    /**
     * The event must carry at least one course, since the single-course branch reads index 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCourseClick(final CourseClickEvent event) {
        int courseNum = event.getCourses().size();
        AppLogger.debug("click course num : " + courseNum);
        if (courseNum > 1) {
            // Copies the courses, then reverses them, so A, B, C reaches the chooser as C, B, A.
            ArrayList<Course> itemsOfLinkedList = new ArrayList<>(event.getCourses());
            ArrayList<Course> reverseCourses = new ArrayList<>();
            for (int i = itemsOfLinkedList.size() - 1; i >= 0; i--) {
                reverseCourses.add(itemsOfLinkedList.get(i));
            }
            // 弹出多课程的页面
            Intent intent = new Intent(getContext(), ChooseCourseActivity.class);
            // The extra key is spelled as written, and the receiving screen must read it under
            // that same key.
            intent.putExtra("COURES", reverseCourses);
            startActivity(intent);
        } else {
            // 只有一个课程的话就直接进单课详情页
            Intent intent = new Intent(getContext(), CourseDetailActivity.class);
            intent.putExtra(CourseDetailActivity.courseDetailKey, (Serializable) event.getCourses().get(0));
            getActivity().startActivity(intent);
        }
    }

    /**
     * Rotates the right icon from 0 to 45 degrees over 200 ms and drops a menu below it. Each item
     * closes the menu and opens another screen or starts sharing.
     */
    public void showPopupMenu() {
        popupShowing = true;
        ObjectAnimator anim = ObjectAnimator.ofFloat(mToolbarRight,
                "rotation", 0f, 45f);
        anim.setDuration(200);
        anim.start();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.popwindown_table_fragment_right, null);

        view.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddCourseActivity.class);
                startActivity(intent);
                dismissPopupMenu();
                MonitorUtils.getInstance().trackEvent(new TrackEvent("coursePageAdd",System.currentTimeMillis() / 1000,""));
            }
        });

        view.findViewById(R.id.skin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SkinActivity.class);
                // The skin screen gets the panel's scroll view size in pixels.
                intent.putExtra("WIDTH", mKechengWeekView.scrollView.getWidth());
                intent.putExtra("HEIGHT", mKechengWeekView.scrollView.getHeight());
                startActivity(intent);
                dismissPopupMenu();
            }
        });

        view.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTimetable();
                dismissPopupMenu();
            }
        });

        TextView textView = (TextView) view.findViewById(R.id.current_semester_tx);
        Semester current = SemesterUtil.getInstance().getActiveSemester();
        String text = current.name;
        // The grade is added in parentheses only when it is non-empty; name X with grade Y gives
        // X(Y).
        if (!TextUtils.isEmpty(current.semester_grade)) {
            text += "(" + current.semester_grade + ")";
        }
        textView.setText(text);
        view.findViewById(R.id.current_semester_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupMenu();
                startActivity(new Intent(getContext(), SemesterActivity.class));
            }
        });
        view.findViewById(R.id.class_time_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupMenu();
                startActivity(new Intent(getContext(), ClassTimeActivity.class));
            }
        });
        view.findViewById(R.id.week_start_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupMenu();
                RouteHelper.toWeekStartSetting(getActivity());
            }
        });
        view.findViewById(R.id.background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopupMenu();
            }
        });

        // Full width and focusable with outside touches allowed, so a tap outside closes it. It
        // sits 1 px right of the icon and 20 dp below it, over a translucent backdrop.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.black_trans_60)));
        popupWindow.showAsDropDown(mToolbarRight, 1, fm.jihua.kecheng.utils.ImageHlp.dpToPx(getContext(), 20));
        // Every way the popup closes ends in dismissPopupMenu, so the icon rotates back to 0.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissPopupMenu();
            }
        });
    }

    /**
     * Tracks the click and shows a loading dialog. It renders the merged blocks of all courses,
     * not just one week, into a bitmap and scales it to min(720, screen width) wide, keeping the
     * aspect ratio. It uploads the result and shows the share dialog when the server reports
     * success.
     */
    private void shareTimetable() {
        MonitorUtils.getInstance().trackEvent(new TrackEvent("coursePageShareClick",
                System.currentTimeMillis()/1000,""));
        UIUtil.showLoadingDialog(getActivity());
        try {
            WeekViewBitmapCreator creator = new WeekViewBitmapCreator(getActivity());
            creator.createBitmap(CourseHelper.getMergedBlocks(courses),
                    new WeekViewBitmapCreator.OnBitmapCreated() {
                        @Override
                        public void onBitmapCreated(Bitmap bitmap) {
                            // For example, a 1080x1920 render on a 1440-pixel-wide screen becomes
                            // 720 wide and 720*1920/1080 = 1280 high.
                            int minWidth = Math.min(720, App.getInstance().getResources()
                                    .getDisplayMetrics().widthPixels);
                            final Bitmap shareBitmap = Bitmap.createScaledBitmap(bitmap, minWidth,
                                    minWidth * bitmap.getHeight() / bitmap.getWidth(), true);
                            // createScaledBitmap can return the source itself when the size does
                            // not change, so the source is recycled only when a new bitmap was
                            // made.
                            if (bitmap != shareBitmap) {
                                bitmap.recycle();
                            }
                            DataManager.getInstance().shareCalendarImage(shareBitmap,
                                    new SimpleCallback<ShareInfo>() {
                                @Override
                                public void onCallback(SimpleResponse<ShareInfo> response) {
                                    if (response.hasData() && response.getData().success) {
                                        ShareDialogHelper.show(getActivity(),
                                                response.getData(), shareBitmap);
                                    }
                                    // Once the upload callback arrives, loading is hidden
                                    // whether or not the share succeeded.
                                    UIUtil.dismissLoadingDialog(getActivity());
                                }
                            });
                        }
                    });
        } catch (Exception | OutOfMemoryError e) {
            // Out-of-memory errors are caught along with exceptions, so a failed render is logged
            // and the loading dialog still goes away.
            AppLogger.logError(e.getMessage(), e);
            UIUtil.dismissLoadingDialog(getActivity());
        }
    }

    public void dismissPopupMenu() {
        // The null check covers calls made before any popup exists; the icon is rotated back from
        // 45 to 0 degrees either way.
        if(popupWindow!=null) {
            popupWindow.dismiss();
        }
        popupShowing = false;
        ObjectAnimator anim = ObjectAnimator.ofFloat(mToolbarRight,
                "rotation", 45f, 0f);
        anim.setDuration(200);
        anim.start();
    }

    private void registerDateReceiver() {
        // The receiver listens for four actions: course changes, semester changes, date changes
        // and the other-week display setting.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Action.COURSE_CHANGE);
        intentFilter.addAction(Action.SEMESTER);
        intentFilter.addAction("fm.jihua.kecheng.date_change");
        intentFilter.addAction("other_week_courses_settings_changed");
        getActivity().registerReceiver(dateChangeReceiver, intentFilter);
    }

    private void unregisterDateReceiver() {
        getActivity().unregisterReceiver(dateChangeReceiver);
    }

    private BroadcastReceiver dateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On any of the four actions it re-reads the week index, reloads and redraws the grid,
            // then calls setCurrentWeek, which stores the index, collapses the slider and
            // refreshes the toolbar. This path does not raise negative indexes to 1.
            String action = intent.getAction();
            if (Action.COURSE_CHANGE.equals(action) || Action.SEMESTER.equals(action)
                    || "fm.jihua.kecheng.date_change".equals(action)
                    || "other_week_courses_settings_changed".equals(action)) {
                currentWeek = WeekUtil.getInstance().getCurrentWeekIndex();
                loadCourses();
                refreshWeekView(currentWeek);
                setCurrentWeek(currentWeek);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The panel's time-line timer runs only while the fragment is resumed, and onPause stops
        // it.
        mKechengWeekView.startTimeLineTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        mKechengWeekView.stopTimeLineTimer();
        // Closes an open week chooser so it does not stay up while the fragment is paused.
        if (weekDialog != null && weekDialog.isShowing()) {
            weekDialog.dismiss();
        }
    }

    @Override
    public void onBlockClick(final Rect visibleFrame, final Rect allFrame, Day day, final int week) {
        final Point location = new Point(DaysUtils.getDayIndex(day, mKechengWeekView.getParams().isFirstDayIsSunday()),
                week);
        weekViewMenu.show(mKechengWeekView.getWeekView(), visibleFrame, allFrame, location);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can be called before the view exists, hence the null check on the panel. Each time
        // the page becomes visible it restarts the timer and records a page view.
        super.setUserVisibleHint(isVisibleToUser);

        if(isVisibleToUser) {
            if(mKechengWeekView != null) {
                mKechengWeekView.startTimeLineTimer();
            }
            MonitorUtils.getInstance().trackEvent(new TrackEvent("coursePagePv",
                    System.currentTimeMillis()/1000,""));
        }
    }
}
