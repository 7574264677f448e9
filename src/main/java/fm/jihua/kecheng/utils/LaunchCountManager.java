/*
 * Lazily created, unsynchronized singleton that counts events per key in the default
 * SharedPreferences.
 */
package fm.jihua.kecheng.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import fm.jihua.kecheng.App;

public class LaunchCountManager {
	private static LaunchCountManager instance;
	private SharedPreferences preferences;


	public static LaunchCountManager getInstance() {
		if(instance == null) {
			instance = new LaunchCountManager(App.getInstance());
		}
		return instance;
	}

	public LaunchCountManager(Context context) {
		this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public int getCount(String key) {
		// A missing key counts as 0.
		return preferences.getInt(key, 0);
	}

	public void increment(String key) {
		// For example, the first call on a new key stores 1.
		saveCount(key, preferences.getInt(key, 0) + 1);
	}

	private void saveCount(String key, int count) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, count);
		// commit writes synchronously before returning.
		editor.commit();
	}
}
