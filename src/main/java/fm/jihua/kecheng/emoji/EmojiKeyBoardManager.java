/*
 * Pairs a panel container with the soft keyboard for the EditTexts found in the activity's window.
 * The constructor places an EmojiKeyBoardFragment in the container, schedules it hidden, and hooks
 * each field so that clicking, focusing or long-pressing it hides the panel. Show and hide are
 * posted 100 ms later and report to the listener only when visibility actually changes. As a
 * TextInputListener, it inserts text at the focused field's cursor or sends that field a delete
 * key.
 */
package fm.jihua.kecheng.emoji;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class EmojiKeyBoardManager implements TextInputListener {

    private final Activity activity;
    /**
     * Package-private so the runnables can read it; its id is used as the fragment container id.
     */
    final View container;
    private final FragmentManager fragmentManager;
    /**
     * A snapshot taken once in the constructor; fields added to the window later are not tracked.
     */
    private final List<EditText> editTexts = new ArrayList<>();
    final EmojiKeyBoardEventListener eventListener;

    public EmojiKeyBoardManager(Activity activity,
                         View container,
                         FragmentManager fragmentManager,
                         EmojiKeyBoardEventListener eventListener) {
        this.activity = activity;
        this.container = container;
        this.fragmentManager = fragmentManager;
        this.eventListener = eventListener;

        // container.getId() must name a view that the given FragmentManager's host can find.
        android.support.v4.app.FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(container.getId(), new EmojiKeyBoardFragment());
        ft.commit();

        // Even if the container starts visible, it is GONE 100 ms later, and the listener hears
        // false.
        hidePanel();

        // The layout must already be set, or the walk finds no fields.
        collectEditTexts(activity.getWindow().getDecorView());

        // Any interaction with a text field brings back the soft keyboard instead of the panel
        for (EditText et : editTexts) {
            // These calls replace any click, focus or long-click listeners the fields already had.
            et.setOnClickListener(new HidePanelClickListener(this));
            et.setOnFocusChangeListener(new HidePanelFocusListener(this));
            et.setOnLongClickListener(new HidePanelLongClickListener(this));
        }
    }

    /**
     * Walks the tree depth-first in child order, so editTexts.get(0) is the first field in that
     * order.
     */
    private void collectEditTexts(View rootView) {
        if (rootView instanceof ViewGroup) {
            ViewGroup root = (ViewGroup) rootView;
            for (int i = 0; i < root.getChildCount(); i++) {
                collectEditTexts(root.getChildAt(i));
            }
        } else if (rootView instanceof EditText) {
            editTexts.add(((EditText) rootView));
        }
    }

    public void hidePanel() {
        // Calls with the same delay run in posting order, so a hide followed by a show within 100
        // ms ends with the panel shown.
        container.postDelayed(new HidePanelRunnable(this), 100);
    }

    public void showPanel() {
        container.postDelayed(new ShowPanelRunnable(this), 100);
    }

    public void toggle() {
        // Reads current visibility, not pending posts, so two toggles within 100 ms both see the
        // same state.
        if (container.getVisibility() == View.VISIBLE) {
            showKeyboard();
        } else {
            showEmojiPanel();
        }
    }

    public void showEmojiPanel() {
        EditText et = getFocusedEditText();

        // Falls back to the first tracked field, which requires the list to be non-empty.
        if (et == null) {
            et = editTexts.get(0);
        }

        if (et != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
        }
        // The panel appears 100 ms after the keyboard hide request.
        showPanel();
    }

    public void showKeyboard() {
        // The hide runs 100 ms later, while the keyboard request below is made at once.
        hidePanel();

        EditText et = getFocusedEditText();

        if (et == null) {
            et = editTexts.get(0);
        }

        if (et != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(et, 0);
        }
    }

    public boolean dismissPanel() {
        // VISIBLE and INVISIBLE both count; the return value tells the caller whether there was a
        // panel to dismiss.
        if (container.getVisibility() != View.GONE) {
            hidePanel();
            return true;
        }
        return false;
    }

    /**
     * Returns the first tracked field with focus, or null when focus is elsewhere.
     */
    private EditText getFocusedEditText() {
        for (EditText et : editTexts) {
            if (et.isFocused()) {
                return et;
            }
        }
        return null;
    }

    @Override
    public void onInput(CharSequence emojicon) {
        EditText et = getFocusedEditText();

        if (et != null) {
            // Inserts at selection start without replacing a selected range; when no tracked field
            // has focus, the input is dropped.
            int start = et.getSelectionStart();
            et.getText().insert(start, emojicon);
        }
    }

    @Override
    public void onBackspace() {
        for (EditText et : editTexts) {
            if (et.isFocused()) {
                // Only an ACTION_DOWN delete is sent; the field's own key handling removes the
                // character.
                et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }
        }
    }

    public interface EmojiKeyBoardEventListener {
        /**
         * Called only when the container actually changes between GONE and VISIBLE.
         */
        void onPanelVisibilityChanged(boolean visible);
    }

    static class HidePanelClickListener implements View.OnClickListener {
        final EmojiKeyBoardManager manager;

        HidePanelClickListener(EmojiKeyBoardManager manager) {
            this.manager = manager;
        }

        @Override
        public void onClick(View view) {
            manager.hidePanel();
        }
    }

    static class HidePanelFocusListener implements View.OnFocusChangeListener {
        final EmojiKeyBoardManager manager;

        HidePanelFocusListener(EmojiKeyBoardManager manager) {
            this.manager = manager;
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                manager.hidePanel();
            }

        }
    }

    static class HidePanelLongClickListener implements View.OnLongClickListener {
        final EmojiKeyBoardManager manager;

        HidePanelLongClickListener(EmojiKeyBoardManager manager) {
            this.manager = manager;
        }

        @Override
        public boolean onLongClick(View view) {
            manager.hidePanel();
            // Returning false leaves the long press unconsumed, so the field's default long-press
            // handling still runs.
            return false;
        }
    }

    static class HidePanelRunnable implements Runnable {
        final EmojiKeyBoardManager manager;

        HidePanelRunnable(EmojiKeyBoardManager manager) {
            this.manager = manager;
        }

        @Override
        public void run() {
            // The guard stops repeated hides, such as a click and a focus change together, from
            // notifying twice.
            if (manager.container.getVisibility() != View.GONE) {
                manager.container.setVisibility(View.GONE);
                manager.eventListener.onPanelVisibilityChanged(false);
            }

        }
    }

    static class ShowPanelRunnable implements Runnable {
        final EmojiKeyBoardManager manager;

        ShowPanelRunnable(EmojiKeyBoardManager manager) {
            this.manager = manager;
        }

        @Override
        public void run() {
            // An INVISIBLE container also passes the guard and becomes VISIBLE.
            if (manager.container.getVisibility() != View.VISIBLE) {
                manager.container.setVisibility(View.VISIBLE);
                manager.eventListener.onPanelVisibilityChanged(true);
            }

        }
    }
}
