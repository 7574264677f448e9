package fm.jihua.chat;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import fm.jihua.chat.service.Message;
import fm.jihua.chat.service.MessageText;
import fm.jihua.chat.service.XmppFacade;
import fm.jihua.chat.utils.DatabaseHelper;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.BeemService;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.ui.activity.message.ChatActivity;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;

import backend.Backend;

import com.google.gson.JsonObject;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Packet;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static fm.jihua.kecheng.ui.LaunchJobsTest.account;

/**
 * Runs the chat against a real XMPP server: the backend stand-in's chat server (Apache Vysper, in this
 * JVM), which holds the chat account of each user who signs up. Bob, Carol and Alice sign up on other phones;
 * the app's BeemService logs in as Alice with the account the login flow stores (chat name + "account_password");
 * Bob and Carol are plain Smack clients. TLS runs on the JDK's own provider (Conscrypt off).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ChatServiceTest {
    private String aliceJid;
    private String bobJid;
    private String carolJid;
    private App app;
    private BeemService service;
    private XMPPConnection bob;
    private XMPPConnection carol;
    private final BlockingQueue<org.jivesoftware.smack.packet.Message> bobInbox =
            new LinkedBlockingQueue<org.jivesoftware.smack.packet.Message>();

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /** Sets the chat clients (the app's and those of login) up for the stand-in's chat server. */
    public static void useServer() {
        // The in-process server answers slowly on a loaded machine. Its TLS layer (MINA 2.0.2) now and
        // then holds a stanza written to a session until that session next sends something: the
        // clients' keep-alive (from 15 s after login, then each second when idle) is that something.
        SmackConfiguration.setPacketReplyTimeout(20000);
        SmackConfiguration.setKeepAliveInterval(1000);
    }

    @Before
    public void setUp() throws Exception {
        useServer();
        app = (App) RuntimeEnvironment.getApplication();
        // Each test has a new application and data directory; the chat history helper is a
        // process-wide singleton, so the one of an earlier test is dropped.
        Field helper = DatabaseHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
        // Bob, Carol and Alice sign up; the server gives each a chat account: their guid, with their token as password
        JsonObject bobUser = account();
        JsonObject carolUser = account();
        JsonObject aliceUser = account();
        bobJid = User.getJID(bobUser.get("guid").getAsString());
        carolJid = User.getJID(carolUser.get("guid").getAsString());
        aliceJid = User.getJID(aliceUser.get("guid").getAsString());
        // What the register/login flow stores.
        app.setChatName(aliceUser.get("guid").getAsString());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("account_password", aliceUser.get("token").getAsString()).commit();

        service = Robolectric.buildService(BeemService.class).create().get();
        IBinder binder = service.onBind(new Intent(app, BeemService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BeemService.class), binder);
        XmppFacade facade = service.getFacade();
        // The server's switch to TLS races with a quick client hello now and then (the client then
        // reads a garbled stream): a failed login is tried again.
        boolean loggedIn = false;
        for (int i = 0; i < 3 && !loggedIn; i++) {
            loggedIn = facade.getConnection().connectSync();
        }
        assertTrue(facade.getConnection().getErrorMessage(), loggedIn);
        assertTrue(facade.isAuthenticated());

        bob = login(bobUser.get("guid").getAsString(), bobUser.get("token").getAsString());
        bob.addPacketListener(new PacketListener() {
            @Override
            public void processPacket(Packet packet) {
                bobInbox.add((org.jivesoftware.smack.packet.Message) packet);
            }
        }, new PacketTypeFilter(org.jivesoftware.smack.packet.Message.class));
        carol = login(carolUser.get("guid").getAsString(), carolUser.get("token").getAsString());
    }

    @After
    public void tearDown() {
        service.getFacade().disconnect();
        bob.disconnect();
        carol.disconnect();
    }

    public static XMPPConnection login(String name, String password) throws Exception {
        for (int i = 0; ; i++) {
            XMPPConnection connection = new XMPPConnection(fm.jihua.chat.service.BeemService.buildConfiguration());
            try {
                connection.connect();
                connection.login(name, password, "test");
                return connection;
            } catch (XMPPException e) {
                connection.disconnect();
                if (i == 2) {
                    throw e;
                }
            }
        }
    }

    public static void send(XMPPConnection from, String to, String body) {
        org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message(to,
                org.jivesoftware.smack.packet.Message.Type.chat);
        message.setBody(body);
        from.sendPacket(message);
    }

    /** Waits until the chat history holds a message from address with body. */
    boolean awaitStored(String address, String body) throws InterruptedException {
        DatabaseHelper db = app.getDatabaseHelper();
        for (int i = 0; i < 300; i++) {
            for (Message m : db.queryConversation(db.getWritableDatabase(), address, 0, 100)) {
                if (body.equals(m.getBody())) {
                    return true;
                }
            }
            Thread.sleep(100);
        }
        return false;
    }

    public static List<String> shownBodies(ChatActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) activity.findViewById(R.id.list);
        ListAdapter adapter = list.getAdapter();
        List<String> bodies = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            bodies.add(((MessageText) adapter.getItem(i)).getBody());
        }
        return bodies;
    }

    /** Opens the chat as the route chat/users/<name> does (RouteHelper.openChat, from a screen). */
    static ActivityController<ChatActivity> openChat(String jid) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RouteHelper.openChat(host, jid.substring(0, jid.indexOf('@')));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(Uri.parse("xmpp:" + jid), intent.getData());
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void messagesGoBothWaysAndStayAfterTheScreenIsOpenedAgain() throws Exception {
        // bob -> alice, received by the service while no chat is open
        send(bob, aliceJid, "hello alice");
        assertTrue(awaitStored(bobJid, "hello alice"));
        // ... and notified under the conversation's id, until the chat is opened
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 50 && shadowOf(notifications).getNotification(bobJid.hashCode()) == null; i++) {
            Thread.sleep(100);
        }
        assertNotNull(shadowOf(notifications).getNotification(bobJid.hashCode()));

        ActivityController<ChatActivity> controller = openChat(bobJid);
        ChatActivity activity = controller.get();
        assertTrue(shownBodies(activity).contains("hello alice"));
        assertNull(shadowOf(notifications).getNotification(bobJid.hashCode()));

        // alice -> bob, typed into the chat screen
        EditText input = (EditText) activity.findViewById(R.id.input_field);
        input.setText("hi bob");
        activity.findViewById(R.id.send_button).performClick();
        org.jivesoftware.smack.packet.Message received = bobInbox.poll(30, TimeUnit.SECONDS);
        assertNotNull(received);
        assertEquals("hi bob", received.getBody());
        assertEquals(aliceJid, Message.toBareJid(received.getFrom()));
        assertTrue(shownBodies(activity).contains("hi bob"));

        // a message arriving while the chat is open shows up in it
        send(bob, aliceJid, "are you there");
        assertTrue(awaitStored(bobJid, "are you there"));
        assertTrue(shownBodies(activity).contains("are you there"));

        // the history survives a restart of the screen
        controller.pause().stop().destroy();
        ChatActivity reopened = openChat(bobJid).get();
        List<String> shown = shownBodies(reopened);
        assertEquals(3, shown.size());
        assertTrue(shown.contains("hello alice"));
        assertTrue(shown.contains("hi bob"));
        assertTrue(shown.contains("are you there"));
    }

    @Test
    public void aBlockedUsersMessageDoesNotArrive() throws Exception {
        service.getFacade().getPrivacyListManager().blockUser(carolJid);
        assertTrue(service.getFacade().isBlocked(carolJid));
        assertFalse(service.getFacade().isBlocked(bobJid));

        send(carol, aliceJid, "from carol");
        send(bob, aliceJid, "from bob");
        // bob's message was sent after carol's; once it is stored, carol's would have been too
        assertTrue(awaitStored(bobJid, "from bob"));
        DatabaseHelper db = app.getDatabaseHelper();
        assertTrue(db.queryConversation(db.getWritableDatabase(), carolJid, 0, 100).isEmpty());
        assertTrue(shownBodies(openChat(carolJid).get()).isEmpty());

        service.getFacade().getPrivacyListManager().unblockUser(carolJid);
        send(carol, aliceJid, "carol again");
        assertTrue(awaitStored(carolJid, "carol again"));
    }
}
