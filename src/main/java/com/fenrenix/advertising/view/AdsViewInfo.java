/*
 * Base for the ad views. It holds the listener and a Handler, turns numeric event codes into
 * OnAdEventListener calls, routes ad clicks by type and fades views in or out. The closeAds and
 * failedAds hooks are empty here for subclasses to override.
 */
package com.fenrenix.advertising.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.fenrenix.advertising.OnAdEventListener;
import com.fenrenix.advertising.net.DownLoadService;
import com.fenrenix.advertising.until.CheckUtil;
import com.fenrenix.advertising.until.InLog;
import com.fenrenix.advertising.view.AdsLdWebView.AdsWebViewListener;

abstract class AdsViewInfo {
	protected ViewGroup superView;
	protected ViewGroup childView;

	protected OnAdEventListener listener;

	/**
	 * Reports the click with the link first, then acts on tp: 0 opens an AdsLdWebView inside
	 * rlyCenter, 1 starts an external VIEW intent, and 3 starts DownLoadService with the link
	 * under "url". Any other tp does nothing after the report.
	 */
	protected void adLdClick(OnAdEventListener l, Activity activity, ViewGroup rlyCenter, int tp, String link, int webType, final AdsWebViewListener listener) {
		sendListener(l, 5, link);
		switch (tp) {
		// 网页
			case 0:

				// 显示网页界面
				final AdsLdWebView ldWebView = AdsLdWebView.newInstance();
				ldWebView.showLdWebView(activity, rlyCenter, webType, link);
				ldWebView.setOnAdsWebViewListener(new AdsWebViewListener() {
					@Override
					public void onBack(boolean isBack) {
						// Forwards only back reports that are true, and only when a listener was
						// given.
						if ((isBack) && (listener != null)) {
							listener.onBack(isBack);
						}
					}
				});

				break;

			case 1:

				// 网页跳转
				try {
					Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(link));
					intent.putExtra("com.android.browser.application_id", activity.getPackageName());
					// NEW_TASK lets the intent start outside the calling activity's task. Start
					// failures are logged rather than thrown.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
				} catch (Throwable e) {
					InLog.e("start view error", e);
				}

				break;

			case 3:

				//开启下载
				try {
					Intent intent = new Intent(activity.getApplicationContext(), DownLoadService.class);
					intent.putExtra("url", link);
					activity.startService(intent);
				} catch (Throwable e) {
					InLog.e("start down loading service error", e);
				}

				break;
		}
	}

	/**
	 * Removes childView only when CheckUtil finds both groups non-empty.
	 */
	protected static void hideView(ViewGroup superView, ViewGroup childView) {
		if (!CheckUtil.isEmpty(superView) && !CheckUtil.isEmpty(childView)) {
			superView.removeView(childView);
		}
	}

	/**
	 * Codes: 1 is success, 2 is failure, 5 is a click carrying info, and 6 is closed. Other codes
	 * and a null listener are ignored.
	 */
	protected void sendListener(OnAdEventListener l, int tp, String info) {
		if (l != null) {
			switch (tp) {
				case 1:
					l.onShowSuccess();
					break;

				case 2:
					l.onShowFailed();
					break;

				case 5:
					l.onAdClick(info);
					break;

				case 6:
					l.onAdClosed();
					break;
			}
		}
	}

	/**
	 * Bound to the Looper of the thread that creates the instance, so instances must be made on a
	 * thread that has one. Delayed UI work such as the close label's fade-in runs there.
	 */
	protected Handler handler = new Handler();

	/**
	 * Showing fades from 0.1 to 1 over 300 ms and makes the view visible at once. Hiding fades
	 * from 1 to 0.1 and sets GONE only when the animation ends.
	 */
	protected void viewAnimation(final View view, final boolean isShow) {
		AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
		if (!isShow) {
			animation = new AlphaAnimation(1.f, 0.1f);
		}
		animation.setDuration(300);
		view.startAnimation(animation);
		if (isShow) {
			view.setVisibility(View.VISIBLE);
		}

		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(isShow ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {}
		});
	}

	/**
	 * Empty hook. AdsTablePlaqueView calls it before reporting and dismissing.
	 */
	protected void closeAds() {

	}

	protected void failedAds() {

	}

	AdsWebViewListener webViewListener;
}
