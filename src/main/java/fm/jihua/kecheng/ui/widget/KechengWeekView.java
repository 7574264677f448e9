/*
 * Wraps a course-grid WeekView inside a two-way scroll view, with a time-slot column, a day
 * header, a corner image and a background image around it. Callers supply course blocks, stickers,
 * a week number and a theme. The view then refreshes the grid, indicators and background together,
 * and starts a download for a missing theme or for undrawable stickers. Scroll offsets of the grid
 * are mirrored onto the two indicator strips. A daemon Timer ticks once a minute into a Handler
 * that moves the current-time line on the UI thread. EventBus registration follows window
 * attachment, so week-start changes only arrive while the view is attached.
 */
package fm.jihua.kecheng.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.course.CourseHelper;
import fm.jihua.kecheng.eventbus.WeekFirstDayChangeEvent;
import fm.jihua.kecheng.rest.entities.courses.CourseBlock;
import fm.jihua.kecheng.rest.entities.sticker.UserSticker;
import fm.jihua.kecheng.rest.entities.weekstyle.LeftTopCornerConfig;
import fm.jihua.kecheng.rest.entities.weekstyle.Theme;
import fm.jihua.kecheng.rest.service.RestService;
import fm.jihua.kecheng.ui.activity.mall.DownloadSpirit;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.ui.widget.weekview.PasterDownloader;
import fm.jihua.kecheng.ui.widget.weekview.WeekCanvasUtils;
import fm.jihua.kecheng.ui.widget.weekview.WeekViewParams;
import fm.jihua.kecheng.ui.widget.weekview.graduationview.DayIndicatorAdapter;
import fm.jihua.kecheng.ui.widget.weekview.graduationview.DayIndicatorView;
import fm.jihua.kecheng.ui.widget.weekview.graduationview.TimeSlotIndicatorView;
import fm.jihua.kecheng.utils.Const;
import fm.jihua.kecheng.utils.DefaultSPHelper;
import fm.jihua.kecheng.utils.FileUtils;
import fm.jihua.kecheng.utils.FirstStatusManager;
import fm.jihua.kecheng.utils.ImageHlp;
import fm.jihua.kecheng.utils.WeekUtil;
import fm.jihua.kecheng.utils.Day;
import fm.jihua.kecheng.utils.consts.DaysUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class KechengWeekView extends RelativeLayout implements WeekView.OnEmptyBlockClickListener {

    /**
     * Receives the timer's ticks on the thread that built this view and holds the view only
     * weakly.
     */
    MyHandler handler = new MyHandler(this);
    /**
     * The task currently scheduled on timer, kept so a new schedule can cancel it first.
     */
    private TimerTask refreshTask;

    EmptyBlockClick emptyBlockClickListener;

    CustomScrollView customScrollView;

    WeekView weekView;

    TimeSlotIndicatorView timeSlotIndicatorView;

    DayIndicatorView dayIndicatorView;

    /**
     * Shared singleton in single-week mode, a private instance otherwise; see init.
     */
    private WeekViewParams params;

    /**
     * 是否为单周课表
     */
    final boolean singleWeekMode;

    /**
     * Week shown; refreshTimeLine draws the time line only when this equals the current week, and
     * the day header is bound with it.
     */
    private int week;

    ImageView cornerImage;

    FrameLayout cornerParent;

    ImageView weekViewBackground;

    /**
     * Daemon timer, so pending refresh ticks do not keep the process alive.
     */
    private Timer timer = new Timer(true);

    OtherWeekCourseTutorialListener otherWeekCourseTutorialListener;

    /**
     * When true, onInterceptTouchEvent asks the parent not to steal gestures that start here.
     */
    private boolean interceptParent = false;

    /**
     * singleWeekMode is final and must be assigned before init, which reads it.
     */
    public KechengWeekView(Context context, boolean singleWeekMode) {
        super(context);
        this.singleWeekMode = singleWeekMode;
        init();
    }

    /**
     * Reads singleWeekMode from the XML attribute, defaulting to false, and recycles the
     * TypedArray before init.
     */
    public KechengWeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.KechengWeekView);
        singleWeekMode = ta.getBoolean(R.styleable.KechengWeekView_singleWeekMode, false);
        ta.recycle();
        init();
    }

    private void init() {
        // Inflation must come before injection, and injection before setupScrollListener and the
        // weekView calls, because those read the injected fields.
        inflate(getContext(), R.layout.layout_keceng_week_view, this);
        setDrawingCacheEnabled(true);
        // Drawing cache is enabled so getWeekViewCapture can copy it.
        ButterKnife.inject(this, this);
        setupScrollListener();
        // In single-week mode the shared params get their week-start flag from WeekUtil; other
        // instances keep their own defaults.
        if (singleWeekMode) {
            params = WeekViewParams.getInstance();
            params.setMondayFirst(WeekUtil.getInstance().isMondayFirst());
        } else {
            params = WeekViewParams.createNew();
        }
        Day today = DaysUtils.getToday();
        params.setDay(today);
        weekView.setParams(params);
        weekView.setOnEmptyBlockClickListener(this);
        dayIndicatorView.setListener(new SelectDayListener(this));
    }

    /**
     * Compares by reference, so the refresh runs whenever a different Day object is passed, and
     * the day header and grid are redrawn for it.
     */
    final void setCurrentDay(Day day) {
        if (day != params.getDay()) {
            params.setDay(day);
            updateIndicators();
            weekView.refreshViews();
        }
    }

    /**
     * The context must be an Activity because the progress dialog needs one. The finished download
     * is handled in ThemeDownloadListener.
     */
    private void downloadTheme(String name, int folderId) {
        // The cast fails if the view was created with a non-Activity context.
        UIUtil.showProgress((Activity) getContext(), "主题载入中..");
        String fileName = RestService.getInstance().getThemeFileName(name);
        String url = RestService.getInstance().getDownloadUrl(fileName);

        DownloadSpirit spirit = new DownloadSpirit(url, "/kecheng/products/", folderId);
        spirit.download(new ThemeDownloadListener(this, name, folderId));
    }

    /**
     * Picks an image file by theme kind. Category 2 with a non-"color" background type uses the
     * theme's stored image. Category 1 uses the custom background file, but only in single-week
     * mode and only if the file exists. The image is decoded scaled to the screen's pixel size.
     * When no file applies or decoding returns null, a ColorDrawable of the theme's background
     * color is used instead.
     */
    private Drawable createBackgroundDrawable(Context context, Theme theme, boolean singleWeekMode) {
        String fileName = null;
        if (theme.category == 2 && !"color".equals(theme.gridBackgroundConfig.backgroundType)) {
            fileName = theme.getLocalStoreDir() + theme.gridBackgroundConfig.backgroundImage;
            fileName = FileUtils.getInstance().getFilePath(fileName);
        }else if (theme.category == 1 && singleWeekMode) {
            if (Const.customBackgroundFile != null && Const.customBackgroundFile.exists()) {
                fileName = Const.customBackgroundFile.getAbsolutePath();
            }
        }

        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(fileName)) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            bitmap = ImageHlp.decodeScaledBitmap(fileName, dm.widthPixels, dm.heightPixels, false);
        }
        return null == bitmap
                ? new ColorDrawable(WeekCanvasUtils.getInstance().parseColor(theme.gridBackgroundConfig.backgroundColor))
                : new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Rebuilds the background from whatever theme weekView currently holds.
     */
    private void updateBackground() {
        Drawable drawable = createBackgroundDrawable(getContext(), weekView.getTheme(), singleWeekMode);
        weekViewBackground.setImageDrawable(drawable);
    }

    /**
     * The same listener instance is given to the touch listener so it can be re-attached, not
     * duplicated.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupScrollListener() {
        IndicatorScrollListener onScrollChangedListener = new IndicatorScrollListener(this);
        customScrollView.getViewTreeObserver().addOnScrollChangedListener(onScrollChangedListener);
        customScrollView.setOnTouchListener(new ScrollListenerTouchListener(this, onScrollChangedListener));
    }

    /**
     * 按周设置课程与贴纸
     *
     * @param blockList
     */
    public void setCoursesByWeek(List<CourseBlock> blockList, List<UserSticker> stickers, int week) {
        // week is set before refreshTimeLine because that method compares it with the current
        // week.
        this.week = week;
        refreshTimeLine();
        weekView.setData(blockList, stickers);
        weekView.refreshViews();
        updateIndicators();
    }

    /**
     * 根据themeName设置背景
     */
    public void setCoursesByThemeName(List<CourseBlock> blockList, List<UserSticker> stickers, String themeName) {
        Theme theme = Theme.getThemeByName(themeName);
        if(null == theme){
            theme = Theme.getDefaultTheme();
        }
        // Row count is the larger of the saved slot count and the latest slot any block ends in,
        // so no block is cut off. Example: saved 12, a block ending at slot 14, gives 14 rows.
        int maxTimeSlot = CourseHelper.getMaxEndSlot(blockList);
        int totalTimeSlot = Math.max(DefaultSPHelper.getInstance().getTimeSlot(), maxTimeSlot);
        weekView.setTimeSlot(totalTimeSlot);
        weekView.setTheme(theme);
        weekView.setData(blockList, stickers);
        weekView.refreshViews();
        // This path always hides the time line and never starts the refresh timer.
        timeSlotIndicatorView.hideTimeLine();
        weekView.hideTimeLine();
        this.updateBackground();
        updateIndicators();
    }

    /**
     * 根据themeName setId 设置主题背景等
     *
     * @param blockList
     * @param stickers
     * @param themeName
     * @param themeSetId
     */
    public void setCoursesWithTheme(List<CourseBlock> blockList, List<UserSticker> stickers, String themeName, int themeSetId, int currentWeek) {
        this.week = currentWeek;
        Theme theme;
        // Single-week mode looks the theme up by name; otherwise it is looked up by set id.
        if (singleWeekMode) {
            theme = Theme.getThemeByName(themeName);
        } else {
            theme = Theme.getThemeByNameForAllFolder(themeSetId);
        }
        // A null theme still flows into setTheme below. When a download starts,
        // ThemeDownloadListener later applies the theme once it arrives.
        if (theme == null) {
            if(!FileUtils.getInstance().isStorageAvailable()){
                Hint.showRes(getContext(), R.string.failed_to_open_store);
            }
            // A download is started only outside single-week mode, for a non-empty name that is
            // not a default theme.
            if (!singleWeekMode && !TextUtils.isEmpty(themeName) && !Theme.isDefaultTheme(themeName)) {
                downloadTheme(themeName, themeSetId);
            }
        }
        // Unlike setCoursesByThemeName, the row count here is the saved slot count alone.
        weekView.setTimeSlot(DefaultSPHelper.getInstance().getTimeSlot());
        weekView.setTheme(theme);
        weekView.setData(blockList, stickers);
        weekView.refreshViews();
        startTimeLineRefresh();

        updateBackground();
        updateIndicators();

        // Collects stickers whose images cannot be drawn yet.
        ArrayList notDownload = new ArrayList<>();
        for (UserSticker userSticker : stickers) {
            if (!userSticker.sticker.canDraw(getContext())) {
                notDownload.add(userSticker.sticker);
            }
        }
        if (notDownload.size() > 0) {
            // Their download starts 3000 ms later on the UI thread; completion invalidates the
            // grid so the new images are drawn.
            this.postDelayed(new DownloadPastersRunnable(this, notDownload), 3000);
        }
    }

    public void setTimeSlotClickable(boolean clickable) {
        timeSlotIndicatorView.setTimeSlotClickable(clickable);
    }

    /**
     * Cancels any earlier task first, so repeated calls keep one tick running, not several. The
     * first tick fires after 1 s, then every 60 s.
     */
    public void startTimeLineRefresh() {
        if (refreshTask != null) {
            refreshTask.cancel();
        }
        refreshTask = new RefreshTimeLineTask(this);
        timer.schedule(refreshTask, 1000, 1 * 60 * 1000);
    }

    /**
     * Only cancels; refreshTask keeps the dead task, which a later start cancels again harmlessly.
     */
    public void stopTimeLineRefresh() {
        if (refreshTask != null) {
            refreshTask.cancel();
        }
    }

    /**
     * Runs on the UI thread via MyHandler. The same pixel offset is applied to the time column and
     * the grid so the two lines stay aligned.
     */
    final void refreshTimeLine() {
        if (week == WeekUtil.getInstance().getCurrentWeek()) {
            int timeLinePosition = getTimeLinePosition();
            timeSlotIndicatorView.setTimeLinePosition(timeLinePosition);
            weekView.setTimeLinePosition(timeLinePosition);
        } else {
            timeSlotIndicatorView.hideTimeLine();
            weekView.hideTimeLine();
        }
    }

    public void setThemeByName(String name) {
        boolean changed = weekView.setThemeByName(name);
        if (changed) {
            refreshViews();
        }
    }

    /**
     * weekView.setTheme reports whether the theme changed. When it did not, the custom-background
     * theme ("自定义背景") still reloads its image.
     */
    public void setTheme(Theme theme) {
        boolean changed = weekView.setTheme(theme);
        if (changed) {
            refreshViews();
        }else{
            if("自定义背景".equals(theme.name)){
                updateBackground();
            }
        }
    }

    /**
     * Grid, indicators and background are refreshed in one pass so they all reflect the same
     * theme.
     */
    private void refreshViews() {
        weekView.refreshViews();
        updateIndicators();
        updateBackground();
    }

    public WeekView getWeekView() {
        return weekView;
    }

    public CustomScrollView getScrollView() {
        return customScrollView;
    }

    /**
     * Turns the day into a column index by the week-start setting and the block into a row, giving
     * the cell's rect. The second rect holds the scroll view's screen position as left/top and its
     * width and height as right/bottom. A visible cell reports its click after a 200 ms delay; any
     * other cell reports immediately. Nothing happens without a listener.
     */
    @Override
    public void onEmptyBlockLongPress(Day day, int blockIndex) {
        if (customScrollView != null){
            WeekViewParams params = weekView.getParams();
            Point point = new Point(DaysUtils.getDayIndex(day, this.params.isMondayFirst()), blockIndex);
            Rect rect = params.getCellRect(point);

            int[] coordinate = new int[2];
            customScrollView.getLocationOnScreen(coordinate);
            Rect scrollView = new Rect();
            scrollView.left = coordinate[0];
            scrollView.top = coordinate[1];
            scrollView.right = customScrollView.getWidth();
            scrollView.bottom = customScrollView.getHeight();

            AppLogger.logInfo("scrollView: " + scrollView.toString());
            if (customScrollView.isRectVisible(rect, 0, 0)) {
                Handler handler = new Handler();
                handler.postDelayed(new EmptyBlockClickRunnable(this, rect, scrollView, day, blockIndex), 200);
            } else {
                if (emptyBlockClickListener != null){
                    emptyBlockClickListener.onEmptyBlockClick(rect, scrollView, day, blockIndex);
                }
            }
        }
    }

    /**
     * Copies the drawing cache enabled in init rather than returning the cache bitmap itself.
     */
    public Bitmap getWeekViewCapture(){
        return ImageHlp.copyBitmap(getDrawingCache());
    }

    public void setGraduationViewVisibility(int visibility) {
        timeSlotIndicatorView.setVisibility(visibility);
        cornerImage.setVisibility(visibility);
        dayIndicatorView.setVisibility(visibility);
    }

    /**
     * The time column follows only the vertical offset and the day header only the horizontal one,
     * keeping both aligned with the scrolled grid.
     */
    void scrollIndicators(int offsetX, int offsetY) {
        timeSlotIndicatorView.scrollTo(0, offsetY);
        dayIndicatorView.scrollTo(offsetX, 0);
    }

    /**
     * Posted so it runs after the scroll view has been laid out and has a height.
     */
    public void scrollToHighlightCourse(){
        customScrollView.post(new ScrollToHighlightCourseRunnable(this));
    }

    /**
     * Dims the corner, highlights both indicator strips and disables day clicks while a sticker is
     * placed; exitStickerMode undoes each step in the same order.
     */
    public void enterStickerMode(UserSticker userSticker) {
        Drawable foreground = getResources().getDrawable(R.drawable.weekview_paster_corner_cover);
        cornerParent.setForeground(foreground);
        timeSlotIndicatorView.setHighlighted(true);
        dayIndicatorView.setHighlighted(true);
        dayIndicatorView.setEnabled(false);
        weekView.startPasterMode(userSticker);
    }

    public void exitStickerMode() {
        cornerParent.setForeground(null);
        timeSlotIndicatorView.setHighlighted(false);
        dayIndicatorView.setHighlighted(false);
        dayIndicatorView.setEnabled(true);
        weekView.stopPasterMode();
    }

    /**
     * Colors the corner from the theme's corner config. The time column is bound with the
     * course-indicator config and offset 0, the day header with the current week.
     */
    public void updateIndicators() {
        WeekViewParams params = weekView.getParams();
        Theme theme = weekView.getTheme();
        LeftTopCornerConfig topCornerConfig = theme.leftTopCornerConfig;
        cornerImage.setBackgroundColor(topCornerConfig.getColor());
        WeekCanvasUtils.getInstance().parseColor(topCornerConfig.color);
        timeSlotIndicatorView.bind(params, theme.courseIndicatorConfig, 0);
        dayIndicatorView.bind(params, week);
    }

    public int getDayIndicatorHeight() {
        return dayIndicatorView.getHeight();
    }

    public void setEmptyBlockClickListener(EmptyBlockClick emptyBlockClickListener) {
        this.emptyBlockClickListener = emptyBlockClickListener;
    }

    public void setOtherWeekCourseTutorialListener(OtherWeekCourseTutorialListener otherWeekCourseTutorialListener) {
        this.otherWeekCourseTutorialListener = otherWeekCourseTutorialListener;
    }

    public void setInterceptParent(boolean flag){
        interceptParent = flag;
    }

    /**
     * Always returns the default intercept decision; the flag only affects what the parent may do.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptParent) {
            ViewParent viewParent = getParent();
            if (viewParent != null) {
                viewParent.requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

            /**
             * point.x is a column index, mapped back to a Day by the current week-start setting.
             */
            @Override
    public void onClick(Point point) {
        Day day = DaysUtils.getDayByIndex(point.x, params.isMondayFirst());
        setCurrentDay(day);
    }

    @Override
    protected void onDetachedFromWindow(){
        // Registration is paired with attachment so the bus never holds a detached view.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    /**
     * Called by EventBus for WeekFirstDayChangeEvent. The flag is stored in params first so the
     * day header and course blocks are laid out with the new column order.
     */
    public void onEvent(WeekFirstDayChangeEvent event) {
        params.setMondayFirst(event.isMondayFirst());
        dayIndicatorView.bind(params, week);
        weekView.refreshCourseBlocks();
        weekView.reloadData();
    }

    /**
     * Maps the current time of day to a pixel offset in the time column. The Calendar keeps
     * today's time but moves to 2015-01-01, the date used when parsing the saved slot times, so
     * only times of day are compared. A slot's window runs from the previous slot's end to its own
     * end. Example, with slots 08:00-08:45 and 08:55-09:40 and a row height of 100: at 09:10, slot
     * 1 matches, 15 of 45 minutes gives offset 33, so the result is 133. At 08:50, in the break,
     * the result is 100. Outside every window, or on a parse error, the result is 0.
     */
    private int getTimeLinePosition() {
        int timeLinePosition = 0;
        try {
            Calendar nowCalendar = Calendar.getInstance();
            nowCalendar.set(Calendar.YEAR, 2015);
            nowCalendar.set(Calendar.MONTH, Calendar.JANUARY);
            nowCalendar.set(Calendar.DATE, 1);
            long now = nowCalendar.getTimeInMillis();
            List<List<String>> timeSlotRanges = DefaultSPHelper.getInstance().getTimeSlotRanges();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd/HH:mm", Locale.getDefault());
            for (int i = 0; i < timeSlotRanges.size(); i++) {
                Date startBefore;
                // The first slot has no predecessor, so its window starts at its own start time.
                if (i == 0) {
                    startBefore = formatter.parse("2015-01-01/" + timeSlotRanges.get(i).get(0));
                } else {
                    startBefore = formatter.parse("2015-01-01/" + timeSlotRanges.get(i-1).get(1));
                }
                Date endAfter = formatter.parse("2015-01-01/" + timeSlotRanges.get(i).get(1));
                // The lower bound is strict, so the exact start of the first slot falls outside
                // every window and yields 0.
                if (now > startBefore.getTime() && now <= endAfter.getTime()) {
                    Date startAfter = formatter.parse("2015-01-01/" + timeSlotRanges.get(i).get(0));
                    // Times in the break before a slot pin the line to the top of that slot's row.
                    if (now < startAfter.getTime()){
                        timeLinePosition = i * this.params.getRowHeight();
                    } else {
                        // Linear interpolation inside the slot, truncated to whole pixels.
                        int rowOffset = (int)((double)(now - startAfter.getTime()) / (endAfter.getTime()-startAfter.getTime())*this.params.getRowHeight());
                        timeLinePosition = i * this.params.getRowHeight() + rowOffset;
                    }
                    break;
                }
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return timeLinePosition;
    }

    /**
     * Forwards header day taps to setCurrentDay.
     */
    static class SelectDayListener implements DayIndicatorAdapter.DayClickListener {
        final KechengWeekView weekView;

        SelectDayListener(KechengWeekView weekVIew) {
            this.weekView = weekVIew;
        }

        @Override
        public void onDayClick(Day day) {
            weekView.setCurrentDay(day);
        }
    }

    /**
     * Reacts to status codes from the theme download. Codes 8 and 16 dismiss the progress dialog.
     * Code 1010 looks the theme up again, by name or by set id as in setCoursesWithTheme, and
     * hands it to the grid.
     */
    static class ThemeDownloadListener implements DownloadSpirit.OnDownloadListener {
        final KechengWeekView view;
        final String name;
        final int folderId;

        ThemeDownloadListener(KechengWeekView weekView, String name, int folderId) {
            this.view = weekView;
            this.name = name;
            this.folderId = folderId;
        }

        @Override
        public void onStatus(int cmd, int status, int progress, int max) {
            if (cmd == 8 || cmd == 16) {
                UIUtil.dismissProgress((Activity) view.getContext());
            }
            if (cmd == 1010) {
                Theme theme;
                if (view.singleWeekMode) {
                    theme = Theme.getThemeByName(name);
                } else {
                    theme = Theme.getThemeByNameForAllFolder(folderId);
                }
                view.weekView.setTheme(theme);
            }
        }
    }

    /**
     * Mirrors every scroll change of the scroll view onto the indicator strips.
     */
    static class IndicatorScrollListener implements ViewTreeObserver.OnScrollChangedListener {
        final KechengWeekView view;

        IndicatorScrollListener(KechengWeekView weekView) {
            this.view = weekView;
        }

        @Override
        public void onScrollChanged() {
            view.scrollIndicators(view.customScrollView.getScrollX(), view.customScrollView.getScrollY());
        }
    }

    /**
     * Returns false so the scroll view still handles the touch normally.
     */
    static class ScrollListenerTouchListener implements View.OnTouchListener {
        final KechengWeekView view;
        final ViewTreeObserver.OnScrollChangedListener onScrollChangedListener;

        ScrollListenerTouchListener(KechengWeekView weekView, ViewTreeObserver.OnScrollChangedListener onScrollChangedListener) {
            view = weekView;
            this.onScrollChangedListener = onScrollChangedListener;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The observer can be a different object from the one registered in
            // setupScrollListener. Removing before adding keeps the listener on the current
            // observer exactly once.
            ViewTreeObserver observer = view.customScrollView.getViewTreeObserver();
            observer.removeOnScrollChangedListener(onScrollChangedListener);
            observer.addOnScrollChangedListener(onScrollChangedListener);
            return false;
        }
    }

    /**
     * Holds the view and the sticker list until the delayed run.
     */
    static class DownloadPastersRunnable implements Runnable {
        final KechengWeekView view;
        final ArrayList notDownload;

        DownloadPastersRunnable(KechengWeekView weekView, ArrayList notDownload) {
            this.view = weekView;
            this.notDownload = notDownload;
        }

        @Override
        public void run() {
            // The listener keeps this runnable, and through it the view, until the download
            // reports completion.
            new PasterDownloader(new PasterDownloadListener(this)).download(notDownload);
        }

        static class PasterDownloadListener implements PasterDownloader.DownloadListener {
            final DownloadPastersRunnable downloadRunnable;

            PasterDownloadListener(final DownloadPastersRunnable downloadRunnable) {
                this.downloadRunnable = downloadRunnable;
            }

            @Override
            public void onDownloadComplete() {
                downloadRunnable.view.weekView.invalidate();
            }
        }
    }

    /**
     * Runs on the timer thread, so it only sends message 1 and leaves the view work to MyHandler
     * on the handler's thread.
     */
    static class RefreshTimeLineTask extends TimerTask {
        final KechengWeekView view;

        RefreshTimeLineTask(KechengWeekView weekView) {
            super();
            this.view = weekView;
        }

        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            view.handler.sendMessage(message);
        }
    }

    /**
     * Snapshot of a long-pressed cell, delivered later so the delayed path reports the same values
     * as the immediate one. The listener is read at run time.
     */
    static class EmptyBlockClickRunnable implements Runnable {
        final KechengWeekView view;
        final Rect rect;
        final Rect scrollView;
        final Day day;
        final int blockIndex;

        EmptyBlockClickRunnable(KechengWeekView weekView, Rect rect, Rect scrollView, Day day, int blockIndex) {
            view = weekView;
            this.rect = rect;
            this.scrollView = scrollView;
            this.day = day;
            this.blockIndex = blockIndex;
        }

        @Override
        public void run() {
            if (view.emptyBlockClickListener != null) {
                view.emptyBlockClickListener.onEmptyBlockClick(rect, scrollView, day, blockIndex);
            }
        }
    }

    /**
     * Chooses where to scroll the grid. If the other-week tutorial is due and a listener is set,
     * it targets that course; otherwise it targets today and the highlighted course.
     */
    static class ScrollToHighlightCourseRunnable implements Runnable {
        final KechengWeekView view;

        ScrollToHighlightCourseRunnable(KechengWeekView weekView) {
            view = weekView;
        }

        @Override
        public void run() {
            int height = 0;
            boolean scrollHorizontal = false;

            Rect tutorialRect = null;
            boolean showTutorial = false;
            // The tutorial shows only on first use, when the grid has an other-week course rect
            // and a listener is set; tutorialRect is assigned inside this condition.
            if (FirstStatusManager.getInstance().isFirst("first_show_other_week_course_tutorial") && ((tutorialRect = view.weekView.getOtherWeekCourseRect()) != null) && view.otherWeekCourseTutorialListener != null){
                showTutorial = true;
            }
            boolean mondayFirst = WeekUtil.getInstance().isMondayFirst();
            // The tutorial day gets +1 because the checks below compare it with Calendar's
            // day-of-week constants.
            int day = (showTutorial) ? view.weekView.getOtherWeekCourseDayOfWeek() + 1 : Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

            // These are the last two columns for each week start, so the view scrolls right by
            // twice the params width.
            if ((mondayFirst) && (day == Calendar.SATURDAY || day == Calendar.SUNDAY)
                    ||
                    (!mondayFirst) && (day == Calendar.SATURDAY || day == Calendar.FRIDAY)){
                scrollHorizontal = true;
            }
            int x = scrollHorizontal ? view.weekView.getParams().getWidth() * 2 : 0;
            Rect rect = view.weekView.getHighlightCourseRect();
            if (showTutorial){
                rect = tutorialRect;
            }
            // If the target's bottom lies below the visible height, the view scrolls down just
            // enough to show it. Example: height 800, bottom 1000 gives y 200. The flag is reused
            // so scrollTo runs even when x is 0.
            if ((rect != null) && (view.customScrollView.getHeight() < rect.bottom)){
                height = rect.bottom - view.customScrollView.getHeight();
                scrollHorizontal = true;
            }
            if (scrollHorizontal){
                view.customScrollView.scrollTo(x, height);
            }
            if (showTutorial) {
                final Rect finalRect = rect;
                final Bitmap bm = view.weekView.getOtherWeekCourseTutorialBitmap();
                view.customScrollView.post(new TutorialReadyRunnable(this, finalRect, bm));
            }
        }

        /**
         * Posted after the scroll so the listener sees the final scroll position. The listener was already
         * checked as non-null in ScrollToHighlightCourseRunnable.
         */
        static class TutorialReadyRunnable implements Runnable {
            /**
             * Parent runnable, read at run time for the view and its tutorial listener.
             */
            final ScrollToHighlightCourseRunnable scrollRunnable;
            final Rect finalRect;
            final Bitmap bitmap;

            TutorialReadyRunnable(ScrollToHighlightCourseRunnable scrollRunnable, Rect rect, Bitmap bm) {
                this.scrollRunnable = scrollRunnable;
                this.finalRect = rect;
                this.bitmap = bm;
            }

            @Override
            public void run() {
                scrollRunnable.view.otherWeekCourseTutorialListener.onTutorialReady(finalRect, bitmap);
            }
        }
    }

    /**
     * Receives the cell rect, the scroll-view rect built in onEmptyBlockLongPress, the day and the
     * row index.
     */
    public interface EmptyBlockClick{
        void onEmptyBlockClick(Rect rect, Rect scrollView, Day day, int blockIndex);
    }

    /**
     * Handles only message 1, the minute tick, and skips it once the view has been collected.
     */
    static class MyHandler extends Handler {

        private WeakReference<KechengWeekView> viewRef;

        public MyHandler(KechengWeekView view) {
            viewRef = new WeakReference<KechengWeekView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (viewRef != null){
                        KechengWeekView view = viewRef.get();
                        if (view != null){
                            view.refreshTimeLine();
                        }
                    }
                default:
                    break;
            }
        }
    }

    /**
     * Gets the tutorial course's rect after scrolling, plus the bitmap the grid provides for it.
     */
    public interface OtherWeekCourseTutorialListener {
        void onTutorialReady(Rect rect, Bitmap bitmap);
    }
}
