package fm.jihua.kecheng.ui.activity.friend;

import fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest;
import fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.Condition;
import fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.Recorder;
import static fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.context;
import static fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.waitFor;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.google.gson.Gson;

import fm.jihua.chat.ChatServiceTest;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.BeemService;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.data.providers.UsersProvider;
import fm.jihua.kecheng.data.utils.MySelfUtil;
import fm.jihua.kecheng.rest.adapter.CommonGenericDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.rest.entities.profile.UsersPagingResult;
import fm.jihua.kecheng.rest.service.RestService;
import fm.jihua.kecheng.ui.RouteActivity;
import fm.jihua.kecheng.ui.activity.imageviewer.ChatImageViewActivity;
import fm.jihua.kecheng.ui.activity.message.ChatActivity;
import fm.jihua.kecheng.ui.activity.profile.ProfileActivity;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;
import fm.jihua.kecheng.ui.activity.plugin.examination.ExamActivity;
import fm.jihua.kecheng.ui.activity.semester.ImageViewInfo;
import fm.jihua.kecheng.ui.course.CoursesJobsTest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Packet;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static fm.jihua.kecheng.ui.course.CoursesJobsTest.bound;

/**
 * The earlier-generation friends jobs against the backend stand-in: search users by name, send a
 * friend request from a search row, accept a received request on the requests screen, and chat
 * with someone from their profile: text, images and pushes over the chat server (the backend stand-in's,
 * which holds for each user the chat account the app server gives: guid and token).
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsJobsTest {
    /** Bo, on the chat in a client of his own, and what reaches him there. */
    static XMPPConnection bo;
    static PacketCollector boInbox;
    static String boName;

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /**
     * Bo signs up and goes on the chat; Ann signs up, her sign-in starts the chat service, which logs
     * in with the account it kept, and she opens a chat with Bo from his profile.
     */
    static ChatActivity annChatsWithBo() throws Exception {
        ChatServiceTest.useServer();
        // the local broadcasts' singleton would still hand them to an earlier test's application
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        String boGuid = CoursesJobsTest.signUp("测试大学");
        boName = MySelfUtil.getInstance().getSelf().name;
        bo = ChatServiceTest.login(boGuid, App.getInstance().getToken());
        boInbox = bo.createPacketCollector(new PacketTypeFilter(org.jivesoftware.smack.packet.Message.class));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();
        CoursesJobsTest.signUp("测试大学");
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BeemService.class.getName(), started.getComponent().getClassName());
        BeemService service = Robolectric.buildService(BeemService.class, started).create().startCommand(0, 1).get();
        // the server's switch to TLS races with a quick client hello now and then (see ChatServiceTest): tried again
        for (int i = 0; i < 3 && !service.getFacade().getConnection().connectSync(); i++) {
        }
        shadowOf(app).setComponentNameAndServiceForBindService(started.getComponent(), service.onBind(started));
        final ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, new Intent().putExtra("id", boGuid)).setup().get();
        waitFor(() -> boName.contentEquals(profile.getTitle()));
        profile.findViewById(R.id.tv_chat).performClick();
        return Robolectric.buildActivity(ChatActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
    }

    /**
     * Runs the main looper as BbsJobsTest.waitFor does, for up to 40 s: the in-process chat server may
     * hold a stanza until its session's next keep-alive (see ChatServiceTest).
     */
    static void waitForChat(Condition condition) throws Exception {
        for (int i = 0; i < 2000 && !condition.met(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.met());
    }

    static String nextBodyToBo() throws Exception {
        final Packet[] next = new Packet[1];
        waitForChat(() -> next[0] != null || (next[0] = boInbox.pollResult()) != null);
        return ((org.jivesoftware.smack.packet.Message) next[0]).getBody();
    }

    /** Bo's message shows in Ann's chat; her answer reaches him, a tap on send with an empty box sends nothing. */
    @Test
    public void signedUpUsersChat() throws Exception {
        final ChatActivity chat = annChatsWithBo();
        ChatServiceTest.send(bo, App.getInstance().getMyJid(), "hello Ann");
        waitForChat(() -> ChatServiceTest.shownBodies(chat).contains("hello Ann"));
        chat.findViewById(R.id.send_button).performClick();
        ((EditText) chat.findViewById(R.id.input_field)).setText("hi Bo");
        chat.findViewById(R.id.send_button).performClick();
        assertEquals("hi Bo", nextBodyToBo());
        bo.disconnect();
    }

    /**
     * Ann sends a picture from her album (a cancelled pick sends nothing; the sent one makes the chat
     * return RESULT_OK, as a text does), Bo one of his; both show as images, and a tap on Bo's opens it
     * in the chat image viewer.
     */
    @Test
    public void imagesGoBothWaysAndATapOpensTheViewer() throws Exception {
        final ChatActivity chat = annChatsWithBo();
        File picture = new File(context().getCacheDir(), "album.jpg");
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(picture));
        for (int result : new int[]{Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            shadowOf(Looper.getMainLooper()).idle();
            chat.findViewById(R.id.btn_sent_picture).performClick();
            ListView picker = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            picker.performItemClick(picker.getAdapter().getView(1, null, picker), 1, 1); // 本地图库选取
            ShadowActivity.IntentForResult album = shadowOf(chat).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
            shadowOf(chat).receiveResult(album.intent, result, result == Activity.RESULT_OK ? new Intent().setData(Uri.fromFile(picture)) : null);
        }
        String sent = nextBodyToBo();
        assertTrue(sent, sent.matches("\\[http://127\\.0\\.0\\.1:\\d+/.*\\.jpg\\]"));
        assertEquals(Activity.RESULT_OK, shadowOf(chat).getResultCode());
        String bosPicture = Backend.get().putFile("chat/bo.jpg", "image/jpeg", java.nio.file.Files.readAllBytes(picture.toPath()));
        ChatServiceTest.send(bo, App.getInstance().getMyJid(), "[" + bosPicture + "]");
        waitForChat(() -> ChatServiceTest.shownBodies(chat).size() == 2);
        assertEquals(sent, ChatServiceTest.shownBodies(chat).get(0));
        ListView list = (ListView) chat.findViewById(R.id.list);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(View.GONE, row.findViewById(R.id.chat_message_body).getVisibility());
        row.findViewById(R.id.chat_message_image).performClick();
        Intent viewer = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        ArrayList<ImageViewInfo> infos = viewer.getParcelableArrayListExtra("imageview_infos");
        assertEquals(bosPicture, infos.get(0).originalUri.toString());
        assertNotNull(Robolectric.buildActivity(ChatImageViewActivity.class, viewer).setup().get().findViewById(R.id.save_button));
        bo.disconnect();
    }

    /**
     * A push over chat, while the earlier home listens for it (as it registers the receiver when shown),
     * opens the screen its url names; a push without a url (a feedback reply) opens nothing.
     */
    @Test
    public void aPushOverChatOpensWhatItNames() throws Exception {
        annChatsWithBo().finish();
        Application app = RuntimeEnvironment.getApplication();
        // the earlier home, opened by the widget's BBS button, listens for the chat service's pushes while it is shown
        Robolectric.buildActivity(fm.jihua.kecheng.ui.activity.home.HomeActivity.class,
                fm.jihua.kecheng.ui.activity.secretpost.BbsScreensJobsTest.bbsButtonOfTheWidget()).setup();
        shadowOf(app).clearNextStartedActivities();
        String[][] pushes = {{"has_new_feedback_chat", "{\"id\":1}"}, {"announcement", "{\"push\":{\"url\":\"classbox2://exam_calendar\"}}"}};
        for (String[] push : pushes) {
            Backend.get().pushOverChat(App.getInstance().getUserGuid(), "新消息", push[0], push[1]);
        }
        waitForChat(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("classbox2://exam_calendar", opened.getDataString());
        assertEquals(RouteActivity.class.getName(), app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
        RouteActivity route = Robolectric.buildActivity(RouteActivity.class, opened).setup().get();
        assertEquals(ExamActivity.class.getName(), shadowOf(route).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
        bo.disconnect();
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
        // the chat service bound as Android binds it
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

    /** The schoolmates list asked for its first page again shows each of them, the new one too. */
    @Test
    public void aFirstPageAgainListsEveryone() throws Exception {
        Recorder recorder = new Recorder();
        BbsJobsTest.register(recorder, "13710000309", "Cai", "页码学院", null);
        BbsJobsTest.register(recorder, "13710000310", "Dov", "页码学院", null);
        BbsJobsTest.register(recorder, "13710000311", "Eli", "页码学院", null);
        signIn("13710000309");
        Intent intent = new Intent(context(), UserListActivity.class).putExtra("type", UsersProvider.UsersProviderType.interested);
        UserListActivity activity = Robolectric.buildActivity(UserListActivity.class, intent).setup().get();
        final UsersFragment fragment = (UsersFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        waitFor(() -> fragment.users.size() == 2);

        BbsJobsTest.register(recorder, "13710000312", "Fay", "页码学院", null);
        fragment.provider.setPage(0);
        fragment.adapter.startLoading();
        waitFor(() -> {
            for (User user : fragment.users) {
                if ("Fay".equals(user.name)) {
                    return true;
                }
            }
            return false;
        });
        assertEquals(3, fragment.users.size());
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

    /** With Weibo signed in before, "add Weibo friends" opens the list of the user's Weibo friends. */
    @Test
    public void addWeiboFriendsOpensTheWeiboFriendList() throws Exception {
        register("13710000320", "Wen");
        signIn("13710000320");
        App app = App.getInstance();
        app.setWeiboToken("wb-token");
        app.setWeiboId("5012345678");
        app.setWeiboExpires(String.valueOf(System.currentTimeMillis() + 3600 * 1000L));
        AddFriendsActivity activity = Robolectric.buildActivity(AddFriendsActivity.class).setup().get();
        activity.findViewById(R.id.add_weibo).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddFriendsBySnsActivity.class.getName(), next.getComponent().getClassName());
    }
}
