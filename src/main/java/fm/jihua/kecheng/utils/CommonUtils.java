/*
 * Static helpers used across the app: colour arithmetic and parsing, string tests and joins,
 * screen and list geometry, intent resolution and launching, delayed tasks, reflection lookups of
 * public fields, launcher-shortcut detection and download hand-off. Most methods stand alone.
 * Several are thin aliases that forward to another method here (postDelayed to runDelayed, sign
 * and getSignature to signString, completeLogin and onLoginCompleted to navigateToHome,
 * buildIntent to resolveIntent), so changing the target changes every alias. The only shared state
 * is the last-click timestamp behind isDoubleClick and isFastDoubleClick.
 */
package fm.jihua.kecheng.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ListView;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.ui.home.HomeActivity;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

	/**
	 * Keeps hue and saturation and scales the HSV value by 0.8, so a value of 1.0 becomes 0.8.
	 * Alpha does not pass through HSV, so Color.HSVToColor returns an opaque colour.
	 */
	public static int darkenColor(int color) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		hsv[2] = hsv[2] * (float)0.8;
		return Color.HSVToColor(hsv);
	}
	
	/**
	 * Appends seg after every element but the last, so [a, b, c] with "-" gives "a-b-c". An empty
	 * list gives "". Each element goes through toString, so a null element or a null list throws.
	 */
	public static String joinList(List<?> values, String seg) {
		if (values.size() == 0)
			return "";
		StringBuilder builder = new StringBuilder();
		int i = 0;
		for (; i < values.size() - 1; i++) {
			builder.append(values.get(i).toString() + seg);
		}
		builder.append(values.get(i).toString());
		return builder.toString();
	}
	
	/**
	 * Also treats the four-letter text "null" as empty. White space is not trimmed, so " " counts
	 * as present.
	 */
	public static boolean isNullOrEmpty(String str) {
		return str == null || "null".equals(str) || "".equals(str);
	}
	
	/**
	 * Only the scheme "http" in exact lower case passes, so "https" and "HTTP" give false. Null,
	 * "" and "null" are rejected through isNullOrEmpty.
	 */
	public static boolean isHttpUrl(String url) {
		if (!isNullOrEmpty(url)) {
            Uri uri = Uri.parse(url);
            return uri != null && "http".equals(uri.getScheme());
		}
		return false;
	}
	
	/**
	 * Looks only at the active network; when there is none, the result is false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connMgr.getActiveNetworkInfo();
		return info != null && info.isAvailable();
	}

	/**
	 * True when the active network is of wifi type; only the type is checked here.
	 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connMgr.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * Time in ms of the last click that isDoubleClick accepted. It starts at 0, so the first call
	 * passes.
	 */
	private static long lastClickTime;   
	/**
	 * Returns true for a call made less than 500 ms after the last accepted one: calls at 1000 and
	 * 1300 ms give false, then true. A rejected call does not move lastClickTime, so a run of
	 * rapid calls is measured from the first. There is one timestamp for the whole app, not one
	 * per view.
	 */
	public static boolean isDoubleClick() {   
	    long time = System.currentTimeMillis();   
	    long timeD = time - lastClickTime;   
	    if (timeD < 500) {     
	        return true;     
	    }     
	    lastClickTime = time;     
	    return false;   
	}
	
	/**
	 * Null-tolerant equality: two nulls are equal and one null is not. Otherwise String.equals
	 * decides, which is case-sensitive.
	 */
	public static boolean stringEquals(String one, String two) {
		if (one == null && two == null)
			return true;
		if (one == null || two == null)
			return false;
		return one.equals(two);
	}
	
	/**
	 * Copies the values in the SparseArray's ascending key order and drops the keys. A null input
	 * gives null, not an empty list.
	 */
	public static <C> List<C> sparseArrayToList(SparseArray<C> sparseArray) {
		if (sparseArray == null) return null;
		List<C> arrayList = new ArrayList<C>(sparseArray.size());
		for (int i = 0; i < sparseArray.size(); i++)
			arrayList.add(sparseArray.valueAt(i));
		return arrayList;
	}
	
	/**
	 * Width in pixels from the resources' current display metrics.
	 */
	public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
	}
	
	/**
	 * A null context falls back to the application instance's resources, so callers without a
	 * context still get a height.
	 */
	public static int getScreenHeight(Context context) {
		if (context == null) {
			DisplayMetrics dm = App.getInstance().getResources().getDisplayMetrics();
			int h = dm.heightPixels;
			return h;
		}
		else {
	        DisplayMetrics dm = context.getResources().getDisplayMetrics();
	        int h = dm.heightPixels;
	        return h;
		}
	}
	
	/**
	 * Reads the status-bar dimension id by reflection on the platform's internal R$dimen class and
	 * resolves it to pixels. Any failure, such as a missing class or field or refused access, is
	 * printed and leaves 0.
	 */
	public static int getStatusBarHeight(Context context) {
		int result = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			// The static field's value is the resource id; it is turned into an int through
			// toString and parseInt.
			int x = Integer.parseInt(field.get(obj).toString());
			result = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return result;
	}

	/**
	 * Resolves the theme's actionBarSize attribute and converts it to pixels with the current
	 * display metrics, giving 0 when the theme does not define it. It computes the same result as
	 * getActionBarHeight.
	 */
	public static int getActionBarSize(Context context) {
		final TypedValue tv = new TypedValue();
		int actionBarHeight = 0;
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
		return actionBarHeight;
	}
	
	/**
	 * Maps an adapter position to an on-screen child, where child 0 is the first visible row. For
	 * example, with first visible position 10, one header and position 12: first = 9, so the index
	 * is 3. Rows off screen give null.
	 */
	public static View getListChildAt(int index, ListView listView) {
		int first = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
		index = index - first;
		if (index < 0 || index >= listView.getChildCount())
			return null;
		View view = listView.getChildAt(index);
		return view;
	}
	
	/**
	 * Parses the HTML, then replaces each URLSpan with a fresh one carrying the same URL over the
	 * same range. The builder is returned as a plain String: the HTML's text with the tags
	 * removed.
	 */
	public static String linkifyHtml(String html) {
		  Spanned text = Html.fromHtml(html);    
		  URLSpan[] currentSpans = text.getSpans(0, text.length(), URLSpan.class);

		  SpannableStringBuilder buffer = new SpannableStringBuilder(text);
		  for (URLSpan span : currentSpans) {
		    int end = text.getSpanEnd(span);
		    int start = text.getSpanStart(span);
		    buffer.removeSpan(span);
		    buffer.setSpan(new URLSpan(span.getURL()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		  }
		  return buffer.toString();
	}
	
	/**
	 * Starts an ACTION_VIEW activity without first checking for a handler, so an unhandled scheme
	 * throws ActivityNotFoundException. canOpenUrl can check beforehand.
	 */
	public static void openUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
	}
	
	/**
	 * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
	 * one, and the action runs on that thread. runDelayed uses the main looper instead.
	 */
	public static void postDelayed2(int delay, Runnable action) {
    	new Handler().postDelayed(action, delay);
	}
	
	/**
	 * Adds FLAG_ACTIVITY_NEW_TASK so the returned intent can be started from a non-Activity
	 * context. Returns null when no installed activity matches.
	 */
	public static Intent resolveViewIntent(Context context, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (isIntentResolvable(context, intent)) {
			return intent;
		}
		return null;
	}
	
	/**
	 * A null or empty url gives false before any parsing; otherwise the result is true when some
	 * activity answers ACTION_VIEW for it.
	 */
	public static boolean canOpenUrl(Context context, String url) {
		if (TextUtils.isEmpty(url))
			return false;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		return isIntentResolvable(context, intent);
	}
	
	/**
	 * A null intent gives false. Otherwise PackageManager lists every matching activity, with no
	 * flags, and the result is whether that list is non-empty.
	 */
	public static boolean isIntentResolvable(Context context, Intent intent) {
	    if (intent == null) return false;
	    PackageManager packageManager = context.getPackageManager();
	    List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
	    return activities.size() > 0;
	}
	
	/**
	 * Formats in the device's default time zone as year, month and day with the units 年, 月 and 日,
	 * without zero padding. Calendar months count from 0, hence the +1: month index 2 prints as
	 * 3月.
	 */
	public static String formatDate(long timestamp) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timestamp);
		return calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
	}

	/**
	 * Delegates to NUtils.sign; both sign and getSignature forward here.
	 */
	public static String signString(String string) {
		return new NUtils().sign(string);
	}

	/**
	 * Whether screens may be closed by swiping from the left edge ("swipe_back" setting, on by
	 * default).
	 */
	public static boolean getSwipeBackOption(Context context) {
		return DefaultSPHelper.getPrefs().getBoolean("swipe_back", true);
	}

	/**
	 * True for null or text of white space only.
	 */
	public static boolean isBlank(String text) {
		return text == null || text.trim().length() == 0;
	}

	/**
	 * Gives the same result as stringEquals: a null equals only another null.
	 */
	public static boolean isEqual(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * Runs the task on the main thread after the delay in milliseconds.
	 */
	public static void runDelayed(int delayMillis, Runnable task) {
		// Passing the main Looper explicitly lets this be called from any thread, even one without
		// a Looper.
		new Handler(android.os.Looper.getMainLooper()).postDelayed(task, delayMillis);
	}

	/**
	 * Unlike postDelayed2, this posts to the main thread through runDelayed.
	 */
	public static void postDelayed(int delayMillis, Runnable task) {
		runDelayed(delayMillis, task);
	}

	public static String sign(String text) {
		return signString(text);
	}

	/**
	 * The opposite of isEmpty, so " " and the text "null" both count as not empty, unlike in
	 * isNullOrEmpty.
	 */
	public static boolean isNotEmpty(String text) {
		return !isEmpty(text);
	}

	/**
	 * The first item whose public int field "id" equals id, or null.
	 */
	public static <T> T findById(List<T> list, int id) {
		// The id is boxed as an Integer. findByField compares numbers by longValue, so both an int
		// and a long id field match.
		return findByField(list, "id", id);
	}

	/**
	 * The first item whose public field of that name equals value (numbers compared by value), or
	 * null.
	 */
	public static <T> T findByField(List<T> list, String fieldName, Object value) {
		if (list == null) {
			return null;
		}
		// Null items are skipped, and the first match in list order wins.
		for (T item : list) {
			if (item == null) {
				continue;
			}
			try {
				// getField sees public fields only, including inherited ones. It is looked up on
				// each item's own class, so a list of mixed subclasses is checked item by item.
				Object fieldValue = item.getClass().getField(fieldName).get(item);
				// Number pairs compare by longValue, so an Integer 5 field matches a Long 5 value.
				// Fractions are truncated first, so 5.7 matches 5.
				if (fieldValue instanceof Number && value instanceof Number) {
					if (((Number) fieldValue).longValue() == ((Number) value).longValue()) {
						return item;
					}
				} else if (fieldValue == null ? value == null : fieldValue.equals(value)) {
					return item;
				}
			} catch (NoSuchFieldException e) {
				return null;
			} catch (IllegalAccessException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Index of the first item equal to text, -1 when none.
	 */
	public static int indexOf(Object[] array, String text) {
		// Compares each element with ObjectUtils.isEqual through indexOfObject.
		return indexOfObject(array, text);
	}

	/**
	 * Returns the same text as joinList for a non-empty list, and "" for an empty one.
	 */
	public static String join(List<String> parts, String separator) {
		return TextUtils.join(separator, parts);
	}

	/**
	 * The number, 0 when the text is not one.
	 */
	public static int parseInt(String text) {
		// Goes through parseIntOrZero, which also prints the stack trace for bad input.
		return parseIntOrZero(text);
	}

	public static boolean isValidUrl(String url) {
		// URLUtil.isNetworkUrl accepts only http and https, so ftp or content urls give false.
		// isHttpUrl, by contrast, rejects https.
		return url != null && android.webkit.URLUtil.isNetworkUrl(url);
	}

	/**
	 * Height of the action bar of the current theme in pixels, 0 when the theme has none.
	 */
	public static int getActionBarHeight(Context context) {
		TypedValue value = new TypedValue();
		if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
			return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
		}
		return 0;
	}

	/**
	 * The colour shown while a view of this colour is pressed.
	 */
	public static int getPressedColor(int color) {
		// Through darkenColor, an HSV value of 0.5 becomes 0.4.
		return darkenColor(color);
	}

	/**
	 * A VIEW intent for the uri when an installed activity handles it, else null.
	 */
	public static Intent buildIntent(Context context, Uri uri) {
		return resolveIntent(context, uri);
	}

	/**
	 * True for null or "".
	 */
	public static boolean isEmpty(String text) {
		// Unlike isNullOrEmpty, this treats the text "null" as present.
		return text == null || text.length() == 0;
	}

	/**
	 * "R,G,B" (each 0-255) to an opaque colour; black when the text is not three numbers.
	 */
	public static int parseRgbColor(String rgb) {
		try {
			// Any failure falls to the catch: null text, fewer than three parts, or a part that is
			// not a number. Parts after the third are ignored, so "1,2,3,4" gives rgb(1,2,3).
			String[] parts = rgb.split(",");
			return Color.rgb(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
					Integer.parseInt(parts[2].trim()));
		} catch (Exception e) {
			return Color.BLACK;
		}
	}

	/**
	 * Signature of a request url, sent as the SIGNATURE header.
	 */
	public static String getSignature(String url) {
		return signString(url);
	}

	/**
	 * A VIEW intent for the uri when an installed activity handles it, else null.
	 */
	public static Intent resolveIntent(Context context, Uri uri) {
		// resolveActivity is called with no flags. Unlike resolveViewIntent, this adds no NEW_TASK
		// flag.
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
		return info == null ? null : intent;
	}
	
	/**
	 * Starts HomeActivity with is_login set to true, then finishes the caller. The cast requires
	 * the context to be an Activity.
	 */
	public static void navigateToHome(Context context) {
		Intent intent = new Intent(context, HomeActivity.class);
		intent.putExtra("is_login", true);
		context.startActivity(intent);
		((Activity)context).finish();
	}
	
	/**
	 * Null and "" return 0 at once. Any other non-number, such as "12a" or a value above
	 * Integer.MAX_VALUE, is caught, printed and also gives 0, so a 0 result cannot tell a real
	 * zero from bad input.
	 */
	public static int parseIntOrZero(String value) {
		try {
			if (value == null || value.length() == 0) return 0;
			return Integer.parseInt(value);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Null and "" count as the same text. (null, "") and ("", null) give true, (null, null) gives
	 * true, and null against any other text gives false; otherwise String.equals decides.
	 */
	public static boolean isSameText(String one, String two) {
		if (one == null || two == null) {
			if (one == two)
				return true;
			if (one == null && two != null && two.equals("") || one != null && one.equals("") && two == null) {
				return true;
			}
			return false;
		}
		return one.equals(two);
	}
	
	/**
	 * Reads a public field named id and unboxes it as an Integer. A missing field, a null object
	 * or a value that is not an Integer is printed and gives 0.
	 */
	public static int getReflectedId(Object resourceObject) {
		try {
			Class c = resourceObject.getClass();
			Field valueField = c.getField("id");
			return (Integer) valueField.get(resourceObject);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
	
	/**
	 * Looks up public fields only, on the runtime class. Any failure, including a null obj, is
	 * printed and returns null, so null can also mean the field itself holds null.
	 */
	public static Object getFieldValue(Object obj, String fieldName) {
		try {
			return obj.getClass().getField(fieldName).get(obj);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Looks up this package's ApplicationInfo and returns its label as a String.
	 */
	public static String getAppName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null; 
        try { 
            packageManager = context.getApplicationContext().getPackageManager();        
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0); 
        } catch (PackageManager.NameNotFoundException e) { 
            applicationInfo = null; 
        } 
        String applicationName = (String) packageManager.getApplicationLabel(applicationInfo); 
        return applicationName;
	}
	/**
	 * Takes the app's label and asks hasFavoriteWithTitle whether a launcher favourite has that
	 * title.
	 */
	public static boolean hasLauncherShortcut(Context context) {
		String title = null;
		try {
			PackageManager pkgMag = context.getPackageManager();
			ApplicationInfo activityInfo = pkgMag.getApplicationInfo(
                context.getPackageName(), PackageManager.GET_META_DATA);
			title = pkgMag.getApplicationLabel(activityInfo).toString();
		} catch (Exception e) {
		}
		return hasFavoriteWithTitle(context, title);
	}

	/**
	 * Queries one launcher favourites provider for rows whose title equals title exactly, and
	 * gives true only when at least one row comes back. A missing provider, a missing permission
	 * or any other error is printed and gives false.
	 */
	public static boolean hasFavoriteWithTitle(Context context, String title) {
		boolean result = false;
		try {
			Uri CONTENT_URI = Uri
					.parse("content://com.android.launcher2.settings/favorites?notify=true");
			Cursor c = context.getContentResolver().
					query(CONTENT_URI, new String[] {"title",
					"iconResource" }, "title=?", new String[] { title }, null);
			if (c != null && c.getCount() > 0) {
				result = true;
			}
			// Once the count has been read, the cursor is closed on the normal path.
			if (c != null) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Halves the dp value by integer division, converts it to pixels with ImageHlp.dpToPx and
	 * clamps the result to at least 1. For example, 1 dp halves to 0 before conversion, and the
	 * method still returns 1.
	 */
	public static int getScaledImageSize(int valueInDp) {
		int rawValue = valueInDp / 2;
		rawValue = Math.max(1, ImageHlp.dpToPx(App.getInstance(), rawValue));
		return rawValue;
	}
	
	/**
	 * @param str format: r,g,b / r,g,b,a (with a between [0,1])
	 */
	public static int parseColor(String str) {
		// Null or empty text gives 0, which is fully transparent black.
		if (!TextUtils.isEmpty(str)) {
			String[] colorSplits = str.split(",");
			for (int i = 0; i < colorSplits.length; i++) {
				colorSplits[i] = colorSplits[i].trim();
			}
			// Text without a comma gives 0. Two parts, or five or more, fall through to the final
			// 0.
			if (colorSplits == null || colorSplits.length == 0 || colorSplits.length == 1) return 0;
			try {
				if (colorSplits.length == 3) {
					int red = Integer.parseInt(colorSplits[0]);
					int green = Integer.parseInt(colorSplits[1]);
					int blue = Integer.parseInt(colorSplits[2]);
					return Color.rgb(red, green, blue);
				}
				else if (colorSplits.length == 4) {
					int red = Integer.parseInt(colorSplits[0]);
					int green = Integer.parseInt(colorSplits[1]);
					int blue = Integer.parseInt(colorSplits[2]);
					// Scales the alpha fraction to 0-255 and truncates it, so 0.5 gives 127.
					int alpha = (int) (Double.parseDouble(colorSplits[3]) * 255);
					return Color.argb(alpha, red, green, blue);
				}
			}
			catch (NumberFormatException e) {
				e.printStackTrace();
				return 0;
			}
		}
		return 0;
	}

	/**
	 * Percent-encodes, as UTF-8, each run of CJK ideographs from U+4E00 to U+9FA5, and leaves all
	 * other characters, ASCII included, unchanged. A path with one Chinese word comes back with
	 * %XX triplets for that word only.
	 */
	public static String urlEncodeChinese(String str) {  
		if (TextUtils.isEmpty(str)) {
			return str;
		}
        List<String> matches = new ArrayList<String>();
        Pattern pt = Pattern.compile("([\u4E00-\u9FA5]+)");  
        Matcher mc = pt.matcher(str);  
        while (mc.find()) { 
        	matches.add(mc.group());
        }  
        // The longest runs are replaced first, so a short run that is a substring of a longer one
        // cannot encode part of the longer run before it is matched. Once encoded, a run is pure
        // ASCII and later replacements cannot touch it.
        Collections.sort(matches, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return b.length() - a.length();
            }
        });
        for (String match : matches) {
            try {
                // replace substitutes every occurrence, so a run that appears twice in matches
                // finds nothing on its second pass.
                str = str.replace(match, URLEncoder.encode(match, "UTF-8"));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return str;
    }

	/**
	 * A linear scan using ObjectUtils.isEqual. A null array or no match gives -1.
	 */
	public static int indexOfObject(Object[] array, Object object) {
		if (array != null) {
			for (int i = 0; i < array.length; i++) {
				if (ObjectUtils.isEqual(object, array[i]))
					return i;
			}
		}
		return -1;
	}
	
	/**
	 * Tests the low bit, which also works for negatives: -3 is odd here, whereas -3 % 2 is -1, not
	 * 1.
	 */
	public static boolean isOdd(int number) {
	    return ((number & 1) != 0);
	}

	/**
	 * An alias of isDoubleClick, sharing the same timestamp.
	 */
	public static boolean isFastDoubleClick() {
		return isDoubleClick();
	}

	/**
	 * An alias of getListChildAt, with the same header adjustment.
	 */
	public static View getViewAtPosition(int position, ListView listView) {
		return getListChildAt(position, listView);
	}

	/**
	 * An alias of isIntentResolvable.
	 */
	public static boolean canOpen(Context context, Intent intent) {
		return isIntentResolvable(context, intent);
	}

	/** After sign-in or sign-up: the main screen opens and the calling screen closes. */
	public static void completeLogin(Context context) {
		navigateToHome(context);
	}

	/**
	 * An alias of completeLogin, with the same Activity requirement.
	 */
	public static void onLoginCompleted(Context context) {
		navigateToHome(context);
	}

	/** Calendar items show in the timetable: the same update a course change sends. */
	public static void notifyCalendarChanged(boolean isAdd) {
		// When isAdd is false, the extra is left out entirely rather than set to false.
		Intent intent = new Intent("fm.jihua.kecheng.course.CourseUpdateAction");
		if (isAdd)
			intent.putExtra("IS_ADD_COURSE", true);
		// Sent from the application context as an ordinary broadcast.
		App.getInstance().sendBroadcast(intent);
	}

	/** Hands the file to the system download manager, saved under Downloads with its own name. */
	public static void downloadFile(Context context, String url) {
		try {
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			// guessFileName derives the name from the url alone, with no content-disposition or
			// mime hint.
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, null, null));
			((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
		} catch (Exception e) {
			// Any failure, such as a url that DownloadManager.Request rejects, falls back to
			// opening the url in a viewer.
			openUrl(context, url);
		}
	}
}
