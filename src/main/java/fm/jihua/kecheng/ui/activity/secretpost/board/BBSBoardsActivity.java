package fm.jihua.kecheng.ui.activity.secretpost.board;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.bbs.BBSBoard;
import fm.jihua.kecheng.rest.entities.bbs.BBSBoardsResult;
import fm.jihua.kecheng.rest.entities.bbs.BBSMainBoardsResult;
import fm.jihua.kecheng.rest.entities.bbs.BBSTag;
import fm.jihua.kecheng.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The boards: the user's own boards first, then the recommended ones, each with its subscribe
 * button (BoardsBaseListFragment); a tap opens the board's posts. The menu opens the board search.
 * Reached through RouteHelper.openBbsBoards.
 */
public class BBSBoardsActivity extends BaseActivity {
    private static final int MENU_SEARCH = 0x61;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbs_boards);
        setTitle(R.string.bbs_boards_title);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.bbs_boards_container, new MainBoardsFragment())
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item = menu.add(Menu.NONE, MENU_SEARCH, Menu.NONE, R.string.bbs_boards_search);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_SEARCH) {
            startActivity(new Intent(this, BBSBoardsSearchActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The main boards come in one reply (message 5): they are handed to the base list as its one
     * and only page.
     */
    public static class MainBoardsFragment extends BoardsBaseListFragment {
        /** The tags of the user's school board, from the main boards' reply. */
        private BBSTag[] tags;

        /** A school board opens with its tags ("bbs_tags"), which its posts list filters by. */
        @Override
        public void startActivity(Intent intent) {
            BBSBoard board = (BBSBoard) intent.getSerializableExtra("SecretPostBoard");
            if (board != null && board.isSchoolBoard() && tags != null) {
                intent.putExtra("bbs_tags", new ArrayList<BBSTag>(Arrays.asList(tags)));
            }
            super.startActivity(intent);
        }

        @Override
        protected void loadPage(int page) {
            dataAdapter.loadMainBoards(false);
        }

        @Override
        public void deliver(Message msg) {
            if (msg.what != 5) {
                super.deliver(msg);
                return;
            }
            BBSMainBoardsResult mainBoards = (BBSMainBoardsResult) msg.obj;
            BBSBoardsResult result = null;
            if (mainBoards != null) {
                result = new BBSBoardsResult();
                result.success = mainBoards.success;
                result.error = mainBoards.error;
                result.notice = mainBoards.notice;
                result.finished = mainBoards.finished;
                result.current_page = 1;
                result.total_pages = 1;
                tags = mainBoards.tags;
                List<BBSBoard> all = new ArrayList<BBSBoard>();
                if (mainBoards.my_boards != null) {
                    for (BBSBoard board : mainBoards.my_boards) {
                        all.add(board);
                    }
                }
                if (mainBoards.recommended_boards != null) {
                    for (BBSBoard board : mainBoards.recommended_boards) {
                        if (!containsBoard(all, board)) {
                            all.add(board);
                        }
                    }
                }
                result.boards = all.toArray(new BBSBoard[all.size()]);
            }
            handleBoardsResult(result);
        }

        private static boolean containsBoard(List<BBSBoard> boards, BBSBoard board) {
            for (BBSBoard b : boards) {
                if (b.id == board.id) {
                    return true;
                }
            }
            return false;
        }
    }
}
