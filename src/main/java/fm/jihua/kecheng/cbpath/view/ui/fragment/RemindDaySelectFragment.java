/*
 * Lets the user pick which weekdays a reminder fires on, with one row per day in a multi-choice
 * list. Row 0 is Sunday and row 6 is Saturday. The rows start checked from the "days" argument, or
 * all checked when no array is given. Pressing back removes this fragment, shows the tagged
 * "alarmSetting" fragment again and posts a RemindDayChangeEvent holding the checked rows in
 * AlarmSettingFragment's day format.
 */
package fm.jihua.kecheng.cbpath.view.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import de.greenrobot.event.EventBus;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.cbpath.eventbus.RemindDayChangeEvent;
import fm.jihua.kecheng.cbpath.view.adapter.RemindDayAdapter;

import java.util.ArrayList;

public class RemindDaySelectFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView dayListView;
    private LinearLayout completeLayout;
    private ImageView backImage;
    private ArrayList<String> dayLabels;
    private RemindDayAdapter adapter;
    private Fragment selfFragment;
    /**
     * initialDays is the array passed in and may be null; checkedDays is rebuilt on back and sent
     * in the event.
     */
    private int[] initialDays, checkedDays;

    /**
     * The array uses the shared format: index 0 to 6 is Sunday to Saturday, and -1 marks an
     * unchosen day.
     */
    public static RemindDaySelectFragment newInstance(int[] days){
        Bundle arguments = new Bundle();

        arguments.putIntArray("days", days);
        RemindDaySelectFragment rdsf = new RemindDaySelectFragment();
        rdsf.setArguments(arguments);
        return rdsf;
    }

    /**
     * Leaves out "days", so getIntArray returns null and every day starts checked.
     */
    public static RemindDaySelectFragment newInstance(){
        Bundle arguments = new Bundle();
        RemindDaySelectFragment rdsf = new RemindDaySelectFragment();
        rdsf.setArguments(arguments);
        return rdsf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_remind_day_select, container, false);
        if(getArguments() != null){
            initialDays = getArguments().getIntArray("days");
        }
        selfFragment = this;
        initViews(rootView);

        return rootView;
    }

    private void initViews(View rootView){
        initDayLabels();
        backImage = (ImageView)rootView.findViewById(R.id.return_img);
        dayListView = (ListView)rootView.findViewById(R.id.everyday_listview);
        completeLayout = (LinearLayout)rootView.findViewById(R.id.complete_layout);
        // Only the back image is wired up here, so leaving this screen through it is what sends
        // the result.
        completeLayout.setVisibility(View.INVISIBLE);
        backImage.setOnClickListener(this);
        adapter = new RemindDayAdapter(dayLabels, getActivity(), dayListView);
        dayListView.setAdapter(adapter);
        dayListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        dayListView.setOnItemClickListener(this);

        if(initialDays != null){
            for(int i=0; i<initialDays.length; i++){
                // Any value above -1 counts as chosen, e.g. {0, -1, 2, ...} checks rows 0 and 2.
                if(initialDays[i] > -1){
                    dayListView.setItemChecked(i, true);
                }else{
                    dayListView.setItemChecked(i, false);
                }
            }
        }else{
            for(int i=0; i<7; i++){
                dayListView.setItemChecked(i, true);
            }
        }
    }

    private void initDayLabels(){
        dayLabels = new ArrayList<String>();
        dayLabels.add("每周日");
        dayLabels.add("每周一");
        dayLabels.add("每周二");
        dayLabels.add("每周三");
        dayLabels.add("每周四");
        dayLabels.add("每周五");
        dayLabels.add("每周六");
        // The starting values are overwritten on back, where each row becomes its index if checked
        // or -1 if not.
        checkedDays = new int[7];
        checkedDays[0] = 0;
        checkedDays[1] = 1;
        checkedDays[2] = 2;
        checkedDays[3] = 3;
        checkedDays[4] = 4;
        checkedDays[5] = 5;
        checkedDays[6] = 6;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.return_img:
                FragmentTransaction aft = getFragmentManager().beginTransaction();
                aft.remove(selfFragment);
                // Both fragments sit in the same manager as the tagged settings fragment, so the
                // tag lookup finds the one that was hidden when this screen opened.
                aft.show(getFragmentManager().findFragmentByTag("alarmSetting"));
                aft.commit();
                // Reads the check state after the transaction is committed; the views are still
                // attached because a commit runs later on the main thread.
                for (int k=0; k<adapter.getCount(); k++){
                    if(dayListView.isItemChecked(k)){
                        checkedDays[k] = k;
                    }else{
                        checkedDays[k] = -1;
                    }
                }

                // AlarmSettingFragment handles this event on the main thread, updating its summary
                // text and using these days on its next save.
                EventBus.getDefault().post(new RemindDayChangeEvent(checkedDays));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Redraws the rows so each one reflects the check state the list has just toggled.
        adapter.notifyDataSetChanged();
    }
}
