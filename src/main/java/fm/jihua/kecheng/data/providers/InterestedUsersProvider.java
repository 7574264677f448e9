/*
 * Pages through a user list from the shared adapter's loadUsersPage, 20 per request. Message 22
 * carries a UsersResult; on success page takes current_page and hasMore holds while total_pages is
 * greater, otherwise onError gets a failure text.
 */
package fm.jihua.kecheng.data.providers;

import android.app.Activity;
import android.os.Message;

import fm.jihua.kecheng.rest.entities.profile.UsersResult;

import java.util.Arrays;

public class InterestedUsersProvider extends UsersProvider {

	public InterestedUsersProvider(Activity activity, GetUserCallback callback) {
		super(activity, callback);
	}

	@Override
	public void deliver(Message msg) {
		switch (msg.what) {
		case 22:
			UsersResult result = (UsersResult) msg.obj;
			if (result != null && result.success) {
				page = result.current_page;
				callback.onUsersLoaded(Arrays.asList(result.users), result.current_page, result.total_pages > result.current_page);
			} else {
				callback.onError("获取感兴趣的人失败");
			}
			break;
		}
	}

	@Override
	public void fetchPage() {
		dataAdapter.loadUsersPage(page + 1, 20);
	}

}
