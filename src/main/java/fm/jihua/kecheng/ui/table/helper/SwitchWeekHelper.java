/*
 * Builds a horizontal week picker with 25 items inside a parent view and broadcasts week changes
 * over the default EventBus. The constructor binds views, stores the context and starting week,
 * then sets up the adapter and click listener. After that the adapter holds the selected week, and
 * setCurrentWeek and getCurrentWeek both go through it. A click turns the tapped position into a
 * one-based week number and posts the old and new week together.
 */
package fm.jihua.kecheng.ui.table.helper;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.eventbus.SwitchWeekEvent;
import fm.jihua.kecheng.ui.table.adapter.SwitchWeekAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SwitchWeekHelper {
    @BindView(R.id.list_week)
    RecyclerView mWeekListView;

    @BindView(R.id.ll_set_current_week)
    LinearLayout mSetCurrentWeekView;

    private SwitchWeekAdapter adapter;
    private final Context context;
    private int currentWeek;

    public SwitchWeekHelper(View parentView, Context context, int currentWeek) {
        // Binding comes first because initWeekList uses mWeekListView. The fields are assigned
        // before that call because the adapter is built from them.
        ButterKnife.bind(this, parentView);
        this.context = context;
        this.currentWeek = currentWeek;

        initWeekList();
    }

    private void initWeekList() {
        // The items are empty placeholders and only fix the count, so positions 0 to 24 stand for
        // weeks 1 to 25.
        List<String> lstWeeks = new ArrayList<>();
        for (int i = 0 ; i < 25 ; ++i) {
            lstWeeks.add("");
        }
        adapter = new SwitchWeekAdapter(context, R.layout.switch_week_item, lstWeeks, currentWeek);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mWeekListView.setLayoutManager(mLayoutManager);
        mWeekListView.setAdapter(adapter);
        adapter.setOnItemClickListener(new SwitchWeekAdapter.OnSwitchWeekItemClickListener() {
            @Override
            public void onWeekClick(int position) {
                // The old week is read before setCurrentWeek replaces it, so the event can carry
                // both. Tapping position 3 posts the previous week and 4.
                int oldWeek = adapter.getCurrentWeek();
                adapter.setCurrentWeek(position + 1);
                EventBus.getDefault().post(new SwitchWeekEvent(oldWeek, position + 1));
            }
        });
        // Only weeks above 6 scroll the list. For week 10 the list jumps to adapter position 10.
        if (currentWeek > 6) {
            mWeekListView.scrollToPosition(currentWeek);
        }
    }


    public void setCurrentWeek(int currentWeek) {
        this.currentWeek = currentWeek;
        adapter.setCurrentWeek(currentWeek);

    }

    /**
     * This reads the adapter rather than the field, because clicks update only the adapter.
     */
    public int getCurrentWeek() {
        return adapter.getCurrentWeek();
    }
}
