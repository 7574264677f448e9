/*
 * The single-layout form of the plugin adapters. Every row is inflated from getLayoutId and gets a
 * holder from createViewHolder, which ButterKnife binds and the row keeps as its tag for reuse.
 * bindView receives the item already looked up with getItemAt.
 */
package fm.jihua.kecheng.ui.activity.plugin;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class SimpleBaseListAdapter<T> extends BaseListAdapter<T> {

    public SimpleBaseListAdapter() {
    }

    public SimpleBaseListAdapter(List<T> items) {
        super(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
            holder = createViewHolder();
            holder.bind(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BaseViewHolder) convertView.getTag();
        }
        bindView(getItemAt(position), holder, position);
        return convertView;
    }

    @Override
    public int getCount() {
        // Unlike the parent, this reads items directly, so items must be set before the list asks
        // for a count.
        return items.size();
    }

    protected abstract int getLayoutId();

    protected abstract void bindView(T item, BaseViewHolder viewHolder, int position);

    protected abstract BaseViewHolder createViewHolder();

}
