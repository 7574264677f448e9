/*
 * Fixes the generic course data adapter's context type to Activity and passes context and callback
 * to the superclass.
 */
package fm.jihua.kecheng.rest.adapter;

import android.app.Activity;

import fm.jihua.kecheng.rest.contract.DataCallback;

public class CourseDataAdapter extends CourseGenericDataAdapter<Activity> {
	public CourseDataAdapter(Activity context, DataCallback callback) {
		super(context, callback);
	}
}
