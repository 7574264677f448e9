package com.fenrenix.advertising.entity;

import com.fenrenix.advertising.inter.AdvertisingListener;
import com.fenrenix.advertising.net.AsynDataLoader.HttpCallback;

final class AdvertisingRes$1 implements
		HttpCallback {
	final AdvertisingListener listener;

	AdvertisingRes$1(AdvertisingListener listener) {
		this.listener = listener;
	}

	/**
	 * The status code ok is ignored; data is parsed as is and the listener may get null.
	 */
	@Override
	public void request(int ok,String data){
		AdvertisingRes res = AdvertisingRes
				.getAdvertisingResByJson(data);
		listener.advertisingCallBack(res);
	}
}
