// Stand-in for the app's chat server (the XMPP server of BeemService, domain chat.example): Apache Vysper in this
// JVM on a free port of 127.0.0.1, over TLS 1.2 with a self-signed key that the JDK's keytool makes. Backend.start()
// starts it and points the app at it (kecheng.chat.*); the backend keeps on it the chat account of each of its
// users: the chat name (the user's guid) with the user's token as password.
package backend;

import org.apache.vysper.mina.TCPEndpoint;
import org.apache.vysper.storage.inmemory.MemoryStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.cryptography.BogusTrustManagerFactory;
import org.apache.vysper.xmpp.cryptography.FileBasedTLSContextFactory;
import org.apache.vysper.xmpp.delivery.failure.IgnoreFailureStrategy;
import org.apache.vysper.xmpp.server.DefaultServerRuntimeContext;
import org.apache.vysper.xmpp.server.XMPPServer;
import org.apache.vysper.xmpp.stanza.MessageStanzaType;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

import java.io.File;
import java.net.ServerSocket;
import java.security.SecureRandom;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLContextSpi;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/** The chat server and its accounts. */
final class ChatServer {
    static final String DOMAIN = "chat.example";
    static final String KEYSTORE_PASSWORD = "chatpass";
    /** The chat name the server's pushes come from (the app's ChatActivity.SYSTEM_CHAT_NAME). */
    static final String PUSH_SENDER = "60";
    /** The namespace of the chat library's (Smack's) message properties. */
    static final String PROPERTIES = "http://www.jivesoftware.com/xmlns/xmpp/properties";

    /** The server's key, made once per JVM. */
    private static File madeKeystore;

    private final XMPPServer server;
    private final AccountManagement accounts;
    final int port;
    /** The server's key, which clients trust as their truststore. */
    final File keystore = keystore();

    ChatServer() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        port = socket.getLocalPort();
        socket.close();
        MemoryStorageProviderRegistry registry = new MemoryStorageProviderRegistry();
        accounts = (AccountManagement) registry.retrieve(AccountManagement.class);
        server = new XMPPServer(DOMAIN);
        server.setStorageProviderRegistry(registry);
        TCPEndpoint endpoint = new TCPEndpoint();
        endpoint.setPort(port);
        server.addEndpoint(endpoint);
        server.setTLSCertificateInfo(keystore, KEYSTORE_PASSWORD);
        server.start();
        // The server's TLS engines speak TLS 1.2 only. Its TLS layer (MINA 2.0.2) loops forever
        // when a TLS 1.3 engine asks to write again after the handshake (the session ticket):
        // writes queued during the handshake are queued again and again, so the login hangs
        // whenever the client's next stream header arrives before the handshake ends.
        // Each engine is made on the security providers installed when its client connects: a client on
        // Conscrypt (which Robolectric installs for a test) gets no answer to its login from an engine of the
        // JDK's provider, made before the test began.
        final SSLContext tls12 = tls12Only();
        ((DefaultServerRuntimeContext) server.getServerRuntimeContext()).setTlsContextFactory(() -> tls12);
    }

    private static synchronized File keystore() throws Exception {
        if (madeKeystore == null) {
            File dir = File.createTempFile("chat-server", "");
            dir.delete();
            dir.mkdirs();
            File file = new File(dir, "server.jks");
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-keystore", file.getPath(), "-storetype", "JKS", "-storepass", KEYSTORE_PASSWORD, "-keypass", KEYSTORE_PASSWORD,
                    "-alias", "chat", "-keyalg", "RSA", "-dname", "CN=" + DOMAIN, "-validity", "2")
                    .redirectErrorStream(true).start();
            keytool.getInputStream().readAllBytes();
            if (keytool.waitFor() != 0) {
                throw new IllegalStateException("keytool failed");
            }
            madeKeystore = file;
        }
        return madeKeystore;
    }

    /** Keeps the chat account name@chat.example with this password (a new password replaces the old one). */
    void setAccount(String name, String password) {
        try {
            accounts.addUser(EntityImpl.parse(name + "@" + DOMAIN), password);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A push from the push sender to name@chat.example: a chat message with body and the properties "type" and
     * "payload" that the app reads.
     */
    void push(String name, String body, String type, String payload) throws Exception {
        EntityImpl to = EntityImpl.parse(name + "@" + DOMAIN);
        StanzaBuilder message = StanzaBuilder.createMessageStanza(EntityImpl.parse(PUSH_SENDER + "@" + DOMAIN), to,
                MessageStanzaType.CHAT, null, body).startInnerElement("properties", PROPERTIES);
        for (String[] property : new String[][] {{"type", type}, {"payload", payload}}) {
            message.startInnerElement("property", PROPERTIES)
                    .startInnerElement("name", PROPERTIES).addText(property[0]).endInnerElement()
                    .startInnerElement("value", PROPERTIES).addAttribute("type", "string").addText(property[1]).endInnerElement()
                    .endInnerElement();
        }
        server.getServerRuntimeContext().getStanzaRelay().relay(to, message.endInnerElement().build(),
                IgnoreFailureStrategy.IGNORE_FAILURE_STRATEGY);
    }

    void stop() {
        server.stop();
    }

    /** The server's key as a TLS context, on the security providers installed now. */
    private SSLContext keyContext() {
        FileBasedTLSContextFactory factory = new FileBasedTLSContextFactory(keystore);
        factory.setPassword(KEYSTORE_PASSWORD);
        factory.setTrustManagerFactory(new BogusTrustManagerFactory());
        try {
            return factory.getSSLContext();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static SSLEngine tls12(SSLEngine engine) {
        engine.setEnabledProtocols(new String[] {"TLSv1.2"});
        return engine;
    }

    private SSLContext tls12Only() {
        return new SSLContext(new SSLContextSpi() {
            @Override
            protected void engineInit(KeyManager[] km, TrustManager[] tm, SecureRandom random) {
            }

            @Override
            protected SSLSocketFactory engineGetSocketFactory() {
                return keyContext().getSocketFactory();
            }

            @Override
            protected SSLServerSocketFactory engineGetServerSocketFactory() {
                return keyContext().getServerSocketFactory();
            }

            @Override
            protected SSLEngine engineCreateSSLEngine() {
                return tls12(keyContext().createSSLEngine());
            }

            @Override
            protected SSLEngine engineCreateSSLEngine(String host, int port) {
                return tls12(keyContext().createSSLEngine(host, port));
            }

            @Override
            protected SSLSessionContext engineGetServerSessionContext() {
                return keyContext().getServerSessionContext();
            }

            @Override
            protected SSLSessionContext engineGetClientSessionContext() {
                return keyContext().getClientSessionContext();
            }
        }, keyContext().getProvider(), "TLS") {
        };
    }
}
