/*
 * Loads a board's posts for the "week" listing with a fixed count of 20, and picks the empty-state
 * image and text from whether only moderators may post and whether the board is subscribed.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import android.view.View;

public class BBSWeekListFragment extends BBSBaseListFragment {

    @Override
    protected void loadPage(int page, boolean refresh) {
        dataAdapter.getBoardPosts(refresh, page, 20, board.id, "week");
    }

    @Override
    protected void onListEmpty() {
        if ((board.isModeratorPostingOnly())) {
            emptyView.setImage(2130838459);
            emptyView.setText(2131231339);
        } else {
            emptyView.setImage(board.is_subscribed ? 2130838458 : 2130838459);
            emptyView.setText(board.is_subscribed ? 2131231353 : 2131231341);
        }
        emptyView.setActionVisibility(View.GONE);
    }
}
