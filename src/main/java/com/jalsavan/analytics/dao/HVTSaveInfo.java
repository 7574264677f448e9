package com.jalsavan.analytics.dao;

import android.content.Context;

import com.jalsavan.analytics.common.HVTCommonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * Appends one event ({type: [event]}) as a line to the save file in the app's files dir.
 * HVTGetInfoFromFile sends the file later.
 */
public class HVTSaveInfo implements Runnable {
    static final Object LOCK = new Object();

    private final Context context;
    private final JSONObject info;
    private final String fileName;

    public HVTSaveInfo(Context context, JSONObject info, String fileName) {
        this.context = context;
        this.info = info;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        synchronized (LOCK) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(new File(context.getFilesDir(), fileName), true);
                out.write((info.toString() + "\n").getBytes("UTF-8"));
            } catch (IOException e) {
                HVTCommonUtil.printLog("HVTSaveInfo", e.getMessage());
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }
}
