/*
 * Static entry points for showing and closing banner, opening-screen and table plaque ads. Each
 * show call gets a ViewManager from ViewManager.newInstance with the caller's activity and passes
 * every argument on to it. Any Throwable along the way is logged under ADTAG and turned into one
 * onShowFailed call on the listener, so callers learn of a failure through the listener, not an
 * exception. The close calls get the ViewManager with a null context and catch nothing, so their
 * exceptions reach the caller.
 */
package com.fenrenix.advertising;

import static com.fenrenix.advertising.config.Config.ADTAG;

import android.app.Activity;
import android.view.ViewGroup;

import com.fenrenix.advertising.until.InLog;
import com.fenrenix.advertising.view.ViewManager;

public class AdsManager {

	/**
	 * Shows a banner of the given size; no container is given, since the second argument to
	 * ViewManager is null.
	 */
	public static void showBannerAds(final Activity context,
			final AdBannerSize adBannerSize, int adChannel, String secret,
			String appkey, String deviceId,
			String cooperationId, final OnAdEventListener listener) {
		try {
			ViewManager viewManager = ViewManager.newInstance(context);
			viewManager.showBannerAds(context, null, adBannerSize, adChannel,
					secret, appkey, deviceId, cooperationId, listener);
		} catch (Throwable e) {
			InLog.e(ADTAG, "show banner ads error", e);
			listener.onShowFailed();
		}

	}

	/**
	 * display opening screen ads
	 * 
	 * @param context
	 * @param container
	 * @param showPreLogo
	 * @param isEnd
	 * @param secret
	 * @param appkey
	 * @param deviceId
	 * @param userid
	 * @param listener
	 */
	public static void showOpeningScreenAds(final Activity context,
			ViewGroup container, final boolean showPreLogo, final boolean isEnd,
			String secret, String appkey, String deviceId, String userid,
			final OnAdEventListener listener) {
		try {
			ViewManager viewManager = ViewManager.newInstance(context);
			viewManager.showOpeningScreenAds(context, container, showPreLogo,
					isEnd, secret, appkey, deviceId, userid, listener);
		} catch (Throwable e) {
			InLog.e(ADTAG, "show opening screen ads error", e);
			listener.onShowFailed();
		}
	}
	
	
	/**
	 * display table plaque ads
	 * @param activity
	 * @param adsTablePlaque
	 * @param secret
	 * @param appkey
	 * @param deviceId
	 * @param cooperationId
	 * @param listener
	 */
	public static void showTablePlaqueAds(final Activity activity, final AdsTablePlaqueSize adsTablePlaque, String secret, String appkey, String deviceId, String cooperationId,
			final OnAdEventListener listener) {
		try {
			ViewManager viewManager = ViewManager.newInstance(activity);
			viewManager.showTablePlaqueAds(activity, adsTablePlaque, secret, appkey, deviceId, cooperationId, listener);
		} catch (Throwable e) {
			InLog.e(ADTAG, "show table plaque ads error", e);
			listener.onShowFailed();
		}
	}
	
	
	public static void closeBannerAds(Activity activity){
		ViewManager viewManager = ViewManager.newInstance(null);
		viewManager.closeBannerAds(activity);
	}
	
	public static void closeTablePlaqueAds(Activity activity){
		ViewManager viewManager = ViewManager.newInstance(null);
		viewManager.closeTablePlaqueAds(activity);
	}
	
	
	public static void closeOpeningScreenAds(Activity activity){
		ViewManager viewManager = ViewManager.newInstance(null);
		viewManager.closeOpeningScreenAds(activity);
	}

	/**
	 * SDK调试模式，打印更详细的输出
	 * 
	 * @param debugmode
	 */
	public static void setDebugMode(boolean debugmode) {
		InLog.setDebugMode(debugmode);
	}
}
