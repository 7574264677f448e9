package fm.jihua.chat.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import fm.jihua.chat.smack.block.BlockExtension;
import fm.jihua.chat.smack.block.BlockListExtension;
import fm.jihua.chat.smack.block.UnBlockExtension;
import fm.jihua.chat.smack.caps.CapsExtension;
import fm.jihua.chat.smack.caps.CapsProvider;
import fm.jihua.chat.utils.DatabaseHelper;
import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.utils.LocalBroadcastUtil;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.provider.ProviderManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The chat service: one XMPP connection for the signed-in user (chat name and the password the
 * register/login flow stored), kept while the app runs. Every message it receives or sends is
 * stored in the chat history (fm.jihua.chat.utils.DatabaseHelper); screens hear of new ones
 * through local broadcasts, and a message for a chat that is not on screen raises a notification
 * whose id is the hash of the conversation's address. Bound clients get an IXmppFacade.
 * <p>
 * The server is a setting: system properties kecheng.chat.host and kecheng.chat.port (default
 * chat.example:5222); kecheng.chat.domain is the XMPP domain (default chat.example). A server with
 * its own certificate is trusted through kecheng.chat.truststore (+ .password, .type).
 */
public class BeemService extends Service {
	public static final String DEFAULT_DOMAIN = "chat.example";
	public static final int DEFAULT_PORT = 5222;
	/** The resource of this client's sessions. */
	public static final String RESOURCE = "kecheng";
	/** The node of this client in its entity capabilities. */
	public static final String CAPS_NODE = "http://kecheng.jihua.fm/caps";
	/** Local broadcast of every push (non-chat message), extra NEW_MESSAGE_EXTRA. */
	public static final String ACTION_NEW_PUSH = "fm.jihua.kecheng.new_push";
	public static final String NEW_MESSAGE_EXTRA = "NEW_MESSAGE ";

	private static boolean providersAdded;

	private XmppConnectionAdapter connection;
	private XmppFacade facade;
	private ExecutorService executor;
	private NotificationManager notificationManager;

	public static String getChatDomain() {
		return System.getProperty("kecheng.chat.domain", DEFAULT_DOMAIN);
	}

	public static String getChatHost() {
		return System.getProperty("kecheng.chat.host", getChatDomain());
	}

	public static int getChatPort() {
		return Integer.getInteger("kecheng.chat.port", DEFAULT_PORT);
	}

	/** How to reach the server, from the settings above. */
	public static ConnectionConfiguration buildConfiguration() {
		ConnectionConfiguration config = new ConnectionConfiguration(getChatHost(), getChatPort(), getChatDomain());
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
		String truststore = System.getProperty("kecheng.chat.truststore");
		if (!TextUtils.isEmpty(truststore)) {
			config.setTruststorePath(truststore);
			config.setTruststorePassword(System.getProperty("kecheng.chat.truststore.password", ""));
			config.setTruststoreType(System.getProperty("kecheng.chat.truststore.type", "JKS"));
			config.setSelfSignedCertificateEnabled(false);
			config.setVerifyChainEnabled(true);
			config.setVerifyRootCAEnabled(true);
			config.setNotMatchingDomainCheckEnabled(true);
		}
		config.setReconnectionAllowed(true);
		config.setSendPresence(false);
		config.setRosterLoadedAtLogin(true);
		return config;
	}

	/** The block list IQs (XEP-0191) and entity capabilities are parsed by the chat library's own providers. */
	static synchronized void addProviders() {
		if (providersAdded) {
			return;
		}
		ProviderManager pm = ProviderManager.getInstance();
		pm.addIQProvider("blocklist", "urn:xmpp:blocking", new BlockListExtension.BlockListIQProvider());
		pm.addIQProvider("block", "urn:xmpp:blocking", new BlockExtension.BlockIQProvider());
		pm.addIQProvider("unblock", "urn:xmpp:blocking", new UnBlockExtension.BlockIQProvider());
		pm.addExtensionProvider(CapsExtension.ELEMENT, CapsExtension.NAMESPACE, new CapsProvider());
		providersAdded = true;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		addProviders();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		executor = Executors.newSingleThreadExecutor();
		connection = new XmppConnectionAdapter(this);
		facade = new XmppFacade(this, connection);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				connection.connectSync();
			}
		});
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return facade;
	}

	@Override
	public void onDestroy() {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				connection.disconnect();
			}
		});
		executor.shutdown();
		super.onDestroy();
	}

	public XmppFacade getFacade() {
		return facade;
	}

	/** Runs task on the service's connection thread. */
	void runInBackground(Runnable task) {
		executor.execute(task);
	}

	/** The chat name the register/login flow stored, null before login. */
	public String getAccountName() {
		String jid = App.getInstance().getMyJid();
		return jid == null ? null : jid.substring(0, jid.indexOf('@'));
	}

	/** The chat password: the user token the register/login flow stored as "account_password". */
	public String getAccountPassword() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		return sp.getString("account_password", null);
	}

	public DatabaseHelper getDatabaseHelper() {
		return DatabaseHelper.getInstance(this);
	}

	/** A message came from the server (not from a blocked user): store it, tell the screens, notify. */
	void onMessageReceived(Message message) {
		getDatabaseHelper().saveMessage(message);
		if (Message.TYPE_CHAT.equals(message.getType())) {
			LocalBroadcastUtil.sendNewChatMessage(this);
		} else {
			Intent intent = new Intent(ACTION_NEW_PUSH);
			intent.putExtra(NEW_MESSAGE_EXTRA, message);
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			if ("post".equals(message.getType()) || "post_notification".equals(message.getType())) {
				LocalBroadcastUtil.sendNewBbsMessage(this, message);
			}
		}
		if (!message.getAddress().equals(facade.getChatManagerAdapter().getOpenedChat())) {
			notifyNewMessage(message);
		}
	}

	/**
	 * A chat message opens its chat (through ChatMessageAdapterActivity, which falls back to the
	 * home screen when the app is not running); a push opens the home screen.
	 */
	void notifyNewMessage(Message message) {
		Intent intent = new Intent();
		intent.setClassName(this, "fm.jihua.kecheng.ui.activity.home.ChatMessageAdapterActivity");
		if (Message.TYPE_CHAT.equals(message.getType())) {
			intent.putExtra("TO_CHAT", true);
			intent.setData(Uri.parse("xmpp:" + message.getAddress()));
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, message.getAddress().hashCode(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		String sender = message.getAddress().substring(0, Math.max(0, message.getAddress().indexOf('@')));
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(Message.TYPE_CHAT.equals(message.getType()) ? sender : getString(R.string.app_name))
				.setContentText(message.getBody())
				.setTicker(message.getBody())
				.setWhen(message.getTimestamp())
				.setAutoCancel(true)
				.setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS)
				.setContentIntent(pendingIntent);
		notificationManager.notify(message.getAddress().hashCode(), builder.build());
		AppLogger.info("chat notification for " + message.getAddress());
	}

	/** Removes the notification of the conversation with address. */
	public void cancelNotification(String address) {
		notificationManager.cancel(Message.toBareJid(address).hashCode());
	}
}
