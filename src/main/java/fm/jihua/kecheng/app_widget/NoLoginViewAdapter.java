/*
 * Builds a home-screen widget's RemoteViews for a user who is not logged in. buildViews picks a
 * layout by mode, sets the title's visibility and, for mode 1, the background. It then makes the
 * widget container open RegisterActivity when tapped.
 */
package fm.jihua.kecheng.app_widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.register.RegisterActivity;

public class NoLoginViewAdapter {
    private Context context;

    int mode;

    public NoLoginViewAdapter(Context context, int mode) {
        this.context = context;

        this.mode = mode;
    }

    public RemoteViews buildViews(int widgetId) {

        RemoteViews views;

        // Mode 3 uses appwidget_no_login_mode, mode 2 uses appwidget_no_login_mode_1, and every
        // other value, including 1, uses appwidget_no_login_mode_2.
        if (mode == 3) {
            views = new RemoteViews(context.getPackageName(), R.layout.appwidget_no_login_mode);
        } else if (mode == 2) {
            views = new RemoteViews(context.getPackageName(), R.layout.appwidget_no_login_mode_1);
        } else {
            views = new RemoteViews(context.getPackageName(), R.layout.appwidget_no_login_mode_2);
        }
        // Whichever layout is chosen must contain the title view and, for mode 1,
        // button_collection, or these calls have nothing to act on.
        if (mode == 1) {
            views.setViewVisibility(R.id.title, View.GONE);
            views.setInt(R.id.button_collection, "setBackgroundResource", R.drawable.widget_bg);
        } else {
            views.setViewVisibility(R.id.title, View.VISIBLE);
        }
        bindClicks(widgetId, views);
        return views;
    }

    private void bindClicks(int widgetId, RemoteViews views) {
        setRegisterClickIntent(widgetId, views);
    }

    private void setRegisterClickIntent(int widgetId, RemoteViews views) {
        Intent intent = new Intent(context, RegisterActivity.class);
        // The extra key must match, spelling included, the key RegisterActivity reads.
        intent.putExtra("direce_login", true);
        // Using widgetId as the request code keeps one PendingIntent per widget.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing one instead of making a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.widget_container, pendingIntent);
    }
}
