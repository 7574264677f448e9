/*
 * Base fragment that shows a paged list of SecretPost items in a pull-to-refresh list with
 * automatic load-more, an empty view and a tutorial overlay. onViewCreated injects the list view,
 * builds BBSPostListAdapter and wraps it in CommonAutoLoadMoreAdapter over the posts list, runs
 * the onSetup hook, wires the list, then calls loadFirstPage. loadPosts is an empty hook here.
 * Results come back through deliver from BBSDataAdapter, and code 34 goes to onPostsLoaded, which
 * merges pages using edgeId as the paging cursor. The other codes report the outcome of actions as
 * hints and broadcasts. BBSPostBroadcastHelper events, local broadcasts and EventBus events edit
 * posts in place and refresh the adapter.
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
import butterknife.InjectView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.common.utils.AppLogger;
import fm.jihua.common.utils.ObjectUtils;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.adapter.BBSDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.BaseResult;
import fm.jihua.kecheng.rest.entities.WrappedResult;
import fm.jihua.kecheng.rest.entities.bbs.BBSBoard;
import fm.jihua.kecheng.rest.entities.bbs.BBSVoteOptions;
import fm.jihua.kecheng.rest.entities.bbs.BoardResult;
import fm.jihua.kecheng.rest.entities.bbs.PostsResult;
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

/**
 * Parent fragment
 *
 */
public class NewBBSBasePostListFragment extends BaseFragment implements DataCallback, BBSPostBroadcastHelper.BBSPostBroadcastEventListener{
    /**
     * Filled by the view injector during onViewCreated, so it is null before that point.
     */
    @InjectView(R.id.updateListView)
    PullToRefreshListView listView;

    /**
     * Wraps postListAdapter and is the adapter actually set on the list. Reaching the end of the
     * list calls loadPosts with the current edgeId as the cursor.
     */
    protected CommonAutoLoadMoreAdapter loadMoreAdapter;
    BBSPostListAdapter postListAdapter;
    BBSDataAdapter dataAdapter;

    /**
     * Paging cursor taken from each successful result. When it is empty as the result arrives,
     * onPostsLoaded replaces the list instead of appending to it, and a pull-to-refresh sets it to
     * "" to get that behaviour.
     */
    String edgeId;
    boolean hasNext;
    /**
     * Set by showEmptyView. onPostsLoaded only calls showEmptyView while this is false, so the
     * empty view is attached once.
     */
    boolean emptyShown;
    ImageTextBtnEmptyView emptyView;
    BBSPostBroadcastHelper broadcastHelper;

    /**
     * Passed to postListAdapter in initAdapters and to the tutorial helper, and never reassigned.
     * Each edit happens in place and is followed by notifyDataSetChanged.
     */
    ArrayList<SecretPost> posts = new ArrayList<SecretPost>();
    /**
     * Read from the host activity's intent extra "SecretPostBoard". It is sent back in the
     * board-attention broadcast.
     */
    BBSBoard board;

    /**
     * Created in setupTutorial. The like listener uses it directly, while onVoteClick checks it
     * for null first.
     */
    protected BBSTutorialHelper tutorialHelper;
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so setupTutorial and the image preview can read the fragment's on-screen position.
        rootView = inflater.inflate(R.layout.bbs_base_list_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view must be injected before setupListView touches listView.
        ButterKnife.inject(this, view);
        // Must run before setupListView, which sets loadMoreAdapter on the list.
        initAdapters();

        // Subclass hook: it runs after the adapters exist but before the list is wired and the
        // first load starts.
        onSetup();
        setupListView();
        loadFirstPage();

        // Needed for onEvent(SecretPost) to receive vote updates. The paired unregister in
        // onDestroyView ties it to the view's lifetime.
        EventBus.getDefault().register(this);
        AppLogger.logDebug("BBSBaseListFragment onViewCreated");
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        AppLogger.logDebug("BBSBaseListFragment onDestroyView");
        super.onDestroyView();
    }

    private void initAdapters(){
        board = (BBSBoard) getActivity().getIntent().getSerializableExtra("SecretPostBoard");
        dataAdapter = new BBSDataAdapter(getActivity(), this);
        postListAdapter = new BBSPostListAdapter(getActivity(), false);
        postListAdapter.setPostClickListener(onClickListener);
        // isTopPostsEnabled is false in this class, so top posts are hidden unless it is
        // overridden.
        postListAdapter.setShowTop(isTopPostsEnabled());
        postListAdapter.setPosts(posts);
        postListAdapter.setPostLikeListener(new BBSPostListAdapter.BBSPostOnClickLikeListener() {
            @Override
            public void onLikeClick(int position, View view) {
                // Anchors the like tutorial on the clicked row inside the inner ListView.
                tutorialHelper.showLikeTutorial(listView.getRefreshableView(), position, view, true);
            }
        });

        // Load-more continues from edgeId without forcing a refresh.
        loadMoreAdapter = new CommonAutoLoadMoreAdapter(postListAdapter, new CommonAutoLoadMoreAdapter.LoadMoreCallback() {
            @Override
            public void onLoadMore() {
                loadPosts(edgeId, false);
            }
        });
    }

    private void setupListView(){
        listView.setShowLastUpdateTime(true);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing the cursor makes the next successful onPostsLoaded clear posts before
                // adding the new page.
                edgeId = "";
                loadPosts(edgeId, false);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = parent.getAdapter().getItem(position);
                // The instanceof check skips null and any list item that is not a SecretPost.
                if (obj != null && obj instanceof SecretPost) {
                    SecretPost item = (SecretPost) obj;
                    // Offline posts do not open the comment screen.
                    if (!item.isOffline) {
                        RouteHelper.openPostComment(getActivity(),item,item.id,false,isTopPostsEnabled(),-1);
                    }
                }
            }
        });
        listView.setAdapter(loadMoreAdapter);
        listView.setVisibility(View.VISIBLE);
        // Sets a flag on the App singleton.
        App.getInstance().setBBSListShown(true);

        // Registered on the first view creation only, and unregistered in onDestroy.
        if (broadcastHelper == null) {
            broadcastHelper = new BBSPostBroadcastHelper(getActivity(), this);
            broadcastHelper.register();
        }
        // Runs after the adapter is set and rootView exists, because it measures rootView and
        // hooks scrolling on the inner list.
        setupTutorial();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the helper registration made in setupListView and the receiver registration made
        // in onCreate.
        broadcastHelper.unregister();
        unregisterReceiver();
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
     * Hook that fetches a page. An empty edgeId means the first page, and the result is expected
     * back through deliver, where it goes to onPostsLoaded.
     */
    protected void loadPosts(String edgeId, boolean isForceRefresh){
    }


    protected void onSetup(){
    }

    protected void loadFirstPage(){
        // On first creation edgeId has not been set yet, so this asks for the first page with
        // force-refresh on.
        loadPosts(edgeId, true);
    }

    protected void showEmptyView() {
        emptyShown = true;
        // The empty view is created lazily and only while an activity is attached.
        if (emptyView == null && getActivity() != null) {
            emptyView = new ImageTextBtnEmptyView(getActivity());
        }
        listView.setEmptyView(emptyView);

        //add empty view hooks
        onEmptyState();
    }

    protected void onEmptyState() {
    }

    /**
     * 获取数据后进行结果展示
     */
    protected void onPostsLoaded(PostsResult result){
        if (result != null) {AppLogger.logInfo(result.toString());}
        if (result != null && result.success) {
            // edgeId still holds the cursor of the request being answered. An empty cursor means a
            // fresh first page, so the old posts are dropped.
            if (CommonUtils.isEmpty(edgeId)) {
                posts.clear();
                // An unfinished first-page result turns load-more off. The finished branch below
                // turns it back on when has_next is true.
                if(!result.finished){
                    loadMoreAdapter.disableLoadMore();
                }
            }

            // The cursor for the next page is saved before merging, so a load-more triggered by
            // notifyDataSetChanged below already uses it.
            edgeId = result.edge_id;
            hasNext = result.has_next;

            // Drops old entries whose id appears in the new page, so a post moves to its new
            // position instead of appearing twice. Example: posts [A,B,C] plus page [C,D] gives
            // map {C,D}, C is removed, and the list becomes [A,B,C,D].
            if (result.posts.length > 0 && posts.size() > 0) {
                Map<String, SecretPost> tempMap = new HashMap<String, SecretPost>();
                for (SecretPost post : result.posts) {
                    tempMap.put(post.id, post);
                }
                //Remove duplicate
                for (int i = posts.size() - 1; i >= 0; i--) {
                    SecretPost tempPost = posts.get(i);
                    if (tempMap.get(tempPost.id) != null) {
                        posts.remove(i);
                    }
                }
            }
            posts.addAll(Arrays.asList(result.posts));
            loadMoreAdapter.notifyDataSetChanged();
            // Only finished results change the load-more state: it is marked done, then enabled or
            // disabled from has_next.
            if (result.finished) {
                loadMoreAdapter.loadFinished();
                if (!hasNext) {
                    loadMoreAdapter.disableLoadMore();
                } else{
                    loadMoreAdapter.enableLoadMore();
                }
            }

            if (result.finished && !emptyShown) {
                showEmptyView();
            }
        } else {
            // A finished failure shows the server error or a generic hint. With no posts loaded,
            // load-more is disabled; otherwise it is marked failed. A null or unfinished failure
            // is just marked failed.
            if (result != null && result.finished) {
                if (!TextUtils.isEmpty(result.error)) {
                    Hint.show(getActivity(), result.error);
                } else {
                    Hint.showRes(getActivity(), R.string.hint_get_data_failed);
                }
                if(posts.size() == 0) {
                    loadMoreAdapter.disableLoadMore();
                } else {
                    loadMoreAdapter.loadFailed();
                }
            } else {
                loadMoreAdapter.loadFailed();
            }

            if (!emptyShown) {
                showEmptyView();
            }
        }

        // Runs on both success and failure, so the pull-to-refresh indicator always stops.
        listView.onRefreshComplete();
    }

    /**
     * Controls both the adapter's top-post display and the flag passed when opening a post's
     * comments.
     */
    protected boolean isTopPostsEnabled(){
        return false;
    }

    //============以下为实现接口=========================
    @Override
    public void deliver(Message msg) {
        // Dispatches on the message code. Codes with no case are ignored.
        int event = msg.what;
        SecretPost post;
        switch (event) {
            case 34:
                onPostsLoaded((PostsResult) msg.obj);
                break;
            // Both codes carry a WrappedResult whose result is a BaseResult and whose param is the
            // deleted post's id string.
            case 19:
            case 27:
                UIUtil.dismissProgress(getActivity());
                WrappedResult wrappedResult = (WrappedResult) msg.obj;
                boolean deleteSuccess = false;
                if (wrappedResult != null) {
                    BaseResult baseResult = (BaseResult) wrappedResult.result;
                    if (baseResult != null && baseResult.success) {
                        deleteSuccess = true;
                    }
                }
                if (deleteSuccess) {
                    // wrappedResult cannot be null here, because deleteSuccess is only true when
                    // it is non-null.
                    String postId = (String) wrappedResult.param;
                    SecretPost targetPost = null;
                    for (int i = 0; i < posts.size(); i++) {
                        if (ObjectUtils.equalsDeep(posts.get(i).id, postId)) {
                            targetPost = posts.get(i);
                            break;
                        }
                    }
                    Hint.showRes(getActivity(), R.string.hint_delete_vote_success);
                    // State 2 matches the delete branch of onPostChanged. targetPost is null when
                    // the id is not in the list.
                    BBSPostBroadcastHelper.sendPostChanged(getActivity(), targetPost, 2);
                } else {
                    Hint.showRes(getActivity(), R.string.hint_delete_vote_failed);
                }
                break;
            case 23:
                UIUtil.dismissProgress(getActivity());
                BaseResult baseResult1 = (BaseResult) msg.obj;
                if (baseResult1 != null && baseResult1.success) {
                    Hint.showRes(getActivity(), R.string.hint_create_vote_success);
                } else {
                    Hint.showRes(getActivity(), R.string.hint_create_vote_failed);
                }
                break;
            case 25:
                // 置顶 / 取消置顶
                UIUtil.dismissProgress(getActivity());
                wrappedResult = (WrappedResult) msg.obj;
                boolean stateSuccess = false;
                if (wrappedResult != null) {
                    BaseResult baseResult = (BaseResult) wrappedResult.result;
                    if (baseResult != null && baseResult.success) {
                        stateSuccess = true;
                    }
                }
                if (stateSuccess) {
                    // Here param is the SecretPost itself, not an id.
                    post = (SecretPost) wrappedResult.param;
                    // The hint is chosen from the state before the flip below: a post that was on
                    // top reports a successful unpin.
                    Hint.showRes(getActivity(), post.isTop() ? R.string.hint_sticky_cancel_success : R.string.hint_sticky_success);
                    //Change priority
                    post.priority = post.isTop() ? 0 : 1;
                    BBSPostBroadcastHelper.sendPriorityChanged(getActivity(), post);
                } else {
                    if (wrappedResult != null) {
                        post = (SecretPost) wrappedResult.param;
                        Hint.showRes(getActivity(), post.isTop() ? R.string.hint_sticky_cancel_failed : R.string.hint_sticky_failed);
                    } else {
                        Hint.showRes(getActivity(), 2131231610);
                    }
                }
                break;
            case 8:
                BoardResult result = (BoardResult) msg.obj;
                UIUtil.dismissProgress(getActivity());
                if (result != null && result.success) {
                    // On success, other screens are told through a local broadcast that carries
                    // this fragment's board.
                    Intent scoreIntent = new Intent("bbs_boards_attention_changed");
                    scoreIntent.putExtra("SecretPostBoard", board);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(scoreIntent);
                } else {
                    if (result != null && !CommonUtils.isEmpty(result.error)) {
                        Hint.show(getActivity(), result.error);
                    } else {
                        Hint.showRes(getActivity(), R.string.action_failed);
                    }
                }
                break;
            case 4:
                UIUtil.dismissProgress(getActivity());
                BaseResult baseResult = (BaseResult) msg.obj;
                if (baseResult != null && baseResult.success) {
                    Hint.showRes(getActivity(), R.string.hint_reply_success);
                } else {
                    // Prefers the server's notice text and falls back to hint_reply_failed when
                    // there is no result or the notice is empty.
                    String hint = baseResult == null || CommonUtils.isEmpty(baseResult.notice) ? getActivity().getString(R.string.hint_reply_failed) : baseResult.notice;
                    Hint.show(getActivity(), hint);
                }
                break;
        }
    }

    @Override
    public void onCommentCountChanged(String postId, int commentsCount) {
        // Updates the count on the listed post in place. An id that is not in the list is ignored.
        SecretPost changePost = CommonUtils.findByField(posts, "id", postId);
        if(changePost != null){
            changePost.comments_count = commentsCount;
            loadMoreAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Swaps in the new object at the same index so the list order is kept. Only the first post
     * with a matching id is replaced.
     */
    private void updatePost(SecretPost newPost){
        for (int postIndex = 0; postIndex < posts.size(); postIndex++) {
            SecretPost post = posts.get(postIndex);
            if (ObjectUtils.equalsDeep(post.id, newPost.id)) {
                posts.remove(postIndex);
                posts.add(postIndex, newPost);
                loadMoreAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
    /**
     * Removes the first post whose id matches, and refreshes only if one was found.
     */
    public void removePost(String postId){
        SecretPost removePost = null;
        for(SecretPost post : posts){
            if(ObjectUtils.equalsDeep(post.id, postId)){
                removePost = post;
                break;
            }
        }
        if(removePost != null){
            posts.remove(removePost);
            loadMoreAdapter.notifyDataSetChanged();
        }
    }
    // state: 1 更新, 2 删除
    @Override
    public void onPostChanged(SecretPost newPost, int state) {
        // A null post or any other state value does nothing.
        if(state == 1){
           if(newPost != null)
               updatePost(newPost);
        } else if(state == 2){
            if(newPost != null)
                removePost(newPost.id);
        }
    }

    /*
    * 这里做个引导处理
    * */
    private void setupTutorial(){
        if(postListAdapter != null){
            //注意此处是完整的rect范围
            final RectF rect = new RectF();
            int[] location = new int[2];
            rootView.getLocationOnScreen(location);
            //在fragment中定位到fragment的rootView
            rect.top = location[1];
            rect.left = 0;
            rect.bottom = CommonUtils.getScreenHeight(getActivity());
            rect.right = CommonUtils.getScreenWidth(getActivity());
            tutorialHelper = new BBSTutorialHelper(getActivity());
            tutorialHelper.highlight(rect);
        }
        // Gives the tutorial the same posts list that the adapter reads, so it can react to
        // scrolling over the loaded posts.
        tutorialHelper.setupScrollTutorial(listView.getRefreshableView(), posts);
    }


    @Override
    public void onPriorityChanged(SecretPost post) {

    }

    //===============================================

    private void registerReceiver() {
        // Listens for the "avatar_changed" and "INTENT_ACTION_BBS_POST_PICTURE_VOTE" local
        // actions, both handled by receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("avatar_changed");
        filter.addAction("INTENT_ACTION_BBS_POST_PICTURE_VOTE");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
    }

    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate rather than with the view, so it keeps listening across view
        // recreation until onDestroy.
        registerReceiver();
    }

    private BBSPostListAdapter.BBSPostOnClickListener onClickListener = new BBSPostListAdapter.BBSPostOnClickListener() {
        @Override
        public void onPostViewClick(SecretPost post, View retrieveView) {

        }

        @Override
        public void onPostImageClick(SecretPost post, ImageView retrieveView) {
            // Offline posts get no image preview.
            if (!post.isOffline) {
                int[] location = new int[2];
                rootView.getLocationOnScreen(location);

                // The preview's vertical offset is the fragment's screen top minus the status bar
                // height. For example, a top of 300 and a bar of 75 give 225.
                ImagePreviewHelper.previewPostImages(getActivity(), post, retrieveView, location[1] - CommonUtils.getStatusBarHeight(getActivity()), 0);
            }
        }

        @Override
        public void onVoteClick(SecretPost post, View retrieveView) {
            if (tutorialHelper != null) {
                // Hides any tutorial overlay before the post menu opens over it.
                tutorialHelper.hide();
            }
            PostHelper.showPostMenu(getActivity(), dataAdapter, post, retrieveView);
        }

        @Override
        public void onPostClick(SecretPost post) {
            final Intent intent = new Intent(getActivity(), PostCommentActivity.class);
            intent.putExtra("intent_post_item", post);
            intent.putExtra("intent_is_click_comment", true);
            // Opens the comment screen with the post and the comment-click flag set, using request
            // code 10002.
            startActivityForResult(intent, 10002);
        }
    };


    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("avatar_changed".equals(action)){
                // Posts by the current user get the user's new origin_avatar_url; other posts are
                // left unchanged.
                User self = MySelf.get();
                for (SecretPost post : posts){
                    if(self.id.equals(post.user.id)){
                        post.avatar = self.origin_avatar_url;
                    }
                }
                postListAdapter.notifyDataSetChanged();
            } else if ("INTENT_ACTION_BBS_POST_PICTURE_VOTE".equals(action)) {
                // 书院投票功能投成功后的广播
                BBSVoteOptions voteOption = (BBSVoteOptions) intent.getSerializableExtra("bbs_vote_option");
                for (SecretPost post : posts) {
                    // Stops at the first picture-vote post that accepts the option, so at most one
                    // post is updated per broadcast.
                    if (post.isPictureVote()) {
                        boolean updateResult = post.updatePictureVoteStatus(voteOption);
                        if (updateResult) {  // 如果更新成功则说明列表中的post被更新了
                            break;
                        }
                    }
                }
                postListAdapter.notifyDataSetChanged();
            }
        }
    };

    // EventBus回调：同步帖子的投票选项
    public void onEvent(SecretPost post) {
        for (SecretPost tempPost : posts) {
            // Copies the vote options onto the listed instance with the same id. Only the first
            // match is updated, and the adapter is refreshed only if a match is found.
            if (tempPost.id.equals(post.id)) {
                tempPost.vote_options = post.vote_options;
                postListAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
