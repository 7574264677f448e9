package fm.jihua.kecheng.entities;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.device.TelephonyUtil;
import fm.jihua.kecheng.utils.Const;

/**
 * The device as every request describes it (JSON bodies get it as "device", GET requests as
 * device[...] query parameters): platform, brand, model, app version, network, agent, channel.
 * Built once; the network type is read again on each use.
 */
public class SignUpDeviceBean {
    private static SignUpDeviceBean instance;

    private String platform = "android";
    private String brand = Build.BRAND;
    private String unit_type = Build.MODEL;
    private String app_version;
    private String network;
    private String agent;
    private String channel;

    public static synchronized SignUpDeviceBean getLazyInstance() {
        if (instance == null) {
            instance = new SignUpDeviceBean();
            instance.app_version = Const.getAppVersion();
            instance.agent = TelephonyUtil.getUserAgent() + " classbox2/10.2.4";
            instance.channel = TelephonyUtil.getChannelId();
        }
        instance.network = TelephonyUtil.getNetworkType(App.getInstance());
        return instance;
    }

    public String getGsonString() {
        return new Gson().toJson(this);
    }

    public JsonObject getJsonObject() {
        return new Gson().toJsonTree(this).getAsJsonObject();
    }
}
