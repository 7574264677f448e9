/*
 * Builds the RemoteViews for a paged course-list widget: a window of pageSize blocks starting at
 * startIndex becomes one row per block, and empty rows pad the page up to pageSize. buildViews
 * first runs markCourses over every block to set the current, ended, next and isFeatureCourse
 * flags from the clock, the slot time table and the given week and weekday, then
 * SingleCourseViewAdapter styles each visible row from those flags. The arrows send broadcasts to
 * receiverClass carrying a new COURSE_INDEX, and the constructors clamp startIndex before anything
 * reads it.
 */
package fm.jihua.kecheng.app_widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.course.CourseBlock;
import fm.jihua.kecheng.ui.home.HomeActivity;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.DefaultSPHelper;
import fm.jihua.kecheng.utils.WeekUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CourseWithActionViewAdapter {
    Context context;
    List<CourseBlock> courseBlocks;
    int startIndex;
    int pageSize;
    Bundle extras;
    Class receiverClass;
    /**
     * A value of -1 for both week and weekday, which the second constructor leaves in place, sends
     * markCourses into its today branch for each block whose start_slot has a time entry.
     */
    int week = -1;
    int weekday = -1;
    /* 是否存在正在上的课程；存在时不再给下一节课加上(下一节课)的标注 */
    boolean hasCurrentCourse = false;
    /**
     * When true, rows show the (当前课程) and (下一节课) labels; when false, any row with a name shows its
     * divider instead.
     */
    private boolean showHint;

    /**
     * Worked clamp: with 5 blocks and pageSize 3, startIndex 4 leaves 1 block, so startIndex
     * becomes 2 and the page shows blocks 2 to 4; startIndex 7 also becomes 2. With fewer blocks
     * than pageSize, any nonzero startIndex falls back to 0, and 0 itself is never moved.
     */
    public CourseWithActionViewAdapter(Context context, List<CourseBlock> courseBlocks, int startIndex, int pageSize, Class receiverClass, Bundle extras, int week, int weekday, boolean showHint) {
        this.context = context;
        this.courseBlocks = courseBlocks;
        this.pageSize = pageSize;
        this.week = week;
        this.weekday = weekday;
        //startIndex 之后剩余的课程不足一页时，回退到最后一页的起点，避免下面的 subList 截取不全
        if (courseBlocks.size() - startIndex < pageSize &&
                startIndex != 0) {
            this.startIndex = Math.max(courseBlocks.size() - pageSize, 0);
        } else {
            this.startIndex = startIndex;
        }
        this.receiverClass = receiverClass;
        this.extras = extras;
        // A null Bundle is replaced so nextPendingIntent and prevPendingIntent always have a
        // Bundle to copy into their broadcasts.
        if (this.extras == null) {
            this.extras = new Bundle();
        }
        this.showHint = showHint;
    }

    /**
     * Same clamping as the first constructor; week and weekday stay at -1, so markCourses compares
     * blocks against today's clock.
     */
    public CourseWithActionViewAdapter(Context mContext, List<CourseBlock> courseBlocks, int courseNumberInWidget, int courseWidgetPageSize, Class courseListAppWidgetProviderClass, Bundle extras, boolean showHint) {
        this.context = mContext;
        this.courseBlocks = courseBlocks;
        this.pageSize = courseWidgetPageSize;
        //startIndex 之后剩余的课程不足一页时，回退到最后一页的起点，避免下面的 subList 截取不全
        if (courseBlocks.size() - courseNumberInWidget < courseWidgetPageSize &&
                courseNumberInWidget != 0) {
            this.startIndex = Math.max(courseBlocks.size() - courseWidgetPageSize, 0);
        } else {
            this.startIndex = courseNumberInWidget;
        }
        this.receiverClass = courseListAppWidgetProviderClass;
        this.extras = extras;
        if (this.extras == null) {
            this.extras = new Bundle();
        }
        this.showHint = showHint;
    }

    /**
     * For the earlier widgets (the root KechengAppWidgetProvider and KechengAppWidget3x4Provider),
     * which pass the blocks of the earlier course store: they are copied into current blocks, and
     * the course-time hints are shown.
     */
    public CourseWithActionViewAdapter(Context context, List<fm.jihua.kecheng.rest.entities.courses.CourseBlock> blocks, int startIndex, int pageSize, Class receiverClass, Bundle extras) {
        // A null list becomes an empty one, giving a page made only of padding rows.
        this(context, toCurrentBlocks(blocks), startIndex, pageSize, receiverClass, extras, true);
    }

    /**
     * Builds new CourseBlock objects, so the flags markCourses sets later land on the copies and
     * not on the caller's blocks; only the listed fields are carried over, with day_of_week going
     * into mDayOfWeek.
     */
    private static List<CourseBlock> toCurrentBlocks(List<fm.jihua.kecheng.rest.entities.courses.CourseBlock> blocks) {
        List<CourseBlock> result = new ArrayList<CourseBlock>();
        if (blocks == null) {
            return result;
        }
        for (fm.jihua.kecheng.rest.entities.courses.CourseBlock block : blocks) {
            CourseBlock copy = new CourseBlock();
            copy.id = block.id;
            copy.name = block.name;
            copy.room = block.room;
            copy.start_slot = block.start_slot;
            copy.end_slot = block.end_slot;
            copy.length = block.length;
            copy.active = block.active;
            copy.empty = block.empty;
            copy.backColor = block.backColor;
            copy.mDayOfWeek = block.day_of_week;
            result.add(copy);
        }
        return result;
    }

    /** The earlier widgets' name for buildViews. */
    public RemoteViews createRemoteViews(int appId) {
        return buildViews(appId);
    }

    /** Opens the week of the timetable (the 3x4 widget's course detail button). */
    public PendingIntent createOpenIntent(int appId) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(HomeActivity.weekExtra, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return PendingIntent.getActivity(context, appId + 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** Opens the reminder settings, where the class reminders are turned on (the alarm button). */
    public PendingIntent createBrightenAlarmIntent(int appId) {
        Intent intent = new Intent(context, fm.jihua.kecheng.ui.setting.RemindSettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, appId + 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public RemoteViews buildViews(int appId) {
        List<List<String>> classTimes;
        // Each entry is read as a start and an end time string of the form H:MM for one slot,
        // indexed by slot number minus one (see markCourses).
        classTimes = DefaultSPHelper.getInstance().getClassTimeList();
        List<CourseBlock> visibleCourseBlocks = getVisibleBlocks();
        // markCourses covers all blocks, not just the visible page, so the next-course pick and
        // hasCurrentCourse reflect the whole list; the visible sub-list holds the same objects, so
        // its rows see these flags.
        String nextId = markCourses(courseBlocks, classTimes);
        if (!TextUtils.isEmpty(nextId)) {
            // Every block sharing the returned id is tagged, so duplicate ids all get the
            // next-course label.
            for (CourseBlock b : courseBlocks) {
                if (nextId.equals(b.id)) {
                    b.isNextCourse = true;
                }
            }
        }
        RemoteViews ret = new RemoteViews(context.getPackageName(), R.layout.appwidget_course_with_action);
        // Drops any children the layout declares in the container before the rows are added.
        ret.removeAllViews(R.id.course_container_parent);

        // This loop must finish before any row is built, because SingleCourseViewAdapter reads
        // hasCurrentCourse to hide the next-course label while a course is running; the field is
        // only ever set to true.
        for (CourseBlock b : courseBlocks) {
            if (b.isCurrentCourse) {
                hasCurrentCourse = true;
            }
        }
        for (int i = 0; i < visibleCourseBlocks.size(); ++i)
        {
            CourseBlock b = visibleCourseBlocks.get(i);
            SingleCourseViewAdapter scv = new SingleCourseViewAdapter(context, b);
            RemoteViews singleCourseRemoteViews = scv.buildRemoteViews(appId);
            // i is the row's position within the page, which setItemBackground uses to style the
            // last row.
            setItemBackground(singleCourseRemoteViews, i);
            ret.addView(R.id.course_container_parent, singleCourseRemoteViews);
        }
        // Pads after the real rows and continues their numbering, so the last slot gets the
        // last-row style even when it is padding.
        fillEmptySlots(ret, appId);

        bindNavButtons(ret, appId);
        return ret;
    }

    /*
    把 courseBlocks 中的字段初始化。
     */
    private String markCourses(List<CourseBlock> courseBlocks, List<List<String>> classTimes) {
        String ret = null;
        // Starting at one day's minutes lets any block that begins later today have a smaller gap
        // and become the next course.
        int minFeatureCourseTime = 1440; //一天的分钟数，作为初始的最大值
        long now = System.currentTimeMillis();
        int nowWeek = WeekUtil.getInstance().getCourseDayOfWeek(now);
        int widgetWeek = WeekUtil.getInstance().getWeekNumber(now);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        int nowMinutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        // Calendar counts Sunday as 1, so this gives Sunday 0 through Saturday 6; it shadows the
        // weekday field and is compared with each block's mDayOfWeek.
        int weekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        for (int i = 0; i < courseBlocks.size(); ++i) {
            int courseBeginMinutes = -1;
            int courseEndMinutes = -1;
            CourseBlock courseBlock = courseBlocks.get(i);
            String courseTime = null;
            // Slot numbers index the class time list from 1: start_slot 1 reads entry 0's start
            // time.
            if (courseBlock.start_slot <= classTimes.size()) {//大于classTimes中的课程，无法拿到开始课程时间。
                courseTime = classTimes.get(courseBlock.start_slot - 1)
                        .get(0);
                // Marks the block ended up front when this.week is below widgetWeek. The
                // branches below may still set other flags on the same block.
                if (this.week < widgetWeek) {
                    courseBlock.isEndCourse = true;
                }
                // Today branch: taken for the default week and weekday of -1, or when the adapter
                // shows the current week and its weekday equals today's course day.
                if ((this.week == -1 && this.weekday == -1) || ((widgetWeek == this.week) && (nowWeek == this.weekday))) {
                    if (courseBlock.end_slot <= classTimes.size() && courseBlock.end_slot >= 0 //end_slot 防止在下面产生越界
                            && courseBlock.start_slot <= classTimes.size() && courseBlock.start_slot >= 0) {//大于classTimes中的课程，无法拿到开始课程时间。
                        // Worked example: a start slot beginning at 08:00 and an end slot ending
                        // at 09:35 give 480 and 575 minutes; at 08:20 (500) the block is current,
                        // at 07:00 (420) it is 60 minutes away, at 10:00 (600) it has ended.
                        String courseEndTime = classTimes.get(courseBlock.end_slot - 1)
                                .get(1);
                        String courseBeginTimes[] = courseTime.split(":");
                        String courseEndTimes[] = courseEndTime.split(":");
                        courseBeginMinutes = Integer.parseInt(courseBeginTimes[0]) * 60;
                        courseBeginMinutes += Integer.parseInt(courseBeginTimes[1]);
                        courseEndMinutes = Integer.parseInt(courseEndTimes[0]) * 60;
                        courseEndMinutes += Integer.parseInt(courseEndTimes[1]);
                    }

                    boolean isFeature = true;
                    if (courseBeginMinutes != -1 && courseEndMinutes != -1) {
                        if (courseBeginMinutes <= nowMinutes && courseEndMinutes >= nowMinutes) {
                            courseBlock.isCurrentCourse = true;
                            isFeature = false;
                        } else if (courseBeginMinutes > nowMinutes) {
                            //在这里我们标记出下一节课程
                            int timeLeftInMinutes = courseBeginMinutes - nowMinutes;
                            // Strict less-than keeps the first block found when two start at the
                            // same time, so ret ends as the id of the earliest upcoming block seen
                            // in this branch.
                            if (timeLeftInMinutes < minFeatureCourseTime) {
                                minFeatureCourseTime = timeLeftInMinutes;
                                ret = courseBlock.id;
                            }
                        } else if (courseEndMinutes < nowMinutes) {
                            courseBlock.isEndCourse = true;
                            isFeature = false;
                        }

                        if (isFeature) {
                            courseBlock.isFeatureCourse = true;
                        }
                    } else {
                        // Without both a begin and an end time the block gets isFeatureCourse and
                        // can never be picked as the next course.
                        courseBlock.isFeatureCourse = true;
                    }

                } else //不是当前周
                {
                    // && binds tighter than ||. The block is ended if it falls on an earlier
                    // weekday while this.week equals widgetWeek, or whenever this.week is
                    // below widgetWeek.
                    if (courseBlock.mDayOfWeek < weekday && this.week == widgetWeek || this.week < widgetWeek) {
                        courseBlock.isEndCourse = true;
                    } else {
                        courseBlock.isFeatureCourse = true;
                    }
                }
            } else {
                // Same day and week rule for blocks whose start_slot has no entry in the class
                // time list.
                if (courseBlock.mDayOfWeek < weekday && this.week == widgetWeek || this.week < widgetWeek) {
                    courseBlock.isEndCourse = true;
                } else {
                    courseBlock.isFeatureCourse = true;
                }
            }
        }
        // Null when no block in the today branch starts after the current minute.
        return ret;
    }

    private void setItemBackground(RemoteViews singleCourseRemoteViews, int i) {
        // A one-row page keeps the layout's own background and divider.
        if (pageSize == 1) {
            return;
        }
        // Only the row at index pageSize - 1 gets the last-item background and loses its divider;
        // with pageSize 3 that is row 2, whether it holds a course or is padding.
        if (i == pageSize - 1) {
            singleCourseRemoteViews.setInt(R.id.course_container, "setBackgroundResource", R.drawable.widget_crouse_last_item_bg);
            singleCourseRemoteViews.setViewVisibility(R.id.divider, View.GONE);
        } else {
            singleCourseRemoteViews.setInt(R.id.course_container, "setBackgroundResource", R.drawable.rectangle_corner_white);
        }
    }

    private void fillEmptySlots(RemoteViews ret, int appId) {
        // Example: pageSize 4 with 1 visible block adds rows 1 to 3, and a full page adds none.
        // Each pass sets the same open-home click on the whole container, so the container gets it
        // only when at least one padding row exists.
        for (int i = getVisibleBlocks().size(); i < pageSize; ++i) {
            RemoteViews singleCourseRemoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_course);
            singleCourseRemoteViews.removeAllViews(R.id.course_content);
            setItemBackground(singleCourseRemoteViews, i);
            ret.addView(R.id.course_container_parent, singleCourseRemoteViews);
            setOpenHomeIntent(ret, R.id.course_container_parent, appId);
        }

    }


    private List<CourseBlock> getVisibleBlocks() {
        List<CourseBlock> ret;
        int remainNum = courseBlocks.size() - startIndex;
        int size = Math.min(pageSize, remainNum);
        // Empty when startIndex is at or past the end, pageSize is zero or less, or startIndex is
        // negative, so subList is never handed a bad range.
        if (size <= 0 || startIndex < 0) {
            ret = new ArrayList<CourseBlock>();
        } else {
            // subList is a view backed by courseBlocks, holding the same block objects; 5 blocks
            // with startIndex 2 and pageSize 3 give blocks 2, 3 and 4.
            ret = courseBlocks.subList(startIndex, startIndex + size);
        }
        return ret;
    }

    private void bindNavButtons(RemoteViews ret, int appId) {
        //bind data
        boolean noPrevious = startIndex == 0;
        // Disabled arrows still get click intents: nextPendingIntent and prevPendingIntent repeat
        // these tests and return getDoNothingIntent in those cases.
        boolean noNext = startIndex + pageSize >= courseBlocks.size();
        if (noNext) {
            ret.setImageViewResource(R.id.get_next_course, R.drawable.widget_arrow_down_disable);
        } else {
            ret.setImageViewResource(R.id.get_next_course, R.drawable.widget_arrow_down);
        }

        ret.setOnClickPendingIntent(R.id.get_next_course, nextPendingIntent(appId));
        if (noPrevious) {
            ret.setImageViewResource(R.id.get_prev_course, R.drawable.widget_arrow_up_disable);
        } else {
            ret.setImageViewResource(R.id.get_prev_course, R.drawable.widget_arrow_up);
        }
        ret.setOnClickPendingIntent(R.id.get_prev_course, prevPendingIntent(appId));

    }

    public PendingIntent nextPendingIntent(int appId) {
        PendingIntent ret = null;
        boolean noNext = startIndex + pageSize >= courseBlocks.size();
        if (noNext) {
            ret = KechengAppWidgetProvider.getDoNothingIntent(context);
        } else {
            Intent intent = new Intent(context, receiverClass);
            intent.putExtras(extras);
            intent.setAction("fm.jihua.kecheng.NEXTACTION");
            // Paging moves one block at a time, not one page; extras are copied first so this
            // COURSE_INDEX overrides any value in the Bundle.
            intent.putExtra("COURSE_INDEX", startIndex + 1);
            // Next and previous share request code appId but differ in action, so they remain
            // separate PendingIntents, and FLAG_UPDATE_CURRENT refreshes each one's COURSE_INDEX
            // on every rebuild.
            ret = PendingIntent.getBroadcast(context, appId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return ret;
    }

    public PendingIntent prevPendingIntent(int appId) {
        PendingIntent ret = null;
        boolean noPrevious = startIndex == 0;
        if (noPrevious) {
            ret = KechengAppWidgetProvider.getDoNothingIntent(context);
        } else {
            Intent intent = new Intent(context, receiverClass);
            intent.putExtras(extras);
            intent.setAction("fm.jihua.kecheng.PREVACTION");
            // Example: 5 blocks, pageSize 3, startIndex 2: the down arrow is disabled and this
            // intent carries index 1.
            intent.putExtra("COURSE_INDEX", startIndex - 1);
            ret = PendingIntent.getBroadcast(context, appId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return ret;
    }

    private void setOpenHomeIntent(RemoteViews ret, int id, int appWidgetId) {

        Intent clickintent = new Intent(context, HomeActivity.class);
        clickintent.putExtra("TO_WEEK", true);
        // Request code appWidgetId + 1; no launch flags are set here, unlike createOpenIntent.
        PendingIntent clickpi = PendingIntent.getActivity(context, appWidgetId + 1, clickintent, PendingIntent.FLAG_UPDATE_CURRENT);
        ret.setOnClickPendingIntent(id, clickpi);
    }

    /**
     * Non-static inner class: it reads the outer showHint and hasCurrentCourse and reuses the
     * outer setOpenHomeIntent.
     */
    public class SingleCourseViewAdapter {
        Context context;
        CourseBlock block;

        public SingleCourseViewAdapter(Context context, CourseBlock CourseBlock) {
            this.context = context;
            this.block = CourseBlock;
        }

        public RemoteViews buildRemoteViews(int appId) {
            RemoteViews ret = new RemoteViews(context.getPackageName(), R.layout.appwidget_course);
            String currentCourseExtra = "(当前课程) ";
            String nextCourseExtra = "(下一节课) ";
            // RemoteViews applies its actions in the order they were added, so later background
            // calls win: yellow for isFeatureCourse beats blue for a current course, which beats
            // the black set for ended blocks.
            if (block.isEndCourse) {
                ret.setInt(R.id.num_layout, "setBackgroundResource", R.drawable.widget_black_rectangle_corners);
            }

            if (block.isCurrentCourse) {
                ret.setInt(R.id.num_layout, "setBackgroundResource", R.drawable.widget_blue_rectangle_corners);
                if (showHint) {
                    ret.setTextViewText(R.id.time, currentCourseExtra);
                    ret.setViewVisibility(R.id.time, View.VISIBLE);
                }
            } else if (block.isNextCourse) {
                // The next-course label appears only while no block in the whole list is current.
                if (!hasCurrentCourse && showHint) {
                    ret.setTextViewText(R.id.time, nextCourseExtra);
                    ret.setViewVisibility(R.id.time, View.VISIBLE);
                }
            } else {
                ret.setInt(R.id.num_layout, "setBackgroundResource", R.drawable.widget_black_rectangle_corners);
                ret.setViewVisibility(R.id.time, View.GONE);
            }

            ret.setTextViewText(R.id.name, block.name);
            if (block.isFeatureCourse) {
                ret.setInt(R.id.num_layout, "setBackgroundResource", R.drawable.widget_yellow_rectangle_corners);
            }
            // With hints off, any named row shows its divider; setItemBackground runs after this
            // and hides the last row's divider, and that later action wins.
            if (!TextUtils.isEmpty(block.name) && !showHint) {
                ret.setViewVisibility(R.id.divider, View.VISIBLE);
            }
            ret.setTextViewText(R.id.num, block.getSlotString() + "节");
            // An empty room is shown as 地点未知.
            ret.setTextViewText(R.id.room, CommonUtils.isEmpty(block.room) ? "地点未知" : block.room);
            setOpenHomeIntent(ret, R.id.course_container, appId);
            return ret;
        }
    }
}
