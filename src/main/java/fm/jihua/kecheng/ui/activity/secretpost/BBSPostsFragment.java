/*
 * Shows one board's posts as a paged list. School boards get a tag header. Boards that are not
 * open get a subscribe header. The empty view's text and button depend on the board's mode,
 * subscription and moderator flags. Posts written offline are stored locally, merged into the
 * first page when it loads, inserted after the pinned posts and submitted; the result arriving
 * through deliver swaps the local entry for the server's post or flags it failed. The selected
 * tags become a comma-separated id string that filters each page load and is kept in shared
 * preferences. Static fields hold the last list, board and scroll state across instances so a
 * reopened fragment can skip reloading.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.common.utils.AppLogger;
import fm.jihua.common.utils.ObjectUtils;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.data.utils.BBSOfflinePostUtils;
import fm.jihua.kecheng.rest.entities.WrappedResult;
import fm.jihua.kecheng.rest.entities.bbs.BBSBoard;
import fm.jihua.kecheng.rest.entities.bbs.BBSPostsResult;
import fm.jihua.kecheng.rest.entities.bbs.BBSTag;
import fm.jihua.kecheng.rest.entities.bbs.SecretPost;
import fm.jihua.kecheng.rest.entities.bbs.SecretPostResult;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.ui.view.ImageTextBtnEmptyView;
import fm.jihua.kecheng.ui.widget.linearlistview.LinearListView;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.DefaultSPHelper;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BBSPostsFragment extends BBSBaseListFragment {
    /**
     * Read from the launching intent on each load start, defaulting to true; when true,
     * prepareLoadMore may reuse the static cache instead of loading page one.
     */
    boolean useHistoryData = false;
    /**
     * Static, so the cache outlives this fragment and is shared by every instance; onPause writes
     * all three fields together, so savedBoard is set whenever savedListState is.
     */
    private static List<SecretPost> savedPosts = new ArrayList<SecretPost>();
    private static BBSBoard savedBoard;
    private static Parcelable savedListState;
    /**
     * These flags make repeated onLoadStart calls add the tag header and the subscribe header at
     * most once each.
     */
    private boolean tagHeaderAdded = false;
    private boolean subscribeViewAdded = false;
    /**
     * One backing list shared by tagAdapter, the tag selection screen's extras and the filter
     * string; it is final and changed in place so the adapter keeps seeing the same list.
     */
    final List<BBSTag> tags = new ArrayList<BBSTag>();

    BBSTagAdapter tagAdapter;
    View subscribeView;

    @Override
    protected void onLoadStart() {
        useHistoryData = getActivity().getIntent().getBooleanExtra("useHistoryData", true);
        postAdapter.setOfflineListener(offlinePostListener);

        if (board.isSchoolBoard()) {
            registerPostReceiver();
        }

        if (!board.isOpen()) {
            addSubscribeFooter();
        }
    }

    @Override
    protected void prepareLoadMore() {
        // The cache is used only if the cached board equals this one; for example, leaving board A
        // and opening board B falls through to a fresh first page load.
        if (useHistoryData && savedListState != null && savedBoard.equals(board)) {
            posts.clear();
            posts.addAll(savedPosts);
            listView.setRestoreInstanceState(savedListState);
            // The notify is posted to the list's queue so it runs after the restored scroll state
            // is handed over in this pass.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    loadMoreAdapter.notifyDataSetChanged();
                }
            });
            updateEmptyView();
        } else {
            loadMoreAdapter.loadFirstPage();
        }
    }

    /**
     * Save List Cache
     */
    @Override
    public void onPause() {
        super.onPause();
        // If the view was never built, listView is null and the previous cache is left as it was.
        if (listView != null) {
            savedListState = listView.getOnSaveInstanceState();
            savedPosts.clear();
            savedPosts.addAll(posts);
            savedBoard = board;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 11002 is the request code setupTagList uses when it opens the tag selection
                // screen.
                case 11002:
                    if (data != null) {
                        List<BBSTag> tagList = (List<BBSTag>) data.getSerializableExtra("bbs_tags");
                        tags.clear();
                        // Refilled in place rather than reassigned, because tags is final and
                        // tagAdapter holds this same list.
                        tags.addAll(tagList);
                        tagAdapter.notifyDataSetChanged();

                        // Reloads page 1 with the new filter, then stores the same filter string
                        // so the next header build restores this selection.
                        loadPage(1, false);
                        initListView();
                    }
                    break;
            }
        }
    }

    private void initListView() {
        DefaultSPHelper.getInstance().putString("selected_tag", initTutorial());
    }

    @Override
    protected void loadPage(int page, boolean more) {
        // Loads 20 posts per page for this board, filtered by the tag id string from initTutorial,
        // which is null when every tag is selected.
        dataAdapter.loadPosts(more, page, 20, board.id, initTutorial());
    }

    /**
     * 比较selected和selectedAll,来判定是否一致
     */
    private String initTutorial() {
        // Returns null for non-school boards and when every tag is selected, including an empty
        // tag list. Otherwise it returns the selected ids joined by commas; for example, tags 3
        // (selected), 5 (not) and 8 (selected) give "3,8". If tags exist but none is selected, the
        // result is the empty string.
        String selectedString = null;
        if (board.isSchoolBoard()) {
            boolean selectedAll = true; //是否全选
            StringBuffer selected = new StringBuffer();
            for (BBSTag tag : tags) {
                if (tag.selected) {
                    if (selected.length() == 0)
                        selected.append(String.valueOf(tag.id));
                    else
                        selected.append("," + String.valueOf(tag.id));
                } else selectedAll = false;
            }
            selectedString = selectedAll ? null : selected.toString();
        }
        return selectedString;
    }

    final void submitPost(SecretPost post) {
        // Routes by post type to the picture vote call or the plain submit call; a post without a
        // tag is sent with tag id 0.
        if (post.isPictureVote()) {
            if (post.tag == null) {
                dataAdapter.submitPictureVote(post, board.id, 0);
            } else {
                dataAdapter.submitPictureVote(post, board.id, post.tag.id);
            }
        } else {
            if (post.tag == null) {
                dataAdapter.submitPost(post, board.id, 0);
            } else {
                dataAdapter.submitPost(post, board.id, post.tag.id);
            }
        }
    }

    @Override
    protected void onPostsLoaded(BBSPostsResult result) {
        super.onPostsLoaded(result);

        // 只加载第一页的时候加载暂发帖
        if (currentPage == 1 && result != null && result.success) {
            ArrayList<SecretPost> oldPosts = BBSOfflinePostUtils.getInstance().getPostsByBoard(board.id);
            for (SecretPost post : oldPosts) {
                post.board = board;
                if (!board.isSchoolBoard()||post.tag==null) post.tag = null;
                else {
                    post.tag = findTagById(post.tag.id);
                }
            }
            // Inserted at index 0, ahead of every server post, pinned ones included.
            posts.addAll(0, oldPosts);
            loadMoreAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Linear search by id; returns null when tags is empty or no id matches.
     */
    private BBSTag findTagById(int id) {
        BBSTag tag = null;
        if (tags != null && tags.size() > 0) {
            for (BBSTag dbTag : tags) {
                if (dbTag.id==id) {
                    tag = dbTag;
                    break;
                }
            }
        }
        return tag;
    }

    /**
     * On success, every list entry whose dbId matches the sent post is replaced by the server's
     * post. The replacement keeps the local sticker and image path. On failure, every list entry
     * whose dbId matches the sent post is flagged as failed.
     */
    private void handleEditResult(WrappedResult result) {
        if (result != null) {
            // result carries the server reply and param the post that was sent; both casts rely on
            // that pairing.
            final SecretPostResult postResult = (SecretPostResult) result.result;
            final SecretPost oldPost = (SecretPost) result.param;
            if (postResult != null && postResult.success) {
                for (int i = 0; i < posts.size(); i++) {
                    final SecretPost p = posts.get(i);
                    // The loop does not stop at the first match, so every entry sharing the dbId
                    // is replaced.
                    if (p.dbId == oldPost.dbId) {
                        postResult.post.setSticker(p.getSticker());
                        if (postResult.post.getPictures() != null) {
                            postResult.post.getPictures().setFilePath(p.getImageFilePath());
                        }
                        // Removing and adding at the same index keeps the entry's position in the
                        // list.
                        posts.remove(i);
                        posts.add(i, postResult.post);
                    }
                }

                // 删除缓存离线帖子的图片
                final String imagePath = Environment.getExternalStorageDirectory() + "/kecheng/images/";
                if (!CommonUtils.isEmpty(oldPost.getImageFilePath()) && oldPost.getImageFilePath().startsWith(imagePath)) {
                    File offlinePostImage = new File(oldPost.getImageFilePath());
                    if (offlinePostImage.exists()) {
                        if (offlinePostImage.delete())
                            AppLogger.logInfo("delete offline post image " + offlinePostImage.getAbsolutePath());
                        else
                            AppLogger.logWarn("delete offline post image " + offlinePostImage.getName() + " failed !!!");
                    }
                }
            } else {
                // A null postResult skips the notice but still marks the matching entries as
                // failed.
                if (postResult != null && !postResult.success) {
                    if (!TextUtils.isEmpty(postResult.notice)) {
                        Hint.show(getActivity(), postResult.notice);
                    }
                }
                for (int j=0;j<posts.size();j++) {
                    SecretPost p = posts.get(j);
                    if (p.dbId == oldPost.dbId) p.isFailed = true;
                }
            }
        }
    }


    @Override
    public void deliver(Message message) {
        // The base class handles the message first. Only what 2 is handled here, and any exception
        // while applying the result is logged rather than thrown.
        super.deliver(message);
        switch (message.what) {
            case 2:
                try {
                    handleEditResult((WrappedResult) message.obj);
                    loadMoreAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    AppLogger.logException(e);
                }
                break;
        }
    }

    private void registerPostReceiver() {

        // Builds two copies of the tag header. One is added as a list header, and one goes at the
        // top of the empty view so the tags stay reachable when the list is empty.
        if (!tagHeaderAdded) {
            tagHeaderAdded = true;
            // Must run before setupTagList, since it loads tags and creates the tagAdapter that
            // both headers bind to.
            unregisterPostReceiver();
            final View header = LayoutInflater.from(getActivity()).inflate(R.layout.bbs_add_button_item, listView, false);
            setupTagList(header);
            // List headers need AbsListView params; the height is kept from the inflated layout.
            header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, header.getLayoutParams().height));
            listView.addHeaderView(header);

            final View header2 = LayoutInflater.from(getActivity()).inflate(R.layout.bbs_add_button_item, listView, false);
            setupTagList(header2);
            // This copy is added to the empty view rather than the list, so it gets LinearLayout
            // params with the first header's height.
            header2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, header.getLayoutParams().height));
            if (emptyView == null && getActivity() != null)
                emptyView = new ImageTextBtnEmptyView(getActivity());
            emptyView.setOrientation(LinearLayout.VERTICAL);
            // Index 0 puts it above the empty view's existing children, and the vertical
            // orientation stacks them.
            emptyView.addView(header2, 0);
        }
    }

    private void unregisterPostReceiver() {
        tags.clear();
        // Tags come from the launching intent's bbs_tags extra, and the stored selected_tag string
        // marks which are selected. An empty string selects all tags; otherwise each tag whose id
        // is in the comma list is selected. Tags not in the list keep the selected value they
        // arrived with.
        List<BBSTag> postTagList = (List<BBSTag>) getActivity().getIntent().getSerializableExtra("bbs_tags");
        if (postTagList != null) tags.addAll(postTagList);
        String selectedTag = DefaultSPHelper.getInstance().getString("selected_tag");
        if(CommonUtils.isEmpty(selectedTag)){
            for(BBSTag tag : tags) tag.selected = true;
        }
        else {
            List<String> selectedTagList = Arrays.asList(selectedTag.split(","));
            for (BBSTag tag : tags) {
                if (selectedTagList.contains(String.valueOf(tag.id))) {
                    tag.selected = true;
                }
            }
        }
        // A new adapter is created on each call, so headers must bind to it afterwards through
        // setupTagList.
        tagAdapter = new BBSTagAdapter(tags, false);
    }

    private void setupTagList(View view) {
        ((LinearListView) view.findViewById(R.id.bbs_tags)).setAdapter(tagAdapter);
        ((LinearListView) view.findViewById(R.id.bbs_tags)).setOnItemClickListener(new fm.jihua.kecheng.ui.widget.linearlistview.LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(fm.jihua.kecheng.ui.widget.linearlistview.LinearListView parent, View view, int position, long id) {
                // Tapping any tag opens the full selection screen with the current list; its
                // result returns to onActivityResult under 11002.
                Intent intent = new Intent(getActivity(), BBSTagSelectActivity.class);
                intent.putExtra("bbs_tags", (Serializable) tags);
                startActivityForResult(intent, 11002);
            }
        });
    }

    private void addSubscribeFooter() {
        if (!subscribeViewAdded) {
            subscribeViewAdded = true;
            subscribeView = LayoutInflater.from(getActivity()).inflate(R.layout.bbs_subscribe_item, listView, false);
            bindSubscribeFooter(subscribeView);
            // Added as a list header, so it sits above the posts and below any tag header added
            // earlier in onLoadStart.
            listView.addHeaderView(subscribeView);
        }
    }

    /**
     * Refreshes the count text, progress bar and button visibility from board. It runs on creation
     * and from attentionReceiver when the subscription changes. For example, 12 subscribers of a
     * required 50 shows "(12/50)" and a bar at 12 of max 50. The button shows only while not
     * subscribed.
     */
    private void bindSubscribeFooter(View footer) {
        ProgressBar progressBar = (ProgressBar) footer.findViewById(R.id.sub_progress);
        Button btn = (Button) footer.findViewById(R.id.btn_subscribe);

        ((TextView) footer.findViewById(R.id.txt_count)).setText("(" + board.subscribe_count + "/" + board.subscribe_requirement + ")");
        progressBar.setMax(board.subscribe_requirement);
        progressBar.setProgress(board.subscribe_count);

        if (board.is_subscribed) {
            btn.setVisibility(View.GONE);
        } else {
            btn.setVisibility(View.VISIBLE);
        }

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSubscribe();
            }
        });

        // Replaced with AbsListView params because this view is a list header; the inflated height
        // is kept.
        footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, footer.getLayoutParams().height));
    }

    /**
     * Stores the post locally first, then inserts it just after the pinned posts before
     * submitting. If the list is empty or every post is pinned, the index stays at the list size
     * and the post goes to the end.
     */
    public void replacePost(SecretPost post) {
        BBSOfflinePostUtils.getInstance().addPost(post);
        int index = posts.size();
        for (int i = 0; i < posts.size(); i++) {
            if (!posts.get(i).isTop()) {
                index = i;
                break;
            }
        }
        // With pinned posts at indices 0 and 1 and a normal post at 2, the index is 2.
        AppLogger.logDebug("new post insert index: " + index);
        posts.add(index, post);
        loadMoreAdapter.notifyDataSetChanged();

        // focus 到这个新插入的 item
        final int finalIndex = index;
        // Focus is cleared first and the selection is posted so it runs after the adapter change.
        // Header views count as list positions, so with two headers an index of 3 selects position
        // 5.
        listView.getRefreshableView().clearFocus();
        listView.getRefreshableView().post(new Runnable() {
            @Override
            public void run() {
                listView.getRefreshableView().setSelection(listView.getRefreshableView().getHeaderViewsCount() + finalIndex);
            }
        });
        submitPost(post);
    }

    /**
     * Registered in onCreate and removed in onDestroy, so subscription changes are received for
     * the fragment's whole life, not just while its view exists.
     */
    private void registerAttentionReceiver() {
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("bbs_boards_attention_changed");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(attentionReceiver, localIntentFilter);
    }

    private void unregisterAttentionReceiver() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(attentionReceiver);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterAttentionReceiver();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerAttentionReceiver();
    }

    @Override
    public void onPriorityChanged(SecretPost post) {
        if (post != null) {
            updatePostPriority(post);
        }
    }

    /**
     * Matches by server id and handles only the first match. A post that became pinned moves to
     * index 0; a post that was unpinned stays in place with priority set to 0.
     */
    private void updatePostPriority(SecretPost newPost) {
        for (int i = 0; i < posts.size(); i++) {
            if (ObjectUtils.equalsDeep(posts.get(i).id, newPost.id)) {
                if (newPost.isTop()) {
                    posts.remove(i);
                    posts.add(0, newPost);
                } else {
                    posts.get(i).priority = 0;
                }

                loadMoreAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private BroadcastReceiver attentionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("bbs_boards_attention_changed".equals(intent.getAction())) {
                BBSBoard changedBoard = (BBSBoard) intent.getSerializableExtra("SecretPostBoard");
                // Only broadcasts for this board apply. The subscription fields are copied, the
                // subscribe header is rebound, and the empty view content is chosen again.
                if (board.id == changedBoard.id) {
                    board.is_subscribed = changedBoard.is_subscribed;
                    board.subscribe_count = changedBoard.subscribe_count;
                    if (subscribeView != null) {
                        bindSubscribeFooter(subscribeView);
                    }
                    onListEmpty();
                }
            }
        }
    };

    @Override
    protected boolean canPostTop() {
        return true;
    }

    /**
     * Returns the selected tag only when exactly one is selected; none, two or more give null. For
     * example, selected flags [false, true, false] return the second tag, and [true, true, false]
     * return null.
     */
    private BBSTag getLastSelectedTag() {
        BBSTag last = null;
        for (BBSTag t : tags) {
            if (t.selected) {
                if (last == null) {
                    last = t;
                } else {
                    last = null;
                    break;
                }
            }
        }
        return last;
    }

    private BBSPostListAdapter.OfflinePostListener offlinePostListener = new BBSPostListAdapter.OfflinePostListener() {
        @Override
        public void onPostRemove(SecretPost post) {
            // Clears the failed flag and submits the same post again; it stays in the list so
            // handleEditResult can match it by dbId.
            post.isFailed = false;
            loadMoreAdapter.notifyDataSetChanged();
            submitPost(post);
        }

        @Override
        public void onPostResend(final SecretPost post) {
            // After confirmation, deletes the stored offline copy and removes the first list entry
            // with the same dbId; cancel leaves both in place.
            new AlertDialog.Builder(getActivity()).setTitle(R.string.bbs_notice).setMessage(R.string.bbs_resend_post_message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    BBSOfflinePostUtils.getInstance().removePost(post.dbId);
                    for (int i = 0; i < posts.size(); i++) {
                        if (posts.get(i).dbId == post.dbId) {
                            posts.remove(i);
                            loadMoreAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }).setNegativeButton(android.R.string.cancel, null).show();
        }
    };

    // EmptyView操作
    @Override
    protected void onListEmpty() {
        // Content is chosen in this order: moderator-only boards first, then open boards by
        // subscription, then closed boards by subscription and moderator status. Refresh buttons
        // call initAdapters, which opens the new post screen; closed, unsubscribed boards offer
        // subscribe instead.
        if (emptyView != null) {
        if (board.isModeratorPostingOnly()) {
            emptyView.setImage(R.drawable.whitecat);
            emptyView.setText(R.string.bbs_post_message_moderator_only);
            emptyView.setActionVisibility(View.GONE);
        }
        else {
            if (board.isOpen()) {
                //已关注
                if (board.is_subscribed) {
                    emptyView.setImage(R.drawable.goldcat);
                    emptyView.setText(R.string.bbs_post_message_s);
                    emptyView.setBtnText(R.string.bbs_refresh);
                    emptyView.setAction(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initAdapters();
                        }
                    });
                } else {
                    emptyView.setImage(R.drawable.whitecat);
                    emptyView.setText(R.string.bbs_post_message);
                    emptyView.setBtnText(R.string.bbs_refresh);
                    emptyView.setAction(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initAdapters();
                        }
                    });
                }
            } else {
                //已关注
                if (board.is_subscribed) {

                    //版主
                    if (board.is_moderator) {
                        emptyView.setImage(R.drawable.goldcat);
                        emptyView.setText(R.string.bbs_post_message_moderator_s);
                        emptyView.setBtnText(R.string.bbs_refresh);
                        emptyView.setAction(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                initAdapters();
                            }
                        });
                    } else {
                        emptyView.setImage(R.drawable.shycat);
                        emptyView.setText(R.string.bbs_post_message_no_permission);
                        emptyView.setActionVisibility(View.GONE);
                    }

                } else {
                    emptyView.setImage(R.drawable.shycat);
                    emptyView.setText(R.string.bbs_post_message_no_access);
                    emptyView.setBtnText(R.string.bbs_subscribe);
                    emptyView.setAction(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleSubscribe();
                        }
                    });
                }
            }
        }
        }
    }

    public void initAdapters() {
        // Opens the compose screen for this board. School boards also pass the tag list and the
        // single selected tag, or null.
        Intent intent = new Intent(getActivity(), AddPostActivity.class);
        intent.putExtra("SecretPostBoard", board);
        if (board.isSchoolBoard()) {
            intent.putExtra("bbs_tags", (Serializable) tags);
            intent.putExtra("selected_bbs_tag", getLastSelectedTag());
        }
        // Started through the activity with request code 10000, so the result goes to the activity
        // rather than to this fragment's onActivityResult.
        getActivity().startActivityForResult(intent, 10000);
    }

    final void toggleSubscribe() {
        // Shows progress and requests the opposite of the current subscription state.
        UIUtil.showProgress(getActivity());
        dataAdapter.subscribe(board, !board.is_subscribed);
    }
}
