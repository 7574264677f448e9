/*
 * Builds the app's download link from the stored calendar guid, and paints one bitmap into the
 * middle of another.
 */
package fm.jihua.kecheng.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class TwoDimensionUtils {

    public static final String BASE_URL = "https://www.timetable.example";

    public static String getDownloadUrl() {
        // The stored guid is appended directly after the "&", with no key name in front of it.
        return TwoDimensionUtils.BASE_URL + "/download?s=qm&" + DefaultSPHelper.getInstance().getStringPref("share_preference_calendar_guid");
    }

    // draws source scaled into a centred square one sixth of dest's width
    public static void drawCenteredBitmap(Bitmap dest, Bitmap source) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        int destWidth = dest.getWidth();
        int rectWidth = destWidth / 6;
        int rectLeft = (destWidth - rectWidth) / 2;
        int rectRight = rectLeft + rectWidth;
        // rectLeft is used for both left and top, so the box is centred vertically only when dest
        // is square. For example, a width of 600 gives a 100-pixel box spanning 250 to 350 on both
        // axes.
        Rect rect = new Rect(rectLeft, rectLeft, rectRight, rectRight);
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(source, new Rect(0, 0, sourceWidth, sourceHeight), rect, null);
    }
}
