/*
 * Fixes the generic common data adapter's context type to Activity and passes context and callback
 * to the superclass.
 */
package fm.jihua.kecheng.rest.adapter;

import android.app.Activity;

import fm.jihua.kecheng.rest.contract.DataCallback;

public class CommonDataAdapter extends CommonGenericDataAdapter<Activity> {
	public CommonDataAdapter(Activity context, DataCallback callback) {
		super(context, callback);
	}
}
