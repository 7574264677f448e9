package com.jalsavan.analytics.dao;

import android.content.Context;

import com.jalsavan.analytics.common.HVTCommonUtil;
import com.jalsavan.analytics.common.HVTNetworkUitlity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the saved events in one post, {type: [events...]}, and empties the file once the server
 * took them. On failure the file stays for the next start.
 */
public class HVTGetInfoFromFile extends Thread {
    private static final String TAG = "HVTGetInfoFromFile";

    private final Context context;
    private final String fileName;
    private final String url;

    public HVTGetInfoFromFile(Context context, String fileName, String url) {
        this.context = context;
        this.fileName = fileName;
        this.url = url;
    }

    @Override
    public void run() {
        synchronized (HVTSaveInfo.LOCK) {
            File file = new File(context.getFilesDir(), fileName);
            if (!file.exists()) {
                return;
            }
            JSONObject merged = new JSONObject();
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    try {
                        addLine(merged, line);
                    } catch (JSONException e) {
                        // A broken line is dropped; the others still go out.
                        HVTCommonUtil.printLog(TAG, e.getMessage());
                    }
                }
            } catch (IOException e) {
                HVTCommonUtil.printLog(TAG, e.getMessage());
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            if (merged.length() == 0 || HVTNetworkUitlity.postData(url, merged.toString())) {
                file.delete();
            }
        }
    }

    private static void addLine(JSONObject merged, String line) throws JSONException {
        if (line.trim().length() == 0) return;
        JSONObject saved = new JSONObject(line);
        Iterator<String> keys = saved.keys();
        while (keys.hasNext()) {
            String type = keys.next();
            JSONArray events = saved.getJSONArray(type);
            JSONArray all = merged.optJSONArray(type);
            if (all == null) {
                all = new JSONArray();
                merged.put(type, all);
            }
            for (int i = 0; i < events.length(); i++) {
                all.put(events.get(i));
            }
        }
    }
}
