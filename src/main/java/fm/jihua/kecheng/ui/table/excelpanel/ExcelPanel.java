/*
 * Hosts a scrollable weekly timetable inflated into this frame: a grid of course blocks, a header
 * row of seven weekday labels, a left time-slot column and a skin image. setCourseData sizes the
 * grid from the data and a stored slot count, refreshes grid, header and time column, loads the
 * skin and restarts a one-minute timer whose task posts through a weak-referenced handler to
 * refreshTimeLine. Container scrolls are mirrored onto the time column and header. Taps on empty
 * cells change the selected day held in WeekViewParams, and long presses scroll the cell into view
 * before reporting it to an outside listener.
 */
package fm.jihua.kecheng.ui.table.excelpanel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.course.CourseBlock;
import fm.jihua.kecheng.entities.skin.Skin;
import fm.jihua.kecheng.net.BaseApi;
import fm.jihua.kecheng.ui.table.WeekViewParams;
import fm.jihua.kecheng.ui.table.adapter.TopRecyclerViewAdapter;
import fm.jihua.kecheng.ui.table.helper.CourseHelper;
import fm.jihua.kecheng.utils.AppLogger;
import fm.jihua.kecheng.utils.Day;
import fm.jihua.kecheng.utils.DaysUtils;
import fm.jihua.kecheng.utils.DefaultSPHelper;
import fm.jihua.kecheng.utils.ImageHlp;
import fm.jihua.kecheng.utils.SkinUtil;
import fm.jihua.kecheng.utils.WeekUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class ExcelPanel extends FrameLayout implements TopRecyclerViewAdapter.OnItemClickListener, WeekView.OnEmptyBlockClickListener {
    protected WeekView weekView;
    protected RecyclerView topView;
    protected TimeSlotView timeSlotView;

    protected View contentView;
    public CustomScrollView scrollView;
    public WeekViewParams params;
    private TopRecyclerViewAdapter topAdapter;
    private ImageView skinView;

    /**
     * Static, so shared by every panel: created on attach if absent, then cleared and set to null
     * when any panel detaches.
     */
    private static Map<Integer, Integer> slotCache;
    private static Map<Integer, Integer> rowCache;

    private int pendingScroll = 0;
    /**
     * Week shown in the grid; refreshTimeLine draws the time line only while it equals today's
     * week number.
     */
    private int currentWeek = 1;

    /**
     * The handler binds to the looper of the thread that builds the panel, so the daemon Timer's
     * background task never touches views itself. This first task is never scheduled;
     * startTimeLineTimer replaces it.
     */
    private MyHandler handler = new MyHandler(this);
    private Timer timer = new Timer(true);
    private TimerTask timerTask = new MyTimerTask(handler);

    public ExcelPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ExcelPanel(Context context) {
        this(context, null);
    }

    private void initView() {
        // Needed by getWeekViewCapture, which reads the drawing cache.
        setDrawingCacheEnabled(true);
        View v = inflate(getContext(), R.layout.week_view, this);
        weekView = (WeekView) v.findViewById(R.id.content);
        topView = initTopView(v);
        timeSlotView = (TimeSlotView) v.findViewById(R.id.left_view);
        scrollView = (CustomScrollView) v.findViewById(R.id.container);
        skinView = (ImageView) v.findViewById(R.id.skin_view);

        params = WeekViewParams.getInstance();
        params.setSelectedDay(DaysUtils.getToday());
        weekView.setParams(params);
        // Order matters: the adapter needs params and topView, and initListeners needs the
        // adapter.
        initTopAdapter();
        initListeners();
        initScrollSync();
    }

    private void initListeners() {
        topAdapter.setOnItemClickListener(this);
        weekView.setOnEmptyBlockClickListener(this);
    }

    private void initTopAdapter() {
        // Header labels are the Chinese numerals one to seven, one per weekday column.
        List<String> list = new ArrayList<>();
        list.add("一");
        list.add("二");
        list.add("三");
        list.add("四");
        list.add("五");
        list.add("六");
        list.add("七");
        topAdapter = new TopRecyclerViewAdapter(getContext(), R.layout.weekview_top_item, list, currentWeek, params);
        topView.setAdapter(topAdapter);
    }

    /**
     * Full reset: refetches params, resets the selected day to today, recomputes the row count,
     * reloads data and skin, restarts the timer and scrolls to the top. updateCourseData keeps
     * selection and scroll position.
     */
    public void setCourseData(List<CourseBlock> list, int week) {
        params = WeekViewParams.getInstance();
        params.setSelectedDay(DaysUtils.getToday());
        weekView.setParams(params);

        // Rows cover the larger of the latest end slot in the data and the stored slot count;
        // courses ending at slot 10 with a stored 12 give 12 rows, ending at 14 give 14.
        int slot1 = CourseHelper.getMaxEndSlot(list);
        int slot2 = DefaultSPHelper.getInstance().getWeekViewTimeSlot();
        int slot = slot1 > slot2 ? slot1 : slot2;
        params.setRowCount(slot);
        currentWeek = week;
        weekView.setData(list);
        weekView.refresh();
        topAdapter.setCurrentWeek(week);
        // Restarting also refreshes the time line about one second later instead of after a
        // minute.
        startTimeLineTimer();
        timeSlotView.setParams(params);
        loadSkinBackground();
        topAdapter.setWeekViewParams(params);
        // refresh top view
        topAdapter.notifyDataSetChanged();
        scrollView.scrollTo(0, 0);
    }

    /**
     * 用于更新课程数据。只更新课程数据和当前周次，不重新设置其他参数。
     * @param list 更新后的的课程数据列表。
     * @param week 当前周次。
     */
    public void updateCourseData(List<CourseBlock> list, int week) {
        currentWeek = week;
        weekView.setData(list);
        weekView.refresh();
        topAdapter.setCurrentWeek(week);
    }

    /**
     * Prepares the panel for a bitmap capture: the slot count goes to weekView directly instead of
     * params, both time lines are hidden and the header shows the valid current week rather than
     * currentWeek.
     */
    public void setDataForCreateBitmap(List<CourseBlock> list) {
        int slot1 = CourseHelper.getMaxEndSlot(list);
        int slot2 = DefaultSPHelper.getInstance().getWeekViewTimeSlot();
        int slot = slot1 > slot2 ? slot1 : slot2;
        weekView.setData(list);
        weekView.setTimeSlot(slot);
        weekView.refresh();
        timeSlotView.hideTimeLine();
        weekView.hideTimeLine();
        topAdapter.setCurrentWeek(WeekUtil.getInstance().getValidCurrentWeek());
        startTimeLineTimer();
        timeSlotView.setParams(params);
        loadSkinBackground();
    }

    protected RecyclerView initTopView(View v) {
        RecyclerView topView = (RecyclerView) v.findViewById(R.id.top_view);
        topView.setNestedScrollingEnabled(false);
        topView.setLayoutManager(getTopLayoutManager());
        return topView;
    }

    /**
     * During initView the topView field is still null, so a new horizontal LinearLayoutManager is
     * made; later calls reuse the attached one.
     */
    private RecyclerView.LayoutManager getTopLayoutManager() {
        if (topView != null && topView.getLayoutManager() != null)
            return topView.getLayoutManager();
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        return lm;
    }

    private void initScrollSync() {
        scrollView.setOnScrollListener(new CustomScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(int scrollX, int scrollY) {

            }
        });

        // Copies the container's scroll offset to the header and time column whenever the
        // container's view tree reports a scroll.
        final ViewTreeObserver.OnScrollChangedListener listener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                syncScroll(scrollView.getScrollX(), scrollView.getScrollY());
            }
        };
        scrollView.getViewTreeObserver().addOnScrollChangedListener(listener);

        // Each touch registers the listener once (removed first) on whatever observer the view
        // returns at that moment. Returning false leaves the touch to the scroll view.
        scrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scrollView.getViewTreeObserver().removeOnScrollChangedListener(listener);
                scrollView.getViewTreeObserver().addOnScrollChangedListener(listener);
                return false;
            }
        });
    }

    /**
     * The time column takes both offsets and so moves with the grid; the header follows only x.
     */
    private void syncScroll(int x, int y) {
        timeSlotView.scrollTo(x, y);
        scrollTopView(x, topView);
    }

    /**
     * Places the first label at -x so the header shifts left with the grid; x = 120 puts the first
     * label 120 px left of the header's edge. The cast fails unless the manager is a
     * LinearLayoutManager.
     */
    static void scrollTopView(int x, RecyclerView topView) {
        LinearLayoutManager lm = (LinearLayoutManager) topView.getLayoutManager();
        lm.scrollToPositionWithOffset(0, -x);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (slotCache == null) {
            slotCache = new TreeMap<>();
        }
        if (rowCache == null) {
            rowCache = new TreeMap<>();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (rowCache != null) {
            rowCache.clear();
        }
        if (slotCache != null) {
            slotCache.clear();
        }
        slotCache = null;
        rowCache = null;
    }

    public Bitmap getWeekViewCapture() {
        return ImageHlp.copyBitmapRgb565(getDrawingCache());
    }

    @Override
    public void onDayClick(Day day) {
        params.setSelectedDay(day);
        weekView.refresh();
        topAdapter.setWeekViewParams(params);
        topAdapter.notifyDataSetChanged();
    }

    @Override
    public void onEmptyBlockLongPress(final Day day, final int slot) {
        if (scrollView == null) return;
        // The cell rect comes from the day's column, which depends on whether the week starts on
        // Sunday, and the slot row; it is computed before any scroll.
        final Rect blockRect = params.getCellRectToday(new Point(DaysUtils.getDayPosition(day, params.isFirstDayIsSunday()), slot));
        int[] screenLocation = new int[2];
        scrollView.getLocationOnScreen(screenLocation);

        // left and top hold the container's screen position, while right and bottom hold its width
        // and height.
        final Rect scrollRect = new Rect();
        scrollRect.left = screenLocation[0];
        scrollRect.top = screenLocation[1];
        scrollRect.right = scrollView.getWidth();
        scrollRect.bottom = scrollView.getHeight();
        AppLogger.logInfo("scrollView: " + scrollRect.toString());
        // When the container must scroll to reveal the cell, the listener is called 200 ms later
        // so the scroll can progress first; otherwise it is called at once.
        if (scrollView.scrollToRectIfNeeded(blockRect, 0, 0)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (emptyBlockClickListener != null) {
                        emptyBlockClickListener.onBlockClick(blockRect, scrollRect, day, slot);
                    }
                }
            }, 200);
        } else {
            if (emptyBlockClickListener != null) {
                emptyBlockClickListener.onBlockClick(blockRect, scrollRect, day, slot);
            }
        }
    }

    @Override
    public void onEmptyPointClick(Point point) {
        // point.x is used as a column index and mapped to a day with the same Sunday-first
        // setting.
        Day d = DaysUtils.getDayAtPosition(point.x, params.isFirstDayIsSunday());
        setCurrentDay(d);
    }

    private void setCurrentDay(Day d) {
        // Tapping the already selected day does no redraw.
        if (d == params.getSelectedDay()) {
            return;
        }
        params.setSelectedDay(d);
        weekView.refresh();
        topAdapter.setWeekViewParams(params);
        topAdapter.notifyDataSetChanged();
    }

    private void refreshTimeLine() {
        // 0 covers both a time before the first class and a parse failure, and -1 means after the
        // last class; either hides the line, as does any week other than today's.
        boolean shouldHide = false;
        if (currentWeek == WeekUtil.getInstance().getTodayWeekNumber()) {
            int pos = getTimeLinePosition();
            if (pos == -1 || pos == 0) {
                shouldHide = true;
            } else {
                weekView.setTimeLinePosition(pos);
                timeSlotView.setTimeLinePosition(pos);
            }
        } else {
            shouldHide = true;
        }

        if (shouldHide) {
            timeSlotView.hideTimeLine();
            weekView.hideTimeLine();
        }
    }

    /**
     * 获取当前时间对应的时间线像素位置, 用于时间线绘制
     * -1则代表当前时间已晚于最后的节次，即已经放学了。应该将时间线隐藏。
     */
    private int getTimeLinePosition() {
        // Each entry holds a start time at index 0 and an end time at index 1, matched by the
        // HH:mm part of the pattern below.
        List<List<String>> classTime = DefaultSPHelper.getInstance().getClassTimeList();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd/HH:mm", Locale.getDefault());
        int pos = 0;
        long currentTime = System.currentTimeMillis();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(currentTime);
        int currentHour = c.get(Calendar.HOUR_OF_DAY);
        int currentMinutes = c.get(Calendar.MINUTE);
        try {
            // Now and the class times are parsed onto the same fixed date, so only the time of day
            // is compared.
            Date currentDate = sdf.parse("2015-01-01/" + currentHour + ":" + currentMinutes);
            // The end of the last entry decides when the day is over. An empty list throws here,
            // which is logged, and 0 is returned.
            Date dateEnd = sdf.parse("2015-01-01/" + classTime.get(classTime.size() - 1).get(1));
            if (currentDate.getTime() > dateEnd.getTime()) {
                return -1;
            }
            // Keeps the current time of day, including seconds and milliseconds, but moves it onto
            // the same fixed date as the class times.
            Calendar targetCalendar = Calendar.getInstance();
            targetCalendar.set(Calendar.YEAR, 2015);
            targetCalendar.set(Calendar.MONTH, 0);
            targetCalendar.set(Calendar.DAY_OF_MONTH, 1);
            long timeMillis = targetCalendar.getTimeInMillis();
            Date dateStart;
            Date dateEnd2;
            // Interval i runs from the end of entry i-1 (or the start of entry 0) to the end of
            // entry i. In the break before class i the line sits at the top of row i; during the
            // class it moves proportionally. Slot height 100, class 2 from 10:00 to 10:45, now
            // 10:15 gives 200 + 15/45 × 100 = 233. At or before the first start nothing matches
            // and 0 is returned.
            for (int i = 0; i < classTime.size(); i++) {
                if (i == 0) {
                    dateStart = sdf.parse("2015-01-01/" + classTime.get(0).get(0));
                } else {
                    dateStart = sdf.parse("2015-01-01/" + classTime.get(i - 1).get(1));
                }
                dateEnd2 = sdf.parse("2015-01-01/" + classTime.get(i).get(1));
                // 返回当前时间与上下课时刻比较之后的像素位置。
                if (timeMillis > dateStart.getTime() && timeMillis <= dateEnd2.getTime()) {
                    dateStart = sdf.parse("2015-01-01/" + classTime.get(i).get(0));
                    if (timeMillis < dateStart.getTime()) {
                        pos = params.getSlotHeight() * i;
                        break;
                    } else {
                        pos = params.getSlotHeight() * i;
                        pos += (int) ((timeMillis - dateStart.getTime()) / (double) (dateEnd2.getTime() - dateStart.getTime()) *
                                params.getSlotHeight());
                        break;
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.logError(e);
        }
        return pos;
    }

    /**
     * 每过 1 分钟刷新一次时间线。
     */
    public void startTimeLineTimer() {
        // A cancelled TimerTask cannot be rescheduled, so a fresh one is made each time on the
        // same Timer; first run after 1 s, then every 60 s.
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new MyTimerTask(handler);
        timer.schedule(timerTask, 1000, 60000);
    }

    /**
     * Cancels only the task; the Timer thread stays, so startTimeLineTimer can schedule again.
     */
    public void stopTimeLineTimer() {
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    /**
     * Optional; with none set, long presses still scroll but report nothing.
     */
    private EmptyBlockClick emptyBlockClickListener;
    public void setOnEmptyBlockClickListener(EmptyBlockClick listener) {
        emptyBlockClickListener = listener;
    }

    public interface EmptyBlockClick {
        /**
         * row receives the slot of the pressed cell.
         */
        void onBlockClick(Rect blockRect, Rect scrollRect, Day day, int row);
    }

    /**
     * 静态内部类, 避免内存泄露
     */
    static class MyHandler extends Handler {
        private WeakReference<ExcelPanel> weakReference;

        public MyHandler(ExcelPanel panel) {
            weakReference = new WeakReference<>(panel);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (weakReference != null) {
                        ExcelPanel panel = weakReference.get();
                        if (panel != null) {
                            panel.refreshTimeLine();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Runs on the Timer's background thread and only posts message 1, leaving view work to the
     * handler, which it holds weakly.
     */
    static class MyTimerTask extends TimerTask {
        WeakReference<Handler> handlerRef;

        public MyTimerTask(Handler h) {
            handlerRef = new WeakReference<>(h);
        }

        @Override
        public void run() {
            Handler h = handlerRef.get();
            if (h != null) {
                h.sendMessage(h.obtainMessage(1));
            }
        }
    }

    public WeekView getWeekView() {
        return weekView;
    }

    public WeekViewParams getParams() {
        return params;
    }

    /**
     * With no active skin the image is cleared to transparent. Otherwise loading waits for the
     * next global layout so fit() has a measured size; the listener removes itself so each call
     * loads once.
     */
    private void loadSkinBackground() {
        final Skin skin = SkinUtil.getInstance().getActiveSkin();
        if (skin == null) {
            skinView.setImageResource(R.color.transparent);
            return;
        }
        skinView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                skinView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                File skinFile = new File(skin.getSkinExternalCacheDir(getContext()));
                BaseApi.getPicasso()
                        .load(skinFile)
                        .fit()
                        .centerCrop()
                        .into(skinView);
            }
        });
    }
}
