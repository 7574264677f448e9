/*
 * Base for paged user lists. Each subclass starts a request for page + 1 in fetchPage, receives
 * the reply in deliver as a DataCallback, and reports the users, page index and a has-more flag,
 * or an error text, to a GetUserCallback. page starts at 0 and is advanced only by the subclasses
 * on success; setPage can reset it before the next fetch. createProvider picks the subclass for a
 * type.
 */
package fm.jihua.kecheng.data.providers;

import android.app.Activity;

import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.profile.User;

import java.util.List;

public abstract class UsersProvider implements DataCallback {

	protected final Activity activity;
	protected final GetUserCallback callback;
	protected final CommonDataAdapter dataAdapter;
	protected int page = 0;

	protected UsersProvider(Activity activity, GetUserCallback callback) {
		// The adapter is given this as its callback, so replies reach the subclass's deliver.
		this.dataAdapter = new CommonDataAdapter(activity, this);
		this.activity = activity;
		this.callback = callback;
	}

	public interface GetUserCallback {
		void onUsersLoaded(List<User> users, int pageIdx, boolean hasMore);
		void onError(String errorMessage);
	}

	public void setPage(int page) {
		this.page = page;
	}

	public abstract void fetchPage();

	public static enum UsersProviderType {
		interested, classmate, examUsers, bbsUsers, eventUsers
	}

	public static UsersProvider createProvider(UsersProviderType type, Activity activity,
											   GetUserCallback callback, String opId) {
		// Types without a case here, such as eventUsers, return null, so callers must check the
		// result.
		UsersProvider res = null;
		switch (type) {
			case interested:
				res = new InterestedUsersProvider(activity, callback);
				break;
			case classmate:
				res = new ClassmateUsersProvider(activity, callback, opId);
				break;
			case examUsers:
				res = new ExamUsersProvider(activity, callback, opId);
				break;
			case bbsUsers:
				res = new BBsUsersProvider(activity, callback);
			default:
				break;
		}
		return res;
	}
}
