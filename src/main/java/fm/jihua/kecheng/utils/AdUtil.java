/*
 * Reports ad tracking and monitor URLs and keeps the current ad list. A lazily created singleton
 * installs a process-wide cookie manager backed by PersistentCookieStore. trackUrl hands a URL to
 * MZMonitor and, if that throws, opens a direct connection. sendMonitor and updateAds run that on
 * a new thread per URL, and scheduleTracking spaces queued entries apart. reportTrackUrls fetches
 * them through DataManager. A queued entry is a two-string list, id then URL, and its id is
 * deleted from DataManager as it is sent.
 */
package fm.jihua.kecheng.utils;

import android.content.Context;
import android.os.CountDownTimer;

import com.jd.ads.commons.RSACoder;
import com.miaozhen.mzmonitor.MZMonitor;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.device.TelephonyUtil;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.net.SimpleCallback;
import fm.jihua.kecheng.net.SimpleResponse;
import fm.jihua.kecheng.rest.entities.ad.JdAd;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * Ads related util
 */

public class AdUtil {

    public static final int INTERVAL_MS = 10 * 1000;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static AdUtil instance = null;

    private Context context;

    /**
     * This runs only through getInstance, so the cookie manager exists only after that first call;
     * the static tracking methods do not create it.
     */
    private AdUtil() {
        context = App.getInstance();

        PersistentCookieStore cookieStore = new PersistentCookieStore(context);
        cookieStore.setMarker("admaster.com.cn");
        // The policy accepts every cookie. setDefault makes this manager the one used by every
        // HttpURLConnection in the process, including trackUrl's fallback.
        CookieManager cookieManager = new CookieManager(cookieStore, new CookiePolicy() {
            @Override
            public boolean shouldAccept(URI uri, HttpCookie cookie) {
                return true;
            }
        });

        CookieHandler.setDefault(cookieManager);
    }

    public static AdUtil getInstance() {
        if (instance == null) {
            synchronized (AdUtil.class) {
                if (instance == null) {
                    instance = new AdUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Reports a tracking URL via MZMonitor, falling back to a plain HTTP request.
     */
    public static void trackUrl(Context context, String trackUrl) {
        HttpURLConnection conn = null;
        try {
            MZMonitor.a(context, trackUrl);
        } catch (Exception ex) {
            AppLogger.logInfo("MZAdTrack", "unhandled exception happened");
            // The fallback only connects, following redirects and skipping caches, and never reads
            // the response. Every failure is printed and none reaches the caller.
            try {
                URL zhanUrl = new URL(trackUrl);
                conn = (HttpURLConnection) zhanUrl.openConnection();
                if (conn != null) {
                    conn.setUseCaches(false);
                    conn.setInstanceFollowRedirects(true);
                    try {
                        conn.connect();
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                    }
                }
            } catch (Exception ex2) {
                ex2.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    /**
     * Each timer tick sends the first remaining URL, deletes its id and removes it from urls, so
     * the caller's list empties as it goes. The timer runs size + 1 intervals: 3 entries give 40 s
     * of 10 s ticks, and ticks after the list is empty do nothing.
     */
    public void scheduleTracking(Context context, final List<List<String>> urls) {
        if (urls == null || urls.size() <= 0) {
            return;
        }

        int len = urls.size();

        final Context ctx = context;

        new CountDownTimer((len + 1) * INTERVAL_MS, INTERVAL_MS) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (urls.size() > 0) {
                    String track = urls.get(0).get(1);
                    trackUrl(ctx, track);
                    DataManager.getInstance().deleteItem(urls.get(0).get(0));
                    urls.remove(0);
                }
            }

            @Override
            public void onFinish() {
                // do nothing
            }
        }.start();

    }

    /**
     * Replaces every ${device_info} placeholder with what RSACoder.a returns for a
     * device_type/device_id text built from the IMEI and the embedded key. A URL without the
     * placeholder comes back unchanged. Any exception, including a null input, yields an empty
     * string.
     */
    public String fillDeviceInfo(String deviceInfo) {
        String result = "";
        try {
            String deviceID = TelephonyUtil.getDeviceImei(context);
            String toReplace =
                    "device_type: 8\u00a0\n" +
                            "device_id:\u00a0\"" + deviceID + "\"";
            String pubKey =
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCp9YXFxmU43Uo3rij9Y84VriXt\r" +
                            "CAvpjbFxx56V2mw674cIC6vrbWT0qCT1uETtvlLQND+5cSWSOPnfGuXM8Z+cIH0A\r" +
                            "zKphZZoQ/YtzwGrDBebZzW/N+uPZ3ZWKs+rbBdjUOBi6btblPugjUHp5iRXicK+9\r" +
                            "t9C+kbYOhUjzxMW5qwIDAQAB\r";

            result = deviceInfo.replace("${device_info}", RSACoder.a(toReplace, pubKey));
        } catch (Exception ex) {
            AppLogger.logError(ex);
        }

        return result;
    }

    public boolean isJdUrl(String url) {
        // A plain substring test, so the text matches anywhere in the URL, including its query; a
        // null url throws.
        return url.contains("jd.com");
    }

    /**
     * Ids are deleted in batches of ten and the remainder after the last entry: 23 entries cause
     * deletions after the 10th, 20th and 23rd. The fetch callback ignores the response, and ids
     * are deleted without waiting for it.
     */
    public void reportTrackUrls(List<List<String>> trackUrls) {
        List<String> ids = new ArrayList<>();
        if (trackUrls != null && trackUrls.size() > 0) {
            for (int i = 0; i < trackUrls.size(); ++i) {
                ids.add(trackUrls.get(i).get(0));
                boolean deleteThisBatch = ids.size() % 10 == 0;
                if (deleteThisBatch) {
                    for (String id : ids) {
                        DataManager.getInstance().deleteItem(id);
                    }
                    ids.clear();
                }

                String trackUrl = trackUrls.get(i).get(1);
                trackUrl = fillDeviceInfo(trackUrl);
                DataManager.getInstance().fetchCalendarResource(new SimpleCallback<ResponseBody>() {
                    @Override
                    public void onCallback(SimpleResponse<ResponseBody> response) {

                    }
                }, trackUrl);

                if (i == trackUrls.size() - 1) {
                    for (String id : ids) {
                        DataManager.getInstance().deleteItem(id);
                    }
                    ids.clear();
                }
            }
        }
    }

    private static final String KEY_JD_ADS = "jd_extra_ads";
    /** getAdCategory of a JD ad. */
    public static final int AD_CATEGORY_JD = 1;

    /** Hits a show or click monitor URL off the main thread; a missing URL is skipped. */
    public static void sendMonitor(final Context context, final String url) {
        if (url == null || url.length() == 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                trackUrl(context, url);
            }
        }).start();
    }

    public static void sendMonitorRequest(Context context, String url) {
        sendMonitor(context, url);
    }

    /** Each extra ad is a monitor URL (its ${device_info} filled in) that is reported once. */
    public void updateAds(Context context, String[] ads) {
        if (ads == null) {
            return;
        }
        for (String ad : ads) {
            // An ad whose fill fails becomes an empty string, which sendMonitor skips.
            sendMonitor(context, ad.contains("${device_info}") ? fillDeviceInfo(ad) : ad);
        }
    }

    /** Keeps the JD ads for the ad screen. */
    public void updateJdAds(JdAd[] ads) {
        // A null array is stored as an empty one, so hasAd then reports false.
        DefaultSPHelper.getInstance().saveObject(KEY_JD_ADS, ads == null ? new JdAd[0] : ads);
    }

    public boolean hasAd() {
        JdAd[] ads = DefaultSPHelper.getInstance().getObject(KEY_JD_ADS, JdAd[].class);
        return ads != null && ads.length > 0;
    }

    /** The kind of ad the ad screen shows: AD_CATEGORY_JD, or 0 when there is none. */
    public int getAdCategory() {
        return hasAd() ? AD_CATEGORY_JD : 0;
    }
}
