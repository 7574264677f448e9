package com.jalsavan.analytics.common;

import com.jalsavan.analytics.objects.MyMessage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HVTNetworkUitlity {
    private static final String TAG = "HVTNetworkUitlity";
    private static final int TIMEOUT = 10000;

    /**
     * Enabled only for HTTP 200; otherwise the content holds the status or error text.
     */
    public static MyMessage doGet(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                return new MyMessage(true, read(conn.getInputStream()));
            }
            return new MyMessage(false, "http " + code);
        } catch (Exception e) {
            HVTCommonUtil.printLog(TAG, "doGet " + url + ": " + e.getMessage());
            return new MyMessage(false, String.valueOf(e.getMessage()));
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * Posts data as a JSON body; true when the server answers 200.
     */
    public static boolean postData(String url, String data) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(data.getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            read(code < 400 ? conn.getInputStream() : conn.getErrorStream());
            return code == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            HVTCommonUtil.printLog(TAG, "postData " + url + ": " + e.getMessage());
            return false;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        if (in == null) return "";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
