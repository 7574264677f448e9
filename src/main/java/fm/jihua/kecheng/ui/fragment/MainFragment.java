/*
 * Drives the home timetable screen. It keeps local copies of courses, stickers, calendar items and
 * week and semester state, and redraws the week view through loadWeek whenever refreshIfChanged
 * finds a difference. Broadcast receivers, a preference listener, EventBus events and activity
 * results all feed into those refresh and load paths. Week changes can animate through switchWeek,
 * which locks the menus until the scroll overlay finishes. Sticker placement runs inside a support
 * action mode that startStickerEdit opens and onDestroyActionMode closes, with
 * onStickerEditFinished restoring the screen. onViewCreated builds the helpers before receivers
 * and EventBus are registered, and onDestroyView undoes those registrations.
 */
package fm.jihua.kecheng.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.view.ActionMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;

import de.greenrobot.event.EventBus;

import fm.jihua.common.utils.AppLogger;
import fm.jihua.common.utils.ObjectUtils;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.course.CourseHelper;
import fm.jihua.kecheng.data.utils.CalendarItemsUtil;
import fm.jihua.kecheng.data.utils.CoursesUtils;
import fm.jihua.kecheng.eventbus.PasterChangeEvent;
import fm.jihua.kecheng.eventbus.WeekChangeEvent;
import fm.jihua.kecheng.rest.entities.CalendarItem;
import fm.jihua.kecheng.rest.entities.courses.Course;
import fm.jihua.kecheng.rest.entities.courses.CourseBlock;
import fm.jihua.kecheng.rest.entities.sticker.Sticker;
import fm.jihua.kecheng.rest.entities.sticker.UserSticker;
import fm.jihua.kecheng.rest.entities.weekstyle.Theme;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.activity.course.AddCoursesActivity;
import fm.jihua.kecheng.ui.activity.course.CourseActivity;
import fm.jihua.kecheng.ui.activity.home.ChooseCoursesActivity;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;
import fm.jihua.kecheng.ui.semester.SemesterEditStartTimeActivity;
import fm.jihua.kecheng.ui.activity.setting.OtherWeekCoursesSettingsActivity;
import fm.jihua.kecheng.ui.activity.sticker.ChooseStickerActiviy;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.ui.helper.ImageProvider;
import fm.jihua.kecheng.ui.share.ShareDialogHelper;
import fm.jihua.kecheng.ui.view.KechengActionbar;
import fm.jihua.kecheng.ui.widget.KechengWeekView;
import fm.jihua.kecheng.ui.widget.ThemeView;
import fm.jihua.kecheng.ui.widget.highlightview.HighlightView;
import fm.jihua.kecheng.ui.widget.weekview.CourseClickEvent;
import fm.jihua.kecheng.ui.widget.weekview.CourseClickListener;
import fm.jihua.kecheng.ui.table.excelpanel.SwitchWeekAnimationView;
import fm.jihua.kecheng.ui.widget.weekview.ThemeMenuHelper;
import fm.jihua.kecheng.ui.table.VerticalSlidingView;
import fm.jihua.kecheng.ui.table.VerticalSlidingViewAbove;
import fm.jihua.kecheng.ui.widget.weekview.WeekDataHelper;
import fm.jihua.kecheng.ui.widget.weekview.WeekViewBitmapCreater;
import fm.jihua.kecheng.ui.widget.weekview.WeekViewContextMenu;
import fm.jihua.kecheng.ui.widget.weekview.WeekViewMenuHelper;
import fm.jihua.kecheng.ui.widget.weekview.WeekViewParams;
import fm.jihua.kecheng.ui.widget.weekview.WeekViewTutorialHelper;
import fm.jihua.kecheng.ui.widget.weekview.lite.PasterHelper;
import fm.jihua.kecheng.ui.widget.weekview.switchweek.SwitchWeekMenuHelper;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.Const;
import fm.jihua.kecheng.utils.DefaultSPHelper;
import fm.jihua.kecheng.utils.FirstStatusManager;
import fm.jihua.kecheng.utils.LaunchCountManager;
import fm.jihua.kecheng.utils.SemesterUtil;
import fm.jihua.kecheng.utils.WeekUtil;
import fm.jihua.kecheng.utils.Day;
import fm.jihua.kecheng.utils.consts.DaysUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MainFragment extends BaseFragment implements ActionMode.Callback {

    /**
     * The fields from here through holidayContentView are filled by the view injector after
     * inflation and nulled again in onDestroyView. They are usable only between those two points.
     */
    VerticalSlidingView slidingView;

    KechengWeekView weekView;

    SwitchWeekAnimationView switchWeekAnimationView;

    View addCourseTipLayout;

    View vacationTipLayout;

    Button changeSemesterBeginDateButton;

    Button semesterBeginConfirmButton;

    TextView addCourseTextView;

    TextView holidayTitleView;

    TextView holidayContentView;

    /**
     * Assigned from outside through setActionbar. Title, subtitle and top-bar updates all draw
     * into it, so they depend on it having been set.
     */
    KechengActionbar actionbar;

    /**
     * Holds the selected week. It is created in initSwitchWeekMenu, and most reload paths read
     * getSelectedWeek from it, so it must exist before the first loadWeek.
     */
    SwitchWeekMenuHelper switchWeekMenuHelper;

    ThemeMenuHelper themeMenuHelper;

    WeekViewContextMenu contextMenu;

    ImageProvider imageProvider;

    WeekViewTutorialHelper tutorialHelper;

    /**
     * Non-null only while sticker editing is active. It is cleared in onDestroyActionMode.
     */
    private ActionMode actionMode;

    /**
     * These four values are the snapshot that refreshWeekState compares to detect a change.
     * vacationMode is refreshed along with them but never compared, and confirmSemesterStart also
     * sets it.
     */
    private int lastWeek;
    private boolean sundayFirst;
    private long lastWeekStartTime;
    private boolean semesterStarted;
    private boolean vacationMode;
    private LayoutTransition layoutTransition;
    private CourseClickListener courseClickListener;
    ExamTutorialFiredListener examTutorialListener;
    private WeekViewMenuHelper weekViewMenuHelper;

    /**
     * Turns true at the end of onViewCreated, so setUserVisibleHint skips the title refresh while
     * views are not yet bound.
     */
    private boolean initialized = false;

    /**
     * Always the same list object, refilled in place by refreshCourses. It is read for empty-state
     * checks, share bitmaps and week blocks.
     */
    final List<Course> courses = new ArrayList<Course>();
    private final List<CalendarItem> calendarItems = new ArrayList<CalendarItem>();

    /**
     * Chooser position taken from the last 211 result. placeSticker sends it back when it reopens
     * the chooser.
     */
    int stickerPosition;
    /**
     * Replaced by reference, not refilled, each time refreshStickers sees a difference. It starts
     * null until onViewCreated runs refreshStickers.
     */
    private List<UserSticker> stickers;

    /**
     * 监听主题、时间段、日期与课程的变化
     */
    private BroadcastReceiver stickerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action maps to one refresh path. Theme list changes reload the menu, while a
            // current-theme change restyles both the menu and the week view.
            String action = intent.getAction();
            AppLogger.logDebug("MainFragment onReceive : " + action);
            if (     "theme_changed".equals(action)) {
                themeMenuHelper.refresh();
            } else if ("theme_current_changed".equals(action)) {
                themeMenuHelper.setCurrentStyle(App.getInstance().getThemeName());
                weekView.setThemeByName(App.getInstance().getThemeName());
            } else if ("fm.jihua.kecheng.calendar.TIME_SLOT_UPDATE".equals(action)) {
                // Time slots changed, so the week currently selected in the picker is redrawn, not
                // the current calendar week.
                loadWeek(switchWeekMenuHelper.getSelectedWeek());
            } else if (action.equals("fm.jihua.kecheng.date_change")) {
                reloadData();
            } else if (action.equals("fm.jihua.kecheng.course.CourseUpdateAction")) {
                switchWeekMenuHelper.refreshAdapter();

                // The share tutorial after adding a course needs the add-course extra, the
                // one-time flag still unset, and more than one launch. On the very first launch it
                // is not shown.
                if (intent.getBooleanExtra("IS_ADD_COURSE", false) &&
                        FirstStatusManager.getInstance().isFirst("first_remind_share_week") &&
                        LaunchCountManager.getInstance().getCount("key_launch_app") > 1) {
                    showShareTutorial();
                }
            }
        }
    };

    /**
     * 负责监听周与日期信息变化，设置周以及日期部分的UI
     */
    private BroadcastReceiver weekChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("semester_change")) {
                refreshIfChanged();
            } else if ("other_week_courses_settings_changed".equals(action)) {
                reloadData();
            } else if ("current_week_set".equals(action)) {
                // The picker is collapsed first so it does not stay open over the newly selected
                // week. The week extra falls back to the saved current week when the broadcast
                // carries none.
                if (slidingView.isExpanded()) {
                    slidingView.collapse();
                }
                int week = intent.getIntExtra("key_current_week", WeekUtil.getInstance().getSavedCurrentWeek());
                switchWeekMenuHelper.selectWeekOptionalScroll(week, false);
            } else if ("time_mode_changed".equals(action)) {
                // A time-mode change redraws the selected week and then refreshes the indicators.
                loadWeek(switchWeekMenuHelper.getSelectedWeek());
                weekView.updateIndicators();
            }
        }
    };

    /**
     * Callbacks for the overflow menu that showWeekViewMenu opens.
     */
    private WeekViewMenuHelper.WeekViewMenuListener weekViewMenuListener = new WeekViewMenuHelper.WeekViewMenuListener() {
        @Override
        public void onSkinClick() {
            themeMenuHelper.show(slidingView);
        }

        @Override
        public void onShareClick() {
            shareWeekBitmap();
        }

        @Override
        public void onPasterClick() {
            Intent sticker = new Intent(getActivity(), ChooseStickerActiviy.class);
            // Category 2 with the sub-view theme. Request 211 comes back to onActivityResult,
            // which puts the chosen sticker into edit mode.
            sticker.putExtra("INTENT_STICKER_CATEGORY", 2);
            sticker.putExtra("theme", R.style.AppTheme_SubView);
            startActivityForResult(sticker, 211);
        }

        @Override
        public void onAddCourseClick() {
            openAddCourses();
        }
    };

    private VerticalSlidingViewAbove.OnTopMenuEventListener topMenuEventListener = new VerticalSlidingViewAbove.OnTopMenuEventListener() {
        @Override
        public void onMenuOpened() {
            // While the week picker is open, the top bar and tips are hidden. Closing restores
            // them and recomputes the empty state, because the selected week may have changed in
            // between.
            switchWeekMenuHelper.scrollToSelectedWeek();

            setTopBarVisible(false);
            refreshTitle();
            updateEmptyViews(View.GONE);
        }

        @Override
        public void onMenuClosed() {
            setTopBarVisible(true);
            refreshTitle();
            updateEmptyViews(View.VISIBLE);
            updateEmptyState();

            weekView.updateIndicators();
        }

        @Override
        public void onScrollStateChanged(int i) {
            // State 0 is taken as the scroll coming to rest. If the picker is open at that point,
            // the week-switch tutorial is shown over it.
            if (i == 0 && slidingView.isExpanded()) {
                tutorialHelper.showWeekSwitchTutorial(switchWeekMenuHelper.getSwitchWeekParent());
            }
        }
    };

    private boolean animating = false;

    private KechengWeekView.EmptyBlockClick emptyBlockClickListener = new KechengWeekView.EmptyBlockClick() {
        @Override
        public void onEmptyBlockClick(Rect rect, Rect rect1, Day day, int slot) {
            // The first tap on an empty block clears the one-time long-click flag.
            if (FirstStatusManager.getInstance().isFirst("first_long_click_week_view")) {
                FirstStatusManager.getInstance().markVisited("first_long_click_week_view");
            }
            // Stored so that a later 212 result can place a sticker in this cell. The Point holds
            // the column index, which depends on Monday-first ordering, and the slot.
            selectedDay = day;
            selectedSlot = slot;
            contextMenu.show(weekView.getWeekView(), rect, rect1, new Point(DaysUtils.getIndex(selectedDay, weekView.getWeekView().getParams().isMondayFirst()), selectedSlot));
        }
    };

    private KechengWeekView.OtherWeekCourseTutorialListener otherWeekTutorialListener = new KechengWeekView.OtherWeekCourseTutorialListener() {
        @Override
        public void onTutorialReady(Rect rect, Bitmap bitmap) {
            // Only runs while the fragment is visible to the user, so a hidden page does not put a
            // highlight overlay on screen.
            if (getUserVisibleHint()) {
                tutorialHelper.showOtherWeekCourseTutorial(toScreenRect(rect), bitmap, new HighlightView.HighlightViewListener() {
                    @Override
                    public void onRead() {
                        startActivity(new Intent(getActivity(), OtherWeekCoursesSettingsActivity.class));
                        tutorialHelper.hideTutorial();
                    }

                    @Override
                    public void onDismiss() {
                        tutorialHelper.hideTutorial();
                    }
                });
            }
        }
    };

    private SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Only the school start time key changes the title. Other keys are ignored.
            if (key.equals("key_start_school_time")) {
                refreshTitle();
            }
        }
    };
    Day selectedDay;
    int selectedSlot;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection must come first, because every step below touches bound views.
        ButterKnife.inject(this, view);

        // The order matters. Course, week and sticker caches come first, then the switch-week
        // helper that loadWeek reads, then the menu and tutorial helpers that the listeners and
        // receivers call, and only after that the receivers and the first load.
        // refreshCalendarItems is not called here, so calendar items are first loaded by a later
        // refreshIfChanged.
        refreshCourses();
        refreshWeekState();
        refreshStickers();
        initSwitchWeekMenu(view);
        initMenuHelpers();
        bindWeekViewListeners();
        registerReceivers();
        loadWeek(switchWeekMenuHelper.getSelectedWeek());

        App.getInstance().onHomeCreated();

        EventBus.getDefault().register(this);

        weekView.scrollToHighlightCourse();
        // Set last, so setUserVisibleHint knows refreshTitle can run safely.
        initialized = true;
    }

    public void setActionbar(KechengActionbar actionbar) {
        // Listeners are rebound only for a new instance, so passing the same bar again does not
        // attach them a second time.
        if (this.actionbar != actionbar) {
            this.actionbar = actionbar;

            this.actionbar.setRightImage(R.drawable.button_action_bar_more);
            this.actionbar.getTitleView().setVisibility(View.VISIBLE);
            this.actionbar.getTitleIconView().setVisibility(View.VISIBLE);

            // Tapping the title either toggles the week picker or jumps back to the current week,
            // as toggleSlidingMenu decides.
            this.actionbar.findViewById(R.id.title_parent_id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSlidingMenu();
                }
            });

            this.actionbar.getRightButton()
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showWeekViewMenu();
                        }
                    });

        }
    }

    public void onAddCourseTipClick() {
        openAddCourses();
    }

    public void openSemesterStartTimeEdit() {
        Intent intentOne = new Intent(getActivity(), SemesterEditStartTimeActivity.class);
        intentOne.putExtra("SEMESTER", SemesterUtil.getInstance().getActiveSemester());
        startActivity(intentOne);
    }

    public void confirmSemesterStart() {
        // Set locally at once, so updateEmptyViews hides the confirm button before
        // refreshWeekState next reads the semester state.
        vacationMode = true;
        semesterBeginConfirmButton.setVisibility(View.GONE);
        SemesterUtil.getInstance().confirmSemesterBegin(getActivity());
        updateEmptyState();
    }

    final void toggleSlidingMenu() {
        // Ignored while a week-switch animation runs. lockMenus sets this flag and unlockMenus
        // clears it.
        if (animating) {
            return;
        }

        int week = WeekUtil.getInstance().getCurrentWeek();

        // A title tap while another week is shown returns to the current week instead of opening
        // the picker. Example: current week 5 and selected week 8 go to autoSwitchToCurrentWeek. A
        // current week of 0 or less, or a selected week of 5, just toggles the picker.
        if (week > 0 && week != switchWeekMenuHelper.getSelectedWeek()) {
            autoSwitchToCurrentWeek();
        } else {
            if (!slidingView.isExpanded()) {
                slidingView.expand();
            } else {
                slidingView.collapse();
            }
        }
    }

    final void showWeekViewMenu() {
        // Clears any tutorial overlay and the cell menu, so only the overflow menu is on screen.
        if (tutorialHelper != null) {
            tutorialHelper.hideTutorial();
        }
        if (contextMenu != null) {
            contextMenu.dismiss();
        }
        weekViewMenuHelper.showMenu(getView());
    }

    private void initSwitchWeekMenu(View view) {
        switchWeekMenuHelper = new SwitchWeekMenuHelper(getActivity(), view);


        // nextInt(3) gives 0, 1 or 2, so the text that includes the parent tip appears about one
        // time in three.
        int i = new Random().nextInt(3);
        if (i == 0) {
            addCourseTextView.setText(R.string.main_with_left_tip_and_parent);
        } else {
            addCourseTextView.setText(R.string.main_with_left_tip);
        }

        // Waits for the first layout pass, then removes itself so setupLayoutTransition runs only
        // once. The removal method was renamed at API 16, hence the version branch. The transition
        // is attached only if setActionbar has already run by then.
        getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= 16) {
                    getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                setupLayoutTransition();
            }
        });
    }

    private void initMenuHelpers() {
        initThemeHelpers();
        weekViewMenuHelper = new WeekViewMenuHelper(getActivity(), weekViewMenuListener);

        // The context menu receives this fragment, so its actions can call back into it.
        contextMenu = new WeekViewContextMenu(getActivity(), weekView.getWeekView(), this);
        tutorialHelper = new WeekViewTutorialHelper(getActivity());
    }

    private void bindWeekViewListeners() {
        // The click listener also receives the fragment. The same instance later handles 12345
        // results passed on from onActivityResult.
        courseClickListener = new CourseClickListener(getActivity(), this);

        weekView.getWeekView().setOnChildClickListener(courseClickListener);
        slidingView.setOnTopMenuEventListener(topMenuEventListener);
        weekView.setEmptyBlockClickListener(emptyBlockClickListener);
        weekView.setOtherWeekCourseTutorialListener(otherWeekTutorialListener);
    }

    private void initThemeHelpers() {
        themeMenuHelper = new ThemeMenuHelper(getActivity());
        imageProvider = new ImageProvider(this);
        imageProvider.setCallback(new ImageProvider.ImageProviderCallback() {
            @Override
            public void onImageReady(File file) {
                // A null file leaves the current theme unchanged. Otherwise the cropped image is
                // moved onto the fixed custom theme path, creating its folder first, and the
                // current theme is reapplied and saved so the week view picks up the new image.
                if (file != null) {
                    File target = Const.CUSTOM_THEME_FILE;
                    File parentFile = target.getParentFile();
                    if (!parentFile.exists()) {
                        parentFile.mkdirs();
                    }
                    file.renameTo(target);
                    weekView.setTheme(themeMenuHelper.getCurrentTheme());
                    App.getInstance().setThemeName(themeMenuHelper.getCurrentTheme().name, false);
                }
            }

            @Override
            public void onError(ImageProvider.ErrorType errorType) {
                Hint.showResLong(parent, R.string.custom_bitmap_failed);
            }
        });
        themeMenuHelper.setOnSkinViewClickListener(new ThemeView.OnSkinViewClickListener() {
            @Override
            public void onClick(Theme skin, int position) {
                // Slot 0 is the custom background. Tapping it when it is already the active theme,
                // or when no custom image file exists yet, opens the image picker. Otherwise the
                // stored image is applied like any other theme.
                if (position == 0 && (ObjectUtils.equalsDeep(App.getInstance().getThemeName(), skin.name)
                        || !Const.CUSTOM_THEME_FILE.exists())) {
                    imageProvider.setCropAfterCapture(true);
                    imageProvider.setCropOption(true);
                    // Aspect ratio and output size both equal the scroll view's pixel size, for
                    // example 1080 by 1500, so the crop fills the visible week area exactly.
                    imageProvider.setCropAspect(weekView.getScrollView().getWidth(),
                            weekView.getScrollView().getHeight());
                    imageProvider.setCropSize(weekView.getScrollView().getWidth(),
                            weekView.getScrollView().getHeight());

                    imageProvider.clearCache();
                    imageProvider.showChooseDialog("自定义背景");
                } else {
                    weekView.setTheme(skin);
                    App.getInstance().setThemeName(skin.name, false);
                }
            }
        });

        themeMenuHelper.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Closing the theme menu offers the share tutorial only when there are courses to
                // share.
                if (courses.size() > 0) {
                    showShareTutorial();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        // A cancelled add-courses screen, request 10001, triggers the long-press tutorial instead.
        if (resultCode == Activity.RESULT_CANCELED &&
                requestCode == 10001 &&
                tutorialHelper != null) {
            tutorialHelper.showLongClickTutorial();
        }

        if (resultCode == Activity.RESULT_OK) {
            // imageProvider sees every successful result first. Codes other than the three below
            // then fall through to the warning, even if imageProvider has just handled them.
            if (imageProvider != null) {
                imageProvider.handleActivityResult(requestCode, resultCode, intent);
            }

            switch (requestCode) {
                case 211: {
                    AppLogger.logDebug("PASTER_REQUESTCODE");
                    // Posting to the week view defers the work to a later main-thread message,
                    // after this result dispatch returns.
                    weekView.post(new Runnable() {
                        @Override
                        public void run() {
                            // 211 comes from the sticker chooser. The chosen sticker enters edit
                            // mode so the user can position it, and its list position is stored
                            // for a possible reopen.
                            Sticker paster = (Sticker) intent.getSerializableExtra("paster");
                            UserSticker userPaster = new UserSticker(paster);
                            stickerPosition = intent.getIntExtra("position", 0);
                            startStickerEdit(userPaster);
                        }
                    });
                    break;
                }
                case 212: {
                    weekView.post(new Runnable() {
                        @Override
                        public void run() {
                            Sticker paster = (Sticker) intent.getSerializableExtra("paster");
                            UserSticker userPaster = new UserSticker(paster);

                            // 212 adds the sticker directly to the cell stored by the empty-block
                            // listener, saves it, and ends editing. If no day has been stored, the
                            // sticker keeps whatever point it already had.
                            if (selectedDay != null) {
                                userPaster.setPoint(selectedDay, selectedSlot);
                            }
                            WeekDataHelper.addSticker(getActivity(), userPaster);
                            weekView.getWeekView().addPaster(userPaster);
                            onStickerEditFinished();
                        }
                    });
                    break;
                }
                case 12345: {
                    // 12345 is the ChooseCoursesActivity result started from
                    // onEvent(CourseClickEvent). The picked block is then handled as if it had
                    // been clicked directly.
                    CourseBlock courseBlock = (CourseBlock) intent.getSerializableExtra("COURSE");
                    courseClickListener.onCourseClick(courseBlock);
                    break;
                }
                default:
                    Log.w("KECHENGBIAO", "onActivityResult : invalid request code");
                    break;
            }
        }

    }

    /**
     * @return true if user paster has been updated
     */
    private boolean refreshStickers() {
        // equalsDeep compares contents, so true means the sticker data really differs. The new
        // list then becomes the snapshot.
        List<UserSticker> allStickers = App.getInstance().getUserStickers();
        if (!ObjectUtils.equalsDeep(allStickers, stickers)) {
            stickers = allStickers;
            return true;
        }
        return false;
    }

    /**
     * Refills the shared list in place rather than replacing it, so every holder of the courses
     * reference sees the new contents.
     */
    private boolean refreshCourses() {
        final List<Course> allCourses = CoursesUtils.getInstance().getCourses();
        if (!ObjectUtils.equalsDeep(allCourses, courses)) {
            courses.clear();
            courses.addAll(allCourses);
            return true;
        }
        return false;
    }

    private boolean refreshCalendarItems() {
        final ArrayList<CalendarItem> allItems = CalendarItemsUtil.getInstance().getAllItems();
        if (!ObjectUtils.equalsDeep(allItems, calendarItems)) {
            calendarItems.clear();
            calendarItems.addAll(allItems);
            return true;
        }
        return false;
    }

    /**
     * refresh the state of week and Semester
     *
     * @return true if state is changed
     */
    private boolean refreshWeekState() {
        // A difference in any one of the four cached values triggers a full re-snapshot, including
        // vacationMode. The Sunday-first flag is read from default preferences under its string
        // resource key.
        boolean changed = false;
        int localCurrentWeek = WeekUtil.getInstance().getCurrentWeek();
        long weekStartTime = WeekUtil.getInstance().getWeekStartTime();
        if (lastWeekStartTime != weekStartTime
                || lastWeek != localCurrentWeek
                || semesterStarted != SemesterUtil.getInstance().isSemesterStarted()
                || sundayFirst != DefaultSPHelper.getPrefs().getBoolean(getString(R.string.key_week_is_sunday_first), false)) {
            sundayFirst = DefaultSPHelper.getPrefs().getBoolean(getString(R.string.key_week_is_sunday_first), false);
            lastWeek = localCurrentWeek;
            semesterStarted = SemesterUtil.getInstance().isSemesterStarted();
            vacationMode = SemesterUtil.getInstance().isVacation();
            lastWeekStartTime = WeekUtil.getInstance().getWeekStartTime();
            changed = true;
        }
        return changed;
    }

    /**
     * refresh courses, week info, paste if changed
     */
    public void refreshIfChanged() {
        // The non-short-circuit | makes all four refresh methods run, so every cache is brought up
        // to date even after an earlier one reports a change. With || a course change would leave
        // week state and stickers stale. Example: courses and stickers both changed still lead to
        // a single loadWeek call.
        if (refreshCourses() | refreshWeekState() | refreshStickers() | refreshCalendarItems()) {
            loadWeek(switchWeekMenuHelper.getSelectedWeek());
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press. It is swallowed during an animation; otherwise
        // it closes the cell menu, or else collapses the picker. Only when none of these apply are
        // the menus hidden and false returned, so the activity handles back.
        if (animating) {
            return true;
        } else if (contextMenu != null && contextMenu.isShowing()) {
            contextMenu.dismiss();
            return true;
        } else if (slidingView.isExpanded()) {
            slidingView.collapse();
            return true;
        } else {
            hideMenus();
            return false;
        }
    }

    private void startStickerEdit(UserSticker userSticker) {
        // The picker is collapsed before editing. If an action mode already exists, nothing else
        // happens, so a second edit request during editing is ignored.
        slidingView.collapse();

        if (actionMode == null) {
            ActionBarActivity activity = ((ActionBarActivity) getActivity());
            if (actionMode == null) {
                // The action mode uses this fragment as its callback. Its Done item calls
                // placeSticker, and its destruction calls onStickerEditFinished.
                actionMode = activity.startSupportActionMode(this);
            }
            ((BaseActivity) getActivity()).setBackLocked(true);

            // The back key, the week picker and parent scrolling are locked while editing.
            // onStickerEditFinished reverses each of these steps.
            slidingView.setMenuEnable(false);

            weekView.enterStickerMode(userSticker);
            weekView.setInterceptParent(true);

            setTopBarVisible(false);
        }
    }

    final void onStickerEditFinished() {
        // Read before exitStickerMode, so it reflects the sticker that was being edited.
        UserSticker currentUserSticker = weekView.getWeekView().getAddPasterViewManager().getSticker();
        boolean isCurrentChanged = currentUserSticker != null && currentUserSticker.isAdded();

        ((BaseActivity) getActivity()).setBackLocked(false);

        weekView.exitStickerMode();

        setTopBarVisible(true);
        weekView.setInterceptParent(false);

        slidingView.setMenuEnable(true);

        if (courses.size() > 0) {
            showShareTutorial();
        }

        // When the edited sticker was already on the table, the selected week is reloaded to show
        // its new state.
        if (isCurrentChanged) {
            loadWeek(switchWeekMenuHelper.getSelectedWeek());
        }
    }

    final void showShareTutorial() {
        // Only shown while the fragment is visible. Reading the tutorial starts a share, and
        // dismissing it does nothing extra.
        if (getUserVisibleHint()) {
            HighlightView.HighlightViewListener listener = new HighlightView.HighlightViewListener() {
                @Override
                public void onRead() {
                    shareWeekBitmap();
                    tutorialHelper.hideTutorial();
                }

                @Override
                public void onDismiss() {

                }
            };
            tutorialHelper.showShareTutorialDelayed(actionbar.getRightButton(), listener);
        }
    }

    /**
     * Paired with unregisterReceivers, which runs in onDestroyView.
     */
    private void registerReceivers() {
        // global broadcasts for theme, time slot, date and course changes
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("theme_changed");
        intentFilter.addAction("theme_current_changed");
        intentFilter.addAction("fm.jihua.kecheng.calendar.TIME_SLOT_UPDATE");
        intentFilter.addAction("fm.jihua.kecheng.date_change");
        intentFilter.addAction("fm.jihua.kecheng.course.CourseUpdateAction");
        App.getInstance().registerReceiver(stickerReceiver, intentFilter);

        // dynamic registe the weekChangeReceiver to get the broadcast receiver to change the week and semester title
        IntentFilter intentFilterOne = new IntentFilter();
        intentFilterOne.addAction("semester_change");
        intentFilterOne.addAction("other_week_courses_settings_changed");
        intentFilterOne.addAction("current_week_set");
        intentFilterOne.addAction("time_mode_changed");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(weekChangeReceiver, intentFilterOne);

        WeekUtil.getInstance().registerListener(preferenceChangeListener);
    }

    private void unregisterReceivers() {
        // Failures are logged, so an unregister error does not stop onDestroyView from resetting
        // the views and unregistering EventBus.
        try {
            App.getInstance().unregisterReceiver(stickerReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(weekChangeReceiver);
            WeekUtil.getInstance().unregisterListener(preferenceChangeListener);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    public void reloadData() {
        // Called from broadcast receivers. Any exception is logged instead of escaping into the
        // receiver.
        try {
            refreshIfChanged();
            refreshTitle();
            weekView.updateIndicators();
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Registrations are removed before ButterKnife.reset nulls the views, so no receiver or
        // event runs against null fields afterwards.
        unregisterReceivers();
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Finishing here triggers onDestroyActionMode, which ends sticker editing, so the fragment
        // is never left paused in edit mode.
        if (actionMode != null) {
            actionMode.finish();
        }
        slidingView.collapse();
        if (tutorialHelper != null) {
            tutorialHelper.hideTutorial();
        }
        weekView.stopTimeLineRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume mirrors pause by restarting the time line. It then ends any leftover action mode
        // before re-syncing data, title and tips.
        weekView.startTimeLineRefresh();
        weekView.setGraduationViewVisibility(View.VISIBLE);
        if (actionMode != null) {
            actionMode.finish();
        }
        refreshIfChanged();
        refreshTitle();
        updateEmptyState();
    }

    private void hideMenus() {
        if (themeMenuHelper != null) {
            themeMenuHelper.dismiss();
        }
        if (slidingView != null) {
            slidingView.collapse();
        }
    }

    private void setTopBarVisible(boolean isVisible) {
        // When the picker is expanded, the bar is always hidden, whatever isVisible says.
        int visibility = slidingView.isExpanded() ? View.INVISIBLE : isVisible
                ? View.VISIBLE : View.INVISIBLE;
        actionbar.getLeftParentView().setVisibility(visibility);
        actionbar.setLeftRedPointVisible(visibility);
        actionbar.getRightParentView().setVisibility(visibility);
    }

    void updateEmptyViews(int visibility) {
        // Both tips start hidden, and at most one then gets the requested visibility. This method
        // uses the cached semesterStarted and vacationMode, unlike updateEmptyState, which reads
        // the semester state fresh.
        vacationTipLayout.setVisibility(View.GONE);
        addCourseTipLayout.setVisibility(View.GONE);
        if (semesterStarted) {
            vacationTipLayout.setVisibility(visibility);
            if (vacationMode) {
                semesterBeginConfirmButton.setVisibility(View.GONE);
            } else {
                semesterBeginConfirmButton.setVisibility(View.VISIBLE);
            }
        } else if (courses.size() == 0) {
            addCourseTipLayout.setVisibility(visibility);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // setUserVisibleHint can arrive before onViewCreated, so refreshTitle waits for
            // initialized.
            if (initialized) {
                refreshTitle();
            }
            // A delay of zero still defers the exam check to a later message.
            CommonUtils.postDelayed(0, new Runnable() {
                @Override
                public void run() {
                    showExamTutorialIfNeeded();
                }
            });
        } else {
            hideMenus();
        }
    }

    void showExamTutorialIfNeeded() {
        // Shown once per semester key, and only during the exam period when the week view exists.
        if (FirstStatusManager.getInstance().isFirst(FirstStatusManager.getSemesterKey("first_show_exam_tutorial_"))) {
            if (SemesterUtil.isExamPeriod() && weekView != null) {
                weekView.post(new Runnable() {
                    @Override
                    public void run() {
                        showExamTutorial();
                    }
                });
            }
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.setTitle(R.string.sticker_choose_option_title);
        getActivity().getMenuInflater().inflate(R.menu.sticker_choose, menu);

        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu was not changed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        int id = item.getItemId();
        // Done places the sticker and then finishes the mode, which triggers onDestroyActionMode.
        if (id == R.id.menu_done) {
            placeSticker();
            mode.finish();
            return true;
        }
        return false;
    }

    // 退出后才会将actionMode置空
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        onStickerEditFinished();
        actionMode = null;
    }

    public void shareWeekBitmap() {
        // Bitmap creation failures, including OutOfMemoryError, are logged and the share is
        // skipped.
        try {
            final WeekViewBitmapCreater creater = new WeekViewBitmapCreater(getActivity());
            creater.createBitmap(App.getInstance().getThemeName(), CourseHelper.getMergedBlocks(courses), stickers, new WeekViewBitmapCreater.OnBitmapCreated() {
                @Override
                public void onBitmapCreated(Bitmap bitmap) {
                    // The share width is capped at 720 px and the height keeps the aspect ratio.
                    // Example: on a 1080 px wide screen, a 1000 by 1500 bitmap becomes 720 by
                    // 720*1500/1000 = 1080.
                    int screenWidth = Math.min(720, App.getInstance().getResources().getDisplayMetrics().widthPixels);

                    int height = screenWidth * bitmap.getHeight() / bitmap.getWidth();

                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, height, true);
                    // createScaledBitmap can return the same object when the size is unchanged, so
                    // the source is recycled only when a new bitmap was made.
                    if (bitmap != scaledBitmap) {
                        bitmap.recycle();
                    }
                    ShareDialogHelper.show(getActivity(), SemesterUtil.getInstance().getCurrentSemester().name, scaledBitmap);
                }
            });
        } catch (Exception | OutOfMemoryError e) {
            AppLogger.logError(e);
        }
    }

    final void openAddCourses() {
        int activityAnim = AddCoursesActivity.MODE_NORMAL;
        App app = App.getInstance();
        // Guide mode is used for a logged-in user with no courses. Request 10001 ties back to the
        // cancel branch in onActivityResult.
        if (app.isLoggedIn() && !app.hasCourses()) {
            activityAnim = AddCoursesActivity.MODE_GUIDE;
        }

        Intent i = new Intent(getActivity(), AddCoursesActivity.class);
        i.putExtra(AddCoursesActivity.KEY_MODE, activityAnim);
        startActivityForResult(i, 10001);
    }

    private void placeSticker() {
        if (weekView.getWeekView() != null) {
            UserSticker placingSticker = weekView.getWeekView().getAddPasterViewManager().getSticker();

            Point point = weekView.getWeekView().getAddPasterViewManager().findSelectedPosition();

            if (placingSticker != null && point != null) {
                // A sticker already on the table is deleted from its old place first, so placing
                // it again acts as a move.
                if (placingSticker.isAdded()) {
                    // 删除已经添加的图标
                    PasterHelper pasterHelper = new PasterHelper(getActivity());
                    pasterHelper.deleteSticker(placingSticker);
                }
                WeekViewParams params = weekView.getWeekView().getParams();
                // point.x is a column index turned into a Day using the Monday-first setting, and
                // point.y is the slot.
                placingSticker.setPoint(DaysUtils.getDay(point.x, params.isMondayFirst()), point.y);

                WeekDataHelper.addSticker(getActivity(), placingSticker);
                weekView.getWeekView().addPaster(placingSticker);
            }
            // If the sticker still reports not added, the chooser reopens after 300 ms at the
            // stored position with request 211, so the choose-and-place cycle repeats.
            if (placingSticker != null && !placingSticker.isAdded()) {
                weekView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent sticker = new Intent(getActivity(),
                                ChooseStickerActiviy.class);
                        sticker.putExtra("INTENT_STICKER_CATEGORY", 2);
                        sticker.putExtra("position", stickerPosition);
                        sticker.putExtra("theme", R.style.AppTheme_SubView);
                        startActivityForResult(sticker,
                                211);
                        getActivity().overridePendingTransition(R.anim.come_right, 0); // 没有退出动画
                    }
                }, 300);
            }
        }
    }

    private Bitmap captureWeekView(int targetWeek) {
        // Renders the target week into weekView without the theme call that loadWeek makes. It
        // forces a measure and layout at the current size so the capture matches the visible
        // frame, and the capture becomes the animation's end frame. Afterwards weekView already
        // shows the target week.
        List<CourseBlock> blocks = WeekDataHelper.getWeekBlocks(courses,targetWeek, DefaultSPHelper.getPrefs().getBoolean(getString(R.string.key_week_is_sunday_first), false));
        List<UserSticker> stickers = WeekDataHelper.getStickers();

        weekView.setCoursesByWeek(blocks, stickers, targetWeek);

        int width = weekView.getWidth();
        int height = weekView.getHeight();

        int measuredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);

        weekView.measure(measuredWidth, measuredHeight);
        weekView.layout(0, 0, width, height);

        weekView.setDrawingCacheEnabled(true);

        weekView.invalidate();

        return weekView.getWeekViewCapture();
    }

    private void loadWeek(int targetWeek) {
        // Blocks depend on the Sunday-first preference, and the current theme is applied again on
        // every load.
        List<CourseBlock> blocks = WeekDataHelper.getWeekBlocks(courses, targetWeek, DefaultSPHelper.getPrefs().getBoolean(getString(R.string.key_week_is_sunday_first), false));
        List<UserSticker> stickers = WeekDataHelper.getStickers();
        weekView.setCoursesWithTheme(blocks, stickers, App.getInstance().getThemeName(), 0, targetWeek);

        // The empty state is updated only when a semester start time exists.
        if (SemesterUtil.getInstance().getStartTime() != null) {
            updateEmptyState();
        }
    }

    /**
     * 更新各部分的显示状态
     */
    final void updateEmptyState() {
        boolean isSemesterStart = SemesterUtil.getInstance().isSemesterStarted();
        boolean isVacation = SemesterUtil.getInstance().isVacation();
        boolean isInSmester = SemesterUtil.getInstance().isInSemester();
        // Traced: with courses, not started and on vacation, the semester is not over, so the
        // vacation tip shows, the confirm button is hidden and the vacation text is used. Started
        // and in semester hides both tips. An empty course list always shows the add-course tip,
        // whatever the semester state.
        boolean isSemesterOver = isSemesterStart && (isInSmester || isVacation);
        boolean isEmpty = courses.size() == 0;
        if (isEmpty) {
            vacationTipLayout.setVisibility(View.GONE);
            addCourseTipLayout.setVisibility(View.VISIBLE);
        } else {
            if (!isSemesterOver) {
                vacationTipLayout.setVisibility(View.VISIBLE);
                addCourseTipLayout.setVisibility(View.GONE);
                if (isVacation) {
                    semesterBeginConfirmButton.setVisibility(View.GONE);
                } else {
                    semesterBeginConfirmButton.setVisibility(View.VISIBLE);
                }
                // Not started and not on vacation, or started but neither in semester nor on
                // vacation, both get the semester text. Only not started while on vacation gets
                // the vacation text.
                if (!isSemesterStart && !isVacation) {
                    showSemesterText();
                } else if (!isSemesterStart && isVacation) {
                    showVacationText();
                } else if (isSemesterStart && !isInSmester && !isVacation) {
                    showSemesterText();
                }
            } else {
                vacationTipLayout.setVisibility(View.GONE);
                addCourseTipLayout.setVisibility(View.GONE);
            }
        }
    }

    private void showVacationText() {
        holidayTitleView.setText(SemesterUtil.getInstance().getHolidayTitle(true));
        holidayContentView.setText(SemesterUtil.getInstance().getHolidayContent(true));
    }

    private void showSemesterText() {
        holidayTitleView.setText(SemesterUtil.getInstance().getHolidayTitle(false));
        holidayContentView.setText(SemesterUtil.getInstance().getHolidayContent(false));
    }

    public void switchWeek(int oldWeek, int targetWeek, boolean showScroll, final boolean autoHideRefreshLayout) {
        // The animation runs only when it is requested and the week actually changes. Otherwise
        // the target week is loaded directly.
        if (showScroll && oldWeek != targetWeek) {
            Bitmap oldBitmap = weekView.getWeekViewCapture();

            int width = weekView.getWidth();
            int height = weekView.getHeight();

            switchWeekAnimationView.showBitmap(oldBitmap, oldWeek, targetWeek, width, height);

            // When the overlay reports a middle index, the old frame is also handed over as its
            // middle bitmap.
            if (switchWeekAnimationView.getMiddleBitmapIndex() != -1) {
                switchWeekAnimationView.setMiddleBitmapIfNeed(oldBitmap);
            }
            Bitmap newBitmap = captureWeekView(targetWeek);

            SwitchWeekAnimationView.OnScrollFinishedListener listener = new SwitchWeekAnimationView.OnScrollFinishedListener() {
                @Override
                public void onScrollFinished() {
                    switchWeekAnimationView.setVisibility(View.INVISIBLE);
                    unlockMenus();
                    if (autoHideRefreshLayout) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                slidingView.collapse();
                            }
                        }, 80);
                    }
                }
            };

            // Locked before the animation starts, so toggle and back are ignored until
            // onScrollFinished unlocks them. With autoHideRefreshLayout set, the picker collapses
            // 80 ms after the scroll ends.
            lockMenus();
            switchWeekAnimationView.startAnimation(newBitmap, listener);
        } else {
            loadWeek(targetWeek);
        }
    }

    private void lockMenus() {
        animating = true;
        slidingView.setMenuEnable(false);
    }

    final void unlockMenus() {
        animating = false;
        slidingView.setMenuEnable(true);

        // Indicators are refreshed only after the overlay is gone and the menus are usable again.
        weekView.updateIndicators();
    }

    final void refreshTitle() {
        // Exceptions, for example from an actionbar that has not been set yet, are logged instead
        // of thrown.
        try {
            updateTitle(switchWeekMenuHelper.getSelectedWeek());
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    private void updateTitle(int week) {
        boolean isHighlight = WeekUtil.getInstance().isWeekHighlighted();
        int smesterCurrentWeek = WeekUtil.getInstance().getCurrentWeek();
        boolean isSemesterStarted = SemesterUtil.getInstance().isSemesterStarted();

        if (!isSemesterStarted) {
            actionbar.setTitle("放假中");
        } else {
            actionbar.setTitle("第" + week + "周");
        }

        int titleResource;
        String subTitle = null;
        // Example: current week 5 and shown week 7 with the semester started give a red title and
        // the back-to-current-week subtitle. A current week of 0, or a shown week of 5, gives the
        // normal color and hides the subtitle.
        if (smesterCurrentWeek <= 0 || smesterCurrentWeek == week || !isSemesterStarted) {
            titleResource = R.color.primary_text;
        } else {
            titleResource = R.color.primary_text_red;
            subTitle = getString(R.string.back_to_current_week);
        }

        // The arrow points up while the picker is expanded and down otherwise.
        if (slidingView.isExpanded()) {
            actionbar.getTitleIconView().setImageResource(R.drawable.icon_arrow_up);
        } else {
            actionbar.getTitleIconView().setImageResource(R.drawable.icon_arrow_down);
        }

        actionbar.getTitleView().setTextColor(getResources().getColor(titleResource));
        if (subTitle != null) {
            if (actionbar.getSubTitleView().getVisibility() != View.VISIBLE) {
                actionbar.getSubTitleView().setVisibility(View.VISIBLE);
            }
            actionbar.setSubTitle(subTitle);
            // The subtitle turns red when the week is highlighted, and uses the secondary color
            // otherwise.
            if (isHighlight) {
                actionbar.getSubTitleView().setTextColor(getResources().getColor(R.color.primary_text_red));
            } else {
                actionbar.getSubTitleView().setTextColor(getResources().getColor(R.color.secondary_text));
            }
        } else if (actionbar.getSubTitleView().getVisibility() != View.GONE) {
            actionbar.getSubTitleView().setVisibility(View.GONE);
        }
    }

    /**
     * Stored in App preferences. Once it is true, the sticker delete hint is never shown again.
     */
    private final String stickerHintKey = "PREFERENCE_IS_SHOWN_DELETE_STICKER_HINT";

    private boolean hasShownStickerHint() {
        return App.getInstance().getPreferences().getBoolean(stickerHintKey, false);
    }

    @SuppressLint("CommitPrefEdits")
    private void markStickerHintShown() {
        SharedPreferences.Editor editor = App.getInstance().getPreferences().edit();
        editor.putBoolean(stickerHintKey, true);
        DefaultSPHelper.commitEditor(editor);
    }

    public void onStickerSingleClick(UserSticker sticker) {
        // The first single tap on a sticker shows a highlight over its screen rect and sets the
        // flag, so later taps do nothing here.
        if (!hasShownStickerHint()) {
            Rect rect = sticker.getRect(weekView.getWeekView().getParams());
            tutorialHelper.showRectTutorial(toScreenRect(rect));
            markStickerHintShown();
        }
    }

    private void autoSwitchToCurrentWeek() {
        int currentWeek = WeekUtil.getInstance().getCurrentWeek();
        // switchWeek runs before selectWeek, so the old selected week is still the one captured
        // and passed in. autoHide set to true collapses the picker after the scroll.
        switchWeek(switchWeekMenuHelper.getSelectedWeek(), currentWeek, true, true);
        switchWeekMenuHelper.selectWeek(currentWeek);
        refreshTitle();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    final void setupLayoutTransition() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Created once and reused. The animators are configured only at creation.
            if (layoutTransition == null) {
                layoutTransition = new LayoutTransition();
                initAnimators();
            }
            if (actionbar != null) {
                actionbar.getTitleSubParentView().setLayoutTransition(layoutTransition);
            }
        }
    }

    public void onEvent(WeekChangeEvent event) {
        // Only selected-week events are handled. The switch animates but does not auto-collapse
        // the picker.
        if (event.type == WeekChangeEvent.EventType.selected_week) {
            refreshTitle();
            switchWeek(event.previousWeek, event.week, true, false);
            weekView.updateIndicators();

            AppLogger.logInfo("switch week: " + event.previousWeek + "->" + event.week);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initAnimators() {
        // The 0 to 1 values are placeholders: for change animators, LayoutTransition fills in each
        // child's real start and end bounds.
        PropertyValuesHolder left = PropertyValuesHolder.ofInt("left", 0, 1);
        PropertyValuesHolder top = PropertyValuesHolder.ofInt("top", 0, 1);
        PropertyValuesHolder right = PropertyValuesHolder.ofInt("right", 0, 1);
        PropertyValuesHolder bottom = PropertyValuesHolder.ofInt("bottom", 0, 1);

        ObjectAnimator appearAnimator = ObjectAnimator.ofPropertyValuesHolder(this, left, top, right, bottom)
                .setDuration(layoutTransition.getDuration(LayoutTransition.CHANGE_APPEARING));
        layoutTransition.setAnimator(LayoutTransition.CHANGE_APPEARING, appearAnimator);
        // End listeners reset the transforms, so a view reused after a transition is not left
        // scaled or rotated.
        appearAnimator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator anim) {
                View view = (View) ((ObjectAnimator) anim).getTarget();
                view.setScaleX(1);
                view.setScaleY(1);
            }
        });

        //消失
        ObjectAnimator disappearAnimator = ObjectAnimator.ofPropertyValuesHolder(this, left, top, right, bottom)
                .setDuration(layoutTransition.getDuration(LayoutTransition.CHANGE_DISAPPEARING));
        layoutTransition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, disappearAnimator);

        disappearAnimator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator anim) {
                View view = (View) ((ObjectAnimator) anim).getTarget();
                view.setRotation(0f);
            }
        });

        // The null target is filled in by LayoutTransition for each child. Appearing views turn in
        // around Y from 90 to 0 degrees, and disappearing views turn out around X from 0 to 90
        // degrees, after which rotationX is reset to 0.
        ObjectAnimator rotateInAnimator = ObjectAnimator.ofFloat(null, "rotationY", 90f, 0f)
                .setDuration(layoutTransition.getDuration(LayoutTransition.APPEARING));
        layoutTransition.setAnimator(LayoutTransition.APPEARING, rotateInAnimator);
        rotateInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                View view = (View) ((ObjectAnimator) animator).getTarget();
                view.setRotationY(0f);
            }
        });

        ObjectAnimator rotateOutAnimator = ObjectAnimator.ofFloat(null, "rotationX", 0f, 90f)
                .setDuration(layoutTransition.getDuration(LayoutTransition.DISAPPEARING));
        layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, rotateOutAnimator);
        rotateOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                View view = (View) ((ObjectAnimator) animator).getTarget();
                view.setRotationX(0f);
            }
        });
    }

    public void onEvent(PasterChangeEvent event) {
        // Delete removes the sticker, edit re-enters placement mode, and single click may show the
        // one-time hint.
        if (event.getType() == PasterChangeEvent.Type.delete) {
            deleteSticker(event.getSticker());
        } else if (event.getType() == PasterChangeEvent.Type.edit) {
            UserSticker sticker = event.getSticker();
            // Marked as added before editing, so placeSticker treats it as a move and deletes the
            // old copy first.
            sticker.setIsAdded(true);
            weekView.getWeekView().updatePaster(sticker);
            startStickerEdit(sticker);
        } else if (event.getType() == PasterChangeEvent.Type.singleClick) {
            onStickerSingleClick(event.getSticker());
        }
    }

    public void onEvent(CourseClickEvent event) {
        if (event.isValid()) {
            // This local list shadows the courses field and holds the blocks under the tapped
            // cell. Several overlapping blocks open a chooser whose result comes back as 12345.
            ArrayList<CourseBlock> courses = event.getBlocks();
            if (courses.size() > 1) {
                Intent i = new Intent();
                i.putExtra("COURES", courses);
                i.setClass(getActivity(), ChooseCoursesActivity.class);
                startActivityForResult(i, 12345);
            } else {
                CourseBlock block = courses.get(0);
                // The first tap on an inactive block, one shown from another week, shows a
                // tutorial over its cell range instead of opening it. params are set to the
                // current week index and days first. The range runs from start_slot - 1 to
                // end_slot, so slots 3 to 4 span rows 2 to 4.
                if (FirstStatusManager.getInstance().isFirst("first_show_other_week_course_tutorial") && !block.active) {
                    WeekViewParams params = WeekViewParams.getInstance();
                    params.setWeekIndex(WeekUtil.getInstance().getWeekIndex());
                    params.setDay(DaysUtils.getDays());
                    Rect rect = params.getRangeRect(block.getDay(), block.getDay(), block.start_slot - 1, block.end_slot);
                    tutorialHelper.showOtherWeekCourseTutorial(toScreenRect(rect), null, new HighlightView.HighlightViewListener() {
                        @Override
                        public void onRead() {
                            startActivity(new Intent(getActivity(), OtherWeekCoursesSettingsActivity.class));
                            tutorialHelper.hideTutorial();
                        }

                        @Override
                        public void onDismiss() {
                            tutorialHelper.hideTutorial();
                        }
                    });
                } else {
                    if (block == null || block.empty) return;
                    // Empty blocks are ignored. Type 0 opens course details, type 2 opens the
                    // calendar item's link, and other types do nothing.
                    if (block.type == 0) {
                        Intent i = new Intent();
                        i.putExtra("BUNDLE_KEY_COURSE", block);
                        i.setClass(getActivity(), CourseActivity.class);
                        startActivity(i);
                    } else if (block.type == 1) {
                    } else if (block.type == 2) {
                        CalendarItem item = (CalendarItem) block.object;
                        RouteHelper.openUrl(getActivity(), item.url, "");
                    }
                }

            }
        }
    }

    public void deleteSticker(UserSticker event) {
        PasterHelper pasterHelper = new PasterHelper(getActivity());
        // The sticker is removed from storage, then the week view updates the paster from the same
        // object.
        pasterHelper.deleteSticker(event);

        weekView.getWeekView().updatePaster(event);
    }

    private Rect toScreenRect(Rect targetRect) {
        // Offsets the rect by the week view's screen position. Example: location (0, 200) and rect
        // (10, 20, 110, 70) give (10, 220, 110, 270). Without a week view, an empty rect is
        // returned.
        Rect rect = new Rect();
        if (weekView != null) {
            int[] location = new int[2];
            weekView.getWeekView().getLocationOnScreen(location);
            rect.left = location[0] + targetRect.left;
            rect.top = location[1] + targetRect.top;
            rect.right = rect.left + targetRect.width();
            rect.bottom = rect.top + targetRect.height();
        }
        return rect;
    }

    public void setExamTutorialListener(ExamTutorialFiredListener listener) {
        examTutorialListener = listener;
    }

    final void showExamTutorial() {
        // Requires the actionbar, because the tutorial anchors to its left area. A stat event with
        // the semester id is sent each time it is shown.
        if (actionbar != null) {
            logExamTutorialShown();
            tutorialHelper.showExamTutorialDelayed(actionbar.getLeftParentView(), new HighlightView.HighlightViewListener() {
                @Override
                public void onRead() {
                    tutorialHelper.hideTutorial();
                    // The listener is optional. Without one, reading the tutorial only hides it.
                    if (examTutorialListener != null) {
                        examTutorialListener.onFired();
                    }
                }

                @Override
                public void onDismiss() {
                    tutorialHelper.hideTutorial();
                }
            });
        }
    }

    private void logExamTutorialShown() {
        StatService.onEvent(getActivity(), "show_exam_tutorial", String.valueOf(SemesterUtil.getInstance().getSemesterId()));
    }

    /**
     * Implemented by the host and called when the user reads the exam tutorial.
     */
    public interface ExamTutorialFiredListener {
        void onFired();
    }
}
