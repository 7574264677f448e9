package com.pelritix.entry;

import android.content.Context;
import android.text.TextUtils;

import com.pelritix.utils.FileHelper;
import com.pelritix.utils.SharePreferenceHelper;

import java.util.UUID;

/**
 * SDK entry. init keeps the app key, counts starts and gives the device a lasting id: the id lives
 * in kernel/entry.id on external storage when it is writable (so it outlives a reinstall) and in
 * the "config" preferences always.
 */
public class Entry {
	private static final String DIR = "kernel";
	private static final String ID_FILE = "entry.id";

	/**
	 * Only the first call of a process does the work.
	 */
	private static boolean inited = false;

	public static synchronized void init(Context context, String appKey) {
		if (inited || context == null) {
			return;
		}
		Context app = context.getApplicationContext();
		SharePreferenceHelper prefs = SharePreferenceHelper.getInstance(app);
		prefs.setVauleByString("app_key", appKey == null ? "" : appKey);
		prefs.setVauleByInt("launch_count", prefs.getValueByIntName("launch_count") + 1);
		prefs.setVauleByLong("last_launch", System.currentTimeMillis());

		String id = prefs.getValueByStringName("entry_id");
		if (FileHelper.testSDCardWritable(app)) {
			FileHelper fh = new FileHelper(app);
			String stored = fh.readSDFileLockOrNull(DIR, ID_FILE);
			if (!TextUtils.isEmpty(stored)) {
				id = stored.trim();
			} else {
				if (TextUtils.isEmpty(id)) {
					id = UUID.randomUUID().toString();
				}
				fh.writeSDFile(DIR, ID_FILE, id);
			}
		}
		if (TextUtils.isEmpty(id)) {
			id = UUID.randomUUID().toString();
		}
		prefs.setVauleByString("entry_id", id);
		inited = true;
	}

}
