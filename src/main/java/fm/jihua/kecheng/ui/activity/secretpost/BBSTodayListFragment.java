/*
 * Shows a board's "today" posts and fills the empty view when none come back. loadPage requests 20
 * posts per page for the current board, and onListEmpty picks the image and text from the board's
 * posting mode and subscription state.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import android.view.View;

import fm.jihua.kecheng.R;

public class BBSTodayListFragment extends BBSBaseListFragment {
	@Override
	protected void loadPage(int pageNum, boolean needCache) {
		dataAdapter.loadPosts(needCache, pageNum, 20, board.id,
				"today");
	}

	@Override
	protected void onListEmpty() {
		if (board.isModeratorPostingOnly()) {
			emptyView.setImage(R.drawable.main_forum_channel_empty);
			emptyView.setText(R.string.sp__moderator_posting_only);
		} else {
			emptyView.setImage(board.is_subscribed ? R.drawable.main_posts_empty
					: R.drawable.main_forum_channel_empty);
			emptyView.setText(board.is_subscribed ? R.string.sp__empty_top_hint
					: R.string.sp__board_empty_top_hint);
		}

		emptyView.setActionVisibility(View.GONE);
	}
}
