/*
 * Assigns SubscribeFragment's list, empty-state layout, error image, error text and reload button
 * from the inflated layout by id, and reset sets the same five fields back to null.
 * findRequiredView fails the inject when an id is absent and reports the quoted description.
 * castView reports a view of the wrong type the same way. No click listeners are bound here; the
 * fragment attaches its own reload listener after injection.
 */
package fm.jihua.kecheng.audio.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;

public class SubscribeFragment$$ViewInjector<T extends SubscribeFragment> implements ButterKnife.Injector<T>{
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        target.channelList = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.channel_lv, "field 'mListView'"), R.id.channel_lv, "field 'mListView'");
        target.emptyLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.subscribed_empty, "field 'mEmptyView'"), R.id.subscribed_empty, "field 'mEmptyView'");
        target.loadErrorImage = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.load_error_image, "field 'mLoadErrorIv'"), R.id.load_error_image, "field 'mLoadErrorIv'");
        target.loadErrorText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.load_error_text, "field 'mLoadErrorTx'"), R.id.load_error_text, "field 'mLoadErrorTx'");
        target.reloadButton = (Button) finder.castView((View) finder.findRequiredView(source, R.id.reload_button, "field 'mReloadBtn'"), R.id.reload_button, "field 'mReloadBtn'");
    }

    @Override
    public void reset(T target) {
        target.channelList = null;
        target.emptyLayout = null;
        target.loadErrorImage = null;
        target.loadErrorText = null;
        target.reloadButton = null;
    }
}
