package fm.jihua.chat.service;

import fm.jihua.chat.service.aidl.IChatManager;
import fm.jihua.chat.service.aidl.IPrivacyListManager;
import fm.jihua.chat.service.aidl.IXmppConnection;
import fm.jihua.chat.service.aidl.IXmppFacade;

import org.jivesoftware.smack.packet.Presence;

import java.util.List;

/** What BeemService hands to bound screens. */
public class XmppFacade extends IXmppFacade.Stub {
	private final BeemService service;
	private final XmppConnectionAdapter connection;
	private final ChatManagerAdapter chatManager;
	private final PrivacyListManagerAdapter privacyListManager;

	public XmppFacade(BeemService service, XmppConnectionAdapter connection) {
		this.service = service;
		this.connection = connection;
		this.chatManager = new ChatManagerAdapter(service, connection);
		this.privacyListManager = new PrivacyListManagerAdapter(connection);
	}

	/** Connects on the service's thread. */
	@Override
	public void connect() {
		service.runInBackground(new Runnable() {
			@Override
			public void run() {
				connection.connectSync();
			}
		});
	}

	@Override
	public void disconnect() {
		connection.disconnect();
	}

	@Override
	public void reconnect() {
		service.runInBackground(new Runnable() {
			@Override
			public void run() {
				connection.disconnect();
				connection.connectSync();
			}
		});
	}

	@Override
	public IChatManager getChatManager() {
		return chatManager;
	}

	ChatManagerAdapter getChatManagerAdapter() {
		return chatManager;
	}

	@Override
	public IXmppConnection getConnection() {
		return connection;
	}

	@Override
	public List<String> getContactNames() {
		return connection.getContactNames();
	}

	@Override
	public List<Message> getMessages(String contact, String body, int offset, int limit) {
		return service.getDatabaseHelper().searchMessages(service.getDatabaseHelper().getWritableDatabase(), contact, body, offset, limit);
	}

	@Override
	public IPrivacyListManager getPrivacyListManager() {
		return privacyListManager;
	}

	@Override
	public UserInfo getUserInfo() {
		String jid = connection.getJid();
		return jid == null ? null : new UserInfo(jid);
	}

	@Override
	public boolean hasContact(String jid) {
		return connection.hasContact(jid);
	}

	@Override
	public boolean isAuthenticated() {
		return connection.isAuthenticated();
	}

	@Override
	public boolean isBlocked(String jid) {
		return connection.isBlocked(jid);
	}

	@Override
	public boolean isConnected() {
		return connection.isConnected();
	}

	/** Sends presence to the room (XEP-0045 join), under this user's chat name. */
	@Override
	public void joinRoom(String room) {
		UserInfo info = getUserInfo();
		if (info == null) {
			return;
		}
		Presence presence = new Presence(Presence.Type.available);
		presence.setTo(room + "/" + info.getName());
		connection.setPresence(presence);
	}

	@Override
	public void setPresence(PresenceAdapter presence) {
		connection.setPresence(presence.toPresence());
	}

	/** presence is the ordinal of a Presence.Mode. */
	@Override
	public void setPresenceStatus(int presence, String status) {
		Presence p = new Presence(Presence.Type.available);
		p.setMode(Presence.Mode.values()[presence]);
		p.setStatus(status);
		connection.setPresence(p);
	}
}
