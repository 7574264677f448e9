/*
 * Stores ints, longs and strings in the private "config" SharedPreferences file through one editor
 * that is reused for every write. getInstance keeps the first instance it builds, so later context
 * arguments are ignored. Missing keys read as 0 or "", and each setter commits synchronously.
 */
package com.pelritix.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceHelper {

	private SharedPreferences mSharePreference;
	private SharedPreferences.Editor mSeetingEditor;
	
	private static SharePreferenceHelper mInstance;
	
	public SharePreferenceHelper(Context context){
		mSharePreference = context.getSharedPreferences("config", context.MODE_PRIVATE);
		mSeetingEditor = mSharePreference.edit();
	}
	
	public static SharePreferenceHelper getInstance(Context context){
		if (null == mInstance) {
			mInstance = new SharePreferenceHelper(context);
		}
		return mInstance;
	}
	
	public int getValueByIntName(String name){
		return mSharePreference.getInt(name, 0);
	}
	public long getValueByLongName(String name){
		return mSharePreference.getLong(name, 0);
	}
	public String getValueByStringName(String name){
		return mSharePreference.getString(name, "");
	}
	
	public void setVauleByInt(String name, int value){
		mSeetingEditor.putInt(name, value);
		// commit writes to disk on the calling thread; its boolean result is ignored.
		mSeetingEditor.commit();
	}
	
	public void setVauleByLong(String name, long value){
		mSeetingEditor.putLong(name, value);
		mSeetingEditor.commit();
	}
	
	public void setVauleByString(String name, String value){
		mSeetingEditor.putString(name, value);
		mSeetingEditor.commit();
	}
}
