/*
 * Pauses Picasso requests tagged with the given context while a list scrolls and resumes them once
 * it is idle. Only loads tagged with this same context object are affected.
 */
package fm.jihua.kecheng.imagechooser;

import android.content.Context;
import android.widget.AbsListView;

import com.squareup.picasso.Picasso;

public class SimpleScrollListener implements AbsListView.OnScrollListener {
    private final Context context;

    public SimpleScrollListener(Context context) {
        this.context = context;
    }

    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        Picasso picasso = Picasso.with(context);
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            picasso.resumeTag(context);
        } else {
            picasso.pauseTag(context);
        }
    }
}
