/*
 * Answers device questions from Build.BRAND and Compatibility's API level checks, through a lazily
 * created singleton whose getter is synchronized.
 */
package fm.jihua.kecheng.utils;

import android.os.Build;

public class DeviceUtils {
    public static final String BRAND_XIAOMI = "Xiaomi";
    public static final String BRAND_HUAWEI = "Huawei";
    /**
     * Lower case, but isBrand ignores case, so every constant matches Build.BRAND whatever its
     * case.
     */
    public static final String BRAND_SAMSUNG = "samsung";

    private static DeviceUtils instance = null;

    public static final synchronized DeviceUtils getInstance() {
        if (instance == null) {
            instance = new DeviceUtils();
        }
        return instance;
    }

    public boolean supportsRepeatingAlarm() {
        // Forwarded to AlarmManagerUtil; no brand or API check is made here.
        return AlarmManagerUtil.getInstance().usesRepeatingAlarm();
    }

    public boolean isLegacyDevice() {
        // Reduces to API below 19 on every device: below 19 isLollipopOrLater is false, so the
        // first clause holds; e.g. a Samsung on 18 gives true and any device on 21 gives false.
        return (!isSamsung() || !isLollipopOrLater()) && Compatibility.isAtLeast(19) == false;
    }

    public boolean isLollipopOrLater() {
        return Compatibility.isAtLeast(21);
    }


    public boolean isSamsung() {
        return isBrand(BRAND_SAMSUNG);
    }

    public boolean isXiaomi() {
        return isBrand(BRAND_XIAOMI);
    }

    public boolean isBrand(String brand) {
        if (CommonUtils.isNullOrEmpty(brand)) {
            return false;
        }
        return brand.equalsIgnoreCase(Build.BRAND);
    }

    /**
     * Launchers that ignore the install-shortcut broadcast: Xiaomi's and Huawei's, and every
     * launcher from Android 8 (API 26) on.
     */
    public boolean isShortcutRestricted() {
        return isXiaomi() || isBrand(BRAND_HUAWEI) || Compatibility.isAtLeast(26);
    }
}
