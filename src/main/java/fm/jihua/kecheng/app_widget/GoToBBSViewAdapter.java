/*
 * Builds a widget RemoteViews whose image_btn_bbs_week button opens HomeActivity with the boolean
 * extra TO_BBS set to true. The provider class passed in chooses between the 3x1 and 2x1 layouts.
 */
package fm.jihua.kecheng.app_widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import fm.jihua.kecheng.KechengAppWidgetProvider;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.activity.home.HomeActivity;

public class GoToBBSViewAdapter {

    Context context;
    Class providerClass;

    public GoToBBSViewAdapter(Context context, Class rproviderClass)
    {
        this.context=context;
        this.providerClass=rproviderClass;
    }
    public RemoteViews createRemoteViews(int pid) {

        // equals compares exact class objects, so a subclass of KechengAppWidgetProvider, like any
        // other class, gets the 2x1 layout.
        RemoteViews views = new RemoteViews(context.getPackageName(),
                (providerClass.equals(KechengAppWidgetProvider.class) ? R.layout.appwidget_3x1 : R.layout.appwidget_2x1));

        setBbsClickIntent(views, R.id.image_btn_bbs_week, pid);

        return views;
    }

    /** Set intent on clicking widget.
     * @param views: Widget views.
     */
    private void setBbsClickIntent(RemoteViews views, int id, int pid) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("TO_BBS", true);
        // pid is the request code. With FLAG_UPDATE_CURRENT, an existing PendingIntent with the
        // same code and component is kept and its extras are replaced by this intent's.
        views.setOnClickPendingIntent(id, PendingIntent.getActivity(
                context, pid, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }
}
