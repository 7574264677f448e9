/*
 * Shows banner, opening-screen, table-plaque and in-list ads inside an Activity, and records each
 * outcome through KvDb. A single instance comes from newInstance; on creation it sets up the crash
 * handler and KvDb, may request preload links, and sends the stored logs once per new day. Each
 * show method computes a size, asks AdvertisingRes for an ad, closes any ad of the same unit
 * already shown in that Activity class, builds the matching view, and stores it in adsViewInfoMap
 * under showAdsKey. Close callbacks and the public close methods remove that entry. The static
 * preference file "preload_config" is shared by todayFirst and canReload, which track the day's
 * first start and a per-day preload counter.
 */
package com.fenrenix.advertising.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.ViewGroup;

import com.fenrenix.advertising.AdBannerSize;
import com.fenrenix.advertising.AdsTablePlaqueSize;
import com.fenrenix.advertising.OnAdEventListener;
import com.fenrenix.advertising.db.KvDb;
import com.fenrenix.advertising.entity.AdvertisingRes;
import com.fenrenix.advertising.entity.PreloadRes;
import com.fenrenix.advertising.inter.AdvertisingListener;
import com.fenrenix.advertising.inter.PreloadDataCallBack;
import com.fenrenix.advertising.net.NetTask;
import com.fenrenix.advertising.net.imagehelper.UrlImageViewHelper;
import com.fenrenix.advertising.until.BuildUtil;
import com.fenrenix.advertising.until.CheckUtil;
import com.fenrenix.advertising.until.ExceptionHandler;
import com.fenrenix.advertising.until.InLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ViewManager {
	/**
	 * Ad-unit suffixes. showAdsKey appends one to the Activity class name, so each unit keeps its
	 * own slot per Activity class.
	 */
	final String BANNER = "banner";
	final String FOCUS = "focus";
	final String TABLE = "table";
	final String OPENING = "opening";
	/**
	 * Views currently shown, keyed by showAdsKey. A new ad for the same key replaces the old entry
	 * after hasShowAd has closed it.
	 */
	private Map<String, AdsViewInfo> adsViewInfoMap = new HashMap<>();
	/**
	 * Opened lazily by whichever of todayFirst or canReload runs first. Both use the same file, so
	 * canReload's clear must keep the "todayfirst" key.
	 */
	private static SharedPreferences mPrefs;
	private static ViewManager manager = null;

	/**
	 * Runs only once per process, through newInstance. If activity is empty it returns before any
	 * setup, but newInstance still stores the instance. The log and crash uploads run only when
	 * todayFirst reports a new day and getNetGroup does not return 5.
	 */
	private ViewManager(Activity activity) {
		if (CheckUtil.isEmpty(activity))
			return;
		ExceptionHandler crashHandler = ExceptionHandler.getInstance();
		crashHandler.init(activity.getApplicationContext());
		KvDb.init(activity.getApplicationContext());
		int netGroup = BuildUtil.getNetGroup(activity.getApplicationContext());
		if (netGroup != 5)
			NetTask.sendPreloadAdsLinks();
		boolean todayfirst = todayFirst(activity.getApplicationContext());
		if(todayfirst){
			if (netGroup != 5){
				NetTask.sendAdvdemoLog(activity.getApplicationContext());
				NetTask.sendAdvdemoCrash(activity.getApplicationContext());
			}
		}else{
			InLog.d("todayfirst", "false");
		}
	}
	
	/**
	 * Allows at most three preloads per calendar date unless forceLoad is true. The count is kept
	 * under a "yyyy-MM-dd" key. Example: counts 0, 1 and 2 each return true and store 1, 2 and 3.
	 * With a stored 3 the method returns false and writes nothing.
	 */
	final boolean canReload(Context context,boolean forceLoad){
		boolean result = false;
		if(forceLoad){
			InLog.d("InAd", "canReload&&return："+true);
			return true;
		}
		Calendar cal = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateTime = dateFormat.format(cal.getTime());
        if(mPrefs == null)
		mPrefs = context.getSharedPreferences("preload_config", Context.MODE_PRIVATE);
        int preLoadNum = mPrefs.getInt(dateTime, 0);
        InLog.d("preloadnum", preLoadNum+"");
        if(preLoadNum <= 2){
        	result = true;
        	SharedPreferences.Editor editor = mPrefs.edit();
        	if(preLoadNum == 0){
        		// The first call of a day clears every key in preload_config except the
        		// todayfirst date stored by todayFirst, so older daily counters do not pile up.
        		editor.clear();
        		editor.putString("todayfirst", mPrefs.getString("todayfirst", ""));
        	}
        	preLoadNum ++;
        	editor.putInt(dateTime,preLoadNum);
        	InLog.d("canReload&&preLoadNum", dateTime+"："+preLoadNum);
        	editor.apply();
        }
       
        return result;
        
	}
	
	

	/**
	 * Removes the map entry first and then closes the view. hasShowAd does the same two steps in
	 * the opposite order; both leave no entry behind.
	 */
	private void closeShowAds(Activity activity, String adUnit) {
		AdsViewInfo adsViewInfo = adsViewInfoMap.get(showAdsKey(activity, adUnit));
		if (CheckUtil.isEmpty(adsViewInfo))
			return;
		removeAdView(activity, adUnit);
		adsViewInfo.closeAds();
	}

	/**
	 * Called before a new ad of the same unit is built, so the earlier view is closed and cannot
	 * stay stacked under the new one.
	 */
	final void hasShowAd(Activity activity, String adUnit) {
		AdsViewInfo adsViewInfo = adsViewInfoMap.get(showAdsKey(activity, adUnit));
		if (!(adsViewInfo == null)) {
			adsViewInfo.closeAds();
			removeAdView(activity, adUnit);
		}
	}

	 /**
	  * Collects every non-empty picLink in response order and keeps duplicates. A null or empty
	  * ads list gives an empty list, not null.
	  */
	 final List<String> jsonToUrlList(PreloadRes preloadRes)
	{
		List<String> preLoadUrls = new ArrayList<>();
		String imgUrl = null;
		if (preloadRes.ads != null && preloadRes.ads.size() > 0)
		{
			
			for (PreloadRes.Ad a : preloadRes.ads)
			{
				imgUrl = a.picLink;
				if (!CheckUtil.isEmpty(imgUrl))
				{
					preLoadUrls.add(imgUrl);
				}
			}
		}
		return preLoadUrls;
		
	}
	
	/**
	 * Requests the preload list for the slot, then hands its image URLs and the response itself to
	 * UrlImageViewHelper. A null response is only logged.
	 */
	final void preloadOpeningScreenAds(Activity activity, int adWidth, int adHeight,
			 int image_type, String slotId, String target, String app, String ver){
		PreloadRes.getPreLoadAds(activity.getApplication(), adWidth, adHeight,
				image_type, slotId, target, app, ver, new PreloadDataCallBack() {
					
					

					@Override
					public void preloadCallBack(PreloadRes preloadRes) {
						InLog.d("onPreLoaded______preloadRes________=", "url:" + preloadRes);
						if (preloadRes != null){
							UrlImageViewHelper.preLoadImgsFromUrls(activity, jsonToUrlList(preloadRes), preloadRes);
						}
						
					}
				});
	}

	/**
	 * Shares its key scheme with saveShowAds and closeShowAds. A different Activity or unit string
	 * would miss the stored entry.
	 */
	final void removeAdView(Activity activity, String adUnit) {
		adsViewInfoMap.remove(showAdsKey(activity, adUnit));
	}

	final void saveShowAds(Activity activity, String adUnit, AdsViewInfo adsViewInfo) {
		adsViewInfoMap.put(showAdsKey(activity, adUnit), adsViewInfo);
	}

	/**
	 * Synchronized, so concurrent first calls build a single instance. The activity argument
	 * matters only on the first call; later calls return the existing manager unchanged.
	 */
	public static synchronized ViewManager newInstance(Activity activity) {
		if (CheckUtil.isEmpty(manager))
			manager = new ViewManager(activity);
		return manager;
	}
	
	/**
	 * Stores today's date whenever it differs from the stored one. It returns true only when a
	 * different, non-empty date was stored before. On the very first run it stores the date but
	 * returns false, so nothing is uploaded that day.
	 */
	private boolean todayFirst(Context context){
		boolean b = false;
		if(mPrefs == null)
			mPrefs = context.getSharedPreferences("preload_config", Context.MODE_PRIVATE);
		Calendar cal = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateTime = dateFormat.format(cal.getTime());
        String todayfirst = mPrefs.getString("todayfirst", "");
        if(todayfirst.isEmpty() || !todayfirst.equals(dateTime)){
        	SharedPreferences.Editor editor = mPrefs.edit();
        	editor.putString("todayfirst", dateTime);
        	editor.apply();
        	if(!todayfirst.isEmpty()) b = true;
        }
       
        return b;
	}

	public void closeBannerAds(Activity activity) {
		closeShowAds(activity, BANNER);
	}

	public void closeOpeningScreenAds(Activity activity) {
		closeShowAds(activity, OPENING);
	}

	public void closeTablePlaqueAds(Activity activity) {
		closeShowAds(activity, TABLE);
	}

	/**
	 * Built from the Activity's local class name, so two live instances of the same Activity class
	 * share one slot per unit.
	 */
	public String showAdsKey(Activity activity, String adUnit) {
		return activity.getLocalClassName() + adUnit;
	}

	/**
	 * Width is the full screen width and height is width divided by adSize.getScale(), truncated.
	 * Example: width 1080 and scale 6.4 give 1080 / 6.4 = 168.75, so the height is 168. The
	 * request passes image type 0.
	 */
	public void showBannerAds(final Activity activity, final ViewGroup superView, AdBannerSize adSize, final int defaultBg,
			String slotId, String target, String app, String ver, final OnAdEventListener listener) {
		if (CheckUtil.isEmpty(activity))
			throw new RuntimeException("activity is null");
		final int adWidth = BuildUtil.getScreenWidth(activity.getApplication());
		final int adHeight = (int) (adWidth / adSize.getScale());
		InLog.d("=========adWidth&&adHeight==========", adWidth+"&&&&&&&&&"+adHeight);
		// Captured before the request so every log entry can report how long the ad request took.
		long reqAdStart = System.currentTimeMillis();
		AdvertisingRes.getAdvertising(activity.getApplicationContext(), adWidth, adHeight, 0, slotId, target, app, ver,
				new AdvertisingListener() {

					@Override
					public void advertisingCallBack(AdvertisingRes advertisingRes) {
						if (advertisingRes == null || !advertisingRes.isReadyAd()) {
							InLog.e("Advertising", "show banner view error");
							// With no ad available, the full wait is logged as request time and
							// display time is logged as 0.
							KvDb.insertToAdvdemoLog(activity.getApplicationContext(), false,false, slotId, System.currentTimeMillis() - reqAdStart, 0, System.currentTimeMillis());
							if (listener != null){
								listener.onShowFailed();
								InLog.d(showAdsKey(activity, "banner"+"onShowFailed"));
							}
							return;
						}
						long reqAdEnd = System.currentTimeMillis();
						InLog.d("bannerreqslot",(reqAdEnd - reqAdStart)+"");
						try{
							hasShowAd(activity, BANNER);
							AdsBannerView adsBannerView = AdsBannerView.newInstance().showAds(activity,
									superView, adWidth, adHeight, defaultBg, advertisingRes.ad, listener);
							// Saved only after showAds returns. If showAds throws, the catch logs
							// a failure and the earlier entry stays removed.
							saveShowAds(activity, BANNER, adsBannerView);
							long showAdEnd = System.currentTimeMillis();
							if (listener != null) { 
								listener.onShowSuccess();
								InLog.d(showAdsKey(activity, "banner"+"onShowSuccess"));
								// This success entry is written only when a listener is present,
								// because it sits inside the listener check.
								KvDb.insertToAdvdemoLog(activity.getApplicationContext(), false,true, slotId, reqAdEnd - reqAdStart, showAdEnd - reqAdEnd, System.currentTimeMillis());
							}
						} catch (Throwable e) {
							InLog.e("Advertising", "show banner view error", e);
							KvDb.insertToAdvdemoLog(activity.getApplicationContext(), false,false, slotId, reqAdEnd - reqAdStart, System.currentTimeMillis() - reqAdEnd, System.currentTimeMillis());
							if (listener != null){
								listener.onShowFailed();
								InLog.d(showAdsKey(activity, "banner"+"onShowFailed"));
							}
						}
					}
				});
	}

	/**
	 * Validates its arguments and delegates to AdsInsertView. The result is not stored in
	 * adsViewInfoMap, so no close method applies to it.
	 */
	public void showItemAds(Activity activity, ViewGroup superView, int index, String slotId, String target, String app, String ver) {
		if (superView == null)
			throw new RuntimeException("superView is null");
		if (CheckUtil.isEmpty(activity))
			throw new RuntimeException("activity is null");
		AdsInsertView.newInstance().showAds(activity, superView, index, slotId, target, app, ver);
	}

	public void showOpeningScreenAds(final Activity activity, final ViewGroup superView,
			final boolean waitForAll, final boolean showCloseBtn, String slotId, String target,
			String app, String ver, final OnAdEventListener listener) {
		if (superView == null)
			throw new RuntimeException("superView is null");
		if (CheckUtil.isEmpty(activity))
			throw new RuntimeException("activity is null");
		// The opening ad fills the whole screen, so it uses both screen dimensions.
		final int adWidth = BuildUtil.getScreenWidth(activity.getApplicationContext());
		final int adHeight = BuildUtil.getScreenHeight(activity.getApplicationContext());
		final Context applicationContext = activity.getApplicationContext();
		// Only in this case is a stored preload ad tried; in every other case, or if no usable row
		// or file exists, the method falls through to the network request below.
		if(BuildUtil.getNetGroup(applicationContext) == 5){//无网络下尝试读取发送的预加载广告
			// These steps set the calendar to 00:00:00 today, and the DAY_OF_MONTH increment gives
			// the next midnight. Calendar's default lenient mode rolls the 31st over into the next
			// month.
			Calendar cal = Calendar.getInstance();
			cal.set(java.util.Calendar.HOUR_OF_DAY, 0);
			cal.set(java.util.Calendar.MINUTE, 0);
			cal.set(java.util.Calendar.SECOND, 0);
			long dayStartTime = cal.getTimeInMillis();
			String dayStart = Long.toString(dayStartTime);
			cal.set(java.util.Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH)+1);
			long dayEndTime = cal.getTimeInMillis();
			String dayEnd = Long.toString(dayEndTime);
			// Picks rows with endtime in the future that meet at least one of three conditions:
			// datefre is before today, datefre falls within today and showfre is still below
			// frenum, or frenum is 0.
			List<List<Object>> list = KvDb.select(new String[]{Long.toString(System.currentTimeMillis()),dayStart,dayStart,dayEnd}, "select * from advdemoads where endtime > ? and (datefre < ? or (( datefre between ? and ?) and showfre < frenum ) or frenum = 0)");
			InLog.d("listnum", list.size()+"");
			if(list.size() != 0){
				InLog.d("preloadshow","数据库中有相关数据");
				Random random = new Random();
				// Chooses uniformly among the matching rows. With 3 rows, nextInt(3) returns 0, 1
				// or 2.
				int i = random.nextInt(list.size());
				//TO-DO还需要再加读取图片是否存在的判断,若不存在，刷新列表随机数重新抽取（去掉不存在的）
				InLog.d("randompreloadnum",i+"");
				// The cache file name is the hash code of the chosen row's column 1 value, placed
				// under the app's files directory.
				String urlHashCode = String.valueOf(list.get(i).get(1).hashCode());
				String filePath = applicationContext.getFilesDir().getAbsolutePath()
						+ "/inad_src/img_flu/" + urlHashCode + ".urlimage";
				File file = new File(filePath);
				InLog.d("preloadshow", "\u6587\u4ef6\u8def\u5f84"+filePath);
				if(file.exists()){
					InLog.d("preloadshow","文件存在");
					try{
						// The inner listener removes the map entry on close, the same way the
						// network path does, so closeOpeningScreenAds and the next show stay
						// consistent.
						hasShowAd(activity, OPENING);
						AdsOpenScreenView adsOpenScreenView = AdsOpenScreenView.newInstance().showPreloadAds(
								activity, superView, waitForAll, showCloseBtn, adWidth, adHeight, filePath, new OnAdEventListener(){
							public void onAdClosed() {
								removeAdView(activity, OPENING);
								if (listener != null)
									listener.onAdClosed();
								InLog.d("preload","closed");
								
							};

							/**
							 * 暂未实现
							 */
							public void onAdClick(String adUrl) {
							}

							public void onShowSuccess() {
								if (listener != null)
									listener.onShowSuccess();
								InLog.d("preload","sucess");
							}

							public void onShowFailed() {
								if (listener != null)
									listener.onShowFailed();
								InLog.d("preload","failed");
							}
						});
						saveShowAds(activity, OPENING, adsOpenScreenView);
						if (listener != null)
						{
							InLog.d("viewmanager","preloadshowsucessful");
							listener.onShowSuccess();
							Object[] objects = new Object[3];
							// showfre becomes 0 when column 7 is empty; otherwise it is column 6
							// plus one, so "2" becomes 3. datefre becomes now, which moves the row
							// into today's frequency window for the query above.
							objects[0] = (list.get(i).get(7).toString()).isEmpty() ? 0 : Integer.parseInt(list.get(i).get(6).toString())+1;
							objects[1] = System.currentTimeMillis();
							objects[2] = list.get(i).get(0);
							KvDb.deleteOrUpdate(objects, "update advdemoads set showfre = ?, datefre = ? where adid = ?");
							KvDb.insertToPreloadAds(System.currentTimeMillis(), list.get(i).get(5).toString());
						}
					}catch (Exception e){
						if (listener != null){
							listener.onShowFailed();
						}
						InLog.d("viewmanager","showpreload"+e.toString());
					}
					
					// Returns even after the catch, so a failed preload display does not fall back
					// to a network request.
					return;
				}
				
			}
		}
		// The network path passes image type 2 and times the request from here.
		final long reqAdStart = System.currentTimeMillis();
		AdvertisingRes.getAdvertising(applicationContext, adWidth, adHeight,
				2, slotId, target, app, ver, new AdvertisingListener() {

					@Override
					public void advertisingCallBack(AdvertisingRes advertisingRes) {
						if (advertisingRes == null || !advertisingRes.isReadyAd()) {
							InLog.e("Advertising", "show opening view error");
							KvDb.insertToAdvdemoLog(activity.getApplicationContext(), false,false, slotId, System.currentTimeMillis() - reqAdStart, 0, System.currentTimeMillis());
							if (listener != null){
								listener.onShowFailed();
							}
							return;
						}
						InLog.d("forceload:", "" + (advertisingRes.forceload+""));
						// Evaluated on every successful response, even when preloading is then
						// skipped. A call that is not forced uses up one of the day's three
						// allowed slots.
						boolean reloadResult = canReload(applicationContext, advertisingRes.forceload);
						if(reloadResult){//达到预加载条件
							InLog.d("result","true");
						}else{//预加载次数超过3次，还在进行预加载，需拒绝请求
							InLog.d("result","false");
						}
						if(reloadResult)
							preloadOpeningScreenAds(activity, adWidth, adHeight, 1, slotId,
									target, app, ver);
						final long reqAdEnd = System.currentTimeMillis();
						InLog.d("openningreqslot",(reqAdEnd - reqAdStart)+"");
						try{
							hasShowAd(activity, OPENING);
							AdsOpenScreenView adsOpenScreenView = AdsOpenScreenView.newInstance().showAds(
									activity, superView, waitForAll, showCloseBtn, advertisingRes.ad,
									new OnAdEventListener(){
								public void onAdClosed() {
									removeAdView(activity, OPENING);
									if (listener != null)
										listener.onAdClosed();
									
								};

								public void onAdClick(String adUrl) {
									if(listener != null)
										listener.onAdClick(adUrl);
									
								}

								public void onShowSuccess() {
									if (listener != null)
										listener.onShowSuccess();
								}

								public void onShowFailed() {
									// Failures reported later by the view are logged here with the
									// same request time. Display time runs until the moment of the
									// callback.
									KvDb.insertToAdvdemoLog(activity.getApplicationContext(), reloadResult,false, slotId, reqAdEnd - reqAdStart, System.currentTimeMillis() - reqAdEnd, System.currentTimeMillis());
									if (listener != null)
										listener.onShowFailed();
								}
							});
							saveShowAds(activity, OPENING, adsOpenScreenView);
							long showAdEnd = System.currentTimeMillis();
							if (listener != null)
							{
								// The reloadResult flag goes into every opening-screen log entry.
								// The other ad types pass false in that position.
								KvDb.insertToAdvdemoLog(activity.getApplicationContext(), reloadResult,true, slotId, reqAdEnd - reqAdStart, showAdEnd - reqAdEnd, System.currentTimeMillis());
								listener.onShowSuccess();
							}
						}  catch (Throwable e) {
							KvDb.insertToAdvdemoLog(activity.getApplicationContext(), reloadResult,false, slotId, reqAdEnd - reqAdStart, System.currentTimeMillis() - reqAdEnd, System.currentTimeMillis());
							InLog.e("Advertising", "show opening view error", e);
							if (listener != null)
								listener.onShowFailed();
						}
					}
				});
	}

	public void showTablePlaqueAds(final Activity activity, AdsTablePlaqueSize ads,
			String slotId, String target, String app, String ver, final OnAdEventListener listener) {
		if (CheckUtil.isEmpty(activity))
			throw new RuntimeException("activity is null");
		// The side padding is 7.5% of the smaller screen dimension. Example: 1080 gives a padding
		// of 81 and an ad width of 1080 - 162 = 918. An ad scale of 1.5 then gives a height of
		// 612.
		final int paddingDp = (int) (BuildUtil.getScreenMinWidth(activity.getApplicationContext()) * 0.075f);
		final int adWidth = BuildUtil.getScreenMinWidth(activity.getApplicationContext()) - paddingDp * 2;
		final int adHeight = (int) (adWidth / ads.getAdScale());
		final long reqAdStart = System.currentTimeMillis();
		
		// Requests with image type 1, using the width computed above. The padding is also passed
		// to the view for its own layout.
		AdvertisingRes.getAdvertising(activity.getApplicationContext(), adWidth, adHeight, 1, slotId,
				target, app, ver, new AdvertisingListener() {

					@Override
					public void advertisingCallBack(AdvertisingRes advertisingRes) {
						if (advertisingRes == null || !advertisingRes.isReadyAd()) {
							KvDb.insertToAdvdemoLog(activity.getApplicationContext(), false,false, slotId, System.currentTimeMillis() - reqAdStart, 0, System.currentTimeMillis());
							InLog.e("Advertising", "show table plaque view error");
							if (listener != null)
								listener.onShowFailed();
							return;
						}
						long reqAdEnd = System.currentTimeMillis();
						Log.d("tablereqslot",(reqAdEnd - reqAdStart)+"");
						try {
							hasShowAd(activity, TABLE);
							// The plaque view takes no parent container, unlike the banner and
							// opening views.
							AdsTablePlaqueView adsTablePlaqueView = AdsTablePlaqueView.newInstance().showAds(
									activity, advertisingRes.ad, ads, paddingDp, new OnAdEventListener() {
										public void onAdClosed() {
											removeAdView(activity, TABLE);
											if (listener != null)
												listener.onAdClosed();

										};

										public void onAdClick(String adUrl) {
											if(listener != null)
												listener.onAdClick(adUrl);
											
										}

										public void onShowSuccess() {
											if (listener != null){
												listener.onShowSuccess();
											}
												
										}

										public void onShowFailed() {
											KvDb.insertToAdvdemoLog(activity.getApplicationContext(), false,false, slotId, reqAdEnd - reqAdStart, System.currentTimeMillis() - reqAdEnd, System.currentTimeMillis());
											if (listener != null){
												listener.onShowFailed();
											}
												
										}
									});
							saveShowAds(activity, TABLE, adsTablePlaqueView);
							long showAdEnd = System.currentTimeMillis();
							if (listener != null)
							{
								// As in the banner path, this success entry is written only when a
								// listener is present.
								KvDb.insertToAdvdemoLog(activity.getApplicationContext(), false,true, slotId, reqAdEnd - reqAdStart, showAdEnd - reqAdEnd, System.currentTimeMillis());
								listener.onShowSuccess();
							}
						} catch (Throwable e) {
							// Covers exceptions from closing the old view or building the new one.
							// The request time is still measured up to reqAdEnd.
							KvDb.insertToAdvdemoLog(activity.getApplicationContext(), false,false, slotId, reqAdEnd - reqAdStart, System.currentTimeMillis() - reqAdEnd, System.currentTimeMillis());
							InLog.e("Advertising", "show table plaque view error", e);
							if (listener != null)
								listener.onShowFailed();
						}
					}
				});
	}
}
