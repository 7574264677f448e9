/*
 * Shared constants for the ad SDK: the log tag, folder names for ad image files, and the codes for
 * channel, ad type, listener event and landing type, all kept as plain ints and strings.
 */
package com.fenrenix.advertising.config;

public interface Config {

	int ADVERTISING_VERSION_CODE = 2;
	String ADVERTISING_VERSION = "1.1";

	String ADTAG = "Advertising";
	
	String FILE_PATH = "inad_src";// 广告图片文件夹名称
	
	/**
	 * Resolves to "inad_src/img_flu", a subfolder of FILE_PATH.
	 */
	String FILE_IMG = FILE_PATH + "/img_flu";

	int AD_CHANNEL_360 = 0;
	int AD_CHANNEL_OTHER = 1;

	int AD_TYPE_BANNER = 0;
	int AD_TYPE_TABLEP_LAQUE = 1;
	int AD_TYPE_OPEN = 2;
	int AD_TYPE_FOCUSMAP = 3;
	int AD_TYPE_INSERT = 4;
	int AD_TYPE_POP_BANNER = 5;
	int AD_TYPE_VIDEO = 6;
	int AD_TYPE_DEFAULT = 35;

	int AD_LISTENER_TP_AD_SUCCESS = 1;
	int AD_LISTENER_TP_AD_FAIL = 2;
	int AD_LISTENER_TP_CLICKED = 5;
	int AD_LISTENER_TP_CLOSED = 6;

	int AD_LD_TYPR_IN = 0;
	int AD_LD_TYPR_OUT = 1;
	int AD_LD_TYPR_TO_ACTIVITY = 2;
	int AD_LD_TYPR_DOWN = 3;
	
	int AD_PRELOAD_TYPE_OPENING = 1;
	
	
}
