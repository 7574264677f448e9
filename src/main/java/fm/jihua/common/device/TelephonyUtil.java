package fm.jihua.common.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Device identifiers sent to the server.
 */
public class TelephonyUtil {

    private TelephonyUtil() {
    }

    /**
     * The IMEI when the phone permission allows reading it, otherwise the ANDROID_ID.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        String imei = null;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                imei = manager.getDeviceId();
            }
        } catch (SecurityException e) {
            imei = null;
        } catch (RuntimeException e) {
            imei = null;
        }
        if (TextUtils.isEmpty(imei)) {
            imei = getAndroidId(context);
        }
        return imei;
    }

    /** Identifies this installation's device: the IMEI, or the ANDROID_ID without it. */
    public static String getDeviceId(Context context) {
        return getImei(context);
    }

    @SuppressLint("HardwareIds")
    private static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
