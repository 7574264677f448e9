package fm.jihua.chat.service.aidl;

import android.os.IInterface;
import android.os.RemoteException;

import fm.jihua.chat.service.Message;

/** 1:1 chats of the chat service. */
public interface IChatManager extends IInterface {
	/** Sends body to jid and stores it; returns the stored message, or null when not sent. */
	Message sendMessage(String jid, String body) throws RemoteException;

	/** Marks the conversation with jid read. */
	void markRead(String jid) throws RemoteException;

	/** The conversation whose screen is in front (no notification for it); null for none. */
	void setOpenedChat(String jid) throws RemoteException;
}
