/*
 * Shows the left column of the week table: a vertically scrolling list of class times with an
 * arrow image laid over it that marks the current time. The constructors build the view tree.
 * setParams fills the list from the stored class times, styles the background from the active skin
 * and wires row taps. setTimeLinePosition and hideTimeLine move or remove the arrow. The list and
 * the arrow share one FrameLayout because a ScrollView takes a single direct child.
 */
package fm.jihua.kecheng.ui.table.excelpanel;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.skin.Skin;
import fm.jihua.kecheng.ui.adapter.OnItemClickListener;
import fm.jihua.kecheng.ui.setting.ClassTimeActivity;
import fm.jihua.kecheng.ui.table.WeekViewParams;
import fm.jihua.kecheng.ui.table.adapter.LeftRecyclerViewAdapter;
import fm.jihua.kecheng.utils.ColorUtil;
import fm.jihua.kecheng.utils.DefaultSPHelper;
import fm.jihua.kecheng.utils.SkinUtil;

/**
 * 周课表左侧时间表
 */
public class TimeSlotView extends ScrollView {
    private WeekViewParams weekViewParams;
    private RecyclerView recyclerView;
    private FrameLayout container;
    private ImageView timeLineArrow;

    private LeftRecyclerViewAdapter leftAdapter;
    /**
     * Read on every tap rather than when the listener is made, so setTimeSlotClickable takes
     * effect without rebuilding the adapter.
     */
    private boolean timeSlotClickable = true;

    public TimeSlotView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public TimeSlotView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TimeSlotView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // createRecyclerView runs while the recyclerView field is still null, so
        // getLeftLayoutManager builds a new manager here instead of reusing one.
        recyclerView = createRecyclerView(context);
        container = new FrameLayout(context);
        container.addView(recyclerView);

        timeLineArrow = new ImageView(context);
        timeLineArrow.setImageResource(R.drawable.time_line_arrow);
        // INVISIBLE still lets the arrow be measured and laid out, which gives setTimeLinePosition
        // a real height to center with; hideTimeLine uses GONE instead, which takes it out of
        // layout.
        timeLineArrow.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT;
        timeLineArrow.setLayoutParams(params);
        // Added after the list so it draws above the rows.
        container.addView(timeLineArrow);

        addView(container);
    }

    /**
     * Must be called before the list shows anything. Each call builds a fresh adapter from the
     * stored class times and the active skin. While time slots are clickable, a tap on any row
     * opens the class time settings screen.
     */
    public void setParams(WeekViewParams weekViewParams) {
        this.weekViewParams = weekViewParams;

        Skin skin = SkinUtil.getInstance().getActiveSkin();

        // The class time list is read once here; later edits to the stored times show only after
        // setParams is called again.
        leftAdapter = new LeftRecyclerViewAdapter(getContext(),
                R.layout.wekkview_lift_item,
                DefaultSPHelper.getInstance().getClassTimeList(),
                this.weekViewParams, skin);
        recyclerView.setAdapter(leftAdapter);
        leftAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (!timeSlotClickable) {
                    return;
                }
                // Every row opens the same screen; the tapped position is not used.
                getContext().startActivity(new Intent(getContext(), ClassTimeActivity.class));
            }
        });

        // A skin with a non-empty side bar color overrides the default left_item background; with
        // no active skin the default is used.
        if (skin != null && !TextUtils.isEmpty(skin.side_bar_color)){
            setBackgroundColor(ColorUtil.parseColor(skin.side_bar_color));
        }else{
            setBackgroundResource(R.color.left_item);
        }
    }

    public void hideTimeLine() {
        timeLineArrow.setVisibility(View.GONE);
    }

    public void setTimeLinePosition(int position) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) timeLineArrow.getLayoutParams();
        // Centers the arrow on the given y: for position 200 and an arrow 24 px tall the top
        // margin is 188. Before the arrow has been laid out its height is 0, so its top edge sits
        // at position instead.
        layoutParams.topMargin = (int) (position - (double)timeLineArrow.getHeight()  / 2 );
        timeLineArrow.setLayoutParams(layoutParams);
        // Also brings the arrow back after hideTimeLine has set it to GONE.
        timeLineArrow.setVisibility(View.VISIBLE);
    }

    public void setTimeSlotClickable(boolean clickable) {
        this.timeSlotClickable = clickable;
    }

    protected RecyclerView createRecyclerView(Context context) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(getLeftLayoutManager());
        return recyclerView;
    }

    private RecyclerView.LayoutManager getLeftLayoutManager() {
        // Returns the list's existing manager when there is one, so a second call does not replace
        // it; otherwise a new vertical LinearLayoutManager is made.
        if (recyclerView != null && recyclerView.getLayoutManager() != null){
            return recyclerView.getLayoutManager();
        }
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        return manager;
    }
}
