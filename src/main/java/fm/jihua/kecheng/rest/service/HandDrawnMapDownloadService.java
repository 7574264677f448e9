package fm.jihua.kecheng.rest.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the campus map image given as "intent_url" into the map file of FileUtils, reporting
 * progress (0..100), completion (with the decoded bitmap, null when it cannot be read) or
 * cancellation to the listener on the main thread. The download keeps going while no screen is
 * bound; the screen that binds later picks up the progress.
 */
public class HandDrawnMapDownloadService extends Service {

    private static final String TAG = "HandDrawnMapDownload";

    public static final String EXTRA_URL = "intent_url";

    private final IBinder binder = new MyIBinder();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean downloading;
    private volatile boolean cancelled;
    private OnProgressChangedListener progressListener;

    public class MyIBinder extends Binder {
        public HandDrawnMapDownloadService getService() {
            return HandDrawnMapDownloadService.this;
        }
    }

    public static abstract class OnProgressChangedListener {

        public OnProgressChangedListener() {
        }

        public abstract void onProgressChanged(int progress);

        public abstract void onDownloadComplete(Bitmap bitmap);

        public abstract void onDownloadCancelled();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent == null ? null : intent.getStringExtra(EXTRA_URL);
        if (url != null && !downloading) {
            startDownload(url);
        }
        return START_NOT_STICKY;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setProgressListener(OnProgressChangedListener listener) {
        this.progressListener = listener;
    }

    public void cancelDownload() {
        cancelled = true;
    }

    void startDownload(final String url) {
        downloading = true;
        cancelled = false;
        new Thread() {
            @Override
            public void run() {
                download(url);
            }
        }.start();
    }

    void download(String url) {
        final String name = FileUtils.getInstance().getMapFileName(App.getInstance());
        File target = new File(FileUtils.getInstance().getMapFilePath(this, name));
        File part = new File(target.getPath() + ".part");
        HttpURLConnection connection = null;
        boolean complete = false;
        try {
            File dir = target.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            int total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                long read = 0;
                int lastProgress = -1;
                int count;
                while (!cancelled && (count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    read += count;
                    if (total > 0) {
                        int progress = (int) (read * 100 / total);
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            postProgress(progress);
                        }
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            complete = !cancelled && part.renameTo(target);
        } catch (IOException e) {
            Log.w(TAG, "map download failed", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            part.delete();
            downloading = false;
        }
        if (complete) {
            final Bitmap bitmap = FileUtils.getInstance().loadMapBitmap(this, name);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (progressListener != null) {
                        progressListener.onDownloadComplete(bitmap);
                    }
                }
            });
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (progressListener != null) {
                        progressListener.onDownloadCancelled();
                    }
                }
            });
        }
        stopSelf();
    }

    private void postProgress(final int progress) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progressListener != null) {
                    progressListener.onProgressChanged(progress);
                }
            }
        });
    }
}
