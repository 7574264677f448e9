/*
 * Shows a past semester's timetable as one rendered image. The semester id and name arrive as
 * intent extras, and loadData sends the request. The response callback turns the result into
 * Course and UserSticker lists, derives a cache file path from their contents, and hands them to
 * the bitmap creator. The finished bitmap is scaled on a worker thread and passed through handler
 * back to the main thread, which shows it, keeps it for sharing and closes the loading dialog. The
 * two status bar methods apply dark status bar styling through reflection and do nothing where
 * those hidden members are missing.
 */
package fm.jihua.kecheng.ui.activity.semester;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.ButterKnife;

import fm.jihua.common.utils.AppLogger;
import fm.jihua.common.utils.MD5Util;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.course.CourseHelper;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.courses.Course;
import fm.jihua.kecheng.rest.entities.courses.CourseBlock;
import fm.jihua.kecheng.rest.entities.courses.CourseUnit;
import fm.jihua.kecheng.rest.entities.semester.AgoTimetable;
import fm.jihua.kecheng.rest.entities.sticker.Sticker;
import fm.jihua.kecheng.rest.entities.sticker.UserSticker;
import fm.jihua.kecheng.ui.share.ShareDialogHelper;
import fm.jihua.kecheng.ui.view.KechengActionbar;
import fm.jihua.kecheng.ui.widget.weekview.WeekViewBitmapCreater;
import fm.jihua.kecheng.utils.WeekUtil;
import fm.jihua.kecheng.utils.consts.DaysUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class AgoTimetableActivity extends AppCompatActivity {

    /**
     * Filled by ButterKnife.inject in onCreate. The handler sets the final bitmap on it, so
     * injection must have happened before any image arrives.
     */
    ImageView timetableImage;

    KechengActionbar actionbar;

    Context context;

    int semesterId;
    String semesterName;

    /**
     * Filled by convertData, which appends without clearing, so each handled response adds to what
     * is already here. Both lists are read by generateImagePath and createTimetableImage.
     */
    List<Course> courses = new ArrayList<>();
    List<UserSticker> stickers = new ArrayList<>();

    String imagePath;
    /**
     * Stays null until the handler receives the rendered image; the share button passes whatever
     * value it holds at the moment of the click.
     */
    Bitmap timetableBitmap;

    private CommonDataAdapter dataAdapter;

    /**
     * Created and shown by showLoadingDialog and dismissed only by the handler once the image is
     * displayed.
     */
    Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ago_timetable);

        // Must follow setContentView so that the layout's timetable view exists to be found.
        ButterKnife.inject(this);

        // Both calls ask for dark styling; each is a no-op below Lollipop or where its reflective
        // lookups fail.
        setWindowDarkStatusBar(getWindow(), true);
        setStatusBarDarkMode(true, this);

        loadData();

        context = this;
    }

    /**
     * Reads the extras, registers the response callback, starts the request, then sets up the
     * action bar and shows the loading dialog. The image work happens later, in the callback.
     */
    private void loadData() {
        if (getIntent() != null) {
            // Without the extra the id falls back to 0, and that value is still sent as the
            // request parameter.
            semesterId = getIntent().getIntExtra("SEMESTER_ID", 0);
            semesterName = getIntent().getStringExtra("SEMESTER_NAME");
        }

        dataAdapter = new CommonDataAdapter(AgoTimetableActivity.this, new DataCallback() {
            @Override
            public void deliver(Message msg) {
                // Only messages tagged 181 whose payload is a non-null AgoTimetable are processed;
                // anything else is ignored here.
                if (msg.what == 181) {
                    AgoTimetable agoTimetable = (AgoTimetable) msg.obj;
                    if (agoTimetable != null) {

                        convertData(agoTimetable.courses, agoTimetable.stickers);

                        // The path is derived from the same course, sticker and theme data that is
                        // rendered next. The theme must be non-null, or reading its name throws.
                        imagePath = generateImagePath(courses, stickers, agoTimetable.theme.name);
                        createTimetableImage(courses, stickers, agoTimetable.theme.name, imagePath);
                    }
                }
            }
        });
        // Starts the request; its result reaches the callback above rather than being returned
        // here.
        dataAdapter.getAgoTimetable(semesterId);

        // Runs after the extras are read, because the action bar title is semesterName.
        initActionbar();
        showLoadingDialog();
    }

    public void showLoadingDialog() {
        // Uses a fullscreen dialog style with the message text view hidden, so only the rest of
        // the dialog layout shows while loading.
        loadingDialog = new Dialog(this, R.style.Dialog_Fullscreen);
        loadingDialog.setContentView(R.layout.dialog);
        loadingDialog.findViewById(R.id.tv_message).setVisibility(View.GONE);
        loadingDialog.show();
    }


    /**
     * Copies each course bean and its units field by field into Course and CourseUnit objects.
     * Each sticker bean and its nested sticker become a UserSticker holding a Sticker. The results
     * are appended to the courses and stickers fields. Both lists, every course_units list and
     * every nested sticker must be non-null, or the loops throw NullPointerException.
     */
    public void convertData(List<AgoTimetable.CoursesBean> coursesBeans, List<AgoTimetable.StickersBean> stickerBeans) {

        for (AgoTimetable.CoursesBean courseBean : coursesBeans) {
            Course course = new Course();
            // The bean's guid becomes the course id, which buildCourseKey later places first in
            // the cache key.
            course.id = courseBean.guid;
            course.name = courseBean.name;
            course.teacher = courseBean.teacher;

            course.semester_id = courseBean.semester_id;
            course.description = courseBean.description;
            course.course_type = courseBean.course_type;
            course.course_times_string = courseBean.times_str;
            course.school_id = courseBean.school_id;
            course.school_name = courseBean.school_name;
            course.students_count = courseBean.students_count;
            course.male_count = courseBean.male_count;
            course.female_count = courseBean.female_count;
            course.notes_count = courseBean.notes_count;

            List<CourseUnit> unitList = new ArrayList<>();
            for (AgoTimetable.CoursesBean.CourseUnitsBean unitsBean : courseBean.course_units) {
                CourseUnit unit = new CourseUnit();
                unit.weeks = unitsBean.weeks;
                unit.day_of_week = unitsBean.day_of_week;
                unit.time_slots = unitsBean.time_slots;
                unit.room = unitsBean.room;
                unitList.add(unit);
            }
            course.course_units = unitList;
            courses.add(course);
        }
        for (AgoTimetable.StickersBean stickersBean : stickerBeans) {
            UserSticker userSticker = new UserSticker();
            userSticker.id = stickersBean.id;

            userSticker.screen_x = stickersBean.screen_x;
            userSticker.screen_y = stickersBean.screen_y;
            Sticker sticker = new Sticker();
            sticker.id = stickersBean.sticker.id;
            sticker.name = stickersBean.sticker.name;
            sticker.width = stickersBean.sticker.width;
            sticker.height = stickersBean.sticker.height;
            sticker.category = stickersBean.sticker.category;
            sticker.chat_code = stickersBean.sticker.chat_code;
            sticker.product_id = stickersBean.sticker.product_id;
            sticker.setIsGif(stickersBean.sticker.is_gif);
            userSticker.sticker = sticker;
            stickers.add(userSticker);
        }
    }


    void initActionbar() {
        // The view and its listeners are built once; later calls only reinstall the existing view
        // as the custom view.
        if (actionbar == null) {
            actionbar = new KechengActionbar(this);
            actionbar.setLeftImage(R.drawable.actionbar_icon_return);
            actionbar.setTitle(semesterName);
            actionbar.getLeftButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });
            actionbar.setRightImage(R.drawable.actionbar_icon_share);
            actionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    ShareDialogHelper.show(AgoTimetableActivity.this, semesterName, timetableBitmap);
                }
            });
        }
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(actionbar);
    }

    /**
     * Returns basePath followed by semester_<id>_<sun|mon>_<md5>_<theme>.jpg and creates the
     * folder if it is missing. For semester 12, Monday as first day and theme blue, the name is
     * semester_12_mon_<md5>_blue.jpg. Including the week start keeps Sunday-first and Monday-first
     * layouts apart. The id comes from the field, not from a parameter.
     */
    public String generateImagePath(List<Course> courses, List<UserSticker> stickers, String themeName) {
        String basePath = Environment.getExternalStorageDirectory() + "/kecheng/images/timetable/";
        File folder = new File(basePath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        StringBuilder baseBuilder = new StringBuilder(basePath.length() * 2);
        baseBuilder.append(basePath);
        baseBuilder.append("semester");
        baseBuilder.append("_" + semesterId);
        baseBuilder.append("_" + (WeekUtil.getInstance().isSundayFirst() ? "sun" : "mon"));
        // The file name carries a hash of the courses and stickers, so a changed timetable gets a new image
        StringBuilder courseStringBuilder = new StringBuilder();
        // An empty list contributes a fixed token instead of nothing, so its part of the hash
        // input is always a known string.
        if (courses.size() > 0) {
            for (Course course : courses) {
                courseStringBuilder.append(buildCourseKey(course));
            }
        } else {
            courseStringBuilder.append("course_empty");
        }

        StringBuilder stickerStringBuilder = new StringBuilder();
        if (stickers.size() > 0) {
            for (UserSticker userSticker : stickers) {
                // Each sticker adds its x, y, product id and name with no separators, so a moved
                // or swapped sticker changes the hash.
                stickerStringBuilder.append(userSticker.screen_x);
                stickerStringBuilder.append(userSticker.screen_y);
                stickerStringBuilder.append(userSticker.sticker.product_id);
                stickerStringBuilder.append(userSticker.sticker.name);
            }
        } else {
            stickerStringBuilder.append("stick_empty");
        }
        AppLogger.debug("stickerStringBuilder: " + courseStringBuilder.toString() + stickerStringBuilder.toString());

        String stickeyMD5 = "";
        try {
            stickeyMD5 = MD5Util.getMD5(courseStringBuilder.toString() + stickerStringBuilder.toString());
        } catch (NoSuchAlgorithmException e) {
            AppLogger.printStackTrace(e);
        }
        baseBuilder.append("_" + stickeyMD5);
        baseBuilder.append("_" + themeName + ".jpg");
        return baseBuilder.toString();
    }



    /**
     * Yields the course id followed by _<day name>_<time_slots>_<room> for each unit, in list
     * order. A course with null or no units yields just its id. Any change to a unit's day, slots
     * or room therefore changes the key.
     */
    private String buildCourseKey(Course course) {
        StringBuilder courseKeyBuilder = new StringBuilder();
        courseKeyBuilder.append(course.id);
        if (course.course_units != null && course.course_units.size() > 0) {
            for (CourseUnit unit : course.course_units) {
                courseKeyBuilder.append("_" + DaysUtils.getDayName(unit.day_of_week, true));
                courseKeyBuilder.append("_" + unit.time_slots);
                courseKeyBuilder.append("_" + unit.room);
            }
        }
        return courseKeyBuilder.toString();
    }

    private void createTimetableImage(final List<Course> courses, List<UserSticker> stickers, String themeName, final String imagePath) {
        try {
            // Courses are first merged into blocks by toCourseBlocks. The theme name and the
            // stickers go to the creator unchanged.
            new WeekViewBitmapCreater(AgoTimetableActivity.this).createBitmap(
                    themeName,
                    toCourseBlocks(courses),
                    stickers,
                    new WeekViewBitmapCreater.OnBitmapCreated() {
                        @Override
                        public void onBitmapCreated(final Bitmap data) {
                            // The delivered bitmap is scaled on a new thread, and the result is
                            // posted to handler, because only the main thread may update
                            // timetableImage.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        File file = new File(imagePath);
                                        // Creates the parent directory of imagePath if it does not
                                        // exist yet.
                                        if (!file.getParentFile().exists()) {
                                            file.getParentFile().mkdirs();
                                        }
                                        // Scale the bitmap down to the screen width, keeping its aspect ratio
                                        int screenWidth = getResources().getDisplayMetrics().widthPixels;
                                        if (data.getWidth() > screenWidth) {
                                            // Height is computed in double arithmetic and then
                                            // truncated. A 2160x3000 bitmap on a 1080-pixel-wide
                                            // screen gives 1080 * 3000 / 2160 = 1500, so it
                                            // becomes 1080x1500.
                                            int heightNew = (int) ((double) screenWidth * data.getHeight() / data.getWidth());
                                            Bitmap bitmap = Bitmap.createScaledBitmap(data, screenWidth, heightNew, true);
                                            Message message = new Message();
                                            message.what = 111;
                                            message.obj = bitmap;
                                            handler.sendMessage(message);

                                        } else {
                                            // A bitmap no wider than the screen is sent unscaled,
                                            // under the same message code.
                                            Message message = new Message();
                                            message.what = 111;
                                            message.obj = data;
                                            handler.sendMessage(message);
                                        }
                                    } catch (Exception e) {
                                        // A failure while scaling is only logged, so no message is
                                        // sent and the handler gets no image for this load.
                                        AppLogger.printStackTrace(e);
                                    }

                                }
                            }).start();
                        }
                    }
            );
        } catch (Exception | OutOfMemoryError e) {
            // Covers errors thrown by the createBitmap call itself, including OutOfMemoryError;
            // they are logged and not rethrown.
            AppLogger.error(e.getMessage(), e);
        }
    }

    /**
     * Created during construction on the main thread, so handleMessage runs there and may touch
     * views. It acts only on code 111, which the worker thread above sends.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 111) {
                timetableBitmap = (Bitmap) msg.obj;
                timetableImage.setImageBitmap(timetableBitmap);
                // The dialog is closed only after the bitmap is stored and shown.
                loadingDialog.dismiss();
            }
        }
    };


    List<CourseBlock> toCourseBlocks(List<Course> courses) {
        // Leaves the whole conversion from courses to blocks to CourseHelper.
        return CourseHelper.getMergedBlocks(courses);
    }


    /**
     * Switches the status bar to dark mode on MIUI through its private window API.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setStatusBarDarkMode(boolean isDarkMode, Activity activity) {
        // Limited to Lollipop and later, because setStatusBarColor below needs that API level.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Class<? extends Window> clazz = activity.getWindow().getClass();
            try {
                int darkModeFlag;
                // The flag class, its constant and setExtraFlags are found by reflection. Where
                // any of them is missing the lookup throws, and the empty catch leaves the window
                // unchanged, including its color.
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                // Dark mode passes the flag as both arguments, light mode passes 0 and then the
                // flag, so the two calls differ only in the first argument.
                extraFlagField.invoke(activity.getWindow(), isDarkMode ? darkModeFlag : 0, darkModeFlag);

                // Runs only if the reflective call succeeded: white in dark mode, black otherwise.
                getWindow().setStatusBarColor(getResources().getColor(isDarkMode ? R.color.white : R.color.black));
            } catch (Exception e) {

            }
        }
    }

    /**
     * Switches the status bar icons to dark on Meizu devices through their private layout flags.
     *
     * @param window #{@link Window}
     * @param bDark  true for dark icons, false for light icons
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setWindowDarkStatusBar(Window window, boolean bDark) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (window != null) {
                try {
                    // The attributes are edited and then written back with setAttributes, since
                    // changing the returned object alone does not reapply it to the window.
                    WindowManager.LayoutParams lp = window.getAttributes();
                    Field darkFlag = WindowManager.LayoutParams.class
                            .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                    Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                    darkFlag.setAccessible(true);
                    meizuFlags.setAccessible(true);
                    // The bit comes from a static field, so it is read with a null receiver, while
                    // the flags value is read from lp.
                    int bit = darkFlag.getInt(null);
                    int value = meizuFlags.getInt(lp);
                    if (bDark) {
                        // Dark sets only that bit and light clears only that bit, so other flags
                        // are kept. With bit 4 and value 5, dark keeps 5 and light gives 1.
                        value |= bit;
                    } else {
                        value &= ~bit;
                    }
                    meizuFlags.setInt(lp, value);
                    window.setAttributes(lp);
                    // Set last, so a failure in any reflective step above also skips the color
                    // change.
                    window.setStatusBarColor(getResources().getColor(bDark ? R.color.white : R.color.black));
                } catch (Exception e) {

                }
            }
        }
    }

}
