/*
 * Pages through the users of one exam with its own ExamDataAdapter, 20 per request, and takes the
 * reply as message 69. A successful UsersResult sets page to the server's current_page; a null or
 * failed result is reported as an error.
 */
package fm.jihua.kecheng.data.providers;

import android.app.Activity;
import android.os.Message;

import fm.jihua.kecheng.rest.adapter.ExamDataAdapter;
import fm.jihua.kecheng.rest.entities.profile.UsersResult;

import java.util.Arrays;

public class ExamUsersProvider extends UsersProvider {
	private ExamDataAdapter examAdapter;
	private final String examId;

	protected ExamUsersProvider(Activity activity, GetUserCallback callback, String examId) {
		super(activity, callback);
		examAdapter = new ExamDataAdapter(activity, this);
		this.examId = examId;
	}

	@Override
	public void fetchPage() {
		examAdapter.loadExamUsers(examId, page + 1, 20);
	}

	@Override
	public void deliver(Message msg) {
		switch (msg.what) {
		case 69: {
				UsersResult result = (UsersResult) msg.obj;
				if (result != null && result.success) {
					page = result.current_page;
					// hasMore holds while total_pages exceeds the page just loaded: page 2 of 3
					// gives true, page 3 of 3 gives false.
					callback.onUsersLoaded(Arrays.asList(result.users), page, result.total_pages > page);
				} else {
					callback.onError("获取参与同学失败");
				}
			}
			break;
		default:
			break;
		}
	}
}
