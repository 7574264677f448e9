/*
 * Provider that never sends a request: each fetchPage reports a null user list as page 2 with no
 * further pages.
 */
package fm.jihua.kecheng.data.providers;

import android.app.Activity;
import android.os.Message;

public class BBsUsersProvider extends UsersProvider {

	protected BBsUsersProvider(Activity activity, GetUserCallback callback) {
		super(activity, callback);
	}

	@Override
	public void fetchPage() {
		callback.onUsersLoaded(null, 2, false);
	}

	@Override
	public void deliver(Message msg) {

	}

}
