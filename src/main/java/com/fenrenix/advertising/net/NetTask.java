package com.fenrenix.advertising.net;

import static com.fenrenix.advertising.config.Config.ADVERTISING_VERSION;

import android.content.Context;

import com.fenrenix.advertising.db.KvDb;
import com.fenrenix.advertising.until.BuildUtil;
import com.fenrenix.advertising.until.CheckUtil;
import com.fenrenix.advertising.until.InLog;
import com.fenrenix.advertising.until.Utils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls to the ad server. Its address comes from the system property fenrenix.ad.url (a local
 * server in tests).
 */
public class NetTask {
	static final String SERVER_URL = System.getProperty("fenrenix.ad.url", "https://ads.fenrenix.example");

	/**
	 * One ad of adtype (0 banner, 1 table plaque, 2 opening) for a width x height slot.
	 */
	public static void getAdvertising(Context context, int width, int height, int adtype, String slotId,
			String target, String app, String ver, AsynDataLoader.HttpCallback callback) {
		AsynDataLoader.newIntence().executeAsyc(SERVER_URL + "/v1/ad",
				adParams(context, width, height, adtype, slotId, target, app, ver), null, callback);
	}

	/**
	 * The opening ads to keep on disk for offline starts.
	 */
	public static void getPreLoadImg(Context context, int width, int height, int imageType, String slotId,
			String target, String app, String ver, AsynDataLoader.HttpCallback callback) {
		Map<String, String> params = adParams(context, width, height, 2, slotId, target, app, ver);
		params.put("image_type", String.valueOf(imageType));
		AsynDataLoader.newIntence().executeAsyc(SERVER_URL + "/v1/preload", params, null, callback);
	}

	private static Map<String, String> adParams(Context context, int width, int height, int adtype, String slotId,
			String target, String app, String ver) {
		Map<String, String> params = Utils.getPostInfo(context, width, height, adtype, slotId, app, "", target);
		params.put("app", app);
		params.put("ver", ver);
		// Device fields the phone does not give (null) are left out rather than sent empty.
		params.values().removeAll(java.util.Collections.singleton((String) null));
		return params;
	}

	/**
	 * Calls each monitor link once; the answers are not read.
	 */
	public static void sendMsg(List<String> links) {
		if (CheckUtil.isEmpty(links))
			return;
		for (String link : links) {
			if (CheckUtil.isURL(link))
				AsynDataLoader.newIntence().executeAsyc(link, null, null, null);
		}
	}

	/**
	 * Sends the monitor links of preloaded ads that were shown offline, and forgets them.
	 */
	public static void sendPreloadAdsLinks() {
		List<List<Object>> rows = KvDb.select(null, "select id, monlinks from preloadads");
		for (List<Object> row : rows) {
			try {
				JSONArray links = new JSONArray(row.get(1).toString());
				for (int i = 0; i < links.length(); i++) {
					if (CheckUtil.isURL(links.optString(i)))
						AsynDataLoader.newIntence().executeAsyc(links.optString(i), null, null, null);
				}
			} catch (JSONException e) {
				InLog.e("preload links", e);
			}
			KvDb.deleteOrUpdate(new Object[]{row.get(0)}, "delete from preloadads where id = ?");
		}
	}

	/**
	 * Uploads the request log; rows are deleted once the server took them.
	 */
	public static void sendAdvdemoLog(Context context) {
		upload(context, "/v1/log", "advdemolog",
				new String[]{"id", "preload", "success", "slotid", "reqtime", "showtime", "ts"});
	}

	public static void sendAdvdemoCrash(Context context) {
		upload(context, "/v1/crash", "advdemocrash", new String[]{"id", "crash", "ts"});
	}

	private static void upload(Context context, String path, final String table, String[] columns) {
		List<List<Object>> rows = KvDb.select(null, "select " + android.text.TextUtils.join(", ", columns) + " from " + table);
		if (rows.isEmpty())
			return;
		JSONObject body = new JSONObject();
		JSONArray items = new JSONArray();
		long maxId = 0;
		try {
			for (List<Object> row : rows) {
				JSONObject item = new JSONObject();
				for (int i = 0; i < columns.length; i++)
					item.put(columns[i], row.get(i));
				items.put(item);
				maxId = Math.max(maxId, Long.parseLong(row.get(0).toString()));
			}
			body.put("app_pkg", BuildUtil.getAppPackage(context));
			body.put("sdk_version", ADVERTISING_VERSION);
			body.put("items", items);
		} catch (JSONException e) {
			InLog.e("upload " + table, e);
			return;
		}
		final long lastId = maxId;
		AsynDataLoader.newIntence().executeAsyc(SERVER_URL + path, null, body, new AsynDataLoader.HttpCallback() {
			@Override
			public void request(int code, String response) {
				if (code == 200)
					KvDb.deleteOrUpdate(new Object[]{lastId}, "delete from " + table + " where id <= ?");
			}
		});
	}
}
