package fm.jihua.kecheng.utils;

import android.graphics.Color;

/** Colours given as text by the server ("#RRGGBB", "#AARRGGBB" or without '#'). */
public class ColorUtil {

    /** The colour, or black when the text is empty or not a colour. */
    public static int parseColor(String color) {
        if (color == null || color.trim().length() == 0) {
            return Color.BLACK;
        }
        String text = color.trim();
        if (!text.startsWith("#")) {
            text = "#" + text;
        }
        try {
            return Color.parseColor(text);
        } catch (IllegalArgumentException e) {
            return Color.BLACK;
        }
    }
}
