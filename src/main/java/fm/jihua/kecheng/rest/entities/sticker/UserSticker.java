package fm.jihua.kecheng.rest.entities.sticker;

import android.graphics.Rect;
import android.net.Uri;

import fm.jihua.kecheng.ui.widget.weekview.WeekViewParams;
import fm.jihua.kecheng.utils.Day;

import java.io.Serializable;

/**
 * A sticker the user placed on the timetable. screen_x is the day column counted with Sunday
 * first (0 Sunday .. 6 Saturday), screen_y the 1-based slot row of its top.
 */
public class UserSticker implements Serializable {

    private static final long serialVersionUID = -1170302573911637066L;

    public int id;
    public int screen_x;
    public int screen_y;
    public Sticker sticker;

    private transient boolean added;

    public UserSticker() {
    }

    public UserSticker(Sticker sticker) {
        this.sticker = sticker;
    }

    public boolean isAdded() {
        return added;
    }

    public void setIsAdded(boolean added) {
        this.added = added;
    }

    public Day getDay() {
        int value = ((screen_x % 7) + 7) % 7;
        for (Day day : Day.values()) {
            if (day.getValue() == value) {
                return day;
            }
        }
        return null;
    }

    /**
     * slot is the 0-based row of the week view's cell (its pointToCell, AddPasterViewManager.findSelectedPosition).
     */
    public void setPoint(Day day, int slot) {
        this.screen_x = day.getValue();
        this.screen_y = slot + 1;
    }

    /**
     * The cells the sticker covers in the week view.
     */
    public Rect getRect(WeekViewParams params) {
        int column = params.getDayOffset(getDay());
        int width = sticker == null || sticker.width <= 0 ? 1 : sticker.width;
        int height = sticker == null || sticker.height <= 0 ? 1 : sticker.height;
        return params.getRect(column, screen_y - 1, column + width - 1, screen_y - 1 + height);
    }

    public Uri getUri() {
        return Uri.fromFile(sticker.getLocalFile());
    }

    public boolean equals(UserSticker other) {
        return other != null && other.id == id && other.screen_x == screen_x && other.screen_y == screen_y
                && (sticker == null ? other.sticker == null : other.sticker != null && sticker.id == other.sticker.id);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UserSticker && equals((UserSticker) o);
    }

    @Override
    public int hashCode() {
        return id;
    }
}
