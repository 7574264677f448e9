/*
 * Four states a download task can be in: paused, downloading, waiting or done.
 */
package fm.jihua.kecheng.audio.bean;

public enum DownloadTaskState {
    DOWNLOAD_TASK_PAUSE, DOWNLOAD_TASK_DOWNLOADING, DOWNLOAD_TASK_WAITING, DOWNLOAD_TASK_DONE
}
