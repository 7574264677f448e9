/*
 * Lists a board's posts filtered to today, 20 per page, with a header linking to the week and
 * month rankings that appears once the last page is loaded. On pause, the posts and scroll state
 * are copied into static fields shared by every instance. The next load of the same board restores
 * them instead of fetching page 1. A local broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, copies subscription changes for this board and rebuilds the empty
 * view.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.bbs.BBSBoard;
import fm.jihua.kecheng.rest.entities.bbs.BBSPostsResult;
import fm.jihua.kecheng.rest.entities.bbs.SecretPost;

import java.util.ArrayList;
import java.util.List;

public class BBSHotListFragment extends BBSBaseListFragment {
    private static BBSBoard savedBoard;
    View headerView;
    private static Parcelable savedListState;
    private static List<SecretPost> savedPosts = new ArrayList<SecretPost>();
    boolean useHistoryData = false;
    private boolean headerInitialized = false;
    private BroadcastReceiver attentionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("bbs_boards_attention_changed".equals(intent.getAction())) {
                BBSBoard newBoard = (BBSBoard) intent.getSerializableExtra("SecretPostBoard");
                // Boards are matched by id, and only the subscription state and count are copied
                // before the empty view is rebuilt.
                if (board.id == newBoard.id) {
                    board.is_subscribed = newBoard.is_subscribed;
                    board.subscribe_count = newBoard.subscribe_count;
                    onListEmpty();
                }
            }
        }
    };

    @Override
    protected void onLoadStart() {
        // History reuse stays on unless the starting intent passes useHistoryData false.
        useHistoryData = getActivity().getIntent().getBooleanExtra("useHistoryData", true);
        initAdapters();//头
    }

    @Override protected void prepareLoadMore() {
        // savedBoard is assigned in the same onPause as savedListState, so it is non-null whenever
        // the state check passes. A different board falls through to a fresh page 1 load.
        if (useHistoryData && savedListState != null && savedBoard.equals(board)) {
            posts.clear();
            posts.addAll(savedPosts);
            listView.setRestoreInstanceState(savedListState);
            listView.post(new Runnable() {
                @Override public void run() {
                    loadMoreAdapter.notifyDataSetChanged();
                }
            });
            updateEmptyView();
        } else {
            loadPage(1, true);
        }
    }

    @Override protected void loadPage(int currentPage, boolean isFromBackground) {
        // The page size is fixed at 20 and the filter at today.
        dataAdapter.loadFilteredPosts(isFromBackground, currentPage, 20, board.id, "today");
    }

    @Override public void onPause() {
        super.onPause();
        // Nothing is saved if the list was never created. The posts are copied, so later changes
        // to posts leave the saved list unchanged.
        if (listView != null) {
            savedListState = listView.getOnSaveInstanceState();
            savedPosts.clear();
            savedPosts.addAll(posts);
            savedBoard = board;
        }
    }

    @Override
    protected void onPostsLoaded(BBSPostsResult result) {
        super.onPostsLoaded(result);
        // The header shows only once the last page is in. With 3 total pages it stays hidden after
        // pages 1 and 2 and appears after page 3.
        if (currentPage >= totalPages) {
            headerView.setVisibility(View.VISIBLE);
        } else {
            headerView.setVisibility(View.GONE);
        }
        loadMoreAdapter.notifyDataSetChanged();
    }

    private void initAdapters() {
        // Keeps a second header from being added when loading starts again.
        if (!headerInitialized) {
            headerInitialized = true;
            headerView = LayoutInflater.from(getActivity()).inflate(2130903277, listView, false);
            bindHeaderClicks(headerView);
            listView.addHeaderView(headerView);
            headerView.setVisibility(View.GONE);
        }
    }

    private void bindHeaderClicks(View view) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), BBSHotListActivity.class);
                intent.putExtra("SecretPostBoard", board);
                // Only the month frame sets an index (2). The week frame sends none, so the
                // activity opens its default index 1.
                switch (view.getId()) {
                    case R.id.monthFrameLayout:
                        intent.putExtra(BBSConst.showPagerIndexKey, 2);
                        break;
                    default:
                        break;
                }
                startActivity(intent);
            }
        };
        // An empty listener makes the header itself clickable, so taps outside the two frames do
        // nothing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        View leftView = view.findViewById(R.id.weekFrameLayout);
        View rightView = view.findViewById(R.id.monthFrameLayout);
        leftView.setOnClickListener(listener);
        rightView.setOnClickListener(listener);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, view.getLayoutParams().height));
    }

    @Override protected void onListEmpty() {
        if (emptyView != null) {
            // Boards where only moderators post get no action button. Otherwise the image and text
            // depend on subscription, and the button opens the post editor.
            if (board.isModeratorPostingOnly()) {
                emptyView.setImage(2130838459);
                emptyView.setText(2131231339);
                emptyView.setActionVisibility(View.GONE);
            } else {
                emptyView.setImage(board.is_subscribed ? 2130838458 : 2130838459);
                emptyView.setText(board.is_subscribed ? 2131231353 : 2131231341);
                emptyView.setBtnText(2131231685);
                emptyView.setAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), AddPostActivity.class);
                        intent.putExtra("SecretPostBoard", board);
                        // Started from the activity, so the result for request code 10000 goes to
                        // the activity's onActivityResult, not to this fragment's.
                        getActivity().startActivityForResult(intent, 10000);
                    }
                });
            }
        }
    }

    private void initListView() {
        // 注册接收收藏和取消收藏的动作
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("bbs_boards_attention_changed");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(attentionReceiver, intentFilter);
    }

    private void initTutorial() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(attentionReceiver);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate; the two calls must stay paired.
        initTutorial();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initListView();
    }

}
