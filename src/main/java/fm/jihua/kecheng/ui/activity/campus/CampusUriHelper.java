package fm.jihua.kecheng.ui.activity.campus;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import fm.jihua.kecheng.function_mark.RemindMarkManager;
import fm.jihua.kecheng.utils.RouteHelper;

/**
 * Opens the links of campus boxes, banners, push messages and web pages: web addresses in the web
 * screen, app routes (classbox2://, open://, package://) through RouteHelper, with a web address
 * to fall back to when a route cannot be served.
 */
public class CampusUriHelper {

    private CampusUriHelper() {
    }

    public static void openUri(Context context, String uri, String fallbackUrl) {
        RouteHelper.openCampusUrl(context, uri, fallbackUrl);
    }

    public static void openCampusUrl(Context context, String uri, String fallbackUrl) {
        RouteHelper.openCampusUrl(context, uri, fallbackUrl);
    }

    /**
     * Opens a box's link. When it is a web page the user is shown what the red dot under
     * {@code remindMarkKey} announced, so the dot goes.
     */
    public static void open(Context context, String uri, String fallbackUrl, String remindMarkKey) {
        openUri(context, uri, fallbackUrl);
        if (!TextUtils.isEmpty(remindMarkKey) && !TextUtils.isEmpty(uri)) {
            String scheme = Uri.parse(uri).getScheme();
            if (scheme != null && scheme.startsWith("http")) {
                RemindMarkManager.getInstance().removeMark(remindMarkKey);
            }
        }
    }
}
