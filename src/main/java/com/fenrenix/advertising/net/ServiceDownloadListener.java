/*
 * Feeds DownloadUtil events into DownLoadService: it records the total size at start, redraws the
 * progress notification, and on finish clears the record and hands the file to install.
 */
package com.fenrenix.advertising.net;

import android.os.Build;

import com.fenrenix.advertising.net.download.DownloadUtil.OnDownloadListener;
import com.fenrenix.advertising.until.CheckUtil;
import com.fenrenix.advertising.until.InLog;

import java.io.File;

class ServiceDownloadListener implements OnDownloadListener{

	final DownLoadService service;

	ServiceDownloadListener(DownLoadService service) {
		this.service = service;
	}

	public void downloadStart(String url,int fileSize) {
		InLog.d("download start url: "+url+" fileSize: "+fileSize);
		// A zero or negative size is not recorded, which turns off progress bars for that URL.
		if(fileSize > 0)DownLoadService.downloadingInfos.put(url, fileSize);
	}
	
	@SuppressWarnings("deprecation")
	public synchronized void downloadProgress(String url,int downloadedSize,int length) {
	
		InLog.d("download progress url: "+url+" downloadedSize: "+downloadedSize+" length: "+length+" totalSize: "+DownLoadService.downloadingInfos.get(url));
		
		if(!CheckUtil.isEmpty((Object) DownLoadService.downloadingInfos.get(url)) && Build.VERSION.SDK_INT >= 14){
			int totalSize = (int) DownLoadService.downloadingInfos.get(url);
			// Redraws only after more than 1% of the total has arrived since the last redraw; e.g.
			// a total of 5,000,000 needs over 50,000 new bytes. dSize is one value shared by all
			// URLs.
			if(downloadedSize - service.dSize > totalSize / 100 ){
				service.dSize = downloadedSize;
				DownLoadService.builder.setProgress(totalSize, downloadedSize, false);
				DownLoadService.nm.notify(url.hashCode(), DownLoadService.builder.getNotification());
			}
		}
	}
	
	public void downloadEnd(String url, File file) {
		InLog.d("download end url: "+url+" file: "+file.toString());
		DownLoadService.downloadingInfos.remove(url);
		// The File's string form is its path, which install uses to open the package archive.
		service.install(url, file.toString());
	}
}
