package fm.jihua.kecheng.ui.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.OfflineData;
import fm.jihua.kecheng.rest.entities.courses.Course;

/**
 * Wraps the course list of the earlier add-courses screen (a LoadingAdapter while searching, then
 * a SearchAdapter) and puts above it an optional title row and one row per course that was added
 * offline and not uploaded yet. Each offline row has an add button (upload it now) and a delete
 * button, both tagged with the OfflineData and sent to the click listener.
 */
public class OfflineCourseTipsWrapperAdapter extends BaseAdapter {
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_OFFLINE = 1;
    private static final int TYPE_WRAPPED = 2;

    private final ListAdapter wrapped;
    private final List<OfflineData<Course>> offlineData = new ArrayList<OfflineData<Course>>();
    private String title;
    private View.OnClickListener onClickListener;

    public OfflineCourseTipsWrapperAdapter(LoadingAdapter loadingAdapter, List<OfflineData<Course>> offlineCourses) {
        this((ListAdapter) loadingAdapter);
        setOfflineData(offlineCourses);
    }

    public OfflineCourseTipsWrapperAdapter(SearchAdapter searchAdapter) {
        this((ListAdapter) searchAdapter);
    }

    private OfflineCourseTipsWrapperAdapter(ListAdapter wrapped) {
        this.wrapped = wrapped;
        wrapped.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                OfflineCourseTipsWrapperAdapter.super.notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    public void setOfflineData(List<OfflineData<Course>> data) {
        offlineData.clear();
        if (data != null) {
            offlineData.addAll(data);
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    /**
     * Redraws the wrapped rows too (they may depend on lists the screen changed).
     */
    @Override
    public void notifyDataSetChanged() {
        if (wrapped instanceof BaseAdapter) {
            ((BaseAdapter) wrapped).notifyDataSetChanged();
        } else {
            super.notifyDataSetChanged();
        }
    }

    private int headerCount() {
        return (title != null ? 1 : 0) + offlineData.size();
    }

    @Override
    public int getCount() {
        return headerCount() + wrapped.getCount();
    }

    @Override
    public int getViewTypeCount() {
        return 2 + wrapped.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        int type = getType(position);
        if (type == TYPE_WRAPPED) {
            int wrappedType = wrapped.getItemViewType(position - headerCount());
            return wrappedType < 0 ? wrappedType : TYPE_WRAPPED + wrappedType;
        }
        return type;
    }

    private int getType(int position) {
        if (title != null && position == 0) {
            return TYPE_TITLE;
        }
        return position < headerCount() ? TYPE_OFFLINE : TYPE_WRAPPED;
    }

    @Override
    public Object getItem(int position) {
        switch (getType(position)) {
            case TYPE_TITLE:
                return title;
            case TYPE_OFFLINE:
                return offlineData.get(position - (title != null ? 1 : 0));
            default:
                return wrapped.getItem(position - headerCount());
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getType(position) == TYPE_WRAPPED && wrapped.isEnabled(position - headerCount());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        switch (getType(position)) {
            case TYPE_TITLE: {
                TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
                view.setPadding(padding, padding, padding, padding / 2);
                view.setText(title);
                return view;
            }
            case TYPE_OFFLINE: {
                @SuppressWarnings("unchecked")
                OfflineData<Course> data = (OfflineData<Course>) getItem(position);
                Course course = data.getObject();
                LinearLayout row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(padding, padding, padding, padding);
                TextView name = new TextView(context);
                name.setTextColor(Color.BLACK);
                name.setText(course != null ? course.name : "");
                row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                Button add = new Button(context);
                add.setId(R.id.course_list_view_item_offline_add_btn);
                add.setText("+");
                add.setTag(data);
                add.setFocusable(false);
                add.setOnClickListener(onClickListener);
                row.addView(add);
                Button delete = new Button(context);
                delete.setId(R.id.course_list_view_item_offline_delete_btn);
                delete.setText("\u00d7");
                delete.setTag(data);
                delete.setFocusable(false);
                delete.setOnClickListener(onClickListener);
                row.addView(delete);
                return row;
            }
            default:
                return wrapped.getView(position - headerCount(), convertView, parent);
        }
    }
}
