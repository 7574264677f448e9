package fm.jihua.kecheng.ui.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;

import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.BaseResult;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.net.SimpleCallback;
import fm.jihua.kecheng.net.SimpleResponse;
import fm.jihua.kecheng.ui.adapter.ClassTimeAdapter;
import fm.jihua.kecheng.ui.adapter.OnItemClickListener;
import fm.jihua.kecheng.ui.widget.NormalToolBar;
import fm.jihua.kecheng.utils.Action;
import fm.jihua.kecheng.utils.Bubble;
import fm.jihua.kecheng.utils.DefaultSPHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Class periods and their times. One row per period of the day (at least the timetable's slot
 * count); a tap asks for the period's start and end and stores the list as the user's own times
 * for the current season (summer or winter), then tells the timetable through COURSE_CHANGE.
 */
public class ClassTimeActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    NormalToolBar mToolbar;
    @BindView(R.id.times_list)
    RecyclerView mTimesList;

    private List<List<String>> timeList = new ArrayList<>();
    private ClassTimeAdapter adapter;
    private boolean isSummer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_time);
        ButterKnife.bind(this);
        setupViews();
    }

    private void setupViews() {
        setToolBarDefaultBack(mToolbar);
        mToolbar.setTitleText("上课时间");
        isSummer = DefaultSPHelper.getPrefs().getBoolean("is_class_time_summer", false);
        timeList.addAll(DefaultSPHelper.getInstance().loadClassTimeList(isSummer));
        int slotCount = DefaultSPHelper.getInstance().getWeekViewTimeSlot();
        while (timeList.size() < slotCount) {
            timeList.add(new ArrayList<String>());
        }
        adapter = new ClassTimeAdapter(this, R.layout.item_class_time, timeList);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                showTimeDialog(position);
            }
        });
        mTimesList.setLayoutManager(new LinearLayoutManager(this));
        mTimesList.setAdapter(adapter);
    }

    private void showTimeDialog(final int position) {
        List<String> current = timeList.get(position);
        final TimePicker startPicker = createPicker(current.size() > 0 ? current.get(0) : previousEnd(position, "08:00"));
        final TimePicker endPicker = createPicker(current.size() > 1 ? current.get(1) : null);
        if (current.size() < 2) {
            // A new period lasts 45 minutes by default.
            int minutes = startPicker.getCurrentHour() * 60 + startPicker.getCurrentMinute() + 45;
            endPicker.setCurrentHour((minutes / 60) % 24);
            endPicker.setCurrentMinute(minutes % 60);
        }
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(createLabel("上课时间"));
        content.addView(startPicker);
        content.addView(createLabel("下课时间"));
        content.addView(endPicker);

        new AlertDialog.Builder(this)
                .setTitle("第" + (position + 1) + "节")
                .setView(content)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String start = format(startPicker);
                        String end = format(endPicker);
                        if (end.compareTo(start) <= 0) {
                            return;
                        }
                        List<String> times = new ArrayList<>();
                        times.add(start);
                        times.add(end);
                        timeList.set(position, times);
                        saveTimes();
                        adapter.notifyDataSetChanged();
                    }
                })
                .show();
    }

    /**
     * Stores the periods up to the last one that has its times; an unset period before it is
     * stored as an empty entry.
     */
    private void saveTimes() {
        int last = timeList.size() - 1;
        while (last >= 0 && timeList.get(last).size() < 2) {
            last--;
        }
        List<List<String>> toSave = new ArrayList<>(timeList.subList(0, last + 1));
        DefaultSPHelper.getInstance().saveUserClassTimeList(toSave, isSummer);
        sendBroadcast(new Intent(Action.COURSE_CHANGE));
        // The server takes only whole start/end pairs, so a list with an unset period stays local
        // until that period is set.
        for (List<String> times : toSave) {
            if (times.size() < 2) {
                return;
            }
        }
        DataManager.getInstance().updateCourseTimes(toSave, isSummer, new SimpleCallback<BaseResult>() {
            @Override
            public void onCallback(SimpleResponse<BaseResult> response) {
                if (!response.hasData() || !response.getData().success) {
                    Bubble.showShort("上课时间同步失败，已保存在本机");
                }
            }
        });
    }

    private String previousEnd(int position, String fallback) {
        if (position > 0 && timeList.get(position - 1).size() > 1) {
            return timeList.get(position - 1).get(1);
        }
        return fallback;
    }

    private TimePicker createPicker(String time) {
        TimePicker picker = new TimePicker(this);
        picker.setIs24HourView(true);
        if (time != null && time.contains(":")) {
            try {
                String[] parts = time.split(":");
                picker.setCurrentHour(Integer.parseInt(parts[0].trim()));
                picker.setCurrentMinute(Integer.parseInt(parts[1].trim()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return picker;
    }

    private TextView createLabel(String text) {
        TextView label = new TextView(this);
        label.setText(text);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        label.setPadding(padding, padding, padding, 0);
        return label;
    }

    private static String format(TimePicker picker) {
        return String.format(Locale.US, "%02d:%02d", picker.getCurrentHour(), picker.getCurrentMinute());
    }
}
