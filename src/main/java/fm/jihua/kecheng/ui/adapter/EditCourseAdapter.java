/*
 * Backs the list of class time slots on the course editing screen, with one row per CourseUnit in
 * the shared units list. onBindViewHolder goes through bindUnitAt to bindUnit, which fills the
 * title, week, time and room fields and hooks the row's clickable views to any listeners already
 * set. Edits to the room text are written straight back into units, so the caller sees them in the
 * same list it passed in. Listeners must be set before rows are bound, because bindUnit only
 * attaches click handlers for listeners that already exist.
 */
package fm.jihua.kecheng.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.course.CourseUnit;
import fm.jihua.kecheng.utils.DaysUtils;

import java.util.List;

/**
 * 修改课表界面课程列表的 rv 的 adapter
 *
 */
public class EditCourseAdapter extends RecyclerView.Adapter {
    protected Context context;
    private LayoutInflater inflater;
    /**
     * Shared with the caller and read by position; room edits are stored into these objects.
     */
    public List<CourseUnit> units;
    private onDeleteClickListener deleteClickListener;
    private OnWeekdayClickListener weekdayClickListener;
    private OnTimeClickListener timeClickListener;

    public EditCourseAdapter(Context context, List<CourseUnit> units) {
        this.units = units;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnDeleteClickListener(onDeleteClickListener listener) {
        deleteClickListener = listener;
    }

    public void setOnTimeClickListener(OnTimeClickListener listener) {
        timeClickListener = listener;
    }

    public void setOnWeekdayClickListener(OnWeekdayClickListener listener) {
        weekdayClickListener = listener;
    }

    public void bindUnit (final ViewHolder holder, final CourseUnit unit, final int position) {
        // Rows are numbered from 1, so position 0 is titled as the first class time.
        holder.mTitle.setText("上课时间" + (position + 1));
        if (unit.weeks != null)
            holder.mWeek.setText(unit.weeks + "周");
        else holder.mWeek.setText("");
        if (unit.time_slots != null) {
            // The weekday name from DaysUtils comes first, then the slot text. The weekday is only
            // looked up when time_slots is set.
            holder.mTime.setText(DaysUtils.getWeekday(unit.day_of_week, true).getMidName() + " " + unit.time_slots + "节");
        } else holder.mTime.setText("");

        // Only the last row hides its divider. With 3 units, position 2 is GONE and positions 0
        // and 1 are VISIBLE.
        if (position == units.size()-1)
            holder.mDivider.setVisibility(View.GONE);
        else holder.mDivider.setVisibility(View.VISIBLE);

        if (timeClickListener != null) {
            holder.mTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time, so the listener receives the index
                    // the row had when it was last bound.
                    timeClickListener.onTimeClick(position);
                }
            });
        }

        if (weekdayClickListener != null) {
            holder.mWeek.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    weekdayClickListener.onWeekdayClick(position, holder.itemView);
                }
            });
        }

        if (deleteClickListener != null) {
            holder.mDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteClickListener.onDelete(position);
                }
            });
        }

        if (position == units.size() - 1) {
            holder.mDivider.setVisibility(View.GONE);
        } else {
            holder.mDivider.setVisibility(View.VISIBLE);
        }
        // Stops RecyclerView from reusing this holder for another position, so the room watcher
        // created below stays tied to its own row.
        holder.setIsRecyclable(false);
        // The previous bind's watcher is kept in the tag. It is removed before setText, so loading
        // this unit's room does not fire the old watcher and write the text into another unit.
        if (holder.mRoom.getTag() instanceof TextWatcher) {
            holder.mRoom.removeTextChangedListener((TextWatcher)holder.mRoom.getTag());
        }
        holder.mRoom.setText(unit.room == null ? "" : unit.room);
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Stores every edit into the unit at the captured position.
                units.get(position).room = editable.toString();
            }
        };
        holder.mRoom.addTextChangedListener(textWatcher);
        // Saving the watcher in the tag lets the next bind find it and remove it.
        holder.mRoom.setTag(textWatcher);
    }

    public EditCourseAdapter.ViewHolder newViewHolder(ViewGroup parent, int viewType) {
        return new EditCourseAdapter.ViewHolder(inflater.inflate(R.layout.item_edit_course, parent, false));
    }

    public void bindUnitAt(EditCourseAdapter.ViewHolder holder, final int position) {
        bindUnit(holder, units.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindUnitAt((EditCourseAdapter.ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return units.size();
    }

    public interface  OnTimeClickListener {
        void onTimeClick(int i);
    }

    public interface OnWeekdayClickListener {
        void onWeekdayClick(int i, View view);
    }

    public interface onDeleteClickListener {
        void onDelete(int i);
    }

    /**
     * The constructor fills these fields through ButterKnife.bind, and each id must exist in
     * item_edit_course.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title) TextView mTitle;
        @BindView(R.id.delete_unit) TextView mDelete;
        @BindView(R.id.time) TextView mTime;
        @BindView(R.id.week) TextView mWeek;
        @BindView(R.id.room) TextView mRoom;
        @BindView(R.id.divider) View mDivider;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
