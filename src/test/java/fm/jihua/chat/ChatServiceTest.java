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
import fm.jihua.kecheng.ui.activity.message.ChatActivity;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;

import org.apache.vysper.mina.TCPEndpoint;
import org.apache.vysper.storage.inmemory.MemoryStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.cryptography.TLSContextFactory;
import org.apache.vysper.xmpp.server.DefaultServerRuntimeContext;
import org.apache.vysper.xmpp.server.XMPPServer;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Packet;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.security.KeyManagementException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLContextSpi;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the chat against a real XMPP server: Apache Vysper, in this JVM, serving chat.example on a
 * free local port with three accounts. The app's BeemService logs in as alice with the account the
 * login flow stores (chat name + "account_password"); bob and carol are plain Smack clients.
 * Vysper insists on TLS, so the test makes a self-signed keystore with the JDK's keytool and hands
 * it to both sides (kecheng.chat.truststore). TLS runs on the JDK's own provider (Conscrypt off).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ChatServiceTest {
    static final String DOMAIN = "chat.example";
    static final String ALICE = "alice@" + DOMAIN;
    static final String BOB = "bob@" + DOMAIN;
    static final String CAROL = "carol@" + DOMAIN;

    private static XMPPServer server;
    private static int port;
    private static File keystore;
    /** The server's accounts: a chat name and its password, the user's token. */
    public static AccountManagement accounts;

    private App app;
    private BeemService service;
    private XMPPConnection bob;
    private XMPPConnection carol;
    private final BlockingQueue<org.jivesoftware.smack.packet.Message> bobInbox =
            new LinkedBlockingQueue<org.jivesoftware.smack.packet.Message>();

    @BeforeClass
    public static void startServer() throws Exception {
        File dir = File.createTempFile("chat-test", "");
        dir.delete();
        dir.mkdirs();
        keystore = new File(dir, "server.jks");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", keystore.getPath(), "-storetype", "JKS", "-storepass", "chatpass", "-keypass", "chatpass",
                "-alias", "chat", "-keyalg", "RSA", "-dname", "CN=" + DOMAIN, "-validity", "2")
                .redirectErrorStream(true).start();
        assertEquals(0, keytool.waitFor());

        ServerSocket socket = new ServerSocket(0);
        port = socket.getLocalPort();
        socket.close();

        MemoryStorageProviderRegistry registry = new MemoryStorageProviderRegistry();
        accounts = (AccountManagement) registry.retrieve(AccountManagement.class);
        accounts.addUser(EntityImpl.parse(ALICE), "alice-token");
        accounts.addUser(EntityImpl.parse(BOB), "bob-pass");
        accounts.addUser(EntityImpl.parse(CAROL), "carol-pass");
        server = new XMPPServer(DOMAIN);
        server.setStorageProviderRegistry(registry);
        TCPEndpoint endpoint = new TCPEndpoint();
        endpoint.setPort(port);
        server.addEndpoint(endpoint);
        server.setTLSCertificateInfo(keystore, "chatpass");
        server.start();
        // The server's TLS engines speak TLS 1.2 only. Its TLS layer (MINA 2.0.2) loops forever
        // when a TLS 1.3 engine asks to write again after the handshake (the session ticket):
        // writes queued during the handshake are queued again and again, so the login hangs
        // whenever the client's next stream header arrives before the handshake ends.
        DefaultServerRuntimeContext context = (DefaultServerRuntimeContext) server.getServerRuntimeContext();
        final SSLContext tls12 = tls12Only(context.getSslContext());
        context.setTlsContextFactory(new TLSContextFactory() {
            @Override
            public SSLContext getSSLContext() {
                return tls12;
            }
        });
    }

    static SSLContext tls12Only(final SSLContext base) {
        return new SSLContext(new SSLContextSpi() {
            @Override
            protected void engineInit(KeyManager[] km, TrustManager[] tm, SecureRandom random) throws KeyManagementException {
                base.init(km, tm, random);
            }

            @Override
            protected SSLSocketFactory engineGetSocketFactory() {
                return base.getSocketFactory();
            }

            @Override
            protected SSLServerSocketFactory engineGetServerSocketFactory() {
                return base.getServerSocketFactory();
            }

            @Override
            protected SSLEngine engineCreateSSLEngine() {
                SSLEngine engine = base.createSSLEngine();
                engine.setEnabledProtocols(new String[] {"TLSv1.2"});
                return engine;
            }

            @Override
            protected SSLEngine engineCreateSSLEngine(String host, int port) {
                SSLEngine engine = base.createSSLEngine(host, port);
                engine.setEnabledProtocols(new String[] {"TLSv1.2"});
                return engine;
            }

            @Override
            protected SSLSessionContext engineGetServerSessionContext() {
                return base.getServerSessionContext();
            }

            @Override
            protected SSLSessionContext engineGetClientSessionContext() {
                return base.getClientSessionContext();
            }
        }, base.getProvider(), base.getProtocol()) {
        };
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** Points the app's chat settings (and the clients of login) at the server. */
    public static void useServer() {
        System.setProperty("kecheng.chat.host", "127.0.0.1");
        System.setProperty("kecheng.chat.port", String.valueOf(port));
        System.setProperty("kecheng.chat.truststore", keystore.getPath());
        System.setProperty("kecheng.chat.truststore.password", "chatpass");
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
        // What the register/login flow stores.
        app.setChatName("alice");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("account_password", "alice-token").commit();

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

        bob = login("bob", "bob-pass");
        bob.addPacketListener(new PacketListener() {
            @Override
            public void processPacket(Packet packet) {
                bobInbox.add((org.jivesoftware.smack.packet.Message) packet);
            }
        }, new PacketTypeFilter(org.jivesoftware.smack.packet.Message.class));
        carol = login("carol", "carol-pass");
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
        send(bob, ALICE, "hello alice");
        assertTrue(awaitStored(BOB, "hello alice"));
        // ... and notified under the conversation's id, until the chat is opened
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 50 && shadowOf(notifications).getNotification(BOB.hashCode()) == null; i++) {
            Thread.sleep(100);
        }
        assertNotNull(shadowOf(notifications).getNotification(BOB.hashCode()));

        ActivityController<ChatActivity> controller = openChat(BOB);
        ChatActivity activity = controller.get();
        assertTrue(shownBodies(activity).contains("hello alice"));
        assertNull(shadowOf(notifications).getNotification(BOB.hashCode()));

        // alice -> bob, typed into the chat screen
        EditText input = (EditText) activity.findViewById(R.id.input_field);
        input.setText("hi bob");
        activity.findViewById(R.id.send_button).performClick();
        org.jivesoftware.smack.packet.Message received = bobInbox.poll(30, TimeUnit.SECONDS);
        assertNotNull(received);
        assertEquals("hi bob", received.getBody());
        assertEquals(ALICE, Message.toBareJid(received.getFrom()));
        assertTrue(shownBodies(activity).contains("hi bob"));

        // a message arriving while the chat is open shows up in it
        send(bob, ALICE, "are you there");
        assertTrue(awaitStored(BOB, "are you there"));
        assertTrue(shownBodies(activity).contains("are you there"));

        // the history survives a restart of the screen
        controller.pause().stop().destroy();
        ChatActivity reopened = openChat(BOB).get();
        List<String> shown = shownBodies(reopened);
        assertEquals(3, shown.size());
        assertTrue(shown.contains("hello alice"));
        assertTrue(shown.contains("hi bob"));
        assertTrue(shown.contains("are you there"));
    }

    @Test
    public void aBlockedUsersMessageDoesNotArrive() throws Exception {
        service.getFacade().getPrivacyListManager().blockUser(CAROL);
        assertTrue(service.getFacade().isBlocked(CAROL));
        assertFalse(service.getFacade().isBlocked(BOB));

        send(carol, ALICE, "from carol");
        send(bob, ALICE, "from bob");
        // bob's message was sent after carol's; once it is stored, carol's would have been too
        assertTrue(awaitStored(BOB, "from bob"));
        DatabaseHelper db = app.getDatabaseHelper();
        assertTrue(db.queryConversation(db.getWritableDatabase(), CAROL, 0, 100).isEmpty());
        assertTrue(shownBodies(openChat(CAROL).get()).isEmpty());

        service.getFacade().getPrivacyListManager().unblockUser(CAROL);
        send(carol, ALICE, "carol again");
        assertTrue(awaitStored(CAROL, "carol again"));
    }
}
