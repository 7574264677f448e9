// Stands in for the ThinDownloadManager library (not served by Maven Central): one download.
package com.thin.downloadmanager;

import android.net.Uri;

/**
 * What to download (an http(s) Uri) and where to (a file path or file:// Uri). Setters chain.
 */
public class DownloadRequest {
    final Uri uri;
    Uri destinationUri;
    Object downloadContext;
    DownloadStatusListenerV1 statusListener;
    int downloadId = -1;
    volatile boolean cancelled;

    public DownloadRequest(Uri uri) {
        if (uri == null) {
            throw new NullPointerException("uri");
        }
        String scheme = uri.getScheme();
        if (scheme == null || !(scheme.equals("http") || scheme.equals("https"))) {
            throw new IllegalArgumentException("Can only download HTTP/HTTPS URIs: " + uri);
        }
        this.uri = uri;
    }

    public DownloadRequest setDestinationURI(Uri destinationUri) {
        this.destinationUri = destinationUri;
        return this;
    }

    /** Any object the caller wants to keep with the request. */
    public DownloadRequest setDownloadContext(Object context) {
        this.downloadContext = context;
        return this;
    }

    public DownloadRequest setStatusListener(DownloadStatusListenerV1 listener) {
        this.statusListener = listener;
        return this;
    }
}
