/*
 * Callbacks an ad view reports to the app: a click with its URL, a close, a successful show or a
 * failed one.
 */
package com.fenrenix.advertising;

public interface OnAdEventListener {

	public void onAdClick(String url);

	public void onAdClosed();
	
	public void onShowSuccess();
	
	public void onShowFailed();
}
