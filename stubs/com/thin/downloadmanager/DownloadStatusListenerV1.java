// Stands in for the ThinDownloadManager library (not served by Maven Central): download callbacks.
package com.thin.downloadmanager;

/**
 * Told on the main thread how a download goes.
 */
public interface DownloadStatusListenerV1 {
    void onDownloadComplete(DownloadRequest downloadRequest);

    /** errorCode is the HTTP status when the server refused, else -1. */
    void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage);

    /** progress is 0..100, or -1 while the total size is unknown. */
    void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress);
}
