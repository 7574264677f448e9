/*
 * Shows one discussion board's header, subscription progress, moderators and subscriber avatars,
 * and lets the user subscribe, report the board or go to identity verification. onCreate injects
 * the views and the board extra, fills the header from the passed board, then asks BBSDataAdapter
 * for board details. Every server reply comes back through deliver, which tells the replies apart
 * by msg.what and casts msg.obj to the matching result type. The lords, userAvatars and
 * subscribers lists are shared with the adapters and click listeners and are changed in place, so
 * setupListViews must have run before any update method touches them.
 */
package fm.jihua.kecheng.ui.activity.secretpost.board;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.f2prateek.dart.Dart;
import com.f2prateek.dart.InjectExtra;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.common.utils.ObjectUtils;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.data.providers.UsersProvider;
import fm.jihua.kecheng.rest.adapter.BBSDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.BaseResult;
import fm.jihua.kecheng.rest.entities.bbs.BBSBoard;
import fm.jihua.kecheng.rest.entities.bbs.BoardDetailsResult;
import fm.jihua.kecheng.rest.entities.bbs.BoardResult;
import fm.jihua.kecheng.rest.entities.profile.MySelf;
import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.activity.authentication.IdentificationActivity;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;
import fm.jihua.kecheng.ui.activity.secretpost.BBSConst;
import fm.jihua.kecheng.ui.helper.DialogHelper;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.ui.helper.SwipeBackHelper;
import fm.jihua.kecheng.ui.widget.CachedImageView;
import fm.jihua.kecheng.ui.widget.linearlistview.LinearListView;
import fm.jihua.kecheng.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BoardIntroductionActivity extends BaseActivity implements DataCallback {
    /**
     * Filled by Dart from the "SecretPostBoard" extra; a successful BoardResult in deliver
     * replaces it with the server's copy.
     */
    @InjectExtra("SecretPostBoard") BBSBoard mSecretPostBoard;
    @InjectView(R.id.name) TextView mName;
    @InjectView(R.id.icon) CachedImageView mIcon;
    @InjectView(R.id.attention_count) TextView mAttentionCount;
    @InjectView(R.id.introduction) TextView mIntroduction;
    @InjectView(R.id.progress_bar) ProgressBar mProgressBar;
    @InjectView(R.id.progress_count) TextView mProgressCount;
    @InjectView(R.id.progress_parent) LinearLayout mProgressParent;
    @InjectView(R.id.user_title) TextView mUserTitle;
    @InjectView(R.id.user_grid_view) LinearListView mUserGridView;
    @InjectView(R.id.lord_grid_view) LinearListView mLordGridView;
    @InjectView(R.id.users_list_parent) LinearLayout mUsersListParent;
    @InjectView(R.id.lord_empty) TextView mLordEmpty;
    UserAvatarsAdapter userAvatarsAdapter;
    LordsAdapter lordsAdapter;

    BBSDataAdapter dataAdapter;
    /**
     * Backs the avatar row: the subscribers, or four of them plus one placeholder "more" entry;
     * subscribers keeps the full list for the user list screen.
     */
    List<User> userAvatars = new ArrayList<>();
    List<User> lords = new ArrayList<>();
    List<User> subscribers = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.createSwipeBack(this, R.layout.activity_board_introduction);
        // Views must be injected before refreshBoardInfo writes to them.
        ButterKnife.inject(this);

        // The board extra must be injected before refreshBoardInfo and getBoardDetails read
        // mSecretPostBoard.
        Dart.inject(this);

        // This activity is also the DataCallback, so every request made through dataAdapter
        // answers in deliver.
        dataAdapter = new BBSDataAdapter(this, this);

        refreshBoardInfo();

        dataAdapter.getBoardDetails(true, mSecretPostBoard.id);
    }

    private void refreshBoardInfo() {
        setTitle(getBoardName());

        // An empty icon string leaves the image view as it is instead of parsing an empty URI.
        if(!CommonUtils.isEmpty(mSecretPostBoard.icon))
            mIcon.setImageURI(Uri.parse(mSecretPostBoard.icon));

        mName.setText(getBoardName());
        mIntroduction.setText(mSecretPostBoard.desc);

        updateSubscribeProgress();

        setupListViews();
    }

    private void setupListViews() {
        // The user list area is shown only for boards that are not open, matching the progress bar
        // shown in updateSubscribeProgress.
        if(mSecretPostBoard.isOpen())
            mUsersListParent.setVisibility(View.GONE);
        else
            mUsersListParent.setVisibility(View.VISIBLE);

        // The adapters keep these exact list instances, so later updates clear and refill the
        // lists and call notifyDataSetChanged instead of assigning new lists.
        lordsAdapter = new LordsAdapter(lords);
        userAvatarsAdapter = new UserAvatarsAdapter(userAvatars);

        mUserGridView.setAdapter(userAvatarsAdapter);
        mLordGridView.setAdapter(lordsAdapter);

        mLordGridView.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view, int position, long id) {
                User user = lords.get(position);
                RouteHelper.openProfile(BoardIntroductionActivity.this, user);
            }
        });

        mUserGridView.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view, int position, long id) {
                User user = userAvatars.get(position);
                // A User with an empty id is the placeholder that updateSubscribers appends;
                // tapping it opens the full list with a copy of subscribers.
                if(TextUtils.isEmpty(user.id)) {    // more
                    RouteHelper.openUserList(BoardIntroductionActivity.this,
                                    UsersProvider.UsersProviderType.bbsUsers,
                                    null,
                                    "共同关注",
                                    new ArrayList<User>(subscribers));
                } else {
                    RouteHelper.openProfile(BoardIntroductionActivity.this, user);
                }
            }
        });

        // With no moderators the lord grid shows mLordEmpty instead.
        mLordGridView.setEmptyView(mLordEmpty);
    }

    /**
     * Copies the incoming list into lords so the adapter's reference stays valid.
     */
    private void updateLords(List<User> lordsList) {
        lords.clear();
        lords.addAll(lordsList);
        lordsAdapter.notifyDataSetChanged();
    }

    private void updateSubscribers(List<User> subscribersList) {
        userAvatars.clear();
        subscribers.clear();
        subscribers.addAll(subscribersList);

        // Caps the row at five entries: 7 subscribers give the first four plus a placeholder,
        // while exactly 4 give all four and no placeholder.
        if(subscribers.size() > 4) {
            userAvatars.add(subscribers.get(0));
            userAvatars.add(subscribers.get(1));
            userAvatars.add(subscribers.get(2));
            userAvatars.add(subscribers.get(3));
            userAvatars.add(new User());
        } else {
            userAvatars.addAll(subscribers);
        }
        userAvatarsAdapter.notifyDataSetChanged();
    }

    /**
     * Brings the lists in line with the board's subscription flag after a BoardResult. If
     * subscribed, self joins subscribers, and joins userAvatars only while it holds fewer than
     * four entries: 3 avatars become 4, but a full row of four plus the placeholder stays as it
     * is. If not subscribed, self's entry is removed from both lists.
     */
    private void addSelfToLists() {
        MySelf self = App.getInstance().getCurrentUser();
        if(mSecretPostBoard.is_subscribed) {
            subscribers.add(self);

            if(userAvatars.size() < 4) {
                userAvatars.add(self);
            }
        } else {
            removeUserFromList(subscribers, self);
            removeUserFromList(userAvatars, self);
        }

        userAvatarsAdapter.notifyDataSetChanged();
    }

    /**
     * Finds the first entry whose id equals the user's id and removes it by index after the loop,
     * so the list is not changed while it is being iterated; nothing is removed when no id
     * matches.
     */
    private void removeUserFromList(List<User> userList, User user) {
        boolean found = false;
        int indexToRemove = 0;

        for (User aUser : userList) {
            if (ObjectUtils.equalsDeep(aUser.id, user.id)) {
                found = true;
                break;
            }
            indexToRemove++;
        }

        if (found) {
            userList.remove(indexToRemove);
        }
    }

    /**
     * Open boards show a plain count; other boards show progress toward subscribe_requirement, so
     * 30 of 50 fills the bar halfway and reads "30/50支持".
     */
    private void updateSubscribeProgress() {
        if(mSecretPostBoard.isOpen()) {
            mAttentionCount.setVisibility(View.VISIBLE);
            mAttentionCount.setText(mSecretPostBoard.subscribe_count_new);
            mProgressParent.setVisibility(View.GONE);
        } else {
            mProgressParent.setVisibility(View.VISIBLE);
            mAttentionCount.setVisibility(View.GONE);

            mProgressBar.setMax(mSecretPostBoard.subscribe_requirement);
            mProgressBar.setProgress(mSecretPostBoard.subscribe_count);

            mProgressCount.setText(mSecretPostBoard.subscribe_count + "/" + mSecretPostBoard.subscribe_requirement + "支持");
        }
    }

    private String getBoardName() {
        return mSecretPostBoard.name;
    }

    @Override
    public void deliver(Message msg) {
        // Each handled case dismisses the progress dialog that the matching request showed.
        switch (msg.what) {
            case 4:
                UIUtil.dismissProgress(BoardIntroductionActivity.this);
                BaseResult baseResult = (BaseResult) msg.obj;
                // On failure the server's notice is shown when present, otherwise the generic
                // report failure text.
                if (baseResult != null && baseResult.success) {
                    Hint.showRes(BoardIntroductionActivity.this, R.string.board_report_success);
                } else {
                    Hint.show(BoardIntroductionActivity.this, baseResult == null || CommonUtils.isEmpty(baseResult.notice) ? getString(R.string.board_report_failed) : baseResult.notice);
                }
                break;
            case 8:
                BoardResult boardResult = (BoardResult) msg.obj;
                UIUtil.dismissProgress(BoardIntroductionActivity.this);
                if (boardResult != null && boardResult.success) {
                    // The server's board replaces the local one, and a local broadcast carries it
                    // so other listeners can update their copy before this screen refreshes its
                    // progress and lists.
                    mSecretPostBoard = boardResult.board;

                    Intent attentionChanged = new Intent("bbs_boards_attention_changed");
                    attentionChanged.putExtra("SecretPostBoard", mSecretPostBoard);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(attentionChanged);

                    updateSubscribeProgress();
                    addSelfToLists();
                } else {
                    if (boardResult != null && !CommonUtils.isEmpty(boardResult.error)) {
                        Hint.show(BoardIntroductionActivity.this, boardResult.error);
                    } else {
                        Hint.showRes(BoardIntroductionActivity.this, R.string.network_error);
                    }
                }
                break;
            case 11:
                BoardDetailsResult boardDetailsResult = (BoardDetailsResult) msg.obj;
                UIUtil.dismissProgress(BoardIntroductionActivity.this);
                if (boardDetailsResult != null && boardDetailsResult.success) {
                    // Moderators and subscribers are updated separately, and only when present, so
                    // a null array leaves that list unchanged.
                    if(boardDetailsResult.moderators != null) {
                        updateLords(Arrays.asList(boardDetailsResult.moderators));
                    }
                    if(boardDetailsResult.subscribers != null) {
                        updateSubscribers(Arrays.asList(boardDetailsResult.subscribers));
                    }
                } else {
                    // A failed details result shows the network error only when it is null or
                    // marked finished; otherwise nothing is shown.
                    if (boardDetailsResult == null || boardDetailsResult.finished) {
                        Hint.showRes(BoardIntroductionActivity.this, R.string.network_error);
                    }
                }
                break;
            case 29:
                UIUtil.dismissProgress(BoardIntroductionActivity.this);
                BaseResult bResult = (BaseResult) msg.obj;
                if (bResult != null && bResult.success) {
                    // On success opens BoardAgreementActivity with apply flag 1, the board and the
                    // moderator agreement URL.
                    Intent intent = new Intent(this, BoardAgreementActivity.class);
                    intent.putExtra(BBSConst.applyForKey, 1);
                    intent.putExtra("SecretPostBoard", mSecretPostBoard);
                    intent.putExtra("URL", BBSConst.moderatorAgreementUrl);
                    startActivity(intent);
                } else {
                    // Failure with no error text gives no hint at all.
                    if (bResult != null && !CommonUtils.isEmpty(bResult.error)) {
                        Hint.show(BoardIntroductionActivity.this, bResult.error);
                    }
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_board_introduction, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_follow);
        // Moderators never see the follow action.
        if (mSecretPostBoard.is_moderator) {
            item.setVisible(false);
        } else {
            item.setVisible(true);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_follow:
                // Following is one-way: subscribed users get a cannot-unfollow hint. Unverified
                // users get the identification dialog instead of a request.
                if (!mSecretPostBoard.is_subscribed) {
                    if(App.getInstance().getCurrentUser().is_verified) {
                        // The progress dialog stays up until deliver handles the reply and
                        // dismisses it.
                        UIUtil.showProgress(BoardIntroductionActivity.this);
                        dataAdapter.subscribe(mSecretPostBoard.id);
                    } else {        // 未认证，弹框提示去实名认证。。。
                        showIdentificationDialog();
                    }
                } else {
                    Hint.showRes(BoardIntroductionActivity.this, R.string.cannot_unfollow);
                }
                break;
            case R.id.action_report:
                // Opens the report reason chooser; the report itself is sent when a reason is
                // picked.
                initActionBar();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showIdentificationDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.board_identification_prompt)
                .setMessage(R.string.board_identification_hint)
                .setPositiveButton(R.string.go_identification, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens identity verification with request code 0.
                        startActivityForResult(new Intent(BoardIntroductionActivity.this, IdentificationActivity.class), 0);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    public void initActionBar() {
        DialogHelper.showTitledChoiceDialog(this, "请选择举报原因", getResources().getStringArray(R.array.board_report_reason), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dialog positions start at 0 while the reason sent starts at 1, so picking the
                // first reason sends 1; the progress dialog stays up until deliver's report case
                // dismisses it.
                dataAdapter.report(String.valueOf(mSecretPostBoard.id), which + 1);
                dialog.dismiss();
                UIUtil.showProgress(BoardIntroductionActivity.this);
            }
        });
    }
}
