/*
 * Shows one image ad in a centred full-screen dialog, with the ad box sized from the screen width,
 * the padding and the ad's aspect ratio. showAds stores those sizes, and showTablePlaqueView
 * builds the layout, opens the dialog through buildDialog and loads the image asynchronously. If
 * the image fails to load, the failure is reported and the dialog is dismissed. If it loads, a
 * close label fades in after a delay and the display report is sent. Taps on the image go through
 * adLdClick in the base class, and a web page that reports back with true closes the ad.
 */
package com.fenrenix.advertising.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenix.advertising.AdsTablePlaqueSize;
import com.fenrenix.advertising.OnAdEventListener;
import com.fenrenix.advertising.entity.AdvertisingRes;
import com.fenrenix.advertising.net.NetTask;
import com.fenrenix.advertising.net.imagehelper.UrlImageViewCallback;
import com.fenrenix.advertising.net.imagehelper.UrlImageViewHelper;
import com.fenrenix.advertising.until.BuildUtil;
import com.fenrenix.advertising.until.CheckUtil;
import com.fenrenix.advertising.until.InLog;
import com.fenrenix.advertising.until.Utils;

/**
 * Instances come only from newInstance, but the layout sizes live in static fields, so every
 * instance sees the values from the most recent showAds call.
 */
@SuppressWarnings("deprecation")
class AdsTablePlaqueView extends AdsViewInfo {
	private static int width = -1;
	private static int height = -1;
	private static float scale = 1f;
	private static int margin = -1;

	private AdsTablePlaqueView() {}

	static synchronized AdsTablePlaqueView newInstance() {
		return new AdsTablePlaqueView();
	}

	private static void sendMsg(AdvertisingRes.AD ad) {
		if (ad != null && !CheckUtil.isEmpty(ad)) {
			NetTask.sendMsg(ad.mon_click_links);
			NetTask.sendMsg(ad.mon_links);
		}
	}

	AdsTablePlaqueView showAds(Activity activity, AdvertisingRes.AD ad, AdsTablePlaqueSize adsize, int paddingDip, OnAdEventListener l) {
		// The margin and the width below both follow each call's paddingDip.
		if (margin != paddingDip){
			margin = paddingDip;
		}
		if(scale!=adsize.getAdScale()){
			scale = adsize.getAdScale();
		}
		// Example: a minimum screen width of 1080 and paddingDip 20 give width 1040, and with
		// scale 2.0 the height is 520. paddingDip is subtracted as given.
		width = BuildUtil.getScreenMinWidth(activity.getApplicationContext()) - paddingDip * 2;
		height = (int) (width / scale);

		// The listener is stored so that closeAds and failedAds, which take no listener argument,
		// can report to it.
		this.listener = l;
		showTablePlaqueView(activity, ad, l);
		return this;
	}

	// 显示图片广告
	private void showTablePlaqueView(final Activity activity, final AdvertisingRes.AD ad, final OnAdEventListener l) {

		// 定义视图对象
		final RelativeLayout rlyOut = new RelativeLayout(activity.getApplicationContext());
		rlyOut.setGravity(Gravity.CENTER);
		rlyOut.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		final RelativeLayout rlyCenter = new RelativeLayout(activity.getApplicationContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		// The same margin is applied on all four sides of the ad box inside the full-screen outer
		// layout.
		params.setMargins(margin, margin, margin, margin);

		rlyCenter.setLayoutParams(params);
		rlyOut.addView(rlyCenter);

		ImageView img = new ImageView(activity.getApplicationContext());
		// FIT_XY stretches the bitmap to fill the box, so the ad's proportions come from scale,
		// not from the image.
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		rlyCenter.addView(img);

		// 创建对话框
		this.dialog = buildDialog(activity, rlyOut);

		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// 发送广告点击消息
				NetTask.sendMsg(ad.mon_click_links);

				// adLdClick reports the click to l and opens ad.link according to ad.tp, with
				// webType 1 for the in-app page. The dialog closes only when a back report arrives
				// with true.
				adLdClick(l, activity, rlyOut, ad.tp, ad.link, 1, new AdsLdWebView.AdsWebViewListener() {
					@Override
					public void onBack(boolean isClick) {
						if (isClick) {
							if (isClick) {
								closeAds();
							}
						}
					}
				});
			}
		});

		// The close button and the display report run only after a successful load.
		UrlImageViewHelper.setUrlDrawable(img, ad.img, new UrlImageViewCallback() {
			@Override
			public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {

				// A null bitmap counts as a failed load: failedAds reports onShowFailed and
				// dismisses the dialog.
				if (loadedBitmap == null) {
					// 显示失败
					failedAds();
					return;
				}

				// 显示关闭按键
				showClose(activity, rlyCenter, dialog, l);
				// 发送广告展示消息
				NetTask.sendMsg(ad.mon_links);
			}
		});
	}

	/**
	 * Runs the base hook, reports onAdClosed to the stored listener, then dismisses the dialog.
	 * Does nothing when the dialog could not be built.
	 */
	protected void closeAds() {
		if (this.dialog != null) {
			super.closeAds();
			sendListener(listener, 6, "");
			this.dialog.dismiss();
		}
	}

	/**
	 * Follows the same order as closeAds but reports onShowFailed instead.
	 */
	protected void failedAds() {
		if (this.dialog != null) {
			super.failedAds();
			sendListener(listener, 2, "");
			this.dialog.dismiss();
		}
	}

	/**
	 * Adds a close label to the top-left of the ad box, hidden at first, and fades it in 200 ms
	 * later through the shared handler.
	 */
	final void showClose(final Activity activity, ViewGroup rlyCenter, final Dialog dialog, final OnAdEventListener l) {
		// 创建关闭按键
		final TextView view = new TextView(activity.getApplicationContext());
		view.setText("关闭");
		view.setTextSize(12f);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(0xcf000000);
		view.setPadding(Utils.dip2px(activity.getApplicationContext(), 5), Utils.dip2px(activity.getApplicationContext(), 8), Utils.dip2px(activity.getApplicationContext(), 5),
				Utils.dip2px(activity.getApplicationContext(), 8));

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		view.setLayoutParams(params);
		rlyCenter.addView(view);

		view.setVisibility(View.GONE);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reports the close to the passed listener directly and dismisses the dialog,
				// without going through closeAds.
				sendListener(l, 6, "");
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				viewAnimation(view, true);
			}
		}, 200);
	}

	/**
	 * Builds and shows a dialog whose window covers the full screen, with a transparent background
	 * and dimming behind it. Any Throwable is logged and the method returns null.
	 */
	private Dialog buildDialog(Context context, View view) {
		Dialog dialog = null;

		try {
			dialog = new Dialog(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
			Window window = dialog.getWindow();
			window.setBackgroundDrawableResource(android.R.color.transparent);
			window.setGravity(Gravity.CENTER);
			window.setContentView(view);
			
			android.view.WindowManager.LayoutParams params = window.getAttributes();
			params.width = BuildUtil.getScreenWidth(context.getApplicationContext());
			params.height = BuildUtil.getScreenHeight(context.getApplicationContext());
			window.setAttributes(params);
			window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			// Outside touches do not dismiss the dialog, and the key listener below consumes Back,
			// so the ad leaves only through the close label or the click path.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();

			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialogInterface, int code, KeyEvent keyEvent) {
					if (code == KeyEvent.KEYCODE_BACK) {
						return true;
					}
					return false;
				}
			});
			
		} catch (Throwable e) {
			InLog.e("Advertising", "show table plaque error", e);
			dialog = null;
		}

		return dialog;
	}

	Dialog dialog;
}
