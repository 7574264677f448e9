package fm.jihua.chat.service;

import fm.jihua.chat.service.aidl.IChatManager;

/** Sends chat messages and keeps which conversation is on screen (it gets no notifications). */
public class ChatManagerAdapter extends IChatManager.Stub {
	private final BeemService service;
	private final XmppConnectionAdapter connection;
	private volatile String openedChat;

	public ChatManagerAdapter(BeemService service, XmppConnectionAdapter connection) {
		this.service = service;
		this.connection = connection;
	}

	@Override
	public Message sendMessage(String jid, String body) {
		return connection.sendMessage(jid, body);
	}

	@Override
	public void markRead(String jid) {
		service.getDatabaseHelper().markConversationRead(service.getDatabaseHelper().getWritableDatabase(), Message.toBareJid(jid));
		service.cancelNotification(jid);
	}

	@Override
	public void setOpenedChat(String jid) {
		openedChat = Message.toBareJid(jid);
		if (openedChat != null) {
			service.cancelNotification(openedChat);
		}
	}

	public String getOpenedChat() {
		return openedChat;
	}
}
