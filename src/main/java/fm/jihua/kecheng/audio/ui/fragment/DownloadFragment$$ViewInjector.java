/*
 * Binds five view fields of DownloadFragment to views looked up by id in the inflated layout, and
 * sends clicks on two more views to the fragment's onClick. reset clears those fields again. Each
 * lookup goes through findRequiredView, whose last argument is the description used when a view is
 * missing. A layout that lacks any of these ids therefore fails during inject instead of leaving a
 * field null.
 */
package fm.jihua.kecheng.audio.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fm.jihua.kecheng.R;

public class DownloadFragment$$ViewInjector<T extends DownloadFragment> implements ButterKnife.Injector<T>{
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // castView takes the same id and description, so a view of the wrong widget type is
        // reported against this field.
        target.downloadNumText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.download_num, "field 'mDownloadNumTx'"), R.id.download_num, "field 'mDownloadNumTx'");
        target.downloadedNumText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.downloaded_num, "field 'mDownloadedNumTx'"), R.id.downloaded_num, "field 'mDownloadedNumTx'");
        target.downloadedList = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.downloaded_list, "field 'mDownloadedLv'"), R.id.downloaded_list, "field 'mDownloadedLv'");
        target.downedLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.downloaded_parent, "field 'mDownedLayout'"), R.id.downloaded_parent, "field 'mDownedLayout'");
        target.noDownloadedLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.downloaded_empty, "field 'mNoDownloadedLayout'"), R.id.downloaded_empty, "field 'mNoDownloadedLayout'");
        ((View) finder.findRequiredView(source, R.id.downloading, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Both click bindings forward to the same onClick, which tells the two views apart
                // by id. The debouncing listener suppresses rapid repeat clicks.
                target.onClick(view);
            }
        });
        ((View) finder.findRequiredView(source, R.id.delete_parent, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void reset(T target) {
        // Only the five fields are cleared here; the click listeners set in inject stay on their
        // views.
        target.downloadNumText = null;
        target.downloadedNumText = null;
        target.downloadedList = null;
        target.downedLayout = null;
        target.noDownloadedLayout = null;
    }
}
