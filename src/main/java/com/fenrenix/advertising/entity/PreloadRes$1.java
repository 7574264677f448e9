package com.fenrenix.advertising.entity;

import com.fenrenix.advertising.inter.PreloadDataCallBack;
import com.fenrenix.advertising.net.AsynDataLoader.HttpCallback;

final class PreloadRes$1 implements
		HttpCallback {
	final PreloadDataCallBack callBack;

	PreloadRes$1(PreloadDataCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * The status code ok is ignored; whatever data arrives is parsed and the result, possibly
	 * null, is passed on.
	 */
	@Override
	public void request(int ok,String data){
		PreloadRes res = PreloadRes
				.PreloadDataByJson(data);
		callBack.preloadCallBack(res);
	}
}
