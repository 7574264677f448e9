package com.jallemex.providers.downloads;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.jallemex.providers.DownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Carries out the pending downloads one after another on a worker thread, writing progress to the
 * download table, and stops when none is left.
 */
public class DownloadService extends Service {
    private static final String TAG = "DownloadService";
    private static final String CHANNEL = "jallemex_downloads";
    /** Progress is written at most this often (ms), and once more at the end. */
    private static final long PROGRESS_INTERVAL = 300;

    private Thread mWorker;
    private int mLastStartId;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {
        mLastStartId = startId;
        if (mWorker == null) {
            mWorker = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        long id = nextPending();
                        if (id == -1 && finishIfIdle()) {
                            return;
                        }
                        if (id != -1) {
                            download(id);
                        }
                    }
                }
            }, TAG);
            mWorker.start();
        }
        return START_NOT_STICKY;
    }

    /**
     * Checked under the same lock as onStartCommand, so a download queued meanwhile is never left
     * without a worker.
     */
    private synchronized boolean finishIfIdle() {
        if (nextPending() != -1) {
            return false;
        }
        mWorker = null;
        stopSelfResult(mLastStartId);
        return true;
    }

    private long nextPending() {
        Cursor c = Downloads.getDatabase(this).query(Downloads.TABLE, new String[]{Downloads._ID},
                Downloads.STATUS + " = ?", new String[]{String.valueOf(DownloadManager.STATUS_PENDING)},
                null, null, Downloads._ID, "1");
        try {
            return c.moveToFirst() ? c.getLong(0) : -1;
        } finally {
            c.close();
        }
    }

    private void download(long id) {
        String url, title, headers, path;
        boolean notify;
        Cursor c = Downloads.getDatabase(this).query(Downloads.TABLE, null, Downloads._ID + " = ?",
                new String[]{String.valueOf(id)}, null, null, null);
        try {
            if (!c.moveToFirst()) return;
            url = c.getString(c.getColumnIndexOrThrow(Downloads.URI));
            title = c.getString(c.getColumnIndexOrThrow(Downloads.TITLE));
            headers = c.getString(c.getColumnIndexOrThrow(Downloads.HEADERS));
            path = c.getString(c.getColumnIndexOrThrow(Downloads.LOCAL_FILE));
            notify = c.getInt(c.getColumnIndexOrThrow(Downloads.SHOW_NOTIFICATION)) != 0;
        } finally {
            c.close();
        }
        File file = new File(path);
        if (TextUtils.isEmpty(title)) title = file.getName();
        update(id, DownloadManager.STATUS_RUNNING, 0, -1);

        int status = DownloadManager.STATUS_FAILED;
        long current = 0, total = -1;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            addHeaders(conn, headers);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            total = conn.getContentLength();
            File dir = file.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long lastUpdate = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    long now = SystemClock.uptimeMillis();
                    if (now - lastUpdate >= PROGRESS_INTERVAL) {
                        lastUpdate = now;
                        // The row is gone when the download was removed: stop here.
                        if (!update(id, DownloadManager.STATUS_RUNNING, current, total)) {
                            file.delete();
                            cancelNotification(id);
                            return;
                        }
                        if (notify) showNotification(id, title, current, total);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            status = DownloadManager.STATUS_SUCCESSFUL;
            if (total < 0) total = current;
        } catch (IOException e) {
            Log.w(TAG, "download " + id + " failed", e);
            file.delete();
        } finally {
            if (conn != null) conn.disconnect();
        }
        update(id, status, current, total);
        cancelNotification(id);
    }

    private static void addHeaders(HttpURLConnection conn, String headers) {
        if (TextUtils.isEmpty(headers)) return;
        try {
            JSONObject json = new JSONObject(headers);
            Iterator<String> names = json.keys();
            while (names.hasNext()) {
                String name = names.next();
                conn.addRequestProperty(name, json.getString(name));
            }
        } catch (JSONException e) {
            Log.w(TAG, "bad headers " + headers, e);
        }
    }

    /**
     * False when the download no longer exists.
     */
    private boolean update(long id, int status, long current, long total) {
        ContentValues values = new ContentValues();
        values.put(Downloads.STATUS, status);
        values.put(Downloads.CURRENT_BYTES, current);
        values.put(Downloads.TOTAL_BYTES, total);
        SQLiteDatabase db = Downloads.getDatabase(this);
        boolean exists = db.update(Downloads.TABLE, values, Downloads._ID + " = ?", new String[]{String.valueOf(id)}) > 0;
        Downloads.notifyChange(this);
        return exists;
    }

    private void showNotification(long id, String title, long current, long total) {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Downloads", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .setOngoing(true)
                .setProgress(total > 0 ? 100 : 0, total > 0 ? (int) (current * 100 / total) : 0, total <= 0);
        nm.notify(TAG, (int) id, builder.build());
    }

    private void cancelNotification(long id) {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(TAG, (int) id);
    }
}
