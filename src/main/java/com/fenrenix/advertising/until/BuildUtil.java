/*
 * Collects device, app, network, telephony, Wi-Fi, screen, locale and location facts from Android
 * system services and Build constants, each exposed as a static getter. Most getters seed a
 * default ("", -1, false or null), try one platform query through the getTM, getWI or getDM
 * helpers, log any Throwable through InLog and return the default on failure. A null returned by
 * the platform itself is passed through unchanged rather than replaced by the default. getNetGroup
 * classifies the active connection into codes 0 to 5 that getNetString turns into labels. Version
 * code and name are cached in static fields after the first successful package lookup.
 */
package com.fenrenix.advertising.until;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BuildUtil {

    /**
     * Cache for getVersionCode; -1 means not yet loaded, and it stays -1 after a failed lookup so
     * the next call tries again.
     */
    private static int versionCode = -1;

    /**
     * Cache for getVersionName, reloaded on each call for as long as CheckUtil.isEmpty reports it
     * empty.
     */
    private static String versionName = "";

    /**
     * Returns an empty string on every call; position data comes from getLocation instead.
     */
    public static String getLoc() {
        //TODO gps未实现
        String loc = "";
        return loc;
    }

    public static String getSV() {
        // Prefixes the OS release string, so a release of "9" yields "Android-9".
        return "Android-" + getRELEASE();
    }

    public static String getAppName(final Context ctx) {
        String appName = "";
        try {
            // Resolves the string resource named app_name in the app's own package at run time; if
            // none exists the lookup yields id 0, getString throws, and the catch leaves the empty
            // default.
            appName = ctx.getApplicationContext().getResources().getString(ctx.getApplicationContext().getResources().getIdentifier("app_name", "string", ctx.getPackageName()));
        } catch (Throwable e) {
            InLog.e("get app name error", e);
        }
        return appName;
    }

    public static String getAppPackage(final Context ctx) {
        String appPkg = "";
        try {
            appPkg = ctx.getApplicationContext().getPackageName();
        } catch (Throwable e) {
            InLog.e("get app package error", e);
        }
        return appPkg;
    }

    public static String getRELEASE() {
        return Build.VERSION.RELEASE;
    }

    public static String getBRAND() {
        return Build.BRAND;
    }

    public static String getMANUFACTURER() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static int getSDK() {
        return Build.VERSION.SDK_INT;
    }

    public static String getNetType(final Context ctx) {
        String netType = "no_network";
        try {
            // getActiveNetworkInfo gives null when no network is active, which is reported as
            // no_network before any type check.
            NetworkInfo info = ((ConnectivityManager) ctx.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (CheckUtil.isEmpty(info)) {
                return netType;
            }
            // Wi-Fi is decided from the connection type alone; the subtype is examined only for
            // other connection types.
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            int subType = info.getSubtype();
            // Maps each listed cellular subtype to its own label; a subtype not listed falls out
            // of the switch and returns no_network, the same result as having no connection.
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return "1xRTT";
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    return "CDMA";
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    return "EDGE";
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    return "EVDO_0";
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    return "EVDO_A";
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    return "EVDO_B";
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    return "GPRS";
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    return "HSDPA";
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    return "HSPA";
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "HSPAP";
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    return "HSUPA";
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "IDEN";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "LTE";
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    return "EHRPD";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    return "UMTS";
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    return "UNKNOWN";
            }
        } catch (Throwable e) {
            InLog.e("get net type error", e);
        }
        return netType;
    }

    public static int getNetGroup(final Context ctx) {
        // Codes: 0 Wi-Fi, 1 and 2 the subtype groups getNetString labels 2G and 3G, 3 LTE, 4 the
        // explicit UNKNOWN subtype, 5 for no network, an unlisted subtype or an exception.
        int no_network = 5;
        try {
            NetworkInfo info = ((ConnectivityManager) ctx.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (CheckUtil.isEmpty(info)) {
                return no_network;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return 0;
            }
            int subType = info.getSubtype();
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_IDEN: {
                    return 1;
                }
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_UMTS: {
                    return 2;
                }
                case TelephonyManager.NETWORK_TYPE_LTE: {
                    return 3;
                }
                case TelephonyManager.NETWORK_TYPE_UNKNOWN: {
                    return 4;
                }
            }
        } catch (Throwable e) {
            InLog.e("get net type error", e);
        }
        return no_network;
    }

    public static String getNetString(final Context ctx) {
        String netType = "unknown";
        // Turns getNetGroup codes into labels; code 4 keeps the initial "unknown", and since
        // getNetGroup gives 5 for unlisted subtypes, such a connection is labelled "NONE".
        // Example: an HSPA connection gives code 2 and so "3G".
        switch (getNetGroup(ctx)) {
            case 0:
                netType = "WiFi";
                break;
            case 1:
                netType = "2G";
                break;
            case 2:
                netType = "3G";
                break;
            case 3:
                netType = "4G";
                break;
            case 4:
                break;
            case 5:
                netType = "NONE";
                break;
        }
        return netType;
    }

    /**
     * Callers wrap each use of these three helpers in try/catch Throwable, so a failure inside
     * them becomes that caller's default value.
     */
    private static TelephonyManager getTM(final Context ctx) {
        return (TelephonyManager) ctx.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static WifiInfo getWI(final Context ctx) {
        return ((WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
    }

    private static DisplayMetrics getDM(final Context ctx) {
        return ctx.getApplicationContext().getResources().getDisplayMetrics();
    }

    public static int getScreenMinWidth(final Context ctx) {
        int width = -1;
        try {
            width = getScreenWidth(ctx.getApplicationContext());
            int height = getScreenHeight(ctx.getApplicationContext());
            // Keeps the smaller dimension, so 1080x1920 and 1920x1080 both give 1080.
            // getScreenWidth and getScreenHeight catch their own errors and return -1, so one
            // failed read makes this result -1.
            width = width < height ? width : height;
        } catch (Throwable e) {
            InLog.e("get screen width error", e);
        }
        return width;
    }

    public static int getScreenMinHeight(final Context ctx) {
        int height = -1;
        try {
            int width = getScreenWidth(ctx.getApplicationContext());
            height = getScreenHeight(ctx.getApplicationContext());
            // Keeps the larger dimension, so 1080x1920 in either orientation gives 1920; unlike
            // the minimum above, a -1 from one failed read loses to the other valid value.
            height = width > height ? width : height;
        } catch (Throwable e) {
            InLog.e("get screen width error", e);
        }
        return height;
    }

    public static int getScreenWidth(final Context ctx) {
        int width = -1;
        try {
            // widthPixels and heightPixels follow the current orientation and swap on rotation;
            // the min/max methods above compare both to get orientation-independent values.
            width = getDM(ctx.getApplicationContext()).widthPixels;
        } catch (Throwable e) {
            InLog.e("get screen width error", e);
        }
        return width;
    }

    public static int getScreenHeight(final Context ctx) {
        int height = -1;
        try {
            height = getDM(ctx.getApplicationContext()).heightPixels;
        } catch (Throwable e) {
            InLog.e("get screen height error", e);
        }
        return height;
    }

    public static float getDensity(final Context ctx) {
        // -1 marks failure; a real display density is positive.
        float density = -1;
        try {
            density = getDM(ctx.getApplicationContext()).density;
        } catch (Throwable e) {
            InLog.e("get density error", e);
        }
        return density;
    }

    public static int getCallState(final Context ctx) {
        // -1 on failure lies outside the TelephonyManager call state constants, which start at
        // CALL_STATE_IDLE (0).
        int state = -1;
        try {
            state = getTM(ctx).getCallState();
        } catch (Throwable e) {
            InLog.e("get call state error", e);
        }
        return state;
    }

    public static CellLocation getCellLocation(final Context ctx) {
        // Returns null on failure, so callers must null-check before use.
        CellLocation cell = null;
        try {
            cell = getTM(ctx).getCellLocation();
        } catch (Throwable e) {
            InLog.e("get cell location error", e);
        }
        return cell;
    }

    public static String getDeviceId(final Context ctx) {
        String deviceId = "";
        try {
            // Unlike getIMEI, no permission check runs first; a missing permission surfaces as a
            // thrown exception that is logged and becomes the empty default.
            deviceId = getTM(ctx).getDeviceId();
        } catch (Throwable e) {
            InLog.e("get device id error", e);
        }
        return deviceId;
    }

    public static String getIMEI(final Context ctx) {
        String imei = "";
        // The permission check sits outside the try block, so an exception from the package
        // manager reaches the caller; a denied permission returns the empty string without
        // touching TelephonyManager.
        int perm = ctx.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, ctx.getPackageName());
        if (perm == PackageManager.PERMISSION_DENIED)
            return imei;
        try {
            // Reads the same value as getDeviceId, but obtains TelephonyManager directly rather
            // than through getTM.
            imei = ((TelephonyManager) ctx.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Throwable e) {
            InLog.e("get imei error", e);
        }
        return imei;
    }

    public static String getDeviceSoftwareVersion(final Context ctx) {
        String deviceVersion = "";
        try {
            deviceVersion = getTM(ctx).getDeviceSoftwareVersion();
        } catch (Throwable e) {
            InLog.e("get device software version error", e);
        }
        return deviceVersion;
    }

    public static String getLine1Number(final Context ctx) {
        String line1Number = "";
        try {
            line1Number = getTM(ctx).getLine1Number();
        } catch (Throwable e) {
            InLog.e("get line num error", e);
        }
        return line1Number;
    }

    public static String getNetworkCountryIso(final Context ctx) {
        String networkCountryIso = "";
        try {
            networkCountryIso = getTM(ctx).getNetworkCountryIso();
        } catch (Throwable e) {
            InLog.e("get new work country iso error", e);
        }
        return networkCountryIso;
    }

    public static String getNetworkOperator(final Context ctx) {
        String networkOperator = "";
        try {
            // TelephonyManager reports the operator as the numeric MCC followed by the MNC.
            networkOperator = getTM(ctx).getNetworkOperator();
        } catch (Throwable e) {
            InLog.e("get net work operator error", e);
        }
        return networkOperator;
    }

    public static String getNetworkOperatorName(final Context ctx) {
        String networkOperatorName = "";
        try {
            networkOperatorName = getTM(ctx).getNetworkOperatorName();
        } catch (Throwable e) {
            InLog.e("get net work operator name error", e);
        }
        return networkOperatorName;
    }

    public static int getNetworkType(final Context ctx) {
        // Telephony radio type regardless of Wi-Fi, unlike getNetType; -1 separates a failed call
        // from NETWORK_TYPE_UNKNOWN, which is 0.
        int networkType = -1;
        try {
            networkType = getTM(ctx).getNetworkType();
        } catch (Throwable e) {
            InLog.e("get net work type error", e);
        }
        return networkType;
    }

    public static List<NeighboringCellInfo> getNeighboringCellInfo(final Context ctx) {
        // Starts as an empty list so a failure returns an empty list rather than null; on success
        // the list from TelephonyManager replaces it.
        List<NeighboringCellInfo> neighboringCellInfo = new ArrayList<NeighboringCellInfo>();
        try {
            neighboringCellInfo = getTM(ctx).getNeighboringCellInfo();
        } catch (Throwable e) {
            InLog.e("get neighboring call info error", e);
        }
        return neighboringCellInfo;
    }

    public static int getPhoneType(final Context ctx) {
        // -1 is outside the PHONE_TYPE constants, which begin with PHONE_TYPE_NONE at 0.
        int phoneType = -1;
        try {
            phoneType = getTM(ctx).getPhoneType();
        } catch (Throwable e) {
            InLog.e("get phone type error", e);
        }
        return phoneType;
    }

    public static String getSimCountryIso(final Context ctx) {
        String iso = "";
        try {
            iso = getTM(ctx).getSimCountryIso();
        } catch (Throwable e) {
            InLog.e("get sim country iso error", e);
        }
        return iso;
    }

    public static String getSimOperator(final Context ctx) {
        String simOperator = "";
        try {
            simOperator = getTM(ctx).getSimOperator();
        } catch (Throwable e) {
            InLog.e("get sim operator error", e);
        }
        return simOperator;
    }

    public static String getSimOperatorName(final Context ctx) {
        String simOperatorName = "";
        try {
            simOperatorName = getTM(ctx).getSimOperatorName();
        } catch (Throwable e) {
            InLog.e("get sim operator name error", e);
        }
        return simOperatorName;
    }

    public static String getSimSerialNumber(final Context ctx) {
        String saimSerialNumber = "";
        try {
            saimSerialNumber = getTM(ctx).getSimSerialNumber();
        } catch (Throwable e) {
            InLog.e("get sim serial num error", e);
        }
        return saimSerialNumber;
    }

    public static int getSimState(final Context ctx) {
        // -1 separates a failed call from SIM_STATE_UNKNOWN, which is 0.
        int simState = -1;
        try {
            simState = getTM(ctx).getSimState();
        } catch (Throwable e) {
            InLog.e("get sim state error", e);
        }
        return simState;
    }

    public static String getSubscriberId(final Context ctx) {
        String subscriberId = "";
        try {
            subscriberId = getTM(ctx).getSubscriberId();
        } catch (Throwable e) {
            InLog.e("get subscriber id error", e);
        }
        return subscriberId;
    }

    public static String getVoiceMailAlphaTag(final Context ctx) {
        String alphaTag = "";
        try {
            alphaTag = getTM(ctx).getVoiceMailAlphaTag();
        } catch (Throwable e) {
            InLog.e("get voice mail alpha tag error", e);
        }
        return alphaTag;
    }

    public static String getVoiceMailNumber(final Context ctx) {
        String voiceMailNumber = "";
        try {
            voiceMailNumber = getTM(ctx).getVoiceMailNumber();
        } catch (Throwable e) {
            InLog.e("get voice mail num error", e);
        }
        return voiceMailNumber;
    }

    public static boolean hasIccCard(final Context ctx) {
        // false is returned both when no card is present and when the query fails, so callers
        // cannot tell the two cases apart.
        boolean hasIccCard = false;
        try {
            hasIccCard = getTM(ctx).hasIccCard();
        } catch (Throwable e) {
            InLog.e("get has icc card error", e);
        }
        return hasIccCard;
    }

    public static boolean isNetworkRoaming(final Context ctx) {
        boolean bol = false;
        try {
            bol = getTM(ctx).isNetworkRoaming();
        } catch (Throwable e) {
            InLog.e("get roaming error", e);
        }
        return bol;
    }

    public static String getBSSID(final Context ctx) {
        String str = "";
        try {
            str = getWI(ctx).getBSSID();
        } catch (Throwable e) {
            InLog.e("get bssid error", e);
        }
        return str;
    }

    public static String getLocalMacAddress(final Context ctx) {
        String str = "";
        try {
            // Read from the current Wi-Fi connection info through getWI, like the BSSID and SSID
            // getters.
            str = getWI(ctx).getMacAddress();
        } catch (Throwable e) {
            InLog.e("get local mac address error", e);
        }
        return str;
    }

    public static String getSSID(final Context ctx) {
        String str = "";
        try {
            // Returned exactly as WifiInfo gives it, without stripping the quotes that surround a
            // UTF-8 SSID.
            str = getWI(ctx).getSSID();
        } catch (Throwable e) {
            InLog.e("get ssid error", e);
        }
        return str;
    }

    public static String getAndroidId(final Context ctx) {
        String str = "";
        // Gated on READ_PHONE_STATE, the same permission getIMEI checks; when it is denied the
        // empty string is returned without reading Settings.Secure.
        int perm = ctx.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, ctx.getPackageName());
        if (perm == PackageManager.PERMISSION_DENIED)
            return str;
        try {
            str = Settings.Secure.getString(ctx.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
            InLog.e("get android id error", e);
        }
        return str;
    }

    public static Location getLocation(final Context ctx) {
        Location location = null;
        // Without fine location permission, returns null immediately.
        int perm = ctx.getPackageManager().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, ctx.getPackageName());
        if (perm == PackageManager.PERMISSION_DENIED)
            return location;
        try {
            // Uses the given context, not the application context as the other getters do.
            LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
            // Only enabled providers are listed; preference order is passive, then network, then
            // GPS, and when none of these is enabled the method returns null.
            List<String> providerList = locationManager.getProviders(true);
            String providerName;
            if (providerList.contains(LocationManager.PASSIVE_PROVIDER)) {
                providerName = LocationManager.PASSIVE_PROVIDER;
            } else if (providerList.contains(LocationManager.NETWORK_PROVIDER)) {
                providerName = LocationManager.NETWORK_PROVIDER;
            } else if (providerList.contains(LocationManager.GPS_PROVIDER)) {
                providerName = LocationManager.GPS_PROVIDER;
            } else {
                return null;
            }
            // Returns the cached last fix of the chosen provider, which may be null, and starts no
            // new location request.
            location = locationManager.getLastKnownLocation(providerName);
        } catch (SecurityException se) {
            InLog.e("getLocation error");
        }
        return location;
    }

    public static String getLocalIpAddress() {

        try {
            String ipv4;
            // Walks interfaces and their addresses in enumeration order and returns the first
            // non-loopback one. The address family is not checked, so the result may be an IPv6
            // literal.
            ArrayList<NetworkInterface> nilist = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface ni : nilist) {
                ArrayList<InetAddress> ialist = Collections.list(ni.getInetAddresses());
                for (InetAddress address : ialist) {
                    if (!address.isLoopbackAddress()) {
                        ipv4 = address.getHostAddress().toString();
                        return ipv4;
                    }
                }
            }
        } catch (SocketException ex) {
            InLog.e("WifiPreference IpAddress: " + ex.toString());
        }
        // Reached when every address is loopback or the interface listing throws SocketException.
        return null;
    }

    public static String getCountry(final Context ctx) {
        // getDisplayCountry names the country in the default locale's language; the three listed
        // spellings are folded into "CN" while any other value passes through.
        String config = ctx.getApplicationContext().getResources().getConfiguration().locale.getDisplayCountry();
        if ("中国".equals(config) || "ZH".equals(config) || "zh".equals(config)) {
            config = "CN";
        }
        return config;
    }

    public static String getLanguage(final Context ctx) {
        // Same folding as getCountry, applied to the display language name, so any name other than
        // the three listed spellings is returned unchanged.
        String config = ctx.getApplicationContext().getResources().getConfiguration().locale.getDisplayLanguage();
        if ("中国".equals(config) || "ZH".equals(config) || "zh".equals(config)) {
            config = "CN";
        }
        return config;
    }

    public static String getZone(final Context ctx) {
        // Unmodified display country, the value getCountry has before its CN folding.
        return ctx.getApplicationContext().getResources().getConfiguration().locale.getDisplayCountry();
    }

    public static int isTablet(final Context ctx) {
        // Masks screenLayout down to its size bits and compares with SIZE_LARGE (3): a large (3)
        // or xlarge (4) screen gives 1, normal (2) or small (1) gives 0.
        return (ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 1 : 0;
    }

    public static int getVersionCode(final Context ctx) {
        // Queries PackageManager only while the cache holds -1; a NameNotFoundException is logged
        // and -1 is returned.
        if (versionCode == -1) {
            try {
                PackageManager manager = ctx.getPackageManager();
                PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 16384);
                versionCode = info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                InLog.e("get version code", e);
            }
        }
        return versionCode;
    }

    public static String getVersionName(final Context ctx) {
        // Queries PackageManager only while the cached name is empty; on NameNotFoundException the
        // empty cached value is returned.
        if (CheckUtil.isEmpty(versionName)) {
            try {
                PackageManager manager = ctx.getPackageManager();
                PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 16384);
                versionName = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                InLog.e("get version name", e);
            }
        }
        return versionName;
    }

}
