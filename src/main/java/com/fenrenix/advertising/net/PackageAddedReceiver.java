/*
 * Handles package-added broadcasts for DownLoadService. The data string, of the form
 * "package:<name>", is looked up in packageNameMap, and a match cancels that download's
 * notification and drops the entry. Packages not installed through the service are ignored.
 */
package com.fenrenix.advertising.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenrenix.advertising.until.CheckUtil;
import com.fenrenix.advertising.until.InLog;

class PackageAddedReceiver extends BroadcastReceiver{
	
	final DownLoadService service;

	PackageAddedReceiver(DownLoadService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String packageName = intent.getDataString();
		String url = DownLoadService.packageNameMap.get(packageName);
		if(!CheckUtil.isEmpty(url)){
			InLog.d("安装了: "+packageName+" url:"+url);
			DownLoadService.nm.cancel(url.hashCode());
			DownLoadService.packageNameMap.remove(packageName);
		}
	}
}
