/*
 * Edits the daily reminder of one project, chosen by the id and name passed as arguments. Saved
 * reminders live as one JSON RemindProjects list under "project_remind" in the "CBPath"
 * preferences; the matching entry fills the switch, the hour and ten-minute wheels and a summary
 * of the chosen weekdays. Tapping the summary hides this fragment and opens
 * RemindDaySelectFragment in the same container, which reports its choice back through a
 * RemindDayChangeEvent. Tapping complete either drops the stored entry or schedules an alarm
 * through AlarmReceiver and saves it, then sends a finish broadcast and posts RemindSettingEvent
 * so the hosting dialog closes.
 */
package fm.jihua.kecheng.cbpath.view.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import de.greenrobot.event.EventBus;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.cbpath.bean2.RemindProject;
import fm.jihua.kecheng.cbpath.bean2.RemindProjects;
import fm.jihua.kecheng.cbpath.eventbus.RemindDayChangeEvent;
import fm.jihua.kecheng.cbpath.eventbus.RemindSettingEvent;
import fm.jihua.kecheng.cbpath.eventbus.SettingProjectEvent;
import fm.jihua.kecheng.cbpath.receive.AlarmReceiver;
import fm.jihua.kecheng.cbpath.utils.JsonUtils;
import fm.jihua.kecheng.cbpath.view.adapter.MinsArrayAdapter;

import kankan.wheel.widget.WheelView;

public class AlarmSettingFragment extends Fragment implements View.OnClickListener {

    private ToggleButton remindSwitch;
    private TextView remindText;
    private WheelView hourWheel, minsWheel;
    private LinearLayout everydayLayout;
    private Fragment selfFragment;
    private TextView completeText;

    private RemindProject remindProject;
    private SharedPreferences prefs;
    private String projectName, projectId;
    private View line;

    /**
     * Action string of the broadcast sent when the settings are completed.
     */
    private final String finishAction = "finish_action";

    public static AlarmSettingFragment newInstance(String projectId, String projectName){
        Bundle arguments = new Bundle();
        arguments.putString("projectId", projectId);
        arguments.putString("projectName", projectName);
        AlarmSettingFragment sdf = new AlarmSettingFragment();
        sdf.setArguments(arguments);
        return sdf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        projectId = getArguments().getString("projectId");
        projectName = getArguments().getString("projectName");
        prefs = getActivity().getSharedPreferences("CBPath", Context.MODE_PRIVATE);
    }

    private boolean daysChanged = false;
    /**
     * Day array format shared with RemindDaySelectFragment and describeDays: index 0 to 6 is
     * Sunday to Saturday, and a chosen day holds its own index while an unchosen one holds -1.
     */
    private int[] remindDays = {0, 1, 2, 3, 4, 5, 6};
    private String remindDaysText = "";
    /**
     * hasReminder is set only when a stored entry matches this project; remindEnabled follows the
     * switch and decides on complete whether to save or remove.
     */
    private boolean hasReminder = false, remindEnabled = false;
    /**
     * The minute wheel steps by ten, so item n stands for n * 10 minutes, e.g. item 3 is 30.
     */
    private String[] minuteValues = {"00", "10", "20", "30", "40", "50"};
    private String[] hourValues = {"00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23"};
    private boolean useChosenDays = false;//若未重新选择日期,则沿用已保存的日期,没有则默认全部提醒


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        selfFragment = this;
        View rootView = inflater.inflate(R.layout.fragment_alarm_setting, container, false);
        loadRemindProject();
        initViews(rootView);
        return rootView;
    }

    /**
     * Must run before initViews, which reads hasReminder and remindProject; if several stored
     * entries share this id, the last one wins.
     */
    private void loadRemindProject(){
        String jsonData = prefs.getString("project_remind", "");
        if(!jsonData.equals("")){
            RemindProjects remindProjects = JsonUtils.fromJson(jsonData, RemindProjects.class);
            if(remindProjects.getRemindProjects().size() != 0){
                for (RemindProject rp : remindProjects.getRemindProjects()){
                    if(projectId.equals(rp.getId())){
                        remindProject = rp;
                        remindDays = remindProject.getRemindDays();
                        hasReminder = true;
                    }
                }
            }
        }
    }

    /**
     * Rewrites storage only when the switch is off; with the switch on, saveRemindProject replaces
     * the stored entry itself.
     */
    private void removeRemindProject(){
        String jsonData = prefs.getString("project_remind", "");
        if(!jsonData.equals("")){
            RemindProjects remindProjects = JsonUtils.fromJson(jsonData, RemindProjects.class);
            if(remindProjects.getRemindProjects().size() != 0){
                RemindProject tempRpForDelete = null;
                for (RemindProject rp : remindProjects.getRemindProjects()){
                    if(projectId.equals(rp.getId())){
                        tempRpForDelete = rp;
                    }
                }
                if(remindEnabled == false){
                    remindProjects.getRemindProjects().remove(tempRpForDelete);
                    SharedPreferences.Editor editor = prefs.edit();
                    String elder = JsonUtils.toJson(remindProjects);
                    editor.putString("project_remind", elder);
                    editor.commit();
                }
            }
        }
    }

    private void initViews(View rootView){
        remindSwitch = (ToggleButton)rootView.findViewById(R.id.remind_setting);
        remindText = (TextView)rootView.findViewById(R.id.remind_text);
        hourWheel = (WheelView)rootView.findViewById(R.id.hour);
        minsWheel = (WheelView)rootView.findViewById(R.id.mins);
        everydayLayout = (LinearLayout)rootView.findViewById(R.id.everyday_layout);
        completeText = (TextView)rootView.findViewById(R.id.complete_text);
        line = rootView.findViewById(R.id.line);

        completeText.setOnClickListener(this);
        remindText.setOnClickListener(this);

        //hour wheel setting
        MinsArrayAdapter hourAdapter = new MinsArrayAdapter(getActivity(), hourValues);
        hourAdapter.setItemResource(R.layout.wheel_text_item);
        hourAdapter.setItemTextResource(R.id.text);
        hourWheel.setViewAdapter(hourAdapter);
        //mins wheel setting
        MinsArrayAdapter minsAdapter = new MinsArrayAdapter(getActivity(), minuteValues);
        minsAdapter.setItemResource(R.layout.wheel_text_item);
        minsAdapter.setItemTextResource(R.id.text);
        minsWheel.setViewAdapter(minsAdapter);

        minsWheel.setCyclic(true);
        hourWheel.setCyclic(true);

        // The listener is attached before setChecked below, so restoring a saved reminder flips
        // the switch on and runs this branch too.
        remindSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked){
                    everydayLayout.setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                    hourWheel.setVisibility(View.VISIBLE);
                    minsWheel.setVisibility(View.VISIBLE);
                    // Default hour when turned on; for a restored reminder the saved hour is
                    // applied just after setChecked and overrides it.
                    hourWheel.setCurrentItem(12);
                    remindEnabled = true;
                }else{
                    everydayLayout.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                    hourWheel.setVisibility(View.INVISIBLE);
                    minsWheel.setVisibility(View.INVISIBLE);
                    remindEnabled = false;
                }
            }
        });

        // Starting unchecked, this call fires the listener only when hasReminder is true, which
        // also sets remindEnabled to true.
        remindSwitch.setChecked(hasReminder);
        if(hasReminder){
            everydayLayout.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            hourWheel.setVisibility(View.VISIBLE);
            minsWheel.setVisibility(View.VISIBLE);
            if(remindProject != null){
                hourWheel.setCurrentItem(remindProject.getRemindHour());
                // Integer division maps stored minutes to the wheel item, e.g. 40 gives item 4 and
                // 45 would also give 4.
                minsWheel.setCurrentItem(remindProject.getRemindmins()/10);
                String result = describeDays(remindProject.getRemindDays());
                remindText.setText(result);
            }
        }else{
            everydayLayout.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            hourWheel.setVisibility(View.INVISIBLE);
            minsWheel.setVisibility(View.INVISIBLE);
        }
    }

    private void sendFinishBroadcast(){
        Intent intent = new Intent();
        intent.setAction(finishAction);
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.remind_text:
                FragmentTransaction aft = getFragmentManager().beginTransaction();
                aft.hide(selfFragment);
                if (null != remindProject){
                    // Passes the current day array so the selector starts with those days checked;
                    // with no saved reminder the selector starts with all seven checked.
                    aft.add(R.id.container_setting, RemindDaySelectFragment.newInstance(remindDays));
                }else{
                    aft.add(R.id.container_setting, RemindDaySelectFragment.newInstance());
                }
                aft.commit();
                break;
            case R.id.complete_text:

                // Runs before saving so that a disabled reminder is dropped from storage and no
                // alarm is set for it.
                removeRemindProject();
                if(remindEnabled){
                    int hour = hourWheel.getCurrentItem();
                    // Turns the wheel item back into minutes, e.g. item 5 gives 50.
                    int mins = minsWheel.getCurrentItem() * 10;
                    // Days come from the selector if it reported any this session, else from the
                    // saved reminder, else every day of the week.
                    if(useChosenDays){
                        saveRemindProject(hour, mins, remindDays);
                    }else {
                        if (null != remindProject) {
                            saveRemindProject(hour, mins, remindProject.getRemindDays());

                        } else {
                            int[] defaultDays = {0, 1, 2, 3, 4, 5, 6};
                            saveRemindProject(hour, mins, defaultDays);
                        }
                    }
                }

                sendFinishBroadcast();
                EventBus.getDefault().post(new RemindSettingEvent());
                break;
        }
    }

    /**
     * Builds the summary text from a day array: Sunday and Saturday only give "周末", Monday through
     * Friday only give "工作日", any other set with a gap lists the chosen labels, and a full week
     * gives "每天". Expects at least seven entries.
     */
    public String describeDays(int[] days){
        String[] dayLabels = {"日", "一", "二", "三", "四", "五", "六"};

        String everyDay = "", dayNotChecked = "周";
        for (int i=0; i<days.length; i++){
            if(days[i] != -1){
                // E.g. {0, 1, -1, 3, -1, -1, -1} builds "周日、一、三、", and the trailing separator is
                // trimmed at the end.
                dayNotChecked += dayLabels[i];
                dayNotChecked += "、";
            }
        }
        boolean isDayNotChecked = false;
        for(int i=0; i<7; i++){
            if(days[i] < 0){
                isDayNotChecked = true;
            }
        }
        // The weekend test comes first, so {0, -1, -1, -1, -1, -1, 6} reads "周末" rather than
        // "周日、六".
        if(days[0] > -1 && days[6] > -1 && days[1] < 0 && days[2] < 0 && days[3] < 0 && days[4] < 0 && days[5] < 0){
            everyDay = "周末";

        }else if(days[0] == -1 && days[6] == -1 && days[1] > 0 && days[2] > 0 && days[3] > 0 && days[4] > 0 && days[5] > 0){
            everyDay = "工作日";
        }else if(isDayNotChecked){
            everyDay = dayNotChecked.substring(0, dayNotChecked.length() - 1);
        }else{
            everyDay = "每天";
        }

        return everyDay;
    }

    /**
     * Receives the selector's result; useChosenDays makes the next save use these days instead of
     * the stored ones.
     */
    public void onEventMainThread(RemindDayChangeEvent event){
        daysChanged = true;
        remindDays = event.getDays();
        remindDaysText = describeDays(remindDays);
        remindText.setText(remindDaysText);
        useChosenDays = true;
    }

    public void onEventMainThread(SettingProjectEvent event){

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Schedules the alarm first, then merges the new entry into the stored list. The last
     * constructor argument is the hash of the project id.
     */
    public void saveRemindProject(int hour, int min, int[] days){
        RemindProject nowRp = new RemindProject(projectId,
                projectName,
                hour,
                min,
                days,
                projectId.hashCode());

        AlarmReceiver.getInstance().setAlarm(getActivity(), nowRp);

        String jsonData = prefs.getString("project_remind", "");
        if(!jsonData.equals("")){
            RemindProjects remindProjects = JsonUtils.fromJson(jsonData, RemindProjects.class);
            if(remindProjects.getRemindProjects().size() != 0){
                RemindProject tempRpForDelete = null;
                boolean isSaved = false;
                for (RemindProject rp : remindProjects.getRemindProjects()){
                    if(projectId.equals(rp.getId())){
                        isSaved = true;
                        tempRpForDelete = rp;
                    }
                }
                // A replaced entry is removed and the new one appended, so it moves to the end of
                // the list.
                if(isSaved){
                    if(tempRpForDelete != null){
                        remindProjects.getRemindProjects().remove(tempRpForDelete);
                        remindProjects.getRemindProjects().add(nowRp);
                    }
                }else{
                    remindProjects.getRemindProjects().add(nowRp);
                }
                String elder = JsonUtils.toJson(remindProjects);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("project_remind", elder);
                editor.commit();
            }else{
                remindProjects = new RemindProjects();
                remindProjects.getRemindProjects().add(nowRp);
                String elder = JsonUtils.toJson(remindProjects);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("project_remind", elder);
                editor.commit();
            }
        }else{
            RemindProjects remindProjects = new RemindProjects();
            remindProjects.getRemindProjects().add(nowRp);
            String elder = JsonUtils.toJson(remindProjects);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("project_remind", elder);
            editor.commit();
        }

    }
}
