package fm.jihua.chat.service.aidl;

import android.os.Binder;
import android.os.IBinder;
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

	/**
	 * Service-side base class of IChatManager. The chat service runs in the app's own process, so a caller
	 * gets the object itself back from the binder (queryLocalInterface) and calls it directly.
	 */
	public static abstract class Stub extends Binder implements IChatManager {
	   static final String DESCRIPTOR = "fm.jihua.chat.service.aidl.IChatManager";

	   public Stub() {
	      this.attachInterface(this, DESCRIPTOR);
	   }

	   /** null for a null binder or for a binder of another process. */
	   public static IChatManager asInterface(IBinder binder) {
	      if (binder == null) {
	         return null;
	      }
	      IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
	      if (localInterface instanceof IChatManager) {
	         return (IChatManager) localInterface;
	      }
	      return null;
	   }

	   @Override
	   public IBinder asBinder() {
	      return this;
	   }
	}
}
