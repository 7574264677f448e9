/*
 * Supplies the rows of an examination list on top of ClassicListItemAdapter. getView takes the
 * ExaminationViewHolder stored as the row's tag, binds its views on first use and then fills them.
 * The inner ExaminationItemViewEntry provides each row's title, subtitle and footer text.
 * bindHolder and backgroundColorFor choose visibility and colour from whether the exam is
 * confirmed and how many days remain before it starts. Taps on unconfirmed rows are passed to the
 * OnEditListener set through setOnEditListener.
 */
package fm.jihua.kecheng.ui.activity.plugin.examination;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.rest.entities.examination.Examination;
import fm.jihua.kecheng.ui.helper.KechengTimeHelper;
import fm.jihua.kecheng.ui.item.ClassicItemViewEntity;
import fm.jihua.kecheng.ui.item.ClassicListItemAdapter;

import java.util.List;

public class ExaminationsAdapter extends ClassicListItemAdapter<Examination> {

    boolean editable = true;

    /**
     * Receives the list position of an unconfirmed examination row that was tapped.
     */
    public interface OnEditListener {
        void onEdit(int position);
    }

    OnEditListener listener;

    static class ExaminationViewHolder extends ViewHolder {

        RelativeLayout layout;
        TextView remainLabel;
        TextView remainLabel2;
        TextView expiredTextView;
        TextView todayTextView;
        TextView remain;
        View contentLayout;
        ImageView iconAdd;
        ImageView iconClock;
        ImageView topLine;
        ImageView bottomLine;

        public void bindViews(View view) {
            ButterKnife.inject(this, view);
        }

    }

    public ExaminationsAdapter(List<Examination> ts) {
        super(ts);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null convertView means a fresh row whose holder fields are still empty; recycled rows
        // keep the fields bound on their first pass.
        boolean recycling = (null != convertView);
        View v = super.getView(position, convertView, parent);
        ExaminationViewHolder holder = (ExaminationViewHolder) v.getTag();
        if (!recycling) {
            holder.bindViews(v);
        }


        final Examination examination = getItem(position);
        if (!examination.confirmed) {  // 未确认的考试点击可编辑;
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onEdit(position);
                    }
                }
            });
        } else {
            // Confirmed rows clear both the listener and clickability, because a recycled row may
            // still carry the edit listener of an earlier unconfirmed item.
            holder.layout.setOnClickListener(null);
            holder.layout.setClickable(false);
        }
        bindHolder(holder, examination);

        // The divider lines appear only on the first and last rows; when the list has a single
        // item, both show.
        if (position == 0) {
            holder.topLine.setVisibility(View.VISIBLE);
        } else {
            holder.topLine.setVisibility(View.GONE);
        }

        if (position == getCount() - 1) {
            holder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            holder.bottomLine.setVisibility(View.GONE);
        }

        v.setTag(holder);
        return v;
    }

    public void bindHolder(ExaminationViewHolder holder, Examination examination) {
        // dayDiff comes from Examination.dayIntervalFromNow. Only a positive value shows the
        // countdown; the countdown views are made INVISIBLE rather than GONE, so they keep their
        // space.
        int dayDiff = examination.dayIntervalFromNow();
        boolean upcomingConfirmed = examination.getStartTimeLong() > System.currentTimeMillis() && examination.confirmed;  //未结束的并且已经confirm了的;

        // Example: a confirmed exam starting in 5 days shows both labels and remain, and
        // todayTextView is made visible here but hidden below. With dayDiff 0, todayTextView stays
        // visible and the countdown views stay invisible.
        holder.remainLabel.setVisibility(upcomingConfirmed && dayDiff > 0 ? View.VISIBLE : View.INVISIBLE);
        holder.remainLabel2.setVisibility(upcomingConfirmed && dayDiff > 0 ? View.VISIBLE : View.INVISIBLE);
        holder.remain.setVisibility(upcomingConfirmed && dayDiff > 0 ? View.VISIBLE : View.INVISIBLE);
        holder.todayTextView.setVisibility(upcomingConfirmed ? View.VISIBLE : View.GONE);

        holder.layout.setBackgroundColor(backgroundColorFor(examination));

        if (examination.confirmed) {
            // A confirmed exam whose start time has passed shows the expired marker.
            holder.expiredTextView.setVisibility(upcomingConfirmed ? View.GONE : View.VISIBLE);
            holder.iconAdd.setVisibility(View.GONE);
            holder.iconClock.setVisibility(View.GONE);
        } else {
            holder.expiredTextView.setVisibility(View.GONE);
            holder.iconAdd.setVisibility(View.VISIBLE);
            holder.iconClock.setVisibility(View.VISIBLE);
            // For unconfirmed exams, this background resource replaces the colour set a few lines
            // above.
            holder.layout.setBackgroundResource(2131624141);
        }

        // remain's text is written only here, so when dayDiff is 0 or less it keeps whatever text
        // the row last held, while staying invisible.
        if (dayDiff > 0) {
            holder.remain.setText(String.valueOf(dayDiff));
            holder.todayTextView.setVisibility(View.GONE);
        }

    }

    /**
     * Picks a colour resource by urgency. An exam not yet started falls into 3 days or fewer, 4 to
     * 7, or more than 7; an exam already started is split by confirmation. Example: an interval of
     * 5 takes the middle branch.
     */
    public int backgroundColorFor(Examination examination) {
        int colorRes;
        boolean unexpired = examination.getStartTimeLong() > System.currentTimeMillis();  //未结束的;
        if (unexpired) {
            int dayIntervalFromNow = examination.dayIntervalFromNow();
            if (dayIntervalFromNow <= 3) {
                colorRes = 2131624021;
            } else if (dayIntervalFromNow <= 7) {
                colorRes = 2131624022;
            } else {
                colorRes = 2131624047;
            }
        } else {
            if (examination.confirmed) {
                colorRes = 2131624020;
            } else {
                colorRes = 2131624107;
            }
        }

        // The colour is resolved through the application's resources, not the list's context.
        return App.getInstance().getResources().getColor(colorRes);
    }

    @Override
    protected int getItemLayoutId() {
        return 2130903228;
    }

    @Override
    protected ViewHolder newViewHolder() {
        return new ExaminationViewHolder();
    }

    @Override
    protected ClassicItemViewEntity<Examination> createViewEntity() {
        return new ExaminationItemViewEntry();
    }

    /**
     * Supplies the three text fields the base adapter shows for each row. The Object overrides
     * cast to Examination and call the typed helpers.
     */
    public class ExaminationItemViewEntry extends ClassicListItemAdapter.ClassicItemViewEntityWrapper {

        ExaminationItemViewEntry() {
            super(ExaminationsAdapter.this);
        }

        @Override
        public String getTitle(Object t) {
            return titleOf((Examination) t);
        }

        @Override
        public String getSubtitle(Object t) {
            return subtitleOf((Examination) t);
        }

        @Override
        public String getFooter(Object t) {
            return footerOf((Examination) t);
        }

        public String titleOf(Examination data) {
            return data.name;
        }

        public String subtitleOf(Examination data) {
            // Unconfirmed exams get placeholder text instead of a time. Confirmed exams format
            // their start time with date, weekday, AM/PM marker and a 12-hour clock.
            return data.confirmed ? KechengTimeHelper.formatTime("yyyy年MM月dd日 E a hh:mm", data.getStartTimeLong()) : "时间未填写  (╯°□°）╯︵ ┻━┻";
        }

        public String footerOf(Examination data) {
            // A null or empty room falls back to placeholder text.
            return !TextUtils.isEmpty(data.room) ? data.room : "地点未填写";
        }

    }

    public void setOnEditListener(OnEditListener listener) {
        this.listener = listener;
    }

}
