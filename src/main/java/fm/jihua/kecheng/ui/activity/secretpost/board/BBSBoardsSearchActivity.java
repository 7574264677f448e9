/*
 * Runs the board search screen: a search box in the action bar, a grid of hot keywords and a
 * grouped list of matching boards. The hot keywords are requested once at startup. Clearing the
 * search text shows the grid again, and submitting a query asks dataAdapter to search. Every
 * server reply comes back through deliver, keyed on msg.what, which fills the shared lists,
 * rebuilds the sections or patches boards in place before redrawing. Subscribe taps on a row go
 * from BBSBoardsSearchAdapter through BoardItemActionListener back to dataAdapter, and the result
 * is broadcast locally.
 */
package fm.jihua.kecheng.ui.activity.secretpost.board;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.adapter.BBSDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.BaseResult;
import fm.jihua.kecheng.rest.entities.bbs.BBSBoard;
import fm.jihua.kecheng.rest.entities.bbs.BBSBoardsSearchResult;
import fm.jihua.kecheng.rest.entities.bbs.BoardResult;
import fm.jihua.kecheng.rest.entities.bbs.BoardSearchKeywordsResult;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.activity.authentication.IdentificationActivity;
import fm.jihua.kecheng.ui.activity.secretpost.BBSConst;
import fm.jihua.kecheng.ui.activity.secretpost.BBSPostsActivity;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.ui.helper.SwipeBackHelper;
import fm.jihua.kecheng.ui.view.SimpleSearchView;
import fm.jihua.kecheng.ui.widget.FillParentGridView;
import fm.jihua.kecheng.ui.widget.linearlistview.GroupedLinearListView;
import fm.jihua.kecheng.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BBSBoardsSearchActivity extends BaseActivity implements DataCallback, SimpleSearchView.OnQueryTextListener {
    private BBSBoardsSearchAdapter boardsAdapter;
    /**
     * Starts false, so only the first board opened from this screen gets false; each later one
     * gets true.
     */
    private boolean useHistoryData = false;
    /**
     * These lists are refilled in place for each search, and their board objects are the ones
     * handed to boardsAdapter. Because of this, updateBoardSubscription can change a shown row
     * just by editing the object.
     */
    List<BBSBoard> openBoards = new ArrayList<BBSBoard>();
    List<BBSBoard> toBeOpenedBoards = new ArrayList<BBSBoard>();
    /**
     * Passed to HotKeyAdapter as is; deliver clears and refills it in place rather than assigning
     * a new list.
     */
    List<String> keywords = new ArrayList<String>();
    private HotKeyAdapter hotKeyAdapter;
    @InjectView(R.id.list_view) GroupedLinearListView listView;
    @InjectView(R.id.scroll_view) ScrollView mainScrollView;
    @InjectView(R.id.hot_layout) LinearLayout hotParent;
    @InjectView(R.id.hot_keywords) FillParentGridView gridView;

    SimpleSearchView searchView;
    BBSDataAdapter dataAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The search view is put into the action bar before the layout is set. Injection must
        // follow createSwipeBack, and initActionBar must follow injection because it uses listView
        // and gridView right away.
        initSearchView();

        SwipeBackHelper.createSwipeBack(this, R.layout.bbs_boards_search);

        ButterKnife.inject(this);

        initActionBar();
    }

    /**
     * Wires both adapters and their click handlers, then asks for the hot keywords; the reply is
     * handled in deliver.
     */
    private void initActionBar() {
        boardsAdapter = new BBSBoardsSearchAdapter(this);
        listView.setAdapter(boardsAdapter);
        dataAdapter = new BBSDataAdapter(this, this);
        listView.setOnChildClickListener(new GroupedLinearListView.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedLinearListView parent, View view, int groupPosition, int childPosition) {
                Object obj = parent.getAdapter().getChild(groupPosition, childPosition);

                // The creation entry is checked first because MySecretPostBoard extends BBSBoard
                // and would otherwise be opened as an ordinary board. Unverified users are sent to
                // the verification dialog instead.
                if (obj instanceof MySecretPostBoard) {
                    if (App.getInstance().getCurrentUser().is_verified) {
                        UIUtil.showProgress(BBSBoardsSearchActivity.this);
                        dataAdapter.loadFeedbackTypes();
                    } else {
                        showVerifyDialog();
                    }

                } else if (obj != null && obj instanceof BBSBoard) {
                    BBSBoard board = (BBSBoard) obj;
                    openBoardPosts(board);
                }
            }
        });

        boardsAdapter.setActionListener(new BoardItemActionListener() {
            @Override
            public void onBoardClick(BBSBoard board) {
            }

            @Override
            public void onBoardAction(BBSBoard board) {
                UIUtil.showProgress(BBSBoardsSearchActivity.this);
                dataAdapter.subscribeBoard(board, !board.is_subscribed);
            }
        });

        hotKeyAdapter = new HotKeyAdapter(keywords);
        gridView.setAdapter(hotKeyAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only fills the search box with the tapped keyword.
                searchView.setText(keywords.get(position));
            }
        });
        dataAdapter.loadSearchKeywords(true);
    }

    /**
     * Confirming starts IdentificationActivity for a result with request code 0; cancelling just
     * closes the dialog.
     */
    final void showVerifyDialog() {
        new AlertDialog.Builder(this).setTitle(R.string.verification_dialog_title)
                .setMessage(R.string.verification_dialog_msg)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivityForResult(new Intent(BBSBoardsSearchActivity.this, IdentificationActivity.class), 0);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void openBoardPosts(BBSBoard board) {
        // Clears the count on the shared board object before it is put into the intent, so this
        // list's copy shows zero when the screen resumes.
        board.new_count = 0;
        Intent intent = new Intent(BBSBoardsSearchActivity.this, BBSPostsActivity.class);
        intent.putExtra("useHistoryData", useHistoryData);
        intent.putExtra("SecretPostBoard", board);
        startActivity(intent);

        if (!useHistoryData) {
            useHistoryData = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows from the current board objects, so edits made to them while another screen
        // was in front become visible.
        boardsAdapter.notifyChanged();
    }

    @Override
    public void deliver(Message msg) {
        switch (msg.what) {
            // board subscription result
            case 8: {
                BoardResult result = (BoardResult) msg.obj;
                UIUtil.dismissProgress(BBSBoardsSearchActivity.this);
                if (result != null && result.success) {
                    // Both lists are patched because the board may sit in either section; a board
                    // that matches neither list is left unchanged.
                    updateBoardSubscription(openBoards, result.board);
                    updateBoardSubscription(toBeOpenedBoards, result.board);

                    boardsAdapter.notifyChanged();

                    // Other screens can follow subscription changes by listening for this local
                    // action, whose extra holds the updated board.
                    Intent intent = new Intent("bbs_boards_attention_changed");
                    intent.putExtra("SecretPostBoard", result.board);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                } else {
                    // Server error text is preferred, with a generic network error as the
                    // fallback.
                    if (result != null && !CommonUtils.isEmpty(result.error)) {
                        Hint.show(BBSBoardsSearchActivity.this, result.error);
                    } else {
                        Hint.showRes(BBSBoardsSearchActivity.this, R.string.network_error);
                    }
                }
            }
            break;
            // hot search keywords
            case 12: {
                BoardSearchKeywordsResult result = (BoardSearchKeywordsResult) msg.obj;
                UIUtil.dismissProgress(this);
                if (result != null && result.success) {
                    // A failed reply keeps the previous keywords.
                    keywords.clear();
                    keywords.addAll(Arrays.asList(result.keywords));
                    hotKeyAdapter.notifyDataSetChanged();
                }
            }
            break;
            // board search result
            case 13: {
                BBSBoardsSearchResult result = (BBSBoardsSearchResult) msg.obj;

                //无结果时的处理好像特么没有提示
                UIUtil.dismissProgress(BBSBoardsSearchActivity.this);
                if (result != null && result.success) {
                    // Results replace every section, and the hot-keyword panel is hidden in favour
                    // of the list.
                    boardsAdapter.setGroups(buildBoardSections(result));
                    showBoardList();
                } else {
                    if (result != null && !CommonUtils.isEmpty(result.error)) {
                        Hint.show(BBSBoardsSearchActivity.this, result.error);
                    } else {
                        // A failure without server text is reported as an empty search result.
                        Hint.showRes(BBSBoardsSearchActivity.this, R.string.error_none_search_result);
                    }
                }
            }

            break;
            // result of the check before creating a new board
            case 30: {
                UIUtil.dismissProgress(BBSBoardsSearchActivity.this);
                BaseResult result = (BaseResult) msg.obj;

                if (result != null && result.success) {
                    // The current search text is passed on as the proposed board name, together
                    // with the agreement page URL. A failure without error text shows nothing.
                    final Intent intent = new Intent(this, BoardAgreementActivity.class);
                    intent.putExtra("URL", BBSConst.boardAgreementUrl);
                    intent.putExtra("new_board_name", searchView.getQuery().toString());
                    startActivity(intent);

                } else {
                    if (result != null && !CommonUtils.isEmpty(result.error)) {
                        Hint.show(BBSBoardsSearchActivity.this, result.error);
                    }
                }
            }
            break;
        }
    }

    /**
     * LinkedHashMap keeps insertion order, so sections appear as open boards, then pending boards,
     * then the creation entry. Empty groups are left out, but the creation entry is always added.
     * For example, 3 open and 0 pending boards give two sections.
     */
    private Map<String, List<BBSBoard>> buildBoardSections(BBSBoardsSearchResult result) {
        Map<String, List<BBSBoard>> sections = new LinkedHashMap<String, List<BBSBoard>>();

        openBoards.clear();
        openBoards.addAll(Arrays.asList(result.open_boards));
        if (openBoards.size() > 0) {
            sections.put(getString(R.string.open_boards), openBoards);
        }

        toBeOpenedBoards.clear();
        toBeOpenedBoards.addAll(Arrays.asList(result.to_be_opened_boards));
        for (BBSBoard board : toBeOpenedBoards) {
            // Every pending board is given open_type 2 before display.
            board.open_type = 2;
        }
        if (toBeOpenedBoards.size() > 0) {
            sections.put(getString(R.string.boards_to_be_open), toBeOpenedBoards);
        }

        // A single sentinel row with id 0 and an empty icon; the adapter and the click handler
        // recognise it by its type.
        MySecretPostBoard mySecretPostBoard = new MySecretPostBoard(0, getString(R.string.menu_submit), 0, "", "", true);
        List<BBSBoard> myPostBoardList = new ArrayList<BBSBoard>();
        myPostBoardList.add(mySecretPostBoard);
        sections.put(getString(R.string.my_secretpost_name), myPostBoardList);

        return sections;
    }

    private void initSearchView() {
        searchView = new SimpleSearchView(this);
        searchView.setOnQueryTextListener(this);
        searchView.setSubmitButtonEnabled(true);
        // The custom view fills the bar's width and is centred vertically at the left. The title
        // is cleared so only the search box and up arrow show.
        android.support.v7.app.ActionBar.LayoutParams layoutParams = new android.support.v7.app.ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                android.support.v7.app.ActionBar.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL | Gravity.LEFT);

        getSupportActionBar().setCustomView(searchView, layoutParams);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle((CharSequence) null);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Only emptied text returns to the hot keywords; typing alone never starts a search.
        if (CommonUtils.isEmpty(newText)) showHotKeywords();
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        performSearch(query);

        return false;
    }

    private void performSearch(String query) {
        UIUtil.showProgress(this);
        dataAdapter.searchBoards(query);

        // The keyboard is hidden after the request is sent, so the results are not covered.
        hideKeyboard();
    }

    private void hideKeyboard() {
        // Acts only when an EditText has focus. Focus is then cleared so the keyboard does not
        // come back.
        if (getCurrentFocus() != null && getCurrentFocus() instanceof EditText) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            getCurrentFocus().clearFocus();
        }
    }

    private void showBoardList() {
        hotParent.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    private void showHotKeywords() {
        hotParent.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private void updateBoardSubscription(List<BBSBoard> boards, BBSBoard board) {
        for (BBSBoard b : boards) {
            // Boards are matched by id, and only the subscription flag and count are copied; the
            // loop stops at the first match.
            if (b.id == board.id) {
                b.is_subscribed = board.is_subscribed;
                b.subscribe_count = board.subscribe_count;
                break;
            }
        }
    }

    // Entry shown at the end of the search result for creating a new board
    public class MySecretPostBoard extends BBSBoard {
        private static final long serialVersionUID = -2624684897758829575L;

        /**
         * Passes its arguments unchanged to BBSBoard.
         */
        public MySecretPostBoard(int id, String name, int new_count, String icon, String description, boolean enabled) {
            super(id, name, new_count, icon, description, enabled);
        }
    }
}
