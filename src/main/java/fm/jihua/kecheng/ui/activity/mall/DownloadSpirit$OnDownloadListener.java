package fm.jihua.kecheng.ui.activity.mall;

/**
 * 下载进度、状态及解压结果的回调
 */
public interface DownloadSpirit$OnDownloadListener {
    /**
     * status is either a download status or one of 1010 (unzipped), 1011 (no storage) or 1012
     * (unzip check failed). For those three, the other arguments are zero.
     */
    void onStatus(int status, int percent, int progress, int total);
}
