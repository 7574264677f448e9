/*
 * Builds rows whose layout and holder depend on each position's view type. A new row is inflated
 * from getItemLayoutId(type), paired with createViewHolder(type), bound through ButterKnife and
 * stored as the view's tag, while a recycled row reuses its tag. bindView then fills the row.
 */
package fm.jihua.kecheng.ui.activity.plugin;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class MultiTypeBaseListAdapter<T> extends BaseListAdapter<T> {

    public MultiTypeBaseListAdapter(List<T> items) {
        super(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        BaseViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(type), parent, false);
            holder = createViewHolder(type);
            holder.bind(convertView);
            convertView.setTag(holder);
        } else {
            // The tag's holder matches type only because ListView recycles rows by
            // getItemViewType, so subclasses must report types consistently.
            holder = (BaseViewHolder) convertView.getTag();
        }
        bindView(convertView, type, holder, position);
        return convertView;
    }

    protected abstract int getItemLayoutId(int type);

    protected abstract BaseViewHolder createViewHolder(int type);

    protected abstract void bindView(View view, int type, BaseViewHolder viewHolder, int position);
}
