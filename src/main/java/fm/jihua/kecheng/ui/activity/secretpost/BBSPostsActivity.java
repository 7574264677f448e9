/*
 * Shows the posts of one bulletin board in a tabbed view pager, using a board passed in the launch
 * intent. When that board arrives with only an id, the screen first fetches its details through
 * BBSDataAdapter and builds the title and pager only when deliver receives the result. Board state
 * is shared through a local broadcast: a successful follow request sends the board, and the
 * registered receiver swaps in a matching board and refreshes the menu, whose post item depends on
 * canPost. The pager's first fragment is reached through the adapter both to start posting and to
 * insert a newly returned post.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.f2prateek.dart.Dart;
import com.f2prateek.dart.InjectExtra;
import com.f2prateek.dart.Optional;
import com.viewpagerindicator.TabPageIndicator;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.common.utils.Compatibility;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.adapter.BBSDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.bbs.BBSBoard;
import fm.jihua.kecheng.rest.entities.bbs.BBSTag;
import fm.jihua.kecheng.rest.entities.bbs.BoardDetailsResult;
import fm.jihua.kecheng.rest.entities.bbs.BoardResult;
import fm.jihua.kecheng.rest.entities.bbs.SecretPost;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.activity.secretpost.board.BoardIntroductionActivity;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.ui.helper.SwipeBackHelper;
import fm.jihua.kecheng.ui.widget.highlightview.HighlightView.HighlightViewListener;
import fm.jihua.kecheng.ui.widget.highlightview.HighlightViewHelper;
import fm.jihua.kecheng.ui.widget.highlightview.Target;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.FirstStatusManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BBSPostsActivity extends BaseActivity implements DataCallback {

    @InjectView(R.id.secret_posts_view_pager)
    ViewPager viewPager;

    @InjectView(R.id.secret_posts_tab_indicator)
    TabPageIndicator tabPageIndicator;

    /**
     * Required; later replaced when board details load or when a broadcast carries a board with
     * the same id.
     */
    @InjectExtra("SecretPostBoard")
    BBSBoard board;

    /**
     * Stays false when the extra is absent.
     */
    @Optional
    @InjectExtra("useHistoryData")
    boolean useHistoryData = false;

    /**
     * Read from the "bbs_tags" extra, so it may be null until board details bring tags.
     */
    List<BBSTag> tags;

    BBSDataAdapter dataAdapter;
    /**
     * Created on first use, when the follow hint is first shown.
     */
    HighlightViewHelper highlightHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On Honeycomb and later the layout goes through the swipe-back helper instead of a plain
        // setContentView.
        if (Compatibility.isCompatible(Build.VERSION_CODES.HONEYCOMB)) {
            SwipeBackHelper.createSwipeBack(this, R.layout.activity_secret_posts, 1);
        } else {
            setContentView(R.layout.activity_secret_posts);
        }
        // Views and extras must both be injected before board is read below.
        ButterKnife.inject(this);
        Dart.inject(this);

        tags = (List<BBSTag>) getIntent().getSerializableExtra("bbs_tags");

        dataAdapter = new BBSDataAdapter(this, this);


        if (CommonUtils.isEmpty(board.name)) {
            // Only the board id is known, so load the board details first
            UIUtil.showProgress(this);
            // The title and pager are built later, in deliver case 11, once the details arrive.
            dataAdapter.getBoardDetails(false, board.id);
        } else {
            initActionBar();
            setupViewPager();
        }

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerAttentionReceiver();
    }

    @Override
    public void finish() {
        // Every exit reports RESULT_OK to the caller, whether or not anything changed.
        setResult(RESULT_OK);
        super.finish();
    }

    private void setupViewPager() {
        // The second argument is true for boards that are not open; the tab indicator is made
        // visible only for open boards and otherwise keeps the visibility set in the layout.
        viewPager.setAdapter(new BBSPostsListFragmentAdapter(getSupportFragmentManager(), !board.isOpen()));
        tabPageIndicator.setViewPager(viewPager);
        if (board.isOpen()) {
            tabPageIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request 10000 returns the post just published, in the "SECRET_POST" extra.
                case 10000:
                    SecretPost secretPost = (SecretPost) data.getSerializableExtra("SECRET_POST");

                    // Page 0 of the pager is the posts fragment that receives the new post.
                    Object fragment = ((BBSPostsListFragmentAdapter) viewPager.getAdapter()).instantiateItem(viewPager, 0);
                    ((BBSPostsFragment) fragment).replacePost(secretPost);

                    showFirstPublicHint();
                    break;
            }
        }
    }

    private void showFirstPublicHint() {
        // Runs only while the "first_public_bbs_in_follow_board" flag is still first and the board
        // is not followed.
        if (FirstStatusManager.getInstance().isFirst("first_public_bbs_in_follow_board") && !board.is_subscribed) {
            if (highlightHelper == null) {
                highlightHelper = new HighlightViewHelper(this);
            }

            int barHeight = CommonUtils.getStatusBarHeight(this);
            int navigationBarHeight = CommonUtils.getActionBarHeight(this);

            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int itemWidth = getResources().getDimensionPixelSize(R.dimen.action_bar_icon_size);

            // Covers the rightmost action-bar icon slot just below the status bar; for example,
            // screen width 1080, icon size 144, status bar 72 and action bar 168 give the rect
            // (936, 72, 1080, 240).
            RectF targetRect = new RectF(screenWidth - itemWidth, barHeight, screenWidth, barHeight + navigationBarHeight);
            HighlightViewHelper.TargetBuilder targetBuilder = new HighlightViewHelper.TargetBuilder();
            targetBuilder.setRectTarget(targetRect, Target.AreaType.rect, false);
            targetBuilder.setHint(getString(R.string.first_public_bbs_in_follow_board), getString(R.string.got_it_tip), true);
            targetBuilder.setListener(new HighlightViewListener() {
                @Override
                public void onRead() {
                    highlightHelper.dismiss();
                    // Tapping the hint follows the board; the result comes back to deliver as
                    // message 8.
                    if (!board.is_subscribed) {
                        UIUtil.showProgress(BBSPostsActivity.this);
                        dataAdapter.setBoardAttention(board, !board.is_subscribed);
                    }
                }

                @Override
                public void onDismiss() {

                }
            });

            highlightHelper.showTarget("first_public_bbs_in_follow_board", targetBuilder);
        }
    }

    public void initActionBar() {
        setTitle(board.name);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_secret_posts, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem postSecretPostMenu = menu.findItem(R.id.menu_post_secret_post);
        // Rerun after each supportInvalidateOptionsMenu, so the post item tracks board changes.
        postSecretPostMenu.setVisible(canPost());

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_post_secret_post:
                // Posting is started through the page-0 fragment rather than from this activity.
                Object fragment = ((BBSPostsListFragmentAdapter) viewPager.getAdapter()).instantiateItem(viewPager, 0);
                ((BBSPostsFragment) fragment).initAdapters();
                break;
            case R.id.menu_board_introduction:
                Intent intent = new Intent(getContext(), BoardIntroductionActivity.class);
                intent.putExtra("SecretPostBoard", board);
                startActivity(intent);
                // The hint is closed when the introduction screen opens.
                if (highlightHelper != null) {
                    highlightHelper.dismiss();
                }
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private static final String BBS_BOARDS_ATTENTION_CHANGED = "bbs_boards_attention_changed";

    private BroadcastReceiver attentionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BBS_BOARDS_ATTENTION_CHANGED.equals(action)) {
                BBSBoard b = (BBSBoard) intent.getSerializableExtra("SecretPostBoard");
                // Only a board with the same id replaces ours, but the menu is refreshed for any
                // board broadcast.
                if (b.id == board.id) {
                    board = b;
                }
                supportInvalidateOptionsMenu();
            }
        }
    };

    private void registerAttentionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BBS_BOARDS_ATTENTION_CHANGED);

        LocalBroadcastManager.getInstance(this).registerReceiver(attentionReceiver, filter);
    }

    private void unregisterAttentionReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(attentionReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterAttentionReceiver();
    }

    private boolean canPost() {
        // A moderator can always post; anyone else needs an open, available board not limited to
        // moderators. For example, an open, available, moderator-only board gives false for a
        // regular member and true for a moderator.
        return (board.isOpen() && board.isAvailable() && !board.isModeratorPostingOnly()) || board.is_moderator;
    }

    @Override
    public void deliver(Message msg) {
        // Progress is dismissed for every message, including ones no case below handles.
        UIUtil.dismissProgress(this);
        switch (msg.what) {
            case 8: // board attention result
                BoardResult boardResult = (BoardResult) msg.obj;
                UIUtil.dismissProgress(this);
                if (boardResult != null && boardResult.success) {
                    // The broadcast reaches this activity's own receiver too, which stores the
                    // board and refreshes the menu.
                    Intent intent = new Intent(BBS_BOARDS_ATTENTION_CHANGED);
                    intent.putExtra("SecretPostBoard", board);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                } else {
                    // Falls back to a generic network message when the server gives no error text.
                    if (boardResult == null || CommonUtils.isEmpty(boardResult.error)) {
                        Hint.showRes(this, R.string.network_error_detail);
                    } else {
                        Hint.show(this, boardResult.error);
                    }
                }
                break;

            case 11: // board details result
                BoardDetailsResult boardDetailsResult = (BoardDetailsResult) msg.obj;
                UIUtil.dismissProgress(this);
                if (boardDetailsResult != null && boardDetailsResult.success) {
                    board = boardDetailsResult.board;
                    // Writing the loaded board and tags back into the intent means later reads of
                    // these extras get the full data instead of the id-only board.
                    getIntent().putExtra("SecretPostBoard", board);

                    if (boardDetailsResult.tags != null) {
                        tags = new ArrayList<>();
                        // Tags arrive as an array and are copied into an ArrayList, which the
                        // Serializable cast below relies on.
                        tags.addAll(Arrays.asList(boardDetailsResult.tags));
                        getIntent().putExtra("bbs_tags", (Serializable) tags);
                    }

                    initActionBar();
                    setupViewPager();
                    // The post item's visibility depends on the board just loaded.
                    supportInvalidateOptionsMenu();
                } else if (boardDetailsResult == null || boardDetailsResult.finished) {
                    Hint.showRes(this, R.string.network_error_detail);
                }
                break;
        }
    }
}
