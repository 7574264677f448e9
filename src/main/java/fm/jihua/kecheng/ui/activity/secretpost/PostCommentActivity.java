package fm.jihua.kecheng.ui.activity.secretpost;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.adapter.BBSDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.BaseResult;
import fm.jihua.kecheng.rest.entities.CreatePostCommentResult;
import fm.jihua.kecheng.rest.entities.PostComment;
import fm.jihua.kecheng.rest.entities.bbs.BbsDeatilsResult;
import fm.jihua.kecheng.rest.entities.bbs.SecretPost;
import fm.jihua.kecheng.rest.entities.examination.ExamCommentRepliesResult;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.ui.helper.ImagePreviewHelper;
import fm.jihua.kecheng.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A post with its comments: the post on top, its comments below (a page more each time the list
 * reaches its end) and a box at the bottom to comment on the post. A tap on a comment (or its
 * reply icon) opens BBSCreateNewCommentActivity to answer it.
 * <p/>
 * Extras: "intent_post_item" (the post, may be null), "id" (the post id, used when the post is
 * not given), "intent_is_click_comment" (focus the comment box), "show_top" (moderators may pin),
 * "should_anonymous" (1 checks the anonymous box).
 */
public class PostCommentActivity extends BaseActivity implements DataCallback {
    ListView listView;
    EditText inputView;
    CheckBox anonymousCheckBox;
    Button sendButton;

    SecretPost post;
    String postId;
    boolean showTop;
    final List<PostComment> comments = new ArrayList<PostComment>();
    BBSPostCommentsListAdapter adapter;
    BBSDataAdapter dataAdapter;
    int currentPage = 0;
    int totalPages = 1;
    boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_comment);
        setTitle(R.string.post_comment_title);

        Intent intent = getIntent();
        post = (SecretPost) intent.getSerializableExtra("intent_post_item");
        postId = intent.getStringExtra("id");
        if (CommonUtils.isEmpty(postId) && post != null) {
            postId = post.id;
        }
        showTop = intent.getBooleanExtra("show_top", false);

        listView = (ListView) findViewById(R.id.post_comment_list);
        inputView = (EditText) findViewById(R.id.post_comment_input);
        anonymousCheckBox = (CheckBox) findViewById(R.id.post_comment_anonymous);
        sendButton = (Button) findViewById(R.id.post_comment_send);
        anonymousCheckBox.setChecked(intent.getIntExtra("should_anonymous", 0) == 1);

        dataAdapter = new BBSDataAdapter(this, this);
        adapter = new BBSPostCommentsListAdapter(this, post, showTop);
        adapter.setComments(comments);
        adapter.setPostClickListener(postClickListener);
        adapter.setListener(new BBSPostCommentsListAdapter.BBSPostCommentsListener() {
            @Override
            public void onCommentClick(PostComment comment) {
                replyTo(comment);
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getAdapter().getItem(position);
                if (item instanceof PostComment) {
                    replyTo((PostComment) item);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The next page is asked for once the last row shows.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadMore();
                }
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitComment();
            }
        });
        updateInputBar();

        if (intent.getBooleanExtra("intent_is_click_comment", false)) {
            inputView.requestFocus();
        }

        if (!CommonUtils.isEmpty(postId)) {
            loading = true;
            dataAdapter.loadBbsDetails(postId, false, "posts");
        }
    }

    private void updateInputBar() {
        // Nothing can be written under a post that is not there yet or whose board is closed.
        boolean enabled = post != null && (post.board == null || post.board.isAvailable());
        findViewById(R.id.post_comment_input_bar).setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    void loadMore() {
        if (loading || CommonUtils.isEmpty(postId) || currentPage == 0 || currentPage >= totalPages) {
            return;
        }
        loading = true;
        dataAdapter.loadCommentReplies(postId, currentPage + 1, null, false, null);
    }

    void replyTo(PostComment comment) {
        if (post == null || comment == null || (post.board != null && !post.board.isAvailable())) {
            return;
        }
        Intent intent = new Intent(this, BBSCreateNewCommentActivity.class);
        intent.putExtra("post", post);
        intent.putExtra("comment", comment);
        startActivity(intent);
    }

    void submitComment() {
        String content = inputView.getText().toString();
        if (TextUtils.isEmpty(content.trim())) {
            Hint.showRes(this, R.string.post_comment_empty);
            return;
        }
        UIUtil.showProgress(this);
        dataAdapter.createPostComment(postId, content, anonymousCheckBox.isChecked(), null, null);
    }

    @Override
    public void deliver(Message msg) {
        switch (msg.what) {
            case 6: {
                loading = false;
                BbsDeatilsResult result = (BbsDeatilsResult) msg.obj;
                if (result != null && result.success) {
                    if (result.post != null) {
                        post = result.post;
                        adapter.setPost(post);
                    }
                    comments.clear();
                    addComments(result);
                    updateInputBar();
                } else if (post == null) {
                    Hint.showRes(this, R.string.post_comment_load_failed);
                }
                break;
            }
            case 17: {
                loading = false;
                ExamCommentRepliesResult result = (ExamCommentRepliesResult) msg.obj;
                if (result != null && result.success) {
                    addComments(result);
                }
                break;
            }
            case 16: {
                UIUtil.dismissProgress(this);
                CreatePostCommentResult result = (CreatePostCommentResult) msg.obj;
                if (result != null && result.success && result.comment != null) {
                    inputView.setText("");
                    // Comments are shown oldest first, so the new one is shown only once every
                    // page is loaded; the next page brings it otherwise.
                    if (currentPage >= totalPages) {
                        comments.add(result.comment);
                    }
                    if (post != null) {
                        post.comments_count++;
                        BBSPostBroadcastHelper.sendCommentCountChange(this, post.id, post.comments_count);
                    }
                    adapter.notifyDataSetChanged();
                    listView.setSelection(adapter.getCount() - 1);
                } else {
                    showError(result, R.string.post_comment_failed);
                }
                break;
            }
            case 23: {
                // The post itself was deleted from its menu: lists drop it (change type 2).
                UIUtil.dismissProgress(this);
                BaseResult result = (BaseResult) msg.obj;
                if (result != null && result.success) {
                    if (post != null) {
                        BBSPostBroadcastHelper.sendPostChanged(this, post, 2);
                    }
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    showError(result, R.string.post_comment_failed);
                }
                break;
            }
            default:
                // Reports, likes, votes and moderation: the progress of the post menu ends here.
                UIUtil.dismissProgress(this);
                if (msg.obj instanceof BaseResult) {
                    BaseResult result = (BaseResult) msg.obj;
                    if (!result.success && !CommonUtils.isEmpty(result.error)) {
                        Hint.show(this, result.error);
                    }
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    private void addComments(ExamCommentRepliesResult result) {
        if (result.comments != null) {
            comments.addAll(Arrays.asList(result.comments));
        }
        currentPage = Math.max(result.current_page, 1);
        totalPages = result.total_pages;
        adapter.notifyDataSetChanged();
    }

    private void showError(BaseResult result, int defaultMessage) {
        if (result != null && !CommonUtils.isEmpty(result.error)) {
            Hint.show(this, result.error);
        } else {
            Hint.showRes(this, defaultMessage);
        }
    }

    private final BBSPostListAdapter.BBSPostOnClickListener postClickListener = new BBSPostListAdapter.BBSPostOnClickListener() {
        @Override
        public void onPostClick(SecretPost item) {
        }

        @Override
        public void onPostViewClick(SecretPost item, View view) {
        }

        @Override
        public void onPostImageClick(SecretPost item, ImageView imageView) {
            if (!item.isOffline) {
                int[] locations = new int[2];
                listView.getLocationOnScreen(locations);
                ImagePreviewHelper.previewPostImages(PostCommentActivity.this, item, imageView,
                        locations[1] - CommonUtils.getStatusBarHeight(PostCommentActivity.this), 0);
            }
        }

        @Override
        public void onVoteClick(SecretPost item, View view) {
            PostHelper.showPostMenu(PostCommentActivity.this, dataAdapter, item, view);
        }
    };
}
