/*
 * Fetches splash-screen images in the background. onCreate starts a worker thread that reads the
 * cached splash-screen array and then stops the service. For each screen whose picture file is not
 * yet on disk, the thread queues DownloadManager downloads for the picture and its action button
 * image. Downloads are hidden from the user and saved under kecheng/ad/splash in external storage.
 * The binder declares no methods, so a binding client gets only a connection.
 */
package fm.jihua.kecheng;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.data.persistence.PersistenceDB;
import fm.jihua.kecheng.rest.entities.ad.ZhiQuSplashScreen;

import java.io.File;

public class DownloadImageService extends Service
{
    private DownloadImageServiceBinder binder = new DownloadImageServiceBinder();
    /**
     * Runs on its own thread; stopSelf follows once the downloads are queued, as DownloadManager
     * carries them out by itself.
     */
    Runnable downloadTask = new Runnable()
    {
        @Override
        public void run()
        {
            startDownload();
            stopSelf();
        }
    };

    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Work starts in onCreate rather than onStartCommand, so further start requests while the
        // service is alive do not queue the images again.
        new Thread(downloadTask).start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        return super.onStartCommand(intent, flags, startId);
    }

    final void startDownload()
    {
        downloadSplashScreens();
    }

    private void downloadSplashScreens()
    {
        ZhiQuSplashScreen[] screens = PersistenceDB.getInstance(App.getInstance()).getObject("zhiqu_launch_screen", ZhiQuSplashScreen[].class);
        if (screens != null) {
            for (final ZhiQuSplashScreen screen : screens) {
                File file = new File(screen.getPicFilePath());
                // A screen is skipped when its picture exists or has no URL; the button image is
                // queued only alongside its picture, so an existing picture also means its button
                // image is not fetched.
                if (!file.exists() && !TextUtils.isEmpty(screen.image_url)) {
                    downloadFile(screen.image_url, screen.getPicFileName());
                    downloadFile(screen.action_button_image, screen.getActionButtonFileName());
                }
            }
        }
    }

    private void downloadFile(String url, String fileName) {
        try {
            Uri url_uri = Uri.parse(url);
            File file = new File(Environment.getExternalStorageDirectory() + "/kecheng/ad/splash/");
            String scheme = url_uri.getScheme();
            // Only schemes beginning with http, so http and https, are queued, and only when the
            // target directory already exists; a null scheme throws, and that exception, like any
            // other here, is logged and the file skipped.
            if (scheme.startsWith("http") && file.isDirectory()) {
                DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(url_uri);
                request.setDestinationInExternalPublicDir("/kecheng/ad/splash/", fileName);
                request.setVisibleInDownloadsUi(false);
                // Above API 11 the download notification is hidden through the newer visibility
                // call; older versions use the earlier flag.
                if (Build.VERSION.SDK_INT > 11) {
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                } else {
                    request.setShowRunningNotification(false);
                }
                long id = manager.enqueue(request);
                DownloadManager.Query query = new DownloadManager.Query();
                Cursor c = manager.query(query.setFilterById(id));
                if (c != null && c.moveToFirst()) {
                    c.close();
                }
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    public class DownloadImageServiceBinder extends Binder
    {
    }
}
