/*
 * Shows a paged list of secret posts for the board passed in the hosting activity's intent.
 * onViewCreated builds a BBSDataAdapter with this fragment as its callback, and wraps the post
 * adapter in an auto-load-more adapter. Pull-to-refresh asks for page 1 and the load-more footer
 * asks for currentPage + 1 through loadPage. Results come back through deliver, which merges them
 * into the posts list and updates the footer and empty view. Local broadcasts,
 * BBSPostBroadcastHelper callbacks and EventBus events patch the same posts list in place.
 * Subclasses change the data source and UI through loadPage, canPostTop and the empty hook
 * methods.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.common.utils.AppLogger;
import fm.jihua.common.utils.ObjectUtils;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.imagechooser.SimpleScrollListener;
import fm.jihua.kecheng.rest.adapter.BBSDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.BaseResult;
import fm.jihua.kecheng.rest.entities.WrappedResult;
import fm.jihua.kecheng.rest.entities.bbs.BBSBoard;
import fm.jihua.kecheng.rest.entities.bbs.BBSPostsResult;
import fm.jihua.kecheng.rest.entities.bbs.BBSVoteOptions;
import fm.jihua.kecheng.rest.entities.bbs.BoardResult;
import fm.jihua.kecheng.rest.entities.bbs.SecretPost;
import fm.jihua.kecheng.rest.entities.profile.MySelf;
import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;
import fm.jihua.kecheng.ui.adapter.CommonAutoLoadMoreAdapter;
import fm.jihua.kecheng.ui.fragment.BaseFragment;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.ui.helper.ImagePreviewHelper;
import fm.jihua.kecheng.ui.view.ImageTextBtnEmptyView;
import fm.jihua.kecheng.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class BBSBaseListFragment extends BaseFragment implements DataCallback, BBSPostBroadcastHelper.BBSPostBroadcastEventListener {

    /**
     * Set by the view injector in onViewCreated and nulled by its reset, so it is only valid while
     * a view exists.
     */
    PullToRefreshListView listView;

    /**
     * Wraps postAdapter and adds the footer row, so list changes are announced through it and both
     * the items and the footer refresh.
     */
    protected CommonAutoLoadMoreAdapter loadMoreAdapter;
    BBSPostListAdapter postAdapter;
    BBSDataAdapter dataAdapter;
    ImageTextBtnEmptyView emptyView;
    BBSPostBroadcastHelper broadcastHelper;

    BBSBoard board;

    protected BBSTutorialHelper tutorialHelper;
    View rootView;
    /**
     * Handed to postAdapter and to the scroll tutorial, and never reassigned here; every change is
     * made in place on this one list.
     */
    ArrayList<SecretPost> posts = new ArrayList<>();
    /**
     * Zero until the first result arrives, so the load-more callback asks for page 1 first.
     */
    int currentPage = 0;
    int totalPages = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(2130903255, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before initListView, because the injector is what sets listView.
        ButterKnife.inject(this, view);

        // Adapters come first because initListView attaches loadMoreAdapter and prepareLoadMore
        // resets it; onLoadStart is a subclass hook that runs between them.
        initAdapters();
        onLoadStart();
        initListView();
        prepareLoadMore();
        // Registered per view and unregistered in onDestroyView, so onEvent only runs while the
        // list view exists.
        EventBus.getDefault().register(this);
        AppLogger.logDebug("BBSBaseListFragment onViewCreated");
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        AppLogger.logDebug("BBSBaseListFragment onDestroyView");
        super.onDestroyView();
    }

    private void initAdapters() {
        // The activity must supply this extra, since loadPage reads board.id for every request.
        board = (BBSBoard) getActivity().getIntent().getSerializableExtra("SecretPostBoard");
        // Passing this as the callback routes every request result into deliver.
        dataAdapter = new BBSDataAdapter(getActivity(), this);
        postAdapter = new BBSPostListAdapter(getActivity(), false);
        postAdapter.setPostClickListener(postClickListener);
        postAdapter.setShowTop(canPostTop());
        postAdapter.setPosts(posts);
        postAdapter.setPostLikeListener(new LikeTutorialListener(this));
        loadMoreAdapter = new CommonAutoLoadMoreAdapter(postAdapter, new NextPageLoadMoreCallback(this));

    }

    private void initListView() {
        listView.setOnScrollListener(new SimpleScrollListener(getActivity()));
        listView.setShowLastUpdateTime(true);
        listView.setOnRefreshListener(new PullRefreshListener(this));
        listView.setOnItemClickListener(new OnPostItemClickListener(this));
        listView.setAdapter(loadMoreAdapter);
        listView.setVisibility(View.VISIBLE);
        App.getInstance().setBbsNotifyEnabled(true);
        // A later view in the same fragment instance reuses the existing helper, so it is
        // registered only once per fragment.
        if (broadcastHelper == null) {
            broadcastHelper = new BBSPostBroadcastHelper(getActivity(), this);
            // Registered here when the first view is created, and unregistered in onDestroy.
            broadcastHelper.register();
        }

        // Runs last, because it measures rootView and needs listView and posts ready.
        initTutorial();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        broadcastHelper.unregister();
        // Pairs with registerPostReceiver in onCreate, so the receiver spans the fragment's whole
        // life rather than one view.
        unregisterPostReceiver();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                default:
                    break;
            }
        }
    }

    /**
     * Requests 20 posts of the current board; the result arrives later in deliver as a page
     * result. Subclasses override this to load from another source.
     */
    protected void loadPage(int page, boolean cleanAll) {
        dataAdapter.loadPosts(cleanAll, page, 20, board.id, null);
    }

    protected void updateEmptyView() {
        // The empty view is built lazily and only once an activity is attached, then kept for
        // later calls.
        if (emptyView == null && getActivity() != null) {
            emptyView = new ImageTextBtnEmptyView(getActivity());
        }
        listView.setEmptyView(emptyView);
        onListEmpty();
    }

    /**
     * Matches by deep id equality and swaps the new item in at the same index, so list order is
     * kept; if no post matches, nothing changes.
     */
    private void replacePost(SecretPost newItem){
        for (int i = 0; i < posts.size(); i++) {
            if (ObjectUtils.equalsDeep(posts.get(i).id, newItem.id)) {
                posts.remove(i);
                posts.add(i, newItem);
                loadMoreAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    public void removePost(String id){
        for(SecretPost item: posts){
            if(ObjectUtils.equalsDeep(item.id, id)){
                // The loop breaks right after removing, so the for-each iterator is never advanced
                // after the list changes, which would throw ConcurrentModificationException.
                posts.remove(item);
                loadMoreAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    protected void onPostsLoaded(BBSPostsResult postsResult){
        if(postsResult != null) {
            AppLogger.logInfo(postsResult.toString());
        }
        // Page fields are copied only from a successful result; on failure the previous
        // currentPage stays, so the next load-more retries the same page.
        if (postsResult != null && postsResult.success) {
            currentPage = postsResult.current_page;
            totalPages = postsResult.total_pages;



            //根据需要加入或者刷新帖子列表
            if (currentPage == 1) {
                // A page-1 result is a refresh, so the old posts are dropped and this page
                // replaces them.
                posts.clear();
                // A page-1 result not marked finished sets the footer to no-more. For example,
                // with page 1 of 3 and finished false, the check further down neither shows
                // loading nor changes the footer, so it stays no-more until a finished result
                // arrives.
                if(!postsResult.finished) {
                    loadMoreAdapter.showNoMore();
                }
            }

            // Posts repeated from an earlier page are dropped before the append, so each id
            // appears once and the newer copy wins. For example, [a,b,c] followed by a page [c,d]
            // becomes [a,b,c,d], with c taken from the new page.
            if(postsResult.posts.length > 0 && posts.size() > 0) {
                Map<String, SecretPost> tempMap = new HashMap<>();
                for (SecretPost post : postsResult.posts) {
                    tempMap.put(post.id, post);
                }
                // Walks backward so that removing index i does not shift the elements not yet
                // checked.
                for (int i = posts.size() - 1; i >= 0; --i) {
                    if (tempMap.get(posts.get(i).id) != null) {
                        posts.remove(i);
                    }
                }
            }
            posts.addAll(Arrays.asList(postsResult.posts));

            loadMoreAdapter.notifyDataSetChanged();

            // For example, current_page 3 and total_pages 3 give no-more, while page 2 of 3 shows
            // the loading footer that triggers the next load.
            if (currentPage >= totalPages) {
                loadMoreAdapter.showNoMore();
            } else {
                if (postsResult.finished || currentPage != 1) {
                    loadMoreAdapter.showLoading();
                }
            }

            // The empty view is refreshed only once the final page-1 result is in, so a result
            // that is not finished does not flash the empty state.
            if(postsResult.finished && currentPage == 1){
                updateEmptyView();
            }
        } else {
            if(postsResult != null) {
                // A failure that is not finished changes no footer. A finished one shows any
                // server error, then shows no-more if nothing is loaded yet, or an error footer
                // otherwise.
                if(postsResult.finished) {
                    if (!TextUtils.isEmpty(postsResult.error)) {
                        Hint.show(getActivity(), postsResult.error);
                    }
                    if (posts.size() == 0) {
                        loadMoreAdapter.showNoMore();
                    } else {
                        loadMoreAdapter.showError();
                    }
                }
            }else{
                // A null result counts as a failed load and shows the error footer.
                loadMoreAdapter.showError();
            }
            updateEmptyView();
        }
        // Runs on every path, so the pull-to-refresh spinner always stops.
        listView.onRefreshComplete();
    }

    private void initTutorial() {
        if(postAdapter != null) {
            // The highlight area runs from the top of rootView on screen, using only the y
            // coordinate, down to the full screen height and across the full screen width.
            RectF rectF = new RectF();
            int[] locations = new int[2];
            rootView.getLocationOnScreen(locations);
            rectF.top = locations[1];
            rectF.left = 0;
            rectF.bottom = CommonUtils.getScreenHeight(getActivity());
            rectF.right = CommonUtils.getScreenWidth(getActivity());
            tutorialHelper = new BBSTutorialHelper(getActivity());
            tutorialHelper.highlight(rectF);
        }

        // tutorialHelper is created in the block above; this call relies on postAdapter having
        // been set by initAdapters.
        tutorialHelper.setupScrollTutorial(listView.getRefreshableView(), posts);

    }

    @Override
    public void deliver(Message msg) {
        switch (msg.what) {
            case 3:
            case 14:
            case 15:
                BBSPostsResult postsResult = (BBSPostsResult) msg.obj;
                onPostsLoaded(postsResult);
                break;
            case 4:
                UIUtil.dismissProgress(getActivity());
                BaseResult baseResult = (BaseResult) msg.obj;
                if (baseResult == null || !baseResult.success) {
                    // Uses the server's non-blank notice when there is one, otherwise a fallback
                    // string resource.
                    String notice = (baseResult != null && !CommonUtils.isBlank(baseResult.notice)) ? baseResult.notice : getActivity().getString(2131231843);
                    Hint.show(getActivity(), notice);
                } else {
                    Hint.showRes(getActivity(), 2131231839);
                }
                break;
            case 8:
                BoardResult result = (BoardResult) msg.obj;
                UIUtil.dismissProgress(getActivity());
                // On success, sends a local broadcast with the current board under the same extra
                // key this fragment reads it from.
                if(result != null && result.success){
                    Intent intent = new Intent("bbs_boards_attention_changed");
                    intent.putExtra("SecretPostBoard", board);
                    LocalBroadcastManager.getInstance(getActivity())
                            .sendBroadcast(intent);
                }else{
                    if(result != null && !CommonUtils.isBlank(result.error)){
                        Hint.show(getActivity(), result.error);
                    }else{
                        Hint.showRes(getActivity(), 2131231430);
                    }
                }
                break;
            case 19:
            case 27: {
                UIUtil.dismissProgress(getActivity());
                WrappedResult wrappedResult = (WrappedResult) msg.obj;
                // Counts as success only when the wrapper is present and its inner BaseResult is
                // non-null and successful.
                boolean success = false;
                if (wrappedResult != null) {
                    BaseResult result1 = (BaseResult) wrappedResult.result;
                    success = (result1 != null && result1.success);
                }
                if (success) {
                    // The wrapper's param holds the post id. The matching local post is sent as
                    // changed with type 2, which onPostChanged treats as a removal; changedItem
                    // stays null if the id is not in this list, and onPostChanged skips a null
                    // post.
                    String id = (String) wrappedResult.param;
                    SecretPost changedItem = null;
                    for (int i = 0; i < posts.size(); i++) {
                        if (ObjectUtils.equalsDeep(posts.get(i).id, id)) {
                            changedItem = posts.get(i);
                            break;
                        }
                    }

                    Hint.showRes(getActivity(), 2131231287);
                    BBSPostBroadcastHelper.sendPostChanged(getActivity(), changedItem, 2);
                } else {
                    Hint.showRes(getActivity(), 2131231286);
                }
            }
            break;
            case 23: {
                UIUtil.dismissProgress(getActivity());
                BaseResult result1 = (BaseResult) msg.obj;
                if (result1 != null && result1.success) {
                    Hint.showRes(getActivity(), 2131231689);
                } else {
                    Hint.showRes(getActivity(), 2131231688);
                }
            }
            break;
            case 25: {
                UIUtil.dismissProgress(getActivity());
                WrappedResult wrappedResult = (WrappedResult) msg.obj;
                boolean success = false;
                if (wrappedResult != null) {
                    BaseResult result1 = (BaseResult) wrappedResult.result;
                    success = (result1 != null && result1.success);
                }

                if (success) {
                    // The param is the post itself. The hint is picked by its top state before the
                    // toggle, then the priority is flipped: a top post gets 0 and any other gets
                    // 1.
                    SecretPost post = (SecretPost) wrappedResult.param;
                    Hint.showRes(getActivity(), post.isTop() ? 2131231919 : 2131231888);
                    post.priority = post.isTop() ? 0 : 1;
                    BBSPostBroadcastHelper.sendPriorityChanged(getActivity(), post);
                } else {
                    // The failure hint also depends on the post's current top state; with no
                    // wrapper there is no post, so a generic hint is shown.
                    if(wrappedResult != null) {
                        SecretPost post = (SecretPost) wrappedResult.param;
                        Hint.showRes(getActivity(), post.isTop() ? 2131231918 : 2131231887);
                    }else{
                        Hint.showRes(getActivity(), 2131231610);
                    }
                }
            }
            break;
        }
    }

    /**
     * Subclass hook, run once in onViewCreated after the adapters exist and before the list is
     * wired.
     */
    protected void onLoadStart() {
    }

    protected void prepareLoadMore() {
        // Puts the footer back in its initial state for the new view; subclasses may override to
        // change the first load.
        loadMoreAdapter.reset();
    }

    /**
     * Subclass hook, called after the empty view is attached to the list.
     */
    protected void onListEmpty() {
    }

    @Override
    public void onCommentCountChanged(String postId, int commentCount) {
        // Looks up the post by its id field; a post not in this list is ignored.
        SecretPost post = CommonUtils.findByField(posts, "id", postId);
        if(post != null) {
            post.comments_count = commentCount;
            loadMoreAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Defaults to false. It sets whether the adapter shows the top marker and is passed on when a
     * post is opened from the list.
     */
    protected boolean canPostTop() {
        return false;
    }

    // type 1: the post was updated, type 2: the post was removed
    @Override
    public void onPostChanged(SecretPost post, int type) {
        // Any other type value is ignored, as is a null post.
        if(type == 1){
            if(post != null) {
                replacePost(post);
            }
        }else if(type == 2){
            if(post != null){
                removePost(post.id);
            }
        }
    }

    @Override
    public void onPriorityChanged(SecretPost post) {

    }


    private void registerPostReceiver() {
        // Both actions are received for the fragment's whole life, from onCreate to onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("avatar_changed");
        intentFilter.addAction("INTENT_ACTION_BBS_POST_PICTURE_VOTE");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(postReceiver, intentFilter);
    }

    private void unregisterPostReceiver() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(postReceiver);
    }

    private BBSPostListAdapter.BBSPostOnClickListener postClickListener = new PostClickListener(this);

    private BroadcastReceiver postReceiver = new PostUpdateReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerPostReceiver();
    }

    //for voteOption update
    public void onEvent(SecretPost post) {
        // Copies only the vote options onto this list's own instance of the post, leaving its
        // other fields as they are.
        for(SecretPost current: posts) {
            if(current.id.equals(post.id)) {
                current.vote_options = post.vote_options;
                postAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Static nested listeners hold the fragment in an explicit field instead of capturing it as an
     * inner class.
     */
    static class LikeTutorialListener implements BBSPostListAdapter.BBSPostOnClickLikeListener {
        final BBSBaseListFragment fragment;

        LikeTutorialListener(BBSBaseListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onLikeClick(int position, View view) {
            // tutorialHelper is created in initTutorial, which runs before the list can be
            // clicked.
            fragment.tutorialHelper.showLikeTutorial(fragment.listView.getRefreshableView(), position, view, true);
        }
    }

    static class NextPageLoadMoreCallback implements CommonAutoLoadMoreAdapter.LoadMoreCallback {
        final BBSBaseListFragment fragment;

        NextPageLoadMoreCallback(BBSBaseListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onLoadMore() {
            // For example, currentPage 0 asks for page 1 with cleanAll true, and currentPage 2
            // asks for page 3 with cleanAll false.
            int page = fragment.currentPage + 1;
            fragment.loadPage(page, page == 1);
        }
    }

    static class PullRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
        final BBSBaseListFragment fragment;

        PullRefreshListener(BBSBaseListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // Always asks for page 1; onPostsLoaded clears the old posts when that page arrives.
            fragment.loadPage(1, false);
        }
    }

    static class OnPostItemClickListener implements AdapterView.OnItemClickListener {
        final BBSBaseListFragment fragment;

        OnPostItemClickListener(BBSBaseListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            // The position may fall on a row that is not a post, such as the footer, and the
            // instanceof check skips it.
            Object object = parent.getAdapter().getItem(position);
            if (object != null && object instanceof SecretPost) {
                SecretPost post = (SecretPost)object;
                // Offline posts do not open the comment screen.
                if (post.isOffline) {
                    return;
                }
                RouteHelper.openPostComment(fragment.getActivity(), post, post.id, false, fragment.canPostTop(), -1);
            }
        }
    }

    static class PostClickListener implements BBSPostListAdapter.BBSPostOnClickListener {
        final BBSBaseListFragment fragment;

        PostClickListener(BBSBaseListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onPostViewClick(SecretPost item, View sourceView) {
        }

        @Override
        public void onPostImageClick(SecretPost item, ImageView sourceView) {
            if (!item.isOffline) {
                int[] locations = new int[2];
                fragment.rootView.getLocationOnScreen(locations);
                // Passes the root view's on-screen y minus the status bar height as the top offset
                // for the preview.
                ImagePreviewHelper.previewPostImages(fragment.getActivity(), item, sourceView, locations[1] - CommonUtils.getStatusBarHeight(fragment.getActivity()), 0);
            }
        }

        @Override
        public void onVoteClick(SecretPost item, View sourceView) {
            // Hides any tutorial overlay before the post menu opens over it.
            if (fragment.tutorialHelper != null) {
                fragment.tutorialHelper.hide();
            }

            PostHelper.showPostMenu(fragment.getActivity(), fragment.dataAdapter, item, sourceView);
        }

        @Override
        public void onPostClick(SecretPost item) {
            // Opens the comment screen with the post and the comment-click flag set, using request
            // code 10002.
            Intent intent = new Intent(fragment.getActivity(), PostCommentActivity.class);
            intent.putExtra("intent_post_item", item);
            intent.putExtra("intent_is_click_comment", true);
            fragment.startActivityForResult(intent, 10002);
        }
    }

    static class PostUpdateReceiver extends BroadcastReceiver {
        final BBSBaseListFragment fragment;

        PostUpdateReceiver(BBSBaseListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("avatar_changed".equals(action)) {
                // After an avatar change, every listed post by the current user gets the user's
                // new avatar URL.
                User u = MySelf.get();
                for (SecretPost post : fragment.posts) {
                    if (u.id.equals(post.user.id)) {
                        post.avatar = u.origin_avatar_url;
                    }
                }

                fragment.postAdapter.notifyDataSetChanged();
            } else if ("INTENT_ACTION_BBS_POST_PICTURE_VOTE".equals(action)) {
                // Applies the vote options to picture-vote posts, stopping at the first post whose
                // update returns true.
                BBSVoteOptions voteOptions  = (BBSVoteOptions)intent.getSerializableExtra("bbs_vote_option");
                for (SecretPost post : fragment.posts) {
                    if (post.isPictureVote()) {
                        if(post.updatePictureVoteStatus(voteOptions)) {
                            break;
                        }
                    }
                }

                // Runs even when no post was updated.
                fragment.postAdapter.notifyDataSetChanged();
            }
        }
    }
}
