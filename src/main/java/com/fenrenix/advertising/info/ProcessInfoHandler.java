/*
 * Builds a JSON array of running processes, one object each with uid, pid, process name and
 * package. Above SDK level 20 it lists running services, groups them by package and reports only
 * the first service of each package. On older levels it lists running app processes and resolves
 * each uid to its first package name.
 */
package com.fenrenix.advertising.info;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;

import com.fenrenix.advertising.until.BuildUtil;
import com.fenrenix.advertising.until.CheckUtil;
import com.fenrenix.advertising.until.InLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProcessInfoHandler {
	
	@SuppressWarnings("deprecation")
	public static JSONArray getProcessList(Context context){
		
		JSONArray jsonArr = new JSONArray();
		
		// Above API 20 the list comes from running services rather than from
		// getRunningAppProcesses.
		if(BuildUtil.getSDK() > 20){

			// Maps each package name to all of its running services; only the first element of
			// each list is used below.
			Hashtable<String, List<RunningServiceInfo>> processMap = new Hashtable<String, List<RunningServiceInfo>>();
			
			ActivityManager activityManager2 = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> appProcesses2 = activityManager2.getRunningServices(Integer.MAX_VALUE);
			
			for (ActivityManager.RunningServiceInfo appProcess : appProcesses2) {
				
				String key = appProcess.service.getPackageName();
				
				if(CheckUtil.isEmpty(processMap.get(key))){
					List<RunningServiceInfo> d = new ArrayList<RunningServiceInfo>();
					d.add(appProcess);
					processMap.put(key, d);
				}else{
					processMap.get(key).add(appProcess);
				}
			}
			
			int i = 0;
			
			// Hashtable iteration order is unspecified, so the array order does not follow the
			// service list order.
			for (String key : processMap.keySet()) {
				
				List<RunningServiceInfo> processs = processMap.get(key);
				
				try {
					JSONObject temp = new JSONObject();
					// A package with services in two processes still yields one entry, carrying
					// the first service's uid, pid and process name.
					temp.put("uid", processs.get(0).uid);
					temp.put("pid", processs.get(0).pid);
					temp.put("pn", processs.get(0).process);
					temp.put("pkg", key);
					jsonArr.put(temp);
				} catch (JSONException e) {
					InLog.e("get process error", e);
				}
				
				i++;
			}
			
			processMap.clear();
			
		}else{
			
			ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
			
			for (RunningAppProcessInfo appProcess : appProcesses) {
				
				try {
					JSONObject temp = new JSONObject();
					temp.put("uid", appProcess.uid);
					temp.put("pid", appProcess.pid);
					temp.put("pn", appProcess.processName);
					// getPackagesForUid can return several packages, and only the first is taken.
					// A null result throws here, is caught below, and that entry is skipped.
					temp.put("pkg", context.getPackageManager().getPackagesForUid(appProcess.uid)[0]);
					jsonArr.put(temp);
				} catch (Throwable e) {
					InLog.e("get process error", e);
				}
			}
		}
		
		return jsonArr;
	}
	
}
