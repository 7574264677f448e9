/*
 * Requests one ad through NetTask and turns the JSON reply into this model. getAdvertising gives
 * NetTask an AdvertisingResponseCallback, whose request method parses the reply with
 * getAdvertisingResByJson and passes the result, which may be null, to the AdvertisingListener.
 * The top-level fields come from the root of the reply and the nested AD from its "ad" object.
 */
package com.fenrenix.advertising.entity;

import static com.fenrenix.advertising.config.Config.ADTAG;

import android.content.Context;

import com.fenrenix.advertising.inter.AdvertisingListener;
import com.fenrenix.advertising.net.AsynDataLoader.HttpCallback;
import com.fenrenix.advertising.net.NetTask;
import com.fenrenix.advertising.until.CheckUtil;
import com.fenrenix.advertising.until.InLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * "ad":{ "adtype":1 "unit":"广告单元ID" "img":"实际广告图片"
 * "mon_links":["监测链接1","监测链接2"] "tp":5 "title":"广告标题"
 * "txt":"广告描述" "button":"按钮文字" "ext":{} }
 */
public class AdvertisingRes implements Serializable {

	/**
	 * Passes every argument on to NetTask.getAdvertising; the result arrives later through the
	 * listener, not as a return value.
	 */
	public static void getAdvertising(Context context, int channel,
			int adtype,int count, String secret, String appkey, String deviceId,
			String cooperationId, final AdvertisingListener listener) {
		NetTask.getAdvertising(context, channel, adtype,count, secret, appkey, deviceId,
				cooperationId, new AdvertisingResponseCallback(listener));
	}

	/**
	 * Returns null when any step of parsing throws: invalid JSON, a missing "ad" object
	 * (optJSONObject gives null, so the next line throws), or a missing "link", because getString
	 * throws where the opt methods fall back to defaults.
	 */
	public static AdvertisingRes getAdvertisingResByJson(String jsonStr) {
		AdvertisingRes res = new AdvertisingRes();
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			res.bid = jsonObject.optString("bid");
			res.code = jsonObject.optInt("code");
			res.count = jsonObject.optInt("count");
			res.forceload = jsonObject.optBoolean("forceload");
			res.msg = jsonObject.optString("msg");
			res.ext = jsonObject.opt("ext");

			JSONObject adobject = jsonObject.optJSONObject("ad");

			AD ad = new AD();
			ad.adtype = adobject.optInt("adtype");
			ad.unit = adobject.optString("unit");
			ad.img = adobject.optString("img");
			ad.img_width = adobject.optInt("img_width");
			ad.img_height = adobject.optInt("img_height");
			ad.link = adobject.getString("link");

			JSONArray mon_links_array = adobject.optJSONArray("mon_links");
			// mon_links stays null when the array is absent or empty, so readers must check for
			// null.
			if (mon_links_array != null && mon_links_array.length() > 0) {
				ad.mon_links = new ArrayList<String>();
				for (int i = 0; i < mon_links_array.length(); i++) {
					ad.mon_links.add(mon_links_array.optString(i));
				}
			}

			JSONArray mon_click_links_array = adobject
					.optJSONArray("mon_click_links");
			// Same rule as mon_links: an absent or empty array leaves mon_click_links null.
			if (mon_click_links_array != null
					&& mon_click_links_array.length() > 0) {
				ad.mon_click_links = new ArrayList<String>();
				for (int i = 0; i < mon_click_links_array.length(); i++) {
					ad.mon_click_links.add(mon_click_links_array.optString(i));
				}
			}

			ad.tp = adobject.optInt("tp");
			ad.title = adobject.optString("title");
			ad.txt = adobject.optString("txt");
			ad.button = adobject.optString("button");
			ad.ext = adobject.opt("ext");

			res.ad = ad;
		} catch (Throwable e) {
			InLog.e(ADTAG, "json to model error", e);
			res = null;
		}

		return res;
	}

	/**
	 * True only when an ad was parsed and both its image and its link are non-empty as judged by
	 * CheckUtil.isEmpty.
	 */
	public boolean isReadyAd() {
		if (ad != null && !CheckUtil.isEmpty(ad.img) && !CheckUtil.isEmpty(ad.link)) {
			return true;
		}
		return false;
	}

	public String bid;
	public int code;
	public int count;
	public List<AD> ads;
	public boolean forceload;
	public String msg;
	public Object ext;
	public AD ad;

	public static class AD {

		
		public int adtype;
		public String unit;
		public String img;
		public int img_width;
		public int img_height;
		public String link;
		public List<String> mon_links;
		public List<String> mon_click_links;
		public int tp;
		public String title;
		public String txt;
		public String button;
		public Object ext;
	}

	static final class AdvertisingResponseCallback implements
			HttpCallback {
		final AdvertisingListener listener;

		AdvertisingResponseCallback(AdvertisingListener listener) {
			this.listener = listener;
		}

		/**
		 * Parses data whatever the ok value is; data that fails to parse reaches the listener as
		 * null.
		 */
		@Override
		public void request(int ok,String data){
			AdvertisingRes res = AdvertisingRes
					.getAdvertisingResByJson(data);
			listener.advertisingCallBack(res);
		}
	}
}
