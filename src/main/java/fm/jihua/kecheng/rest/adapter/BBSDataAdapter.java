/*
 * Fixes the forum data adapter to an Activity context and passes the context and callback
 * unchanged to the generic adapter.
 */
package fm.jihua.kecheng.rest.adapter;

import android.app.Activity;

import fm.jihua.kecheng.rest.contract.DataCallback;

public class BBSDataAdapter extends BBSGenericDataAdapter<Activity> {
  public BBSDataAdapter(Activity context, DataCallback callback) {
    super(context, callback);
  }
}
