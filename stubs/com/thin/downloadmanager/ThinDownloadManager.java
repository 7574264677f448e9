// Stands in for the ThinDownloadManager library (not served by Maven Central): runs downloads over HttpURLConnection.
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads requests on background threads with HttpURLConnection (following redirects, also
 * between http and https), writing to "destination.tmp" and renaming it when done. Progress,
 * completion and failure reach the request's listener on the main thread; a cancelled download is
 * deleted and reports nothing more.
 */
public class ThinDownloadManager {
    private static final int BUFFER = 8192;
    private static final int MAX_REDIRECTS = 5;
    private static final int TIMEOUT_MS = 20000;

    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler main = new Handler(Looper.getMainLooper());
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Map<Integer, DownloadRequest> running = new HashMap<Integer, DownloadRequest>();

    public ThinDownloadManager() {
    }

    /** Queues the request and returns its id. */
    public int add(final DownloadRequest request) {
        if (request.destinationUri == null) {
            throw new IllegalArgumentException("destination not set");
        }
        final int id = nextId.getAndIncrement();
        request.downloadId = id;
        synchronized (running) {
            running.put(id, request);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(request);
                } finally {
                    synchronized (running) {
                        running.remove(id);
                    }
                }
            }
        });
        return id;
    }

    /** Cancels the download with this id; returns 1 if it was still running, else 0. */
    public int cancel(int downloadId) {
        synchronized (running) {
            DownloadRequest request = running.remove(downloadId);
            if (request == null) {
                return 0;
            }
            request.cancelled = true;
            return 1;
        }
    }

    /** Stops the download threads once the downloads queued so far are done. */
    public void release() {
        executor.shutdown();
    }

    /** Cancels every download still running. */
    public void cancelAll() {
        synchronized (running) {
            for (DownloadRequest request : running.values()) {
                request.cancelled = true;
            }
            running.clear();
        }
    }

    private void download(final DownloadRequest request) {
        String path = request.destinationUri.getPath();
        File target = new File(path);
        File temp = new File(path + ".tmp");
        HttpURLConnection connection = null;
        try {
            URL url = new URL(request.uri.toString());
            int redirects = 0;
            while (true) {
                connection = (HttpURLConnection) url.openConnection();
                connection.setInstanceFollowRedirects(false);
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                int code = connection.getResponseCode();
                if (code == HttpURLConnection.HTTP_MOVED_PERM || code == HttpURLConnection.HTTP_MOVED_TEMP
                        || code == HttpURLConnection.HTTP_SEE_OTHER || code == 307 || code == 308) {
                    String location = connection.getHeaderField("Location");
                    connection.disconnect();
                    if (location == null || ++redirects > MAX_REDIRECTS) {
                        fail(request, code, "Too many or broken redirects");
                        return;
                    }
                    url = new URL(url, location);
                    continue;
                }
                if (code < 200 || code >= 300) {
                    fail(request, code, "Server answered " + code);
                    return;
                }
                break;
            }
            long total = connection.getContentLength();
            File dir = target.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                fail(request, -1, "Cannot create " + dir);
                return;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            long done = 0;
            int lastProgress = -2;
            try {
                byte[] buffer = new byte[BUFFER];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (request.cancelled) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    int progress = total > 0 ? (int) (done * 100 / total) : -1;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        progress(request, total, done, progress);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (request.cancelled) {
                temp.delete();
                return;
            }
            if (total > 0 && done != total) {
                temp.delete();
                fail(request, -1, "Download ended early: " + done + " of " + total + " bytes");
                return;
            }
            if (target.exists() && !target.delete() || !temp.renameTo(target)) {
                temp.delete();
                fail(request, -1, "Cannot write " + target);
                return;
            }
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (request.statusListener != null && !request.cancelled) {
                        request.statusListener.onDownloadComplete(request);
                    }
                }
            });
        } catch (IOException e) {
            temp.delete();
            fail(request, -1, e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void progress(final DownloadRequest request, final long total, final long done, final int progress) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (request.statusListener != null && !request.cancelled) {
                    request.statusListener.onProgress(request, total, done, progress);
                }
            }
        });
    }

    private void fail(final DownloadRequest request, final int code, final String message) {
        if (request.cancelled) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (request.statusListener != null && !request.cancelled) {
                    request.statusListener.onDownloadFailed(request, code, message);
                }
            }
        });
    }
}
