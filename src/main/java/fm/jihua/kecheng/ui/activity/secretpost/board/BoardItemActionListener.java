/*
 * Callback with one method for an action on a board and another for clicks on it.
 */
package fm.jihua.kecheng.ui.activity.secretpost.board;

import fm.jihua.kecheng.rest.entities.bbs.BBSBoard;

public interface BoardItemActionListener {
    void onBoardAction(BBSBoard board);

    void onBoardClick(BBSBoard board);
}
