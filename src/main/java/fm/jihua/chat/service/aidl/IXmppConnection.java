package fm.jihua.chat.service.aidl;

import android.os.Binder;
import android.os.IBinder;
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

	/**
	 * Service-side base class of IXmppConnection. The chat service runs in the app's own process, so a caller
	 * gets the object itself back from the binder (queryLocalInterface) and calls it directly.
	 */
	public static abstract class Stub extends Binder implements IXmppConnection {
	   static final String DESCRIPTOR = "fm.jihua.chat.service.aidl.IXmppConnection";

	   public Stub() {
	      this.attachInterface(this, DESCRIPTOR);
	   }

	   /** null for a null binder or for a binder of another process. */
	   public static IXmppConnection asInterface(IBinder binder) {
	      if (binder == null) {
	         return null;
	      }
	      IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
	      if (localInterface instanceof IXmppConnection) {
	         return (IXmppConnection) localInterface;
	      }
	      return null;
	   }

	   @Override
	   public IBinder asBinder() {
	      return this;
	   }
	}
}
