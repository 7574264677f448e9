package fm.jihua.kecheng.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import fm.jihua.common.ui.helper.SlideableGridData;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the emoji grid: each cell shows the item's icon and carries the DataItem as its tag
 * (the click listener reads it). A filler cell (type 102) is left empty, the last cell (type 103)
 * is the backspace key.
 */
public class SmilesGridAdapter extends BaseAdapter {

    protected final Context context;
    protected List<SlideableGridData.DataItem> items = new ArrayList<SlideableGridData.DataItem>();

    public SmilesGridAdapter(Context context) {
        this.context = context;
    }

    public void setItems(SlideableGridData.MenuDataOneScreen screen) {
        items = screen == null || screen.items == null ? new ArrayList<SlideableGridData.DataItem>() : screen.items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SlideableGridData.DataItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected int cellSize(ViewGroup parent) {
        return Math.round(44 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        int size = cellSize(parent);
        imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int padding = size / 6;
        imageView.setPadding(padding, padding, padding, padding);
        SlideableGridData.DataItem item = getItem(position);
        switch (item.viewType) {
            case 102:
                imageView.setImageDrawable(null);
                break;
            case 103:
                imageView.setImageResource(android.R.drawable.ic_input_delete);
                break;
            default:
                imageView.setImageDrawable(item.icon);
                break;
        }
        imageView.setTag(item);
        return imageView;
    }
}
