package fm.jihua.chat.service.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/** The XMPP connection of the chat service. */
public interface IXmppConnection extends IInterface {
	/** Connects and logs in with the stored account; true when logged in. */
	boolean connectSync() throws RemoteException;

	void disconnect() throws RemoteException;

	boolean isAuthenticated() throws RemoteException;

	/** The full JID of this session, null before login. */
	String getJid() throws RemoteException;

	/** Why the last connectSync failed, null after a success. */
	String getErrorMessage() throws RemoteException;
}
