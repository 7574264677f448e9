/*
 * Loads a board's posts page by page, twenty per page with the "month" argument, and chooses the
 * empty-state image and text from whether only moderators may post and whether the board is
 * subscribed.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import android.view.View;

import fm.jihua.kecheng.R;

public class BBSMonthListFragment extends BBSBaseListFragment {
	@Override
	protected void loadPage(int page, boolean force) {
		dataAdapter.getBoardPosts(force, page, 20, board.id,"month");
	}

	@Override
	protected void onListEmpty() {
		// Moderator-only boards always get the same image and text, whatever the subscription.
		if (board.isModeratorPostingOnly()) {
			emptyView.setImage(R.drawable.ic_backup_black_440dp);
			emptyView.setText(R.string.msg_bbs_moderator_posting_only);
		} else {
			emptyView.setImage(board.is_subscribed ? R.drawable.ic_adb_black_440dp : R.drawable.ic_backup_black_440dp);
			emptyView.setText(board.is_subscribed ? R.string.msg_has_not_new_post : R.string.msg_bbs_no_content);
		}
		emptyView.setActionVisibility(View.GONE);
	}
}
