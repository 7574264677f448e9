package fm.jihua.chat.service.aidl;

import android.os.IInterface;
import android.os.RemoteException;

import fm.jihua.chat.service.Message;
import fm.jihua.chat.service.PresenceAdapter;
import fm.jihua.chat.service.UserInfo;

import java.util.List;

/**
 * Calls made through the Stub's proxy cross a Binder boundary, so any method here can throw
 * RemoteException if the service process goes away. Transaction codes follow the Stub's numbering,
 * not the order declared here.
 */
public interface IXmppFacade extends IInterface {
	void connect() throws RemoteException;

	void disconnect() throws RemoteException;

	IChatManager getChatManager() throws RemoteException;

	IXmppConnection getConnection() throws RemoteException;

	List<String> getContactNames() throws RemoteException;

	List<Message> getMessages(String contact, String body_, int offset, int limit)
			throws RemoteException;

	IPrivacyListManager getPrivacyListManager() throws RemoteException;

	UserInfo getUserInfo() throws RemoteException;

	boolean hasContact(String jid) throws RemoteException;

	boolean isAuthenticated() throws RemoteException;

	boolean isBlocked(String jid) throws RemoteException;

	boolean isConnected() throws RemoteException;

	void joinRoom(String room) throws RemoteException;

	void reconnect() throws RemoteException;

	void setPresence(PresenceAdapter presence) throws RemoteException;

	void setPresenceStatus(int presence, String status) throws RemoteException;
}
