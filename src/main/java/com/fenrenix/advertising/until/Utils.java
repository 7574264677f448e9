/*
 * Static helpers for an ad SDK that create storage folders, convert dp to pixels, read manifest
 * meta-data, build device and app request parameters as JSON or as a Map, make random strings,
 * report a view's size after layout, and hash strings to MD5 hex. The callback form of getPostInfo
 * reuses the cached static phoneInfo when it is set. Otherwise it asks LocationInfoHandler for a
 * location and builds a new object through getPhoneInfo, which also fills that cache, so later
 * calls write their ad fields into the same shared object. The Map form of getPostInfo builds a
 * new map on every call through getPhoneInfoMap, keeps it in phoneInfoMap and adds timestamp, bid
 * and ad fields to it.
 */
package com.fenrenix.advertising.until;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Environment;
import android.view.View;
import android.view.ViewTreeObserver;

import com.fenrenix.advertising.info.LocationInfoHandler;
import com.fenrenix.advertising.info.LocationInfoHandler.GetLocationCallBack;
import com.fenrenix.advertising.inter.JsonCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * 类：工具类
 */
public class Utils {

    /**
     * Last map built by getPostInfo; it is replaced on each call, and the map returned to the
     * caller is this same object.
     */
    private static Map<String, String> phoneInfoMap = null; // 获取手机信息(Map)
    /**
     * Set only when a getPhoneInfo run finishes every put; the callback form of getPostInfo then
     * writes its ad fields into this shared object.
     */
    private static JSONObject phoneInfo = null; // 获取手机信息(Json)

    /**
     * 新建文件夹
     */
    public static boolean createNewDir(String pathName) {
        // Returns true whenever external storage is mounted, whether the directory already existed
        // or was just created; returns false without creating anything otherwise.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File filePath = new File(pathName);
            if (!filePath.exists()) {
                filePath.mkdirs();
            }
            return true;
        }
        return false;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 需要的高宽等
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = BuildUtil.getDensity(context);
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.0, so 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 获取 AndroidManifest.xml meta节点 中的值
     * <p/>
     * 一般用于获取 app 的 id
     */
    public static String getMetaValue(Context context, String metaKey) {
        // A null context or key fails at once with IllegalArgumentException instead of returning
        // null.
        if (context == null || metaKey == null)
            throw new IllegalArgumentException("context & meta Key required");
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // A manifest with no meta-data block raises RuntimeException; a block that lacks the
            // key makes getString return null.
            if (info.metaData == null)
                throw new RuntimeException("appid can not be nil");

            return info.metaData.getString(metaKey);
        } catch (PackageManager.NameNotFoundException e) {
            // Wraps the checked exception so callers need no try block.
            throw new RuntimeException("fail to get application info", e);
        }
    }

    /**
     * 获取基础参数(常用于post)
     */
    public static JSONObject getPhoneInfo(Context context, String latitude,
                                          String longitude) {
        // Built one put at a time; any Throwable is printed and the partly filled object is still
        // returned, but phoneInfo is left as it was.
        JSONObject json = new JSONObject();
        try {

            json.put("os", BuildUtil.getSV());
            json.put("device", BuildUtil.getMANUFACTURER()
                    + BuildUtil.getBRAND() + BuildUtil.getModel());
            json.put("latitude", latitude);
            json.put("longitude", longitude);

            // The device id falls back from IMEI (did_type "0") to Android ID ("2") to MAC ("3");
            // if all three are empty, neither did nor did_type is written.
            String imei = BuildUtil.getIMEI(context);// 设备号
            if (!CheckUtil.isEmpty(imei)) {
                json.put("did", imei);
                json.put("did_type", "0");
            } else {
                String androidId = BuildUtil.getAndroidId(context);
                if (!CheckUtil.isEmpty(androidId)) {
                    json.put("did", androidId);
                    json.put("did_type", "2");
                } else {
                    String mac = BuildUtil.getLocalMacAddress(context);
                    if (!CheckUtil.isEmpty(mac)) {
                        json.put("did", mac);
                        json.put("did_type", "3");
                    }
                }
            }

            json.put("app_name", BuildUtil.getAppName(context
                    .getApplicationContext()));
            json.put("app_version", BuildUtil.getVersionName(context
                    .getApplicationContext()));
            json.put("sdk_version", "1.1");

            // Adds available() of each file in inad_src/img_flu under the app files folder, then
            // the iand.db database if it exists, and stores the total divided by 1024.
            File[] files = new File(context.getFilesDir().getAbsolutePath() + "/inad_src/img_flu")
                    .listFiles();
            float fileSize = 0;
            // 缓存目录不存在时 listFiles 返回 null
            if (files != null) {
                for (File file : files) {
                    FileInputStream fis;
                    fis = new FileInputStream(file);
                    // The finally block closes each stream even when available() throws.
                    try {
                        fileSize += fis.available();
                    } finally {
                        fis.close();
                    }
                }
            }
            File dbfile = context.getDatabasePath("iand.db");
            if (dbfile.exists()) {
                FileInputStream fis = new FileInputStream(dbfile);
                try {
                    fileSize += fis.available();
                } finally {
                    fis.close();
                }
            }
            // Float division keeps the fraction: 2048 + 1536 bytes gives 3584 / 1024 = 3.5.
            json.put("fileSize", fileSize / 1024);
            json.put("app_pkg", BuildUtil.getAppPackage(context
                    .getApplicationContext()));
            // Caching only after every put succeeds means getPhoneInfo(context, back) and
            // getPostInfo never see a half-built object from this run.
            phoneInfo = json;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return json;
    }

    public static void getPhoneInfo(Context context, JsonCallBack back) {
        // Calls back only when the cache is filled; otherwise it returns without ever calling
        // back.
        if (!CheckUtil.isEmpty(phoneInfo))
            back.json(phoneInfo);
    }

    /**
     * 获取手机信息(Map)
     */
    private static Map<String, String> getPhoneInfoMap(Context context) {
        // A new map is built on each call, and numbers are turned into strings with + "".
        Map<String, String> map = new HashMap<String, String>();
        map.put("screen_width", BuildUtil.getScreenWidth(context) + "");
        map.put("screen_height", BuildUtil.getScreenHeight(context) + "");
        map.put("app_name",
                BuildUtil.getAppName(context.getApplicationContext()));
        map.put("app_pkg",
                BuildUtil.getAppPackage(context.getApplicationContext()));
        map.put("app_version",
                BuildUtil.getVersionName(context.getApplicationContext()));
        map.put("sdk_version", "1.1");
        map.put("os", BuildUtil.getSV());
        map.put("net", BuildUtil.getNetString(context) + "");
        map.put("brand", BuildUtil.getBRAND());
        map.put("model", BuildUtil.getModel());
        map.put("device_type", BuildUtil.isTablet(context) + "");
        map.put("carrier", BuildUtil.getNetworkOperator(context));
        map.put("api_version", "1.0.1");
        map.put("imei", BuildUtil.getIMEI(context));
        map.put("aaid", BuildUtil.getAndroidId(context));
        map.put("mac", BuildUtil.getLocalMacAddress(context));
        Location local = BuildUtil.getLocation(context);
        // Longitude and latitude keys are added only when BuildUtil returns a location.
        if (!CheckUtil.isEmpty(local)) {
            map.put("longitude", Double.toString(local.getLongitude()));
            map.put("latitude", Double.toString(local.getLatitude()));
        }
        return map;
    }

    /**
     * 获取 post 参数
     *
     * @param context  : 上下文内容
     * @param width    : 广告宽
     * @param height   : 广告高
     * @param adtype   : 广告类型
     * @param unitid   : 开发者自定义id
     * @param prefix   : 和unitid 拼接成MD5值[生成bid]
     * @param show_id  ： 哪一条广告被展示
     * @param position ： 广告的位置
     * @return map postInfo
     */
    public static Map<String, String> getPostInfo(Context context, int width,
                                                  int height, int adtype, String unitid, String prefix, String show_id,
                                                  String position) {
        Map<String, String> map = null;
        phoneInfoMap = getPhoneInfoMap(context);
        if (phoneInfoMap != null) {
            // One currentTime value feeds both ts and the bid input, so both describe the same
            // instant.
            long currentTime = System.currentTimeMillis();
            phoneInfoMap.put("ts", currentTime + ""); // 时间戳
            // The bid is the MD5 hex of prefix, unitid, package name and time joined as text; a
            // null prefix or unitid joins as the word "null".
            phoneInfoMap.put("bid",
                    stringToMd5String(prefix + unitid
                            + BuildUtil.getAppPackage(context) + currentTime)); // 生成bid
            phoneInfoMap.put("unit", unitid);
            phoneInfoMap.put("width", width + "");
            phoneInfoMap.put("height", height + "");
            phoneInfoMap.put("adtype", adtype + "");
            phoneInfoMap.put("show_id", show_id);
            phoneInfoMap.put("target", position);
            map = phoneInfoMap;
        }
        return map;
    }

    /**
     * 获取 post 参数，完成后通过回调返回
     *
     * @param context  : 上下文内容
     * @param width    : 广告宽
     * @param height   : 广告高
     * @param adtype   : 广告类型
     * @param adpid    : app unit id
     * @param istest   : 是否测试
     * @param back     : 完成回调
     */
    public static void getPostInfo(final Context context, final int width,
                                   final int height, final int adtype, final int adpid, final int istest,
                                   final JsonCallBack back) {
        // With a cache, the ad fields overwrite those of any earlier call in the shared phoneInfo,
        // and that same object goes to the callback; channelid is stored as int 0 while the rest
        // are strings.
        if (!CheckUtil.isEmpty(phoneInfo)) {
            try {
                phoneInfo.put("channelid", 0);
                phoneInfo.put("adsizewidth", width + "");
                phoneInfo.put("adsizeheight", height + "");
                phoneInfo.put("adtype", adtype + "");
                phoneInfo.put("adpid", adpid + "");
                phoneInfo.put("istest", istest + "");
                back.json(phoneInfo);
            } catch (Throwable e) {
                InLog.e("get post info error", e);
            }
        } else {
            // Without a cache the result arrives later through the location callback; getPhoneInfo
            // fills the cache there, so the next call takes the first branch.
            LocationInfoHandler.newInstance(context).getLocation(
                    new GetLocationCallBack() {

                        @Override
                        public void location(String latitude, String longitude) {
                            try {
                                JSONObject jsonObject = Utils.getPhoneInfo(
                                        context, latitude, longitude);
                                jsonObject.put("channelid", 0);
                                jsonObject.put("adsizewidth", width + "");
                                jsonObject.put("adsizeheight", height + "");
                                jsonObject.put("adtype", adtype + "");
                                jsonObject.put("adpid", adpid + "");
                                jsonObject.put("istest", istest + "");
                                back.json(jsonObject);
                            } catch (Throwable e) {
                                InLog.e("get post info error", e);
                            }
                        }
                    });
        }
    }

    /**
     * 获取随机字符串 length ： 长度
     */
    public static String getRandomString(int length) {
        // Each of the length characters is drawn uniformly from these 62 by nextInt(62); a length
        // of zero or less gives "".
        String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    /**
     * 获取View的宽、高
     */
    public static void getViewSize(final View view, final SizeCallBack back) {
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the callback fire only on the first global
                // layout; without it every later layout pass would call back again.
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int width = view.getMeasuredWidth();
                int height = view.getMeasuredHeight();
                InLog.d("ViewSize", "width: " + width + " " + "height: "
                        + height);
                back.size(width, height);
            }
        });
    }

    /**
     * 将字符串转换成 md5 密文
     */
    public static String stringToMd5String(String md5String) {
        // Input that CheckUtil treats as empty returns "" without hashing.
        if (CheckUtil.isEmpty(md5String)) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the hash of non-ASCII text depends on
            // that charset.
            md.update(md5String.getBytes());
            byte[] b = md.digest();
            int i;
            StringBuffer buf = new StringBuffer();
            for (byte element : b) {
                // Bytes are signed, so adding 256 maps -128..-1 to 128..255, and values below 16
                // get a leading zero: -1 becomes "ff", 10 becomes "0a", and 16 digest bytes give
                // 32 hex characters.
                i = element;
                if (i < 0) {
                    i += 256;
                }
                if (i < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(i));
            }
            md5String = buf.toString();
        } catch (Throwable t) {
            InLog.e("md5 error");
            md5String = "";
        }
        return md5String;
    }

    /**
     * 类：得到View的宽高传递接口
     */
    public interface SizeCallBack {
        /**
         * Receives the measured width and height in pixels, once, after the first layout.
         */
        void size(int width, int height);
    }

}
