package fm.jihua.kecheng.ui.activity.friend;

import fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest;
import fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.Condition;
import fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.Recorder;
import static fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.context;
import static fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.waitFor;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.BeemService;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.adapter.CommonGenericDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.rest.entities.profile.UsersPagingResult;
import fm.jihua.kecheng.ui.activity.message.ChatActivity;
import fm.jihua.kecheng.ui.activity.profile.ProfileActivity;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static fm.jihua.kecheng.ui.course.CoursesJobsTest.bound;

/**
 * The earlier-generation friends jobs against the backend stand-in: search users by name, send a
 * friend request from a search row, accept a received request on the requests screen, and chat
 * with someone from their profile.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsJobsTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    static void register(String mobile, String name) throws InterruptedException {
        BbsJobsTest.register(new Recorder(), mobile, name, "测试大学", "数学系");
    }

    static User signIn(String mobile) throws InterruptedException {
        return BbsJobsTest.logIn(new Recorder(), mobile).user;
    }

    static AddFriendsBySearchActivity search(String text) throws Exception {
        final AddFriendsBySearchActivity activity = Robolectric.buildActivity(AddFriendsBySearchActivity.class).setup().get();
        activity.searchBox.setText(text);
        activity.findViewById(R.id.on_search_click).performClick();
        return activity;
    }

    static List<User> shownUsers(ListView list) {
        List<User> users = new ArrayList<User>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof User) {
                users.add((User) list.getAdapter().getItem(i));
            }
        }
        return users;
    }

    /**
     * Ann finds Quillon (Bob) by name, his row showing his school and department, sends him a request from it with a
     * message; Bob reads the message and accepts it on his requests screen.
     */
    @Test
    public void searchRequestAndAccept() throws Exception {
        register("13710000301", "Quillon");
        register("13710000302", "Ann");
        signIn("13710000302");

        final AddFriendsBySearchActivity found = search("Quill");
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return !shownUsers(found.listView).isEmpty();
            }
        });
        List<User> users = shownUsers(found.listView);
        assertEquals(1, users.size());
        assertEquals("Quillon", users.get(0).name);
        View row = found.listView.getAdapter().getView(0, null, found.listView);
        assertEquals("测试大学 数学系", ((TextView) row.findViewById(R.id.tv_des)).getText().toString());
        row.findViewById(R.id.btn_accept).performClick();

        Intent next = shadowOf(found).getNextStartedActivity();
        assertEquals(SentAddFriendRequestActivity.class.getName(), next.getComponent().getClassName());
        final SentAddFriendRequestActivity send = Robolectric.buildActivity(SentAddFriendRequestActivity.class, next).setup().get();
        send.messageEdit.setText("我是数学系的Ann");
        send.sendButton.performClick();
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return send.isFinishing();
            }
        });

        // Bob, from the "me" page (RouteHelper.startActivity), sees the request and accepts it.
        User bob = signIn("13710000301");
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        RouteHelper.startActivity(me, FriendRequestActivity.class);
        Intent intent = shadowOf(me).getNextStartedActivity();
        final FriendRequestActivity requests = Robolectric.buildActivity(FriendRequestActivity.class, intent).setup().get();
        final FriendRequestFragment fragment = (FriendRequestFragment) requests.getSupportFragmentManager().getFragments().get(0);
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return fragment.listView.getAdapter().getCount() > 0
                        && fragment.listView.getAdapter().getItem(0) != null;
            }
        });
        View requestRow = fragment.listView.getAdapter().getView(0, null, fragment.listView);
        TextView message = (TextView) requestRow.findViewById(R.id.tv_message);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("我是数学系的Ann", message.getText().toString());
        assertEquals(View.VISIBLE, requestRow.findViewById(R.id.btn_accept).getVisibility());
        requestRow.findViewById(R.id.btn_accept).performClick();

        Recorder recorder = new Recorder();
        final CommonGenericDataAdapter<Context> adapter = new CommonGenericDataAdapter<Context>(context(), recorder);
        adapter.getFriends(false, bob.id, null);
        UsersPagingResult friends = (UsersPagingResult) recorder.await(152);
        long end = System.currentTimeMillis() + 5000;
        while (friends.users.length == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            adapter.getFriends(false, bob.id, null);
            friends = (UsersPagingResult) recorder.await(152);
        }
        assertEquals(1, friends.users.length);
        assertEquals("Ann", friends.users[0].name);
    }

    /** From Mira's profile, "发消息" opens the chat titled with her name, which her messages carry too. */
    @Test
    public void aChatOpenedFromAProfileNamesTheOtherSide() throws Exception {
        register("13710000305", "Mira");
        User mira = signIn("13710000305");
        register("13710000306", "Ann");
        signIn("13710000306");
        App.getInstance().getDatabaseHelper().saveMessage(new fm.jihua.chat.service.Message(0, User.getJID(mira.chat_name),
                App.getInstance().getMyJid(), "hi Ann", System.currentTimeMillis(), 1, "chat", null)); // as the chat service keeps one
        // the chat service bound as Android binds it; with no chat server on this port it stays offline
        System.setProperty("kecheng.chat.host", "127.0.0.1");
        System.setProperty("kecheng.chat.port", "1");
        bound(BeemService.class);

        final ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, new Intent().putExtra("id", mira.id)).setup().get();
        waitFor(() -> "Mira".contentEquals(profile.getTitle()));
        profile.findViewById(R.id.tv_chat).performClick();
        final ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        waitFor(() -> "Mira".contentEquals(chat.getTitle()));
        ListView messages = (ListView) chat.findViewById(R.id.list);
        View row = messages.getAdapter().getView(0, null, messages);
        assertEquals("Mira", ((TextView) row.findViewById(R.id.chat_message_name)).getText().toString());
    }

    /** Digits go to the id lookup: an unknown id leaves no row and the empty hint shows; an empty box only asks for input. */
    @Test
    public void searchByUnknownIdAndEmptyBox() throws Exception {
        register("13710000303", "Cleo");
        signIn("13710000303");
        final AddFriendsBySearchActivity activity = search("999999");
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return activity.emptyView.getVisibility() == View.VISIBLE;
            }
        });
        assertTrue(shownUsers(activity.listView).isEmpty());
        assertEquals(View.GONE, activity.listView.getVisibility());

        AddFriendsBySearchActivity empty = search("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入格子号或用户名", ShadowToast.getTextOfLatestToast());
        assertEquals(0, empty.pageIndex);
        assertTrue(shownUsers(empty.listView).isEmpty());
    }

    /** A request the server refuses (to oneself) keeps the screen open with the button usable again. */
    @Test
    public void refusedRequestKeepsTheScreen() throws Exception {
        register("13710000304", "Dora");
        User me = signIn("13710000304");
        Intent intent = new Intent(context(), SentAddFriendRequestActivity.class).putExtra("user_id", me.id);
        final SentAddFriendRequestActivity activity = Robolectric.buildActivity(SentAddFriendRequestActivity.class, intent).setup().get();
        activity.sendButton.performClick();
        assertFalse(activity.sendButton.isEnabled());
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return activity.sendButton.isEnabled();
            }
        });
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getResultIntent());
    }
}
