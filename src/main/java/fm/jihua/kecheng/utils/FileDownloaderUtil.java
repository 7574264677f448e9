package fm.jihua.kecheng.utils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

/**
 * Downloads one url to one file path through FileDownloader (set up in App.init) and reports the
 * end to the listeners.
 */
public class FileDownloaderUtil {
    private final String path;
    private final String url;
    private CompleteListener completeListener;
    private ErrorListener errorListener;

    public interface CompleteListener {
        void onComplete();
    }

    public interface ErrorListener {
        void onError(Throwable throwable);
    }

    public FileDownloaderUtil(String path, String url) {
        this.path = path;
        this.url = url;
    }

    public void setCompleteListener(CompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void start() {
        FileDownloader.getImpl().create(url).setPath(path).setListener(new FileDownloadSampleListener() {
            @Override
            protected void completed(BaseDownloadTask task) {
                if (completeListener != null) {
                    completeListener.onComplete();
                }
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                if (errorListener != null) {
                    errorListener.onError(e);
                }
            }
        }).start();
    }
}
