/*
 * Fixes the generic exam data adapter's context type to Activity and passes both arguments up.
 */
package fm.jihua.kecheng.rest.adapter;

import android.app.Activity;

import fm.jihua.kecheng.rest.contract.DataCallback;

public class ExamDataAdapter extends ExamGenericDataAdapter<Activity> {
	public ExamDataAdapter(Activity context, DataCallback callback) {
		super(context, callback);
	}
}
