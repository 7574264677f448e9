package fm.jihua.kecheng.ui.activity.secretpost;

import android.view.View;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.rest.adapter.BBSGenericDataAdapter;
import fm.jihua.kecheng.rest.entities.bbs.BBSVoteOptions;
import fm.jihua.kecheng.ui.widget.linearlistview.LinearListView;
import fm.jihua.kecheng.ui.widget.linearlistview.LinearListView;

/**
 * A vote is sent only for a BBSVoteOptions item, and only if the adapter reports no vote yet and a
 * click listener is set. Nothing here refreshes the row after the request.
 */
class BBSPostListAdapter$BBSPostViewHolder$2 implements LinearListView.OnItemClickListener {
    final BBSPostListAdapter$BBSPostViewHolder holder;
    
    BBSPostListAdapter$BBSPostViewHolder$2(final BBSPostListAdapter$BBSPostViewHolder holder) {
        this.holder = holder;
    }
    
    @Override
    public void onItemClick(final LinearListView linearListView, final View view, final int position, final long id) {
        // The cast relies on bindVoteView always installing a BBSVoteAdapter on this list.
        final BBSVoteAdapter bbsVoteAdapter = (BBSVoteAdapter)linearListView.getAdapter();
        final Object item = linearListView.getAdapter().getItem(position);
        if (item != null && item instanceof BBSVoteOptions && !bbsVoteAdapter.hasVoted() && this.holder.clickListener != null) {
            new BBSGenericDataAdapter<>(App.getInstance(), null).voteOption(this.holder.post, ((BBSVoteOptions)item).id);
        }
    }
}
