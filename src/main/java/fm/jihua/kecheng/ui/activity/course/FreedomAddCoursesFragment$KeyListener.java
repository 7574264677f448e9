package fm.jihua.kecheng.ui.activity.course;

import android.view.KeyEvent;
import android.view.View;

class FreedomAddCoursesFragment$KeyListener implements View.OnKeyListener {
    final FreedomAddCoursesFragment fragment;

    FreedomAddCoursesFragment$KeyListener(FreedomAddCoursesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Backspace on an empty input first selects the week label, then clears it
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0
                && fragment.searchInput.getText().length() == 0) {
            if (fragment.weekLabel.isSelected()) {
                fragment.weekLabel.setText(null);
                fragment.weekLabel.setVisibility(View.GONE);
                fragment.slotSelected = false;
                fragment.searchCourses(fragment.searchInput.getText().toString().trim());
            } else {
                fragment.weekLabel.setSelected(true);
            }
        }
        return false;
    }
}
