/*
 * A lazily created single instance with two helpers: one turns a comma-separated color string into
 * an Android color int, and the other turns half of a dip size into pixels, with a floor of 1.
 */
package fm.jihua.kecheng.ui.widget.weekview;

import android.graphics.Color;
import android.text.TextUtils;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.utils.ImageHlp;

public class WeekCanvasUtils {
	private static WeekCanvasUtils instance;

	public static WeekCanvasUtils getInstance() {
		if (instance == null)
			instance = new WeekCanvasUtils();
		return instance;
	}

	public int parseColor(String colorStr) {
		int color = 0;
		if (!TextUtils.isEmpty(colorStr)) {
			String[]	arr = colorStr.split(",");
			for (int i = 0; i < arr.length; i++) {
				arr[i] = arr[i].trim();
			}
			// "255,0,0" gives opaque red; a fourth field is alpha from 0 to 1, so "0,0,0,0.5"
			// gives alpha 127. Any other field count, or a number that fails to parse, returns 0.
			if (arr != null && arr.length != 0 && arr.length != 1) {
				try {
					if (arr.length == 3) {
						color = Color.rgb(Integer.parseInt(arr[0]), Integer.parseInt(arr[1]), Integer.parseInt(arr[2]));
					} else if (arr.length == 4) {
						color = Color.argb((int)(Double.parseDouble(arr[3]) * 255), Integer.parseInt(arr[0]), Integer.parseInt(arr[1]), Integer.parseInt(arr[2]));
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		return color;
	}

	public int getSafeSize(int size) {
		// The size is halved with integer division first, so size 1 becomes 0 dip, and max then
		// raises the result to at least 1 px.
		return Math.max(1, ImageHlp.dipToPx(App.getAppContext(), size / 2));
	}
}
