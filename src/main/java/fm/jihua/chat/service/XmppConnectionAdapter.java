package fm.jihua.chat.service;

import android.content.Context;
import android.util.Base64;

import fm.jihua.chat.service.aidl.IXmppConnection;
import fm.jihua.chat.smack.block.BlockExtension;
import fm.jihua.chat.smack.block.BlockListExtension;
import fm.jihua.chat.smack.block.UnBlockExtension;
import fm.jihua.chat.smack.caps.CapsExtension;
import fm.jihua.common.utils.AppLogger;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The XMPP connection of the chat service (Smack 3.2.1): logs in with the stored account, accepts
 * roster subscriptions, sends presence with entity capabilities, keeps the block list and hands
 * every message that is not from a blocked user to the service.
 */
public class XmppConnectionAdapter extends IXmppConnection.Stub {
	/** Features this client announces in its entity capabilities. */
	static final String[] FEATURES = {"http://jabber.org/protocol/caps", "urn:xmpp:blocking"};

	private final BeemService service;
	private XMPPConnection connection;
	private String errorMessage;
	/** Bare JIDs of blocked users. Also kept in the service's preferences for servers that do not keep block lists. */
	private final Set<String> blocked = Collections.synchronizedSet(new HashSet<String>());

	private final PacketListener messageListener = new PacketListener() {
		@Override
		public void processPacket(Packet packet) {
			onMessagePacket((org.jivesoftware.smack.packet.Message) packet);
		}
	};

	public XmppConnectionAdapter(BeemService service) {
		this.service = service;
		blocked.addAll(service.getSharedPreferences("chat", Context.MODE_PRIVATE).getStringSet("blocked", new HashSet<String>()));
	}

	@Override
	public synchronized boolean connectSync() {
		if (connection != null && connection.isAuthenticated()) {
			return true;
		}
		String name = service.getAccountName();
		String password = service.getAccountPassword();
		if (name == null || password == null) {
			errorMessage = "no chat account";
			return false;
		}
		XMPPConnection c = new XMPPConnection(BeemService.buildConfiguration());
		try {
			c.connect();
			c.addPacketListener(messageListener, new PacketTypeFilter(org.jivesoftware.smack.packet.Message.class));
			c.login(name, password, BeemService.RESOURCE);
			c.getRoster().setSubscriptionMode(Roster.SubscriptionMode.accept_all);
			connection = c;
			loadBlockList();
			setPresence(new Presence(Presence.Type.available));
			errorMessage = null;
			AppLogger.info("chat logged in as " + c.getUser());
			return true;
		} catch (XMPPException e) {
			errorMessage = e.toString();
			AppLogger.logWarn("chat login failed: " + e.getMessage());
			if (c.isConnected()) {
				c.disconnect();
			}
			return false;
		}
	}

	@Override
	public synchronized void disconnect() {
		if (connection != null) {
			if (connection.isConnected()) {
				connection.disconnect(new Presence(Presence.Type.unavailable));
			}
			connection = null;
		}
	}

	@Override
	public boolean isAuthenticated() {
		XMPPConnection c = connection;
		return c != null && c.isAuthenticated();
	}

	public boolean isConnected() {
		XMPPConnection c = connection;
		return c != null && c.isConnected();
	}

	@Override
	public String getJid() {
		XMPPConnection c = connection;
		return c == null ? null : c.getUser();
	}

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}

	/** Sends presence, with this client's entity capabilities on it. */
	void setPresence(Presence presence) {
		XMPPConnection c = connection;
		if (c == null || !c.isConnected()) {
			return;
		}
		presence.addExtension(new CapsExtension("sha-1", BeemService.CAPS_NODE, capsVersion()));
		c.sendPacket(presence);
	}

	/** The XEP-0115 verification string of this client's identity and FEATURES. */
	static String capsVersion() {
		List<String> features = new ArrayList<String>(Arrays.asList(FEATURES));
		Collections.sort(features);
		StringBuilder sb = new StringBuilder("client/phone//" + BeemService.RESOURCE + "<");
		for (String feature : features) {
			sb.append(feature).append("<");
		}
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(sb.toString().getBytes("UTF-8"));
			return Base64.encodeToString(digest, Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	List<String> getContactNames() {
		List<String> names = new ArrayList<String>();
		XMPPConnection c = connection;
		if (c != null && c.isAuthenticated()) {
			for (RosterEntry entry : c.getRoster().getEntries()) {
				names.add(entry.getName() != null ? entry.getName() : entry.getUser());
			}
		}
		return names;
	}

	boolean hasContact(String jid) {
		XMPPConnection c = connection;
		return c != null && c.isAuthenticated() && c.getRoster().contains(Message.toBareJid(jid));
	}

	// ---- messages

	void onMessagePacket(org.jivesoftware.smack.packet.Message packet) {
		if (packet.getType() == org.jivesoftware.smack.packet.Message.Type.error || packet.getBody() == null) {
			return;
		}
		String from = Message.toBareJid(packet.getFrom());
		if (from == null || isBlocked(from)) {
			AppLogger.info("chat message dropped from " + from);
			return;
		}
		Object type = packet.getProperty("type");
		Object relatedId = packet.getProperty("related_id");
		Message message = new Message(0, packet.getFrom(), packet.getTo(), packet.getBody(), System.currentTimeMillis(),
				Message.UNREAD, type instanceof String ? (String) type : Message.TYPE_CHAT,
				relatedId != null ? String.valueOf(relatedId) : packet.getThread());
		Object payload = packet.getProperty("payload");
		if (payload instanceof String) {
			message.setPayload((String) payload);
		}
		service.onMessageReceived(message);
	}

	/** Sends a chat message; the stored copy, or null when not connected. */
	Message sendMessage(String jid, String body) {
		XMPPConnection c = connection;
		if (c == null || !c.isAuthenticated()) {
			return null;
		}
		String to = Message.toBareJid(jid);
		org.jivesoftware.smack.packet.Message packet = new org.jivesoftware.smack.packet.Message(to,
				org.jivesoftware.smack.packet.Message.Type.chat);
		packet.setBody(body);
		c.sendPacket(packet);
		Message message = Message.outgoing(c.getUser(), to, body, System.currentTimeMillis());
		service.getDatabaseHelper().saveMessage(message);
		return message;
	}

	// ---- block list (XEP-0191)

	/** Asks the server for the block list; a server without one leaves the local list as it is. */
	void loadBlockList() {
		BlockListExtension request = new BlockListExtension();
		request.setType(IQ.Type.GET);
		Packet reply = sendAndWait(request);
		if (reply instanceof BlockListExtension) {
			for (String jid : ((BlockListExtension) reply).getJids()) {
				blocked.add(Message.toBareJid(jid));
			}
			saveBlocked();
		}
	}

	void block(String jid) {
		String bare = Message.toBareJid(jid);
		blocked.add(bare);
		saveBlocked();
		BlockExtension request = new BlockExtension(bare);
		request.setType(IQ.Type.SET);
		sendAndWait(request);
	}

	void unblock(String jid) {
		String bare = Message.toBareJid(jid);
		blocked.remove(bare);
		saveBlocked();
		UnBlockExtension request = new UnBlockExtension(bare);
		request.setType(IQ.Type.SET);
		sendAndWait(request);
	}

	boolean isBlocked(String jid) {
		return blocked.contains(Message.toBareJid(jid));
	}

	List<String> getBlocked() {
		synchronized (blocked) {
			return new ArrayList<String>(blocked);
		}
	}

	private void saveBlocked() {
		service.getSharedPreferences("chat", Context.MODE_PRIVATE).edit().putStringSet("blocked", new HashSet<String>(getBlocked())).apply();
	}

	/** Sends iq and waits for the answer; null when offline or when none came in time. */
	private Packet sendAndWait(IQ iq) {
		XMPPConnection c = connection;
		if (c == null || !c.isAuthenticated()) {
			return null;
		}
		PacketCollector collector = c.createPacketCollector(new PacketIDFilter(iq.getPacketID()));
		try {
			c.sendPacket(iq);
			return collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
		} finally {
			collector.cancel();
		}
	}
}
