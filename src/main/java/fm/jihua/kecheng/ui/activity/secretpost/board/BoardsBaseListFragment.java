/*
 * Shows a paged, pull-to-refresh list of boards and lets the user open a board or toggle its
 * subscription. Once the view exists, the adapters are built around one shared boards list,
 * listeners are bound and loading starts. Page requests go out through loadPage, which does
 * nothing here, and results come back through deliver, which merges them into the list. A
 * subscription toggle goes to BBSDataAdapter and, on success, is applied locally and sent as a
 * local broadcast, which every registered instance, this one included, applies to its own list by
 * board id.
 */
package fm.jihua.kecheng.ui.activity.secretpost.board;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.adapter.BBSDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.bbs.BBSBoard;
import fm.jihua.kecheng.rest.entities.bbs.BBSBoardsResult;
import fm.jihua.kecheng.rest.entities.bbs.BoardResult;
import fm.jihua.kecheng.ui.activity.secretpost.BBSPostsActivity;
import fm.jihua.kecheng.ui.adapter.CommonAutoLoadMoreAdapter;
import fm.jihua.kecheng.ui.fragment.BaseFragment;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.ui.view.BiasHintView;
import fm.jihua.kecheng.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BoardsBaseListFragment extends BaseFragment implements DataCallback{
    PullToRefreshListView listView;
    protected BiasHintView emptyHintView;
    protected CommonAutoLoadMoreAdapter loadMoreAdapter;
    BBSDataAdapter dataAdapter;
    SecretPostBoardAdapter boardAdapter;

    /**
     * Shared by reference with boardAdapter, so changes made here show in the rows after
     * notifyDataSetChanged without handing the adapter a new list.
     */
    List<BBSBoard> boards = new ArrayList<>();
    /**
     * Last page number the server reported; load-more asks for the page after it.
     */
    int currentPage = 1;
    /**
     * Total pages from the last successful result; once currentPage reaches it, load-more is
     * turned off.
     */
    int totalPages = 1;

    /**
     * Registered from onCreate to onDestroy, so it also sees changes broadcast by other board
     * lists; it copies the subscription fields into the board with the same id and redraws.
     */
    private BroadcastReceiver attentionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("bbs_boards_attention_changed".equals(intent.getAction())) {
                BBSBoard changedBoard = (BBSBoard) intent.getSerializableExtra("SecretPostBoard");
                updateBoard(boards, changedBoard);
                boardAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_bbs_boards, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection comes first because bindListeners and updateEmptyView use listView; the
        // adapters are built before the listeners that call into them, and loading starts last.
        ButterKnife.inject(this, view);

        initAdapters();

        onInitViews();

        bindListeners();

        startLoading();
    }

    private void initAdapters() {
        dataAdapter = new BBSDataAdapter(getActivity(), this);
        boardAdapter = new SecretPostBoardAdapter(boards);
        // The list view shows loadMoreAdapter, which wraps boardAdapter and asks for the page
        // after currentPage when more rows are needed.
        loadMoreAdapter = new CommonAutoLoadMoreAdapter(boardAdapter, new CommonAutoLoadMoreAdapter.LoadMoreCallback() {
            @Override
            public void onLoadMore() {
                loadPage(currentPage + 1);
            }
        });
     }

    private void bindListeners() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadPage(1);//刷新 加载第一页
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The item comes from the adapter the list view holds rather than from boards, so
                // the position is resolved against that wrapping adapter.
                BBSBoard board = (BBSBoard) parent.getAdapter().getItem(position);
                openBoardPosts(board);
            }
        });

        listView.setAdapter(loadMoreAdapter);
        listView.setVisibility(View.VISIBLE);

        boardAdapter.setListener(new BoardItemActionListener() {
            @Override
            public void onBoardAction(BBSBoard board) {
                // The request asks for the opposite of the current state; the progress shown here
                // is dismissed in deliver when the result arrives as message 8.
                UIUtil.showProgress(getActivity());
                dataAdapter.subscribeBoard(board, !board.is_subscribed);
            }

            @Override
            public void onBoardClick(BBSBoard board) {

            }
        });
    }

    /**
     * 加载第几页
     */
    protected void loadPage(int page) {
    }

    protected void onListUpdated() {}
    protected void onInitViews() {}

    /**
     * The hint is created lazily and only while attached to an activity; if it was never created,
     * null is set as the empty view. Subclasses then react through onListUpdated.
     */
    protected void updateEmptyView() {
        if (emptyHintView == null && getActivity() != null)
            emptyHintView = new BiasHintView(getActivity());
        listView.setEmptyView(emptyHintView);
        onListUpdated();
    }

    /**
     * go to BBS posts list activity
     */
    private void openBoardPosts(BBSBoard board) {
        // Clearing new_count changes the shared board object, so this list's row is reset too
        // before the board is passed to BBSPostsActivity.
        board.new_count = 0;
        Intent intent = new Intent(getActivity(), BBSPostsActivity.class);
        intent.putExtra("SecretPostBoard", board);
        startActivity(intent);
    }

    @Override
    public void deliver(Message msg) {
        switch (msg.what) {
            case 9: // boards list loaded
                BBSBoardsResult boardsResult = (BBSBoardsResult) msg.obj;
                handleBoardsResult(boardsResult);
                break;
            case 8: // subscription of a board changed
                BoardResult boardResult = (BoardResult) msg.obj;
                UIUtil.dismissProgress(getActivity());
                // On success the returned board's state is copied into the local list and then
                // broadcast so other lists do the same. On failure the server's error text is
                // shown, or a generic no-such-board hint when there is no text.
                if (boardResult != null && boardResult.success) {
                    updateBoard(boards, boardResult.board);
                    boardAdapter.notifyDataSetChanged();

                    Intent intent = new Intent("bbs_boards_attention_changed");
                    intent.putExtra("SecretPostBoard", boardResult.board);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                } else {
                    if (boardResult != null && !CommonUtils.isEmpty(boardResult.error)) {
                        Hint.show(getActivity(), boardResult.error);
                    } else {
                        Hint.showRes(getActivity(), R.string.no_such_board);
                    }
                }
                break;
        }
    }

    /**
     * handle result of loading boards.
     */
    protected void handleBoardsResult(BBSBoardsResult result) {
        if (result != null) AppLogger.logInfo(result.toString());
        // On failure load-more is disabled if nothing has loaded yet; otherwise a load error is
        // shown and the loaded rows stay. Either way the empty view is refreshed.
        if (result == null || !result.success) {
            if (boards.size() == 0) {
                loadMoreAdapter.disableLoadMore();
            } else {
                loadMoreAdapter.showLoadError();
            }
            updateEmptyView();
        } else {
            currentPage = result.current_page;
            totalPages = result.total_pages;
            // A first page replaces the list, and this leaves it empty, so the de-duplication
            // below only does work for later pages.
            if (currentPage == 1) {
                boards.clear();
            }
            //boards 去重并加入 result.boards
            if (result.boards.length > 0 && boards.size() > 0) {
                // Any loaded board whose id appears in the new page is dropped so that it is
                // re-added once, in its new place. Example: loaded ids [1,2,3] and a page with
                // [3,4] leave [1,2], which then becomes [1,2,3,4].
                SparseArray<BBSBoard> distict = new SparseArray();
                for (BBSBoard deltaBoard : result.boards) {
                    distict.put(deltaBoard.id, deltaBoard);
                }
                // Walks backwards so that removing at i does not shift the indices still to be
                // visited.
                for (int i = boards.size() - 1; i >= 0; --i) {
                    if (distict.get(boards.get(i).id) != null) {
                        boards.remove(i);
                    }
                }
            }
            boards.addAll(Arrays.asList(result.boards));
            loadMoreAdapter.notifyDataSetChanged();
            // Example: page 3 of 3 turns load-more off; page 2 of 3 keeps it on.
            if (currentPage >= totalPages) {
                loadMoreAdapter.disableLoadMore();
            } else {
                loadMoreAdapter.enableLoadMore();
            }
            // On success the empty view is refreshed only for a finished first page.
            if (result.finished && currentPage == 1) {
                updateEmptyView();
            }
        }
        // Runs on both the failure and success paths, so the pull-to-refresh indicator is stopped
        // after every result.
        listView.onRefreshComplete();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("bbs_boards_attention_changed");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(attentionReceiver, filter);
    }

    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(attentionReceiver);
    }

    /**
     * Copies is_subscribed and subscribe_count into the first board with the same id and stops; if
     * no id matches, nothing changes.
     */
    final void updateBoard(List<BBSBoard> boards, BBSBoard targetBoard) {
        for (BBSBoard board : boards) {
            if (board.id == targetBoard.id) {
                board.is_subscribed = targetBoard.is_subscribed;
                board.subscribe_count = targetBoard.subscribe_count;
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The registration here and its removal in onDestroy span the fragment's whole life, not
        // just the life of its view.
        registerReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    /**
     * Resetting currentPage to 0 before starting the load-more adapter means a load-more request
     * made from here asks for page 0 + 1 = 1.
     */
    protected void startLoading() {
        currentPage = 0;
        loadMoreAdapter.startLoad();
    }
}
