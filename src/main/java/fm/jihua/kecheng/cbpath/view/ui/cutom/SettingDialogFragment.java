/*
 * Dialog shell for one project's reminder settings: the factory stores the project id and name as
 * arguments, onCreate reads them back and subscribes to EventBus, and onCreateView inflates a
 * borderless layout and places an AlarmSettingFragment into its container through the child
 * fragment manager. The inner fragments then navigate among themselves inside that container, and
 * once AlarmSettingFragment posts a RemindSettingEvent the dialog closes itself.
 */
package fm.jihua.kecheng.cbpath.view.ui.cutom;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.greenrobot.event.EventBus;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.cbpath.eventbus.RemindSettingEvent;
import fm.jihua.kecheng.cbpath.view.ui.fragment.AlarmSettingFragment;

public class SettingDialogFragment extends DialogFragment {


    private String projectName, projectId;
    public static SettingDialogFragment newInstance(String projectId, String projectName){
        Bundle arguments = new Bundle();
        arguments.putString("projectId", projectId);
        arguments.putString("projectName", projectName);
        SettingDialogFragment sdf = new SettingDialogFragment();
        sdf.setArguments(arguments);
        return sdf;

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // The subscription must last from here until onDestroy so that the RemindSettingEvent
        // posted when the settings are completed reaches this dialog.
        EventBus.getDefault().register(this);
        projectId = getArguments().getString("projectId");
        projectName = getArguments().getString("projectName");

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.setting_dialog_fragment, container);
        // Color value 0 is fully transparent, so only the inflated layout's own background is
        // visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        showAlarmSettingFragment();
        return rootView;
    }

    /**
     * Called on the main thread whenever any RemindSettingEvent is posted; AlarmSettingFragment
     * posts one after its complete button is handled.
     */
    public void onEventMainThread(RemindSettingEvent event){
        dismiss();
    }

    private void showAlarmSettingFragment(){
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Looking up the tag first means a recreated view shows the existing child instead of
        // stacking a second copy; RemindDaySelectFragment finds this same tag to show the settings
        // again.
        Fragment fragment = fm.findFragmentByTag("alarmSetting");
        if (null == fragment) {
            ft.add(R.id.container_setting, AlarmSettingFragment.newInstance(projectId, projectName), "alarmSetting");
        } else {
            ft.show(fragment);
        }
        ft.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
