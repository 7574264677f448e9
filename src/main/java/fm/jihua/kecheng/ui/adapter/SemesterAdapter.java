/*
 * Shows a list of semesters in a RecyclerView, one row per Semester, with a timeline dot, name,
 * begin date and grade label, and reports button taps to a registered CallbackListener.
 * RecyclerView calls onCreateViewHolder to inflate semester_item into a NormalViewHolder, whose
 * constructor binds the views through ButterKnife. It then calls onBindViewHolder to fill that
 * holder for a position. The active semester, read from SemesterUtil on each bind, gets a bold
 * green title and no set-current button. The grade label appears only on the first row of each run
 * of equal grades, so equal grades are expected to sit next to each other in the list.
 */
package fm.jihua.kecheng.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.Semester;
import fm.jihua.kecheng.utils.SemesterUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class SemesterAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;

    /**
     * getItemCount and every bind read this list directly, so changes to it show only after the
     * adapter is notified.
     */
    private List<Semester> semesters;

    /**
     * Null until setCallbackListener is called; the click handlers check it when tapped, so a
     * listener set after binding still receives taps.
     */
    private CallbackListener callbackListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createNormalViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindNormalViewHolder((NormalViewHolder) holder, position);
    }

    public SemesterAdapter(Context context, List<Semester> semesters) {
        this.context = context;
        this.semesters = semesters;
        inflater = LayoutInflater.from(context);
    }

    public NormalViewHolder createNormalViewHolder(ViewGroup viewGroup, int viewType) {
        NormalViewHolder normalViewHolder = new NormalViewHolder(inflater.inflate(R.layout.semester_item,
                viewGroup, false));
        return normalViewHolder;
    }

    public void bindNormalViewHolder(NormalViewHolder normalViewHolder, int position) {
        final Semester semester = semesters.get(position);
        boolean isActiveSemester;
        // The semester ids are compared on each bind, so rows reflect a change of active semester
        // only when they are rebound.
        isActiveSemester = SemesterUtil.getInstance().getActiveSemester().id == semester.id;
        normalViewHolder.titleTx.setText(semester.name);

        // Formats the begin time as a four-digit year, month and day joined by dashes; a new
        // formatter is made for each bind.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String timeStr = format.format(semester.getBeginTime());
        normalViewHolder.timeText.setText(timeStr);

        // Both branches set title text, typeface, colour, icon and button visibility, because a
        // recycled holder keeps whatever the previous row set.
        if (isActiveSemester) {
            normalViewHolder.titleTx.setText(semester.name + "       （当前学期）");
            normalViewHolder.titleTx.setTypeface(null, Typeface.BOLD);
            normalViewHolder.titleTx.setTextColor(context.getResources().getColor(R.color.main_green));
            normalViewHolder.circlrIv.setImageResource(R.drawable.icon_timeline_current);
            normalViewHolder.mSetCurrentSemester.setVisibility(View.GONE);

        } else {
            normalViewHolder.titleTx.setText(semester.name);
            normalViewHolder.titleTx.setTextColor(context.getResources().getColor(R.color.textcolor_b2));
            normalViewHolder.titleTx.setTypeface(null, Typeface.NORMAL);
            normalViewHolder.circlrIv.setImageResource(R.drawable.icon_timeline_normal);
            normalViewHolder.mSetCurrentSemester.setVisibility(TextView.VISIBLE);
        }

        // The handlers capture this row's semester and are replaced on every bind, so a recycled
        // row reports the semester it now shows.
        normalViewHolder.mSetCurrentSemester.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callbackListener != null) {
                    callbackListener.onSetCurrentSemester(semester);
                }
            }
        });

        normalViewHolder.edit_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callbackListener != null) {
                    callbackListener.onEditStartTime(semester);
                }
            }
        });

        normalViewHolder.gradeTx.setText(semester.semester_grade);
        // The grade label is visible at position 0, or when the previous row's grade differs.
        // Example with grades A, A, B: row 0 shows A, row 1 hides its label, row 2 shows B.
        if (position == 0) {
            normalViewHolder.gradeTx.setVisibility(View.VISIBLE);
        } else {
            // The last row has no next neighbour, so it compares only with the previous row. A
            // one-item list never reaches here, because position 0 is handled first.
            if (position == getItemCount() - 1) {
                Semester lastSemester = semesters.get(position - 1);
                if (!lastSemester.semester_grade.equals(semester.semester_grade)) {
                    normalViewHolder.gradeTx.setVisibility(View.VISIBLE);
                } else {
                    normalViewHolder.gradeTx.setVisibility(View.GONE);
                }

            } else {
                // Both visible branches need only that the previous grade differs, so the next
                // semester's grade does not change the outcome.
                Semester nextSemester = semesters.get(position + 1);
                Semester lastSemester = semesters.get(position - 1);
                if (!lastSemester.semester_grade.equals(semester.semester_grade)
                        && nextSemester.semester_grade.equals(semester.semester_grade)) {
                    normalViewHolder.gradeTx.setVisibility(View.VISIBLE);

                } else if (!lastSemester.semester_grade.equals(semester.semester_grade)
                        && !nextSemester.semester_grade.equals(semester.semester_grade)) {
                    normalViewHolder.gradeTx.setVisibility(View.VISIBLE);
                } else {
                    normalViewHolder.gradeTx.setVisibility(View.GONE);
                }


            }
        }
    }

    @Override
    public int getItemCount() {
        return semesters.size();
    }

    /**
     * Holds the six views of one row. The ButterKnife binding started in the constructor assigns
     * these fields, so they must stay non-private.
     */
    static class NormalViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.semester_grade)
        TextView gradeTx;
        @BindView(R.id.circle)
        ImageView circlrIv;
        @BindView(R.id.title)
        TextView titleTx;
        @BindView(R.id.set_current_semester)
        Button mSetCurrentSemester;
        @BindView(R.id.edit_start_time)
        Button edit_start_time;
        @BindView(R.id.semester_time)
        TextView timeText;

        public NormalViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    public void setCallbackListener(CallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    public interface CallbackListener {
        void onSetCurrentSemester(Semester semester);

        void onEditStartTime(Semester semester);
    }
}
