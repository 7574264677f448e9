package com.jallemex.providers;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.jallemex.providers.downloads.DownloadService;
import com.jallemex.providers.downloads.Downloads;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Queues downloads for DownloadService and answers queries about them. Cursor columns are
 * _id, uri, title, local_uri, status, bytes_so_far and total_size.
 */
public class DownloadManager {
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_SUCCESSFUL = 8;
    public static final int STATUS_FAILED = 16;

    private final Context mContext;

    public DownloadManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Stores the request as pending and wakes the service. Returns the download id.
     */
    public long enqueue(Request request) {
        if (request.mDestination == null) {
            throw new IllegalStateException("no destination set for " + request.mUri);
        }
        ContentValues values = new ContentValues();
        values.put(Downloads.URI, request.mUri.toString());
        values.put(Downloads.TITLE, request.mTitle == null ? null : request.mTitle.toString());
        values.put(Downloads.HEADERS, new JSONObject(request.mHeaders).toString());
        values.put(Downloads.LOCAL_FILE, request.mDestination.getAbsolutePath());
        values.put(Downloads.SHOW_NOTIFICATION, request.mShowNotification ? 1 : 0);
        values.put(Downloads.STATUS, STATUS_PENDING);
        long id = Downloads.getDatabase(mContext).insertOrThrow(Downloads.TABLE, null, values);
        Downloads.notifyChange(mContext);
        mContext.startService(new Intent(mContext, DownloadService.class));
        return id;
    }

    public Cursor query(Query query) {
        String selection = null;
        String[] args = null;
        if (query.mIds != null) {
            StringBuilder sb = new StringBuilder(Downloads._ID + " IN (");
            args = new String[query.mIds.length];
            for (int i = 0; i < query.mIds.length; i++) {
                sb.append(i == 0 ? "?" : ",?");
                args[i] = String.valueOf(query.mIds[i]);
            }
            selection = sb.append(')').toString();
        }
        return Downloads.getDatabase(mContext).query(Downloads.TABLE, null, selection, args, null, null, Downloads._ID);
    }

    /**
     * Forgets the downloads and deletes their files; a running one stops at its next write.
     * Returns how many were removed.
     */
    public int remove(long... ids) {
        int removed = 0;
        for (long id : ids) {
            String[] args = {String.valueOf(id)};
            Cursor c = Downloads.getDatabase(mContext).query(Downloads.TABLE, new String[]{Downloads.LOCAL_FILE},
                    Downloads._ID + " = ?", args, null, null, null);
            try {
                if (c.moveToFirst()) {
                    new File(c.getString(0)).delete();
                }
            } finally {
                c.close();
            }
            removed += Downloads.getDatabase(mContext).delete(Downloads.TABLE, Downloads._ID + " = ?", args);
        }
        if (removed > 0) {
            Downloads.notifyChange(mContext);
        }
        return removed;
    }

    public static class Request {
        private final Uri mUri;
        private File mDestination;
        private CharSequence mTitle;
        private boolean mShowNotification = true;
        private final Map<String, String> mHeaders = new LinkedHashMap<String, String>();

        public Request(Uri uri) {
            String scheme = uri.getScheme();
            if (!"http".equals(scheme) && !"https".equals(scheme)) {
                throw new IllegalArgumentException("can only download http/https URIs: " + uri);
            }
            mUri = uri;
        }

        /**
         * The file is subPath inside dirType under the external storage root, e.g.
         * ("/kecheng/download/", "a.zip") gives <sdcard>/kecheng/download/a.zip.
         */
        public Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            mDestination = new File(new File(Environment.getExternalStorageDirectory(), dirType), subPath);
            return this;
        }

        /** Shown in the progress notification; the file name when empty. */
        public Request setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Request setShowRunningNotification(boolean show) {
            mShowNotification = show;
            return this;
        }

        public Request addRequestHeader(String header, String value) {
            mHeaders.put(header, value);
            return this;
        }
    }

    public static class Query {
        private long[] mIds;

        public Query setFilterById(long... ids) {
            mIds = ids;
            return this;
        }
    }
}
