package fm.jihua.kecheng.ui.activity.secretpost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import backend.Backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.data.utils.MySelfUtil;
import fm.jihua.kecheng.rest.adapter.BBSGenericDataAdapter;
import fm.jihua.kecheng.rest.adapter.BaseDataAdapter;
import fm.jihua.kecheng.rest.adapter.CommonGenericDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.LoginResult;
import fm.jihua.kecheng.rest.entities.RegisterV3Result;
import fm.jihua.kecheng.rest.entities.WrappedResult;
import fm.jihua.kecheng.rest.entities.bbs.BBSBoard;
import fm.jihua.kecheng.rest.entities.bbs.BBSPostsResult;
import fm.jihua.kecheng.rest.entities.bbs.BbsDeatilsResult;
import fm.jihua.kecheng.rest.entities.bbs.SecretPost;
import fm.jihua.kecheng.rest.entities.bbs.SecretPostResult;
import fm.jihua.kecheng.rest.entities.profile.MySelf;
import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.rest.service.RestService;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;
import fm.jihua.kecheng.ui.activity.secretpost.board.BBSBoardsActivity;
import fm.jihua.kecheng.ui.activity.secretpost.board.BoardsBaseListFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The earlier-generation BBS jobs against the backend stand-in, each screen opened the way
 * RouteHelper opens it: the boards list, a board's posts, a new post with a picture vote, a post
 * with its comments, and a like.
 */
@RunWith(RobolectricTestRunner.class)
public class BbsJobsTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    public static class Recorder implements DataCallback {
        final List<Message> messages = Collections.synchronizedList(new ArrayList<Message>());

        @Override
        public void deliver(Message message) {
            messages.add(Message.obtain(message));
        }

        public Object await(int what) throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                synchronized (messages) {
                    for (Message message : messages) {
                        if (message.what == what) {
                            messages.remove(message);
                            return message.obj;
                        }
                    }
                }
                Thread.sleep(20);
            }
            throw new AssertionError("no message " + what);
        }
    }

    public interface Condition {
        boolean met() throws Exception;
    }

    /** Runs the main looper (the replies arrive on it) until the condition holds. */
    public static void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // the clock of the main looper moves on with the wait, so delayed posts run too
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.met()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Runs the main looper for ms while work in the background goes on. */
    public static void settle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Registers and signs in through the app's REST layer and keeps the user as the start-up does. */
    public static void signIn(Recorder recorder, String mobile) throws InterruptedException {
        signIn(recorder, mobile, null);
    }

    public static LoginResult signIn(Recorder recorder, String mobile, String school) throws InterruptedException {
        register(recorder, mobile, "Ann", school, null);
        return logIn(recorder, mobile);
    }

    /** Registers a user through the app's REST layer. */
    public static void register(Recorder recorder, String mobile, String name, String school, String department) throws InterruptedException {
        User user = new User();
        user.name = name;
        user.sex = 1;
        user.mobile_number = mobile;
        user.password = "secret12";
        user.school = school;
        user.department = department;
        new BaseDataAdapter<Context>(context(), recorder)
                .sendRequest(RestService.getInstance().register(user, "", "").client(RegisterV3Result.class), 5);
        assertTrue(((RegisterV3Result) recorder.await(5)).success);
    }

    /** Signs in through the app's REST layer and keeps the user as the start-up does. */
    public static LoginResult logIn(Recorder recorder, String mobile) throws InterruptedException {
        new CommonGenericDataAdapter<Context>(context(), recorder).loginWithCredentials(mobile, "secret12");
        LoginResult login = (LoginResult) recorder.await(7);
        assertTrue(login.success);
        Gson gson = new Gson();
        MySelfUtil.getInstance().saveSelf(gson.fromJson(gson.toJson(login.user), MySelf.class));
        return login;
    }

    /** The screen that calls RouteHelper (RouteHelper is always called from an activity). */
    static Activity host() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        return host;
    }

    private static Activity host;

    /** Starts the activity that the RouteHelper call just asked for. */
    static <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static String createPost(Recorder recorder, int boardId, String content) throws InterruptedException {
        SecretPost post = new SecretPost();
        post.content = content;
        new BBSGenericDataAdapter<Context>(context(), recorder).createPost(post, boardId, 0);
        SecretPostResult created = (SecretPostResult) ((WrappedResult) recorder.await(2)).result;
        assertTrue(created.success);
        return created.post.id;
    }

    public static PostCommentActivity openPost(String postId) throws Exception {
        RouteHelper.openPostComment(host(), null, postId, false, -1);
        final PostCommentActivity activity = started(PostCommentActivity.class);
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return activity.post != null;
            }
        });
        return activity;
    }

    @Test
    public void boardsScreenListsTheBoards() throws Exception {
        signIn(new Recorder(), "13710000101");
        Backend.get().addBoard("Board B", "boards screen");
        RouteHelper.openBbsBoards(host());
        final BBSBoardsActivity activity = started(BBSBoardsActivity.class);
        final Field boards = BoardsBaseListFragment.class.getDeclaredField("boards");
        boards.setAccessible(true);
        waitFor(new Condition() {
            @Override
            public boolean met() throws Exception {
                Object fragment = activity.getSupportFragmentManager().findFragmentById(R.id.bbs_boards_container);
                return fragment != null && !((List<?>) boards.get(fragment)).isEmpty();
            }
        });
    }

    @Test
    public void postsScreenListsTheBoardsPosts() throws Exception {
        Recorder recorder = new Recorder();
        signIn(recorder, "13710000104");
        int boardId = Backend.get().addBoard("Board D", "posts");
        createPost(recorder, boardId, "listed post");

        BBSBoard board = new BBSBoard();
        board.id = boardId;
        board.name = "Board D";
        RouteHelper.openBbsPosts(host(), board, false);
        final BBSPostsActivity activity = started(BBSPostsActivity.class);
        waitFor(new Condition() {
            @Override
            public boolean met() {
                for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof BBSBaseListFragment) {
                        for (SecretPost p : ((BBSBaseListFragment) fragment).posts) {
                            if ("listed post".equals(p.content)) {
                                return true;
                            }
                        }
                    }
                }
                return false;
            }
        });
    }

    /** Comments show and a new one is sent; an empty one is refused before any request. */
    @Test
    public void postScreenShowsCommentsAndSendsOne() throws Exception {
        Recorder recorder = new Recorder();
        signIn(recorder, "13710000102");
        int boardId = Backend.get().addBoard("Board C", "comments");
        String postId = createPost(recorder, boardId, "a post to comment on");

        final PostCommentActivity activity = openPost(postId);
        assertEquals("a post to comment on", activity.post.content);
        assertEquals(1, activity.adapter.getCount());

        EditText input = (EditText) activity.findViewById(R.id.post_comment_input);
        Button send = (Button) activity.findViewById(R.id.post_comment_send);
        input.setText("   ");
        send.performClick();
        input.setText("first!");
        send.performClick();
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return activity.comments.size() == 1;
            }
        });
        assertEquals("first!", activity.comments.get(0).content);
        assertEquals(2, activity.adapter.getCount());
        assertEquals(1, activity.post.comments_count);
        assertEquals("", input.getText().toString());

        // Opened again, only the one comment comes from the server.
        final PostCommentActivity again = openPost(postId);
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return again.comments.size() == 1;
            }
        });
        assertEquals(1, again.post.comments_count);
    }

    /** A board open each day only until 00:01 takes no comments later in the day. */
    @Test
    public void aBoardPastItsClosingTimeTakesNoComments() throws Exception {
        Recorder recorder = new Recorder();
        signIn(recorder, "13710000107");
        int boardId = Backend.get().addBoard("Board G", "closing");
        String postId = createPost(recorder, boardId, "a post on a closed board");
        Map<Integer, JsonObject> boards = ReflectionHelpers.getField(ReflectionHelpers.getField(Backend.get(), "bbs"), "boards");
        boards.get(boardId).addProperty("start_time", "00:00");
        boards.get(boardId).addProperty("end_time", "00:01");

        PostCommentActivity activity = openPost(postId);
        assertEquals(View.GONE, activity.findViewById(R.id.post_comment_input_bar).getVisibility());
    }

    /** The like button of the post on the comments screen likes it on the server; a second tap unlikes it. */
    @Test
    public void likeOnThePostScreen() throws Exception {
        Recorder recorder = new Recorder();
        signIn(recorder, "13710000105");
        int boardId = Backend.get().addBoard("Board E", "likes");
        String postId = createPost(recorder, boardId, "like me");

        final PostCommentActivity activity = openPost(postId);
        View row = activity.adapter.getView(0, null, activity.listView);
        assertFalse(activity.post.is_user_favor);
        View like = row.findViewById(R.id.tv_like);
        like.performClick();
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return activity.post.is_user_favor;
            }
        });
        new BBSGenericDataAdapter<Context>(context(), recorder).loadBbsDetails(postId, false, "posts");
        BbsDeatilsResult details = (BbsDeatilsResult) recorder.await(6);
        assertTrue(details.post.is_user_favor);
        assertEquals(1, details.post.favor_count);

        // A second tap takes the like back.
        like.performClick();
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return !activity.post.is_user_favor;
            }
        });
        new BBSGenericDataAdapter<Context>(context(), recorder).loadBbsDetails(postId, false, "posts");
        details = (BbsDeatilsResult) recorder.await(6);
        assertFalse(details.post.is_user_favor);
        assertEquals(0, details.post.favor_count);
    }

    /**
     * A new post with a picture vote: the board's list opens the new-post screen, takes its result
     * and sends the post, which reaches the board and can be voted on.
     */
    @Test
    public void newPostWithAPictureVote() throws Exception {
        final Recorder recorder = new Recorder();
        signIn(recorder, "13710000106");
        final int boardId = Backend.get().addBoard("Board F", "votes");
        BBSBoard board = new BBSBoard();
        board.id = boardId;
        board.name = "Board F";
        RouteHelper.openBbsPosts(host(), board, false);
        BBSPostsActivity posts = started(BBSPostsActivity.class);
        BBSPostsFragment list = null;
        for (Fragment fragment : posts.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BBSPostsFragment) {
                list = (BBSPostsFragment) fragment;
            }
        }
        list.initAdapters();
        Intent request = shadowOf(posts).peekNextStartedActivityForResult().intent;
        final AddPostActivity activity = Robolectric.buildActivity(AddPostActivity.class, request).setup().get();

        activity.onTabClick(activity.rightTab);
        activity.onImageTaken(picture("left.png"), 1);
        activity.onImageTaken(picture("right.png"), 2);
        activity.chatInput.setText("which one?");
        activity.leftVoteInput.setText("cat");
        activity.rightVoteInput.setText("dog");
        activity.onSubmitClick();
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return activity.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        shadowOf(posts).receiveResult(request, Activity.RESULT_OK, shadowOf(activity).getResultIntent());

        // The board's list sends it.
        final BBSGenericDataAdapter<Context> adapter = new BBSGenericDataAdapter<Context>(context(), recorder);
        final BBSPostsResult[] sent = new BBSPostsResult[1];
        waitFor(new Condition() {
            @Override
            public boolean met() throws Exception {
                adapter.loadPosts(false, 1, 20, boardId, null);
                sent[0] = (BBSPostsResult) recorder.await(3);
                return sent[0].posts.length == 1;
            }
        });
        SecretPost created = sent[0].posts[0];
        assertEquals("which one?", created.content);
        assertEquals(2, created.vote_options.length);
        assertEquals("cat", created.vote_options[0].content);

        adapter.vote(created, created.vote_options[1].id);
        recorder.await(28);
        adapter.loadPosts(false, 1, 20, boardId, null);
        BBSPostsResult after = (BBSPostsResult) recorder.await(3);
        assertEquals(1, after.posts[0].vote_options[1].user_count);
        assertTrue(after.posts[0].vote_options[1].is_voted);
    }

    private static File picture(String name) throws Exception {
        File file = new File(context().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
