/*
 * Fetches the list of ads to preload and parses the JSON reply into a device id plus Ad entries,
 * each with an image link, a show window, a frequency and monitoring links. getPreLoadAds gives
 * NetTask a PreloadResponseCallback, whose request method parses the reply with PreloadDataByJson
 * and hands the result, which may be null, to the PreloadDataCallBack.
 */
package com.fenrenix.advertising.entity;

import android.content.Context;

import com.fenrenix.advertising.inter.PreloadDataCallBack;
import com.fenrenix.advertising.net.AsynDataLoader.HttpCallback;
import com.fenrenix.advertising.net.NetTask;
import com.fenrenix.advertising.until.InLog;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预加载获取广告图地址
 * 
 */
public class PreloadRes implements Serializable {


	public String did;
	public List<Ad> ads;

	/**
	 * json转bean
	 * @param jsonString
	 * @return
	 */
	static PreloadRes PreloadDataByJson(String jsonString) {
		PreloadRes preloadRes = new PreloadRes();
		try {
			JSONObject reader = new JSONObject(jsonString);
			preloadRes.did = reader.optString("did");
			preloadRes.ads = new ArrayList<Ad>();
			JSONArray adArray = reader.getJSONArray("ads");
			for(int i = 0; i<adArray.length();i++){
				JSONObject adObject = adArray.optJSONObject(i);
				Ad ad = new Ad();
				ad.adId = adObject.optString("ad_id");
				ad.picLink = adObject.optString("pic_link");
				try {
					// Times are read in the default time zone as epoch milliseconds. A
					// ParseException is only logged, so if start_time fails both times stay 0, and
					// if only end_time fails the parsed start is kept and endTime stays 0.
					SimpleDateFormat timeformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					ad.startTime = timeformat.parse(adObject.optString("start_time")).getTime();
					ad.endTime = timeformat.parse(adObject.optString("end_time")).getTime();
				} catch (ParseException e) {
					e.printStackTrace();
					InLog.e("preloadres", "stringparsetotimestamp");
				}
				ad.freNum = adObject.optString("frequency_num");
				JSONArray monLinkArray = adObject.optJSONArray("mon_links");
				// Always set to a list, which is empty when mon_links is absent, unlike
				// AdvertisingRes where the links stay null.
				ad.monLink = new ArrayList<String>();
				for(int j=0;monLinkArray != null && j<monLinkArray.length();j++){
					ad.monLink.add(monLinkArray.optString(j));
				}
				preloadRes.ads.add(ad);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			InLog.d("preloadres", "jsonexception");
			return null;
		}
		return preloadRes;
	}

	/**
	 * 获取广告图片
	 * 
	 * @param context
	 * @param channel
	 * @param adtype
	 * @param cnt
	 * @param secret
	 * @param appkey
	 * @param deviceId
	 * @param cooperationId
	 * @param callBack
	 */
	public static void getPreLoadAds(final Context context, final int channel, final int adtype, final int cnt,
			final String secret, final String appkey, final String deviceId, final String cooperationId, final PreloadDataCallBack callBack) {
		NetTask.getPreLoadImg(context, channel, adtype, cnt, secret, appkey,
				deviceId, cooperationId, new PreloadResponseCallback(callBack));
	}

	public static class Ad {
		public String adId;
		public String picLink;
		public long startTime;
		public long endTime;
		public String freNum; // 广告展示次数
		public List<String> monLink;
	}

	public static class Img {
		public String url;
	}

	static final class PreloadResponseCallback implements
			HttpCallback {
		final PreloadDataCallBack callBack;

		PreloadResponseCallback(PreloadDataCallBack callBack) {
			this.callBack = callBack;
		}

		@Override
		public void request(int ok,String data){
			PreloadRes res = PreloadRes
					.PreloadDataByJson(data);
			callBack.preloadCallBack(res);
		}
	}
}
