/*
 * Downloads a zip through a download-provider DownloadManager into a fixed directory on external
 * storage, follows its progress through a ContentObserver on the downloads table, and unzips it
 * when it ends. download prepares the directory, starts the DownloadService, enqueues the request
 * and, with a valid id, registers the observer. Each table change makes the observer query the row
 * and report status, percent and byte counts to the listener. On status 8 or 16 it unregisters
 * itself and runs UnZipAsync, which extracts the archive, empties the download directory and
 * reports 1010 or 1012 depending on whether the expected files exist afterwards.
 */
package fm.jihua.kecheng.ui.activity.mall;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.jallemex.providers.DownloadManager;
import com.jallemex.providers.downloads.DownloadService;
import com.jallemex.providers.downloads.Downloads;

import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.mall.Product;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.FileUtils;
import fm.jihua.kecheng.utils.ZipUtils;

import java.io.File;
import java.util.Random;

public class DownloadSpirit {
    private String dirName;
    private String url;

    /**
     * -1 means nothing was enqueued; download and cancel both check for it.
     */
    long downloadId = -1;
    /**
     * Null until enqueueDownload picks a random name, which unzipFiles then reuses to find the
     * archive.
     */
    private String fileName;
    /**
     * Taken from the application at construction and used only for the hint toasts.
     */
    private Context context = App.getInstance().getApplicationContext();
    /**
     * Path under the external storage root where the archive is extracted; when empty, unzipFiles
     * extracts and deletes nothing.
     */
    private String filePath;
    OnDownloadListener listener;
    MyContentObserver observer;

    /**
     * Either appId or product names what was downloaded; UnZipAsync checks product first, then a
     * nonzero appId.
     */
    int appId;

    Product product;

    /**
     * Used for downloads identified by id; product stays null.
     */
    public DownloadSpirit(String url, String filePath, int appId) {
        this.url = url;
        this.dirName = "/kecheng/download/";
        this.filePath = filePath;
        this.appId = appId;

    }

    /**
     * Used for mall products; appId stays 0.
     */
    public DownloadSpirit(String url, String filePath, Product product){
        this.url = url;
        this.dirName = "/kecheng/download/";
        this.filePath = filePath;
        this.product = product;
    }

    /**
     * If storage is missing or the directory cannot be made, only status 1011 is reported and
     * nothing is enqueued. The observer is registered after enqueueing, only when a download id
     * was obtained.
     */
    public void download(OnDownloadListener listener) {
        this.listener = listener;
        if (prepareDirectory()) {
            startDownloadService();
            enqueueDownload();
            if (downloadId != -1) {
                observer = new MyContentObserver(this);
                App.getInstance().getContentResolver().registerContentObserver(Downloads.CONTENT_URI, true, observer);
            }
        }
    }

    /**
     * Returns true only when external storage is available and the download directory exists or
     * was created; a failed mkdirs returns false without calling the listener.
     */
    private boolean prepareDirectory() {
        boolean exists = false;
        if (FileUtils.getInstance().isSdcardAvailable()) {
            File file = new File(Environment.getExternalStorageDirectory() + dirName);
            if (!file.exists()) {
                exists = file.mkdirs();
            } else {
                exists = true;
            }
        } else {
            if (listener != null) {
                listener.onStatus(1011, 0, 0, 0);
            }
            Hint.showResLong(context, R.string.download_sdcard_empty);
        }
        return exists;
    }

    /**
     * The name is chosen once per instance: for example, nextInt(10000) returning 42 gives
     * download42.zip inside dirName. The request carries a signature header computed from the URL.
     * If enqueue throws, downloadId keeps its earlier value (-1 on the first call), so download
     * skips registering the observer.
     */
    private void enqueueDownload() {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        Random random = new Random();
        if (TextUtils.isEmpty(fileName)) {
            fileName = "download" + random.nextInt(10000) + ".zip";
        }
        request.setDestinationInExternalPublicDir(dirName, fileName);
        request.setTitle("");
        request.setShowRunningNotification(false);
        request.addRequestHeader("signature", CommonUtils.sign(url));
        try {
            downloadId = App.getInstance().getDownloadManager().enqueue(request);
        } catch (Exception exception) {
            AppLogger.logException(exception);
            Hint.show(context, "下载失败，暂不支持你的机型。");
            String sp = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
    }

    /**
     * Does nothing unless an id was obtained; otherwise it removes the download and stops
     * observing.
     */
    public void cancel() {
        if (downloadId != -1) {
            App.getInstance().getDownloadManager().remove(new long[]{downloadId});
            App.getInstance().getContentResolver().unregisterContentObserver(observer);
        }
    }

    /**
     * Returns {bytes so far, total size, status}, defaulting to {-1, -1, 0} when no row matches
     * the id; the cursor is closed in finally even if a column lookup throws.
     */
    public long[] queryProgress(long downloadId) {
        long[] progresses = new long[]{-1, -1, 0};
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = null;
        try {
            cursor = App.getInstance().getDownloadManager().query(query);
            if (cursor != null && cursor.moveToFirst()) {
                progresses[0] = cursor.getInt(cursor
                        .getColumnIndexOrThrow("bytes_so_far"));
                progresses[1] = cursor.getInt(cursor
                        .getColumnIndexOrThrow("total_size"));
                // Unlike the two lookups above, getColumnIndex returns -1 instead of throwing for
                // an absent column.
                progresses[2] = cursor.getInt(cursor.getColumnIndex("status"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return progresses;
    }

    /**
     * Called just before enqueueDownload, so the provider's service is started before the request
     * is queued.
     */
    private void startDownloadService() {
        Intent intent = new Intent();
        intent.setClass(App.getInstance(), DownloadService.class);
        App.getInstance().startService(intent);
    }

    /**
     * Extracts the archive named by fileName from the download directory into filePath under
     * external storage, creating only the last level of filePath with mkdir, then empties the
     * download directory.
     */
    final void unzipFiles() {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(Environment.getExternalStorageDirectory() + filePath);
            File zip = new File(Environment.getExternalStorageDirectory() + dirName);
            if (!file.exists()) {
                file.mkdir();
            }
            String path = file.getPath();
            ZipUtils.unzipFile(zip.getPath() + File.separator + fileName, path);
            deleteDownloadedFiles();
        }
    }

    /**
     * Deletes every entry directly under the download directory, not only the current archive.
     */
    private void deleteDownloadedFiles() {
        File directory = new File(Environment.getExternalStorageDirectory() + dirName);
        File[] files;
        if (directory.exists()) {
            files = directory.listFiles();
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * 下载进度、状态及解压结果的回调
     */
    public interface OnDownloadListener {
        /**
         * status is either a provider status passed on by the observer or one of this class's own
         * codes: 1011 for no storage, 1010 when the expected files exist after unzipping, and 1012
         * when they do not. For the class's own codes, percent and the counts are 0.
         */
        void onStatus(int status, int percent, int progress, int total);
    }

    /**
     * The Handler is created on the thread that calls download, so onChange runs on that thread's
     * looper.
     */
    static class MyContentObserver extends ContentObserver {
        final DownloadSpirit spirit;

        public MyContentObserver(DownloadSpirit spirit) {
            super(new Handler());
            this.spirit = spirit;
        }

        @Override
        public void onChange(boolean selfChange) {
            long[] progresses = spirit.queryProgress(spirit.downloadId);
            long progress = progresses[0];
            long total = progresses[1];
            // For example, 512 of 2048 bytes gives 512 * 100 / 2048 = 25.
            int percent = (int) (progresses[0] * 100 / progresses[1]);
            int status = (int) progresses[2];
            if (spirit.listener != null) {
                spirit.listener.onStatus(status, percent, (int) progress, (int) total);
            }
            // Statuses 8 and 16 both stop observing and start the unzip, whatever the outcome.
            if (status == 8 || status == 16) {
                // Unregistering first keeps later table changes from starting a second unzip.
                App.getInstance().getContentResolver().unregisterContentObserver(spirit.observer);

                new UnZipAsync(spirit).execute();
            }
        }
    }

    /**
     * Runs the extraction in the background and reports the result back on the main thread.
     */
    static class UnZipAsync extends AsyncTask<Void, Void, Boolean> {
        final DownloadSpirit spirit;

        UnZipAsync(DownloadSpirit spirit) {
            this.spirit = spirit;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return unzipInBackground(params);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            notifyResult(aBoolean);
        }

        /**
         * Success means the product's files exist after extraction when a product was given, or
         * otherwise the store directory for a nonzero appId; with neither set, the result is
         * false.
         */
        protected Boolean unzipInBackground(Void... params) {
            spirit.unzipFiles();
            if (spirit.product != null) {
                return spirit.product.exists();
            } else if (spirit.appId != 0) {
                return new File(Product.getLocalStoreDir(String.valueOf(spirit.appId))).exists();
            }
            return false;
        }

        /**
         * Maps true to 1010 and false to 1012; nothing is reported without a listener.
         */
        protected void notifyResult(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            //完成解压
            if (spirit.listener != null) {
                if (aBoolean) {
                    spirit.listener.onStatus(1010, 0, 0, 0);
                } else {
                    spirit.listener.onStatus(1012, 0, 0, 0);
                }
            }
        }
    }
}
