/*
 * Shows one toggle that controls a stored boolean preference for hiding courses from other weeks.
 * onCreate reads the preference once into hideOtherWeek and puts that value on the toggle. Taps
 * only change the toggle itself. onPause compares the toggle with the value read at creation, and
 * if they differ it saves the new value and broadcasts that the course settings changed.
 */
package fm.jihua.kecheng.ui.activity.setting;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.helper.SwipeBackHelper;
import fm.jihua.kecheng.utils.DefaultSPHelper;
import fm.jihua.kecheng.utils.LocalBroadcastUtil;

public class OtherWeekCoursesSettingsActivity extends BaseActivity {
    ToggleButton hideOtherWeekToggle;

    boolean hideOtherWeek;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.createSwipeBack(this, R.layout.activity_personal_prefs);
        ButterKnife.inject(this);
        hideOtherWeek = DefaultSPHelper.getPreferences().getBoolean(getString(R.string.key_hide_other_week_courses), false);
        initActionBar();
    }

    private void initActionBar() {
        hideOtherWeekToggle.setChecked(hideOtherWeek);
        // The listener is empty, so a toggle change reaches the preference only through onPause.
        hideOtherWeekToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // hideOtherWeek is never updated after onCreate, so when the two differ, !hideOtherWeek
        // equals the toggle state. For example, stored false and checked true gives a write of
        // true. Switching on and back off before pausing writes nothing.
        if (hideOtherWeek != hideOtherWeekToggle.isChecked()) {
            SharedPreferences.Editor ed = DefaultSPHelper.getPreferences().edit();
            ed.putBoolean(getString(R.string.key_hide_other_week_courses), !hideOtherWeek);
            DefaultSPHelper.save(ed);
            LocalBroadcastUtil.getInstance().sendCourseSettingsChanged(this);
        }
    }
}
