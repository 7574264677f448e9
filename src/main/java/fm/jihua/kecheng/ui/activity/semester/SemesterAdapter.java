/*
 * Shows semesters as a timeline: each entry in items gets a row with its name, begin date, a
 * current or new marker and two buttons. One extra trailing row says when the user started, based
 * on originationTime. getItemViewType picks a row type number from the position. createViewHolder,
 * getItemLayoutId and bindView each switch on that same number, so the three switches must agree
 * on it. Button clicks reach the CallbackListener given to setListener.
 */
package fm.jihua.kecheng.ui.activity.semester;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.function_mark.RemindMarkManager;
import fm.jihua.kecheng.function_mark.RemindMarkManager;
import fm.jihua.kecheng.rest.entities.semester.SemesterV3;
import fm.jihua.kecheng.ui.activity.plugin.BaseListAdapter;
import fm.jihua.kecheng.ui.activity.plugin.MultiTypeBaseListAdapter;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.ImageHlp;
import fm.jihua.kecheng.utils.SemesterUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class SemesterAdapter extends MultiTypeBaseListAdapter<SemesterV3> {
    private Activity activity;
    CallbackListener listener;
    private long originationTime;
    private SemesterV3 newSemester = null;

    public SemesterAdapter(Activity activity, List<SemesterV3> items) {
        super(items);
        this.activity = activity;
    }

    public void setOriginationTime(long originationTime) {
        this.originationTime = originationTime;
    }

    @Override
    public int getViewTypeCount() {
        // Reports three types so that type numbers 0, 1 and 2 are all in range.
        int COUNT = 3;
        return COUNT;
    }

    @Override
    public int getItemViewType(int position) {

        // The trailing row is type 2. Example: with 3 semesters getCount is 4, so positions 0 to 2
        // are semester rows and position 3 is the origination row.
        if (position == getCount() - 1) {
            return 2;// last bottom
        } else {
            return 1;// normal
        }
    }

    @Override
    public int getCount() {
        int count = items.size();
        // An empty list yields no rows at all, not even the origination row.
        return count > 0 ? count + 1 : 0;
    }

    @Override
    public Object getItem(int position) {
        // The trailing row has no backing semester, so it returns null.
        return position < items.size() ? items.get(position) : null;
    }

    @SuppressLint("InlinedApi")
    private void bindSemesterView(View view, BaseListAdapter.BaseViewHolder holder, final int position) {
        final SemesterV3 s = items.get(position);
        ViewHolder viewHolder = (ViewHolder)holder;
        // getCount()-2 is the last semester row; only that row hides its bottomLine.
        if (position == getCount()-2) {
            viewHolder.bottomLine.setVisibility(View.GONE);
        } else {
            viewHolder.bottomLine.setVisibility(View.VISIBLE);
        }
        // The current semester is read on every bind and compared by id.
        boolean isCurrent = SemesterUtil.getInstance().getCurrentSemester().id == s.id;
        viewHolder.title.setText(s.name);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = formatter.format(s.getBeginTime());
        viewHolder.timeText.setText(dateString);
        // Keeps the layout's own title colors from the first bind so recycled rows can be reset.
        if (viewHolder.title.getTag() == null) {
            viewHolder.title.setTag(viewHolder.title.getTextColors());
        }
        // Every branch sets the text, color, circle and button visibility, so a recycled row keeps
        // nothing from its previous semester.
        if (isCurrent) {
            viewHolder.title.setText(s.name + "       (当前学期)");
            viewHolder.title.setTextColor(activity.getResources().getColor(R.color.comos));
            viewHolder.circle.setImageResource(R.drawable.ic_timeline_current_semester);
            viewHolder.setCurrentButton.setVisibility(View.GONE);
        } else {
            viewHolder.title.setText(s.name);
            viewHolder.title.setTextColor((ColorStateList) viewHolder.title.getTag());
            viewHolder.circle.setImageResource(R.drawable.ic_timeline_not_current_semester);
            viewHolder.setCurrentButton.setVisibility(View.VISIBLE);
        }

        // This runs after the current/not-current choice, so a semester marked new gets the red
        // circle and colorPrimary title even when it is current.
        boolean isNew =
            RemindMarkManager.getInstance().getMark(RemindMarkManager.buildKey(RemindMarkManager.Category.CALENDAR_SEMESTER_NEW_SEMESTER_IN_LIST_, s.id + "")).isMarked();
        if (isNew) {
            viewHolder.circle.setImageResource(R.drawable.circle_red);
            viewHolder.title.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
        }
        // Fresh layout params are built on every bind, so a recycled first row does not pass its
        // 15dp top margin on to other rows.
        if (position == 0) {
            FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(ImageHlp.dipToPx(activity, 4.0), ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(0, ImageHlp.dipToPx(activity, 15.0), 0, 0);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            viewHolder.line.setLayoutParams(params);
        } else {
            FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(ImageHlp.dipToPx(activity, 4.0), ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            viewHolder.line.setLayoutParams(params);
        }
        // New listeners are made on each bind so that they capture this row's semester rather than
        // one from an earlier bind.
        viewHolder.setCurrentButton.setOnClickListener(new SetCurrentClickListener(this, s));
        viewHolder.editStartTimeButton.setOnClickListener(new EditStartTimeClickListener(this, s));
    }

    private void bindOriginationView(BaseListAdapter.BaseViewHolder holder, int position) {
        OriginationViewHolder viewHolder = (OriginationViewHolder)holder;
        // A time of zero or less shows a fixed text in place of the formatted date.
        if (originationTime > 0) {
            viewHolder.title.setText(CommonUtils.formatDate(originationTime) + ",你来到了课程格子");
        } else {
            viewHolder.title.setText("xxxx,你来到了课程格子");
        }
    }

    private void bindAddView(BaseListAdapter.BaseViewHolder holder, int position) {
        // 增加
        AddViewHolder viewHolder = (AddViewHolder)holder;
        // The hint shows only while newSemester is non-null and is hidden otherwise, which resets
        // recycled rows.
        if (newSemester != null) {
            viewHolder.newHint.setVisibility(View.VISIBLE);
            String SemString = "(New，新增" + newSemester.name + ")";
            viewHolder.newHint.setText(SemString);
        } else {
            viewHolder.newHint.setVisibility(View.GONE);
        }
    }

    public void setListener(CallbackListener listener) {
        this.listener = listener;
    }

    @Override
    protected BaseListAdapter.BaseViewHolder createViewHolder(int viewType) {
        BaseListAdapter.BaseViewHolder holder = null;
        switch (viewType) {
            case 0:
                // 添加
                holder = new AddViewHolder();
                break;
            case 2:
                holder = new OriginationViewHolder();
                break;
            // Type 1 and any other number fall through to the semester row holder.
            default:
                holder = new ViewHolder();
        }
        return holder;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        int layoutResId;
        switch (viewType) {
            case 0:
                layoutResId = R.layout.semester_plus_item;
                break;
            case 2:
                layoutResId = R.layout.semseter_last_item;
                break;
            default:
                layoutResId = R.layout.semester_item;
                break;
        }
        return layoutResId;
    }

    @Override
    protected void bindView(View view, int viewType, BaseListAdapter.BaseViewHolder holder, int position) {
        switch (viewType) {
            case 0:
                bindAddView(holder, position);
                break;
            case 1:
                bindSemesterView(view, holder, position);
                break;
            case 2:
                bindOriginationView(holder, position);
                break;
        }
    }

    /**
     * adapter.listener is read at click time, so a listener set after binding still receives
     * clicks; a click with no listener does nothing.
     */
    static class SetCurrentClickListener implements View.OnClickListener {
        final SemesterV3 semester;
        final SemesterAdapter adapter;

        SetCurrentClickListener(SemesterAdapter adapter, SemesterV3 semesterV3) {
            this.adapter = adapter;
            this.semester = semesterV3;
        }

        public void onClick(View view)
        {
            if (this.adapter.listener != null) {
                this.adapter.listener.onCurrentSemesterSet(this.semester);
            }
        }
    }

    static class EditStartTimeClickListener implements View.OnClickListener {
        final SemesterV3 semester;
        final SemesterAdapter adapter;

        EditStartTimeClickListener(SemesterAdapter adapter, SemesterV3 semesterV3) {
            this.adapter = adapter;
            this.semester = semesterV3;
        }

        public void onClick(View view) {
            if (this.adapter.listener != null) {
                this.adapter.listener.onStartTimeEdit(this.semester);
            }
        }
    }

    static class AddViewHolder extends BaseListAdapter.BaseViewHolder {
        TextView title;
        TextView newHint;

    }

    /**
     * Both callbacks receive the semester that the clicked row was bound to.
     */
    public interface CallbackListener {
        void onCurrentSemesterSet(SemesterV3 semesterV3);
        void onStartTimeEdit(SemesterV3 semesterV3);
    }

    static class OriginationViewHolder extends BaseListAdapter.BaseViewHolder {
        TextView title;
    }

    static class ViewHolder extends BaseListAdapter.BaseViewHolder {
        TextView title;
        ImageView circle;
        View bottomLine;
        View root;
        View line;
        TextView timeText;
        Button setCurrentButton;
        Button editStartTimeButton;
    }
}
