package fm.jihua.kecheng.ui.widget.weekview;

import android.app.Activity;
import android.content.Intent;

import fm.jihua.kecheng.rest.entities.CalendarItem;
import fm.jihua.kecheng.rest.entities.courses.CourseBlock;
import fm.jihua.kecheng.ui.activity.course.CourseActivity;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;
import fm.jihua.kecheng.ui.fragment.MainFragment;
import fm.jihua.kecheng.ui.widget.WeekView;

/**
 * Opens what a block of the earlier week view stands for: a course opens its course screen, a
 * calendar item its url. Empty blocks are ignored.
 */
public class CourseClickListener implements WeekView.OnCourseClickListener {
    private final Activity activity;
    private final MainFragment fragment;

    public CourseClickListener(Activity activity, MainFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public void onCourseClick(CourseBlock block) {
        if (block == null || block.empty || activity == null) {
            return;
        }
        if (block.type == CourseBlock.TYPE_COURSE) {
            Intent i = new Intent(activity, CourseActivity.class);
            i.putExtra("BUNDLE_KEY_COURSE", block);
            fragment.startActivity(i);
        } else if (block.type == CourseBlock.TYPE_CALENDAR_ITEM && block.object instanceof CalendarItem) {
            CalendarItem item = (CalendarItem) block.object;
            RouteHelper.openUrl(activity, item.url, "");
        }
    }
}
