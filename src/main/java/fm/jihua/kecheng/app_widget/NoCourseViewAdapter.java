/*
 * Builds a RemoteViews from the appwidget_2x1_no_course layout with two click targets:
 * image_btn_bbs_week opens HomeActivity and add_course_button opens AddCourseAdapterActivity. Both
 * PendingIntents use pid as their request code. They still stay separate because their intents
 * name different components.
 */
package fm.jihua.kecheng.app_widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.activity.course.AddCourseAdapterActivity;
import fm.jihua.kecheng.ui.home.HomeActivity;

public class NoCourseViewAdapter {

    Context context;

    public NoCourseViewAdapter(Context context)
    {
        this.context=context;
    }
    public RemoteViews createRemoteViews(int pid) {

        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.appwidget_2x1_no_course);

        // The home intent carries no extras, unlike the TO_BBS intent that GoToBBSViewAdapter
        // binds to the same button id.
        setHomeClickIntent(views, R.id.image_btn_bbs_week, pid);

        // set add course intent
        Intent intent;
        intent = new Intent(context, AddCourseAdapterActivity.class);
        views.setOnClickPendingIntent(R.id.add_course_button, PendingIntent.getActivity(
                context, pid, intent, PendingIntent.FLAG_UPDATE_CURRENT));


        return views;
    }

    /** Set intent on clicking widget.
     * @param views: Widget views.
     */
    private void setHomeClickIntent(RemoteViews views, int id, int p_id) {
        Intent intent = new Intent(context, HomeActivity.class);
        views.setOnClickPendingIntent(id, PendingIntent.getActivity(
                context, p_id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }
}
