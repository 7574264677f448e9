/*
 * Android service that drives downloads and installation of files named by URL, with one status
 * notification per URL keyed by the URL's hash. Each start intent carries a url, an action code tp
 * and optionally filePath. onStartCommand rebuilds the notification builder, attaches a
 * ServiceDownloadListener to DownloadUtil and dispatches to down, pause, reStart or install. Each
 * notification's tap intent restarts this service with the next action, so tapping toggles pause
 * and resume, and after completion reopens the installer. PackageAddedReceiver uses packageNameMap
 * to clear the notification once the package is installed.
 */
package com.fenrenix.advertising.net;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import com.fenrenix.advertising.net.download.DownloadUtil;
import com.fenrenix.advertising.until.CheckUtil;
import com.fenrenix.advertising.until.InLog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DownLoadService extends Service{

	/**
	 * Values of the "tp" extra; a missing extra means start a download.
	 */
	public static final int SERVICE_TP_DOWN = 10;
	public static final int SERVICE_TP_PAUSE = 11;
	public static final int SERVICE_TP_RESTART = 12;
	public static final int SERVICE_TP_DONE = 13;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED); 
		intentFilter.addDataScheme("package");
		registerReceiver(receiver, intentFilter);
	}
	
	/**
	 * Downloaded byte count at the last progress redraw, used by ServiceDownloadListener to
	 * throttle updates.
	 */
	int dSize ;
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// A null intent returns 0, the value of START_STICKY_COMPATIBILITY.
		if (intent == null)	return 0;
		
		String url = intent.getStringExtra("url");
		
		int tp = intent.getIntExtra("tp", SERVICE_TP_DOWN);
		
		String filePath = intent.getStringExtra("filePath");
		
		// An intent whose url fails the URL check does nothing.
		if(!CheckUtil.isURL(url))return super.onStartCommand(intent, flags, startId);
		
		newNotification();
		
		// The listener is replaced on every start; it keeps no per-URL state of its own.
		DownloadUtil.getInstance(DownLoadService.this).setOnDownloadListener(new ServiceDownloadListener(this));
		
		switch (tp) {
			case SERVICE_TP_DOWN:
				down(url);
				break;
			case SERVICE_TP_PAUSE:
				pause(url);
				break;
			case SERVICE_TP_RESTART:
				reStart(url);
				break;
			case SERVICE_TP_DONE:
				install(url, filePath);
				break;
		}
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Static so the receiver and listener can reach them. This map links "package:<name>", the
	 * form of a package-added broadcast's data string, to the download URL whose notification
	 * should be cancelled.
	 */
	static Map<String, String> packageNameMap = new HashMap<String, String>();
	/**
	 * Maps each URL to its total size once a start is reported with a positive size; down also
	 * uses it to reject a URL already in progress.
	 */
	static Map<String, Integer> downloadingInfos = new HashMap<String, Integer>();
	
	static NotificationManager nm = null;
	static Notification.Builder builder = null;
	
	private void newNotification() {

		nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		
		builder = new Notification.Builder(DownLoadService.this)
				.setSmallIcon(getApplicationInfo().icon == 0 ? android.R.drawable.sym_def_app_icon : getApplicationInfo().icon);
	}

	private void down(String url) {
		// A URL whose start was reported with size 0 is never recorded here, so it can be started
		// again.
		if (!downloadingInfos.containsKey(url)) {
			DownloadUtil.getInstance(DownLoadService.this).prepare(url);
			initNotification("正在下载", SERVICE_TP_PAUSE, url, null,false);
		}else{
			Toast.makeText(getApplicationContext(), "已经开始此任务", Toast.LENGTH_SHORT).show();
		}
	}

	private void reStart(String url) {
		DownloadUtil.getInstance(DownLoadService.this).resume(url);
		initNotification("正在下载", SERVICE_TP_PAUSE, url, null,false);
	}

	private void pause(String url) {
		DownloadUtil.getInstance(DownLoadService.this).pause(url);
		initNotification("暂停下载", SERVICE_TP_RESTART, url, null,false);
	}

	@SuppressWarnings("deprecation")
	private void initNotification(String info,int tp,String url,String filePath,boolean autoCancel) {
		try {
			// The title is the text after the last '/', e.g. ".../app.apk" gives "app.apk".
			builder.setContentTitle(url.substring(url.lastIndexOf("/") + 1));
			builder.setContentText(info);
			// Setting progress to (0, 0, false) removes any bar left by earlier progress updates.
			if (Build.VERSION.SDK_INT >= 14) builder.setProgress(0, 0, false);
			// Only install passes autoCancel as true, so only the completion notification can be
			// swiped away.
			builder.setOngoing(!autoCancel);
			Intent mIntent = new Intent(getApplicationContext(), DownLoadService.class);
			mIntent.putExtra("tp", tp);
			mIntent.putExtra("url", url);
			if(!CheckUtil.isEmpty(filePath))mIntent.putExtra("filePath", filePath);
			// Both the request code and the notification id come from url.hashCode(). Each URL
			// therefore has one notification, and FLAG_CANCEL_CURRENT replaces its earlier pending
			// intent.
			PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(),
					url.hashCode(), mIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			builder.setContentIntent(pendingIntent);
			nm.notify(url.hashCode(), builder.getNotification());
		} catch (Throwable e) {
			InLog.e("init notification error",e);
		}
	}
	
	final void install(String url, String apkPath) {
		// An empty path is treated as a failed download: a toast is shown and the URL's
		// notification is removed.
		if (CheckUtil.isEmpty(apkPath)) {
			Toast.makeText(getApplicationContext(), "下载失败", Toast.LENGTH_SHORT).show();
			nm.cancel(url.hashCode());
		}else{
			InLog.d("install apk: "+apkPath);
			// Tapping the completion notification re-sends SERVICE_TP_DONE with the path, which
			// opens the installer again.
			initNotification("下载完成", SERVICE_TP_DONE, url, apkPath,true);
			try {
				PackageManager pm = getPackageManager(); 
				PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
				if(info != null){
					// The "package:" prefix makes the key match the data string of the later
					// package-added broadcast.
					packageNameMap.put("package:"+info.applicationInfo.packageName, url);
				}
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction("android.intent.action.VIEW");
				intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
				startActivity(intent);
			} catch (Throwable e) {
				InLog.e("install apk error",e);
			}
			
		}
		
	}
	
	/**
	 * Registered in onCreate for package-added broadcasts.
	 */
	BroadcastReceiver receiver =  new PackageAddedReceiver(this);
	
}
