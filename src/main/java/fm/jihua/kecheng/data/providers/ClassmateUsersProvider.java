/*
 * Pages through users for one targetId through the shared data adapter, asking for page + 1 with
 * 20 per page. Message 8 carries the user list; a list advances page by one, and null is reported
 * as an error.
 */
package fm.jihua.kecheng.data.providers;

import android.app.Activity;
import android.os.Message;

import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.profile.User;

import java.util.List;

public class ClassmateUsersProvider extends UsersProvider implements DataCallback {
	private final String targetId;

	protected ClassmateUsersProvider(Activity activity, GetUserCallback callback, String targetId) {
		super(activity, callback);
		this.targetId = targetId;
	}

	@Override
	public void fetchPage() {
		dataAdapter.loadUserInfo(targetId, page + 1, 20);
	}

	@Override
	public void deliver(Message msg) {
		switch (msg.what) {
		case 8: {
				List<User> users = (List<User>)msg.obj;
				if (users != null) {
					page++;
					// hasMore is guessed from a full page: 20 users gives true, 13 gives false.
					callback.onUsersLoaded(users, page, users.size() >= 20);
				} else {
					callback.onError("获取好友信息失败");
				}
			}
			break;

		default:
			break;
		}
	}
}
