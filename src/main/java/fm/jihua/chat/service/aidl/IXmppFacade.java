/*
 * Defines a Binder IPC contract for driving an XMPP chat service from another component or
 * process: connection lifecycle, presence, room joining, contact and block lookups, message
 * history, and handles to chat and privacy-list managers. A caller turns an IBinder into an
 * IXmppFacade with Stub.asInterface. When the caller is in another process it gets a Proxy, which
 * writes the interface token and arguments into a Parcel and calls transact with a fixed code.
 * Stub.onTransact on the service side reads the arguments in the same order, calls the matching
 * abstract method and writes the reply, which the Proxy then reads back. Codes 1 to 16, and the
 * order of fields in each request and reply, must stay identical on both sides. A mismatch
 * silently misreads data rather than failing at compile time.
 */
package fm.jihua.chat.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import fm.jihua.chat.service.Message;
import fm.jihua.chat.service.PresenceAdapter;
import fm.jihua.chat.service.UserInfo;

import java.util.List;

/**
 * Every method declares RemoteException because a Proxy call crosses a process boundary and the
 * remote side can die mid-call; a local Stub implementation is called directly with no marshaling.
 */
public interface IXmppFacade extends IInterface {
	void connect() throws RemoteException;

	void disconnect() throws RemoteException;

	IChatManager getChatManager() throws RemoteException;

	IXmppConnection getConnection() throws RemoteException;

	List<String> getContactNames() throws RemoteException;

	/**
	 * Arguments travel as contact, body, offset, limit in that order (code 11); offset and limit
	 * are passed through unchanged, so any range checking is up to the implementation.
	 */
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

	/**
	 * The presence value is sent as a bare int (code 6) and is not validated on either side of the
	 * transport.
	 */
	void setPresenceStatus(int presence, String status) throws RemoteException;

	/**
	 * Service-side base class: a concrete service subclasses it and implements the interface
	 * methods, and onTransact routes incoming calls to them.
	 */
	public static abstract class Stub extends Binder implements IXmppFacade {
	   public Stub() {
	      // Registering under the descriptor is what lets queryLocalInterface in asInterface find
	      // this object when client and service share a process.
	      this.attachInterface(this, "fm.jihua.chat.service.aidl.IXmppFacade");
	   }

	   /**
	    * Returns null for a null binder, the object itself when the binder is local (so calls skip
	    * Parcels entirely), and otherwise wraps it in a Proxy.
	    */
	   public static IXmppFacade asInterface(IBinder binder) {
	      Object facade;
	      if(binder == null) {
	         facade = null;
	      } else {
	         IInterface localInterface = binder.queryLocalInterface("fm.jihua.chat.service.aidl.IXmppFacade");
	         if(localInterface != null && localInterface instanceof IXmppFacade) {
	            facade = (IXmppFacade)localInterface;
	         } else {
	            // A fresh Proxy is built on every call and not cached, so two calls on the same
	            // binder yield distinct but equivalent proxies.
	            facade = new Proxy(binder);
	         }
	      }

	      return (IXmppFacade)facade;
	   }

	   @Override
	   public IBinder asBinder() {
	      return this;
	   }

	   @Override
	   public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
	      boolean handled = true;
	      IXmppConnection connection;
	      boolean result;
	      switch(code) {
	      case 1:
	         data.enforceInterface("fm.jihua.chat.service.aidl.IXmppFacade");
	         connection = this.getConnection();
	         reply.writeNoException();
	         // A null manager is sent as a null binder; on the proxy side
	         // IXmppConnection.Stub.asInterface(null) then returns null, so null survives the
	         // round trip.
	         if(connection != null) {
	            IBinder connectionBinder = connection.asBinder();
	            reply.writeStrongBinder(connectionBinder);
	         } else {
	            reply.writeStrongBinder((IBinder)null);
	         }
	         break;
	      case 2:
	         data.enforceInterface("fm.jihua.chat.service.aidl.IXmppFacade");
	         result = this.isConnected();
	         reply.writeNoException();
	         // Booleans are encoded as int 1 or 0; the proxy treats any non-zero int as true.
	         byte connectedFlag;
	         if(result) {
	            connectedFlag = 1;
	         } else {
	            connectedFlag = 0;
	         }

	         reply.writeInt(connectedFlag);
	         break;
	      case 3:
	         data.enforceInterface("fm.jihua.chat.service.aidl.IXmppFacade");
	         this.connect();
	         reply.writeNoException();
	         break;
	      case 4:
	         data.enforceInterface("fm.jihua.chat.service.aidl.IXmppFacade");
	         this.reconnect();
	         reply.writeNoException();
	         break;
	      case 5:
	         data.enforceInterface("fm.jihua.chat.service.aidl.IXmppFacade");
	         IChatManager chatManager = this.getChatManager();
	         reply.writeNoException();
	         if(chatManager != null) {
	            IBinder chatManagerBinder = chatManager.asBinder();
	            reply.writeStrongBinder(chatManagerBinder);
	         } else {
	            reply.writeStrongBinder((IBinder)null);
	         }
	         break;
	      case 6:
	         data.enforceInterface("fm.jihua.chat.service.aidl.IXmppFacade");
	         int presenceValue = data.readInt();
	         String status = data.readString();
	         this.setPresenceStatus(presenceValue, status);
	         reply.writeNoException();
	         break;
	      case 7:
	         data.enforceInterface("fm.jihua.chat.service.aidl.IXmppFacade");
	         PresenceAdapter presence;
	         // A leading int marks presence of the parcelable: 0 means the client passed null,
	         // anything else means a PresenceAdapter follows and is rebuilt through its CREATOR.
	         if(0 != data.readInt()) {
	            presence = PresenceAdapter.CREATOR.createFromParcel(data);
	         } else {
	            presence = null;
	         }

	         this.setPresence(presence);
	         reply.writeNoException();
	         break;
	      case 8:
	         data.enforceInterface("fm.jihua.chat.service.aidl.IXmppFacade");
	         String room = data.readString();
	         this.joinRoom(room);
	         reply.writeNoException();
	         break;
	      case 9:
	         data.enforceInterface("fm.jihua.chat.service.aidl.IXmppFacade");
	         UserInfo userInfo = this.getUserInfo();
	         reply.writeNoException();
	         // Same marker scheme for the reply: 1 then the UserInfo fields, or just 0 for null.
	         // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the object as a return
	         // value.
	         if(userInfo != null) {
	            reply.writeInt(1);
	            userInfo.writeToParcel(reply, 1);
	         } else {
	            reply.writeInt(0);
	         }
	         break;
	      case 10:
	         data.enforceInterface("fm.jihua.chat.service.aidl.IXmppFacade");
	         IPrivacyListManager privacyListManager = this.getPrivacyListManager();
	         reply.writeNoException();
	         if(privacyListManager != null) {
	            IBinder privacyListManagerBinder = privacyListManager.asBinder();
	            reply.writeStrongBinder(privacyListManagerBinder);
	         } else {
	            reply.writeStrongBinder((IBinder)null);
	         }
	         break;
	      case 11:
	         data.enforceInterface("fm.jihua.chat.service.aidl.IXmppFacade");
	         String contact = data.readString();
	         String body = data.readString();
	         int offset = data.readInt();
	         int limit = data.readInt();
	         // The raw List is written as a typed list: a count followed by each element with its
	         // own null marker. A null list is written as count -1, which Proxy.getMessages reads
	         // back as null.
	         List messages = this.getMessages(contact, body, offset, limit);
	         reply.writeNoException();
	         reply.writeTypedList(messages);
	         break;
	      case 12:
	         data.enforceInterface("fm.jihua.chat.service.aidl.IXmppFacade");
	         result = this.isAuthenticated();
	         reply.writeNoException();
	         byte authenticatedFlag;
	         if(result) {
	            authenticatedFlag = 1;
	         } else {
	            authenticatedFlag = 0;
	         }

	         reply.writeInt(authenticatedFlag);
	         break;
	      case 13:
	         data.enforceInterface("fm.jihua.chat.service.aidl.IXmppFacade");
	         this.disconnect();
	         reply.writeNoException();
	         break;
	      case 14:
	         data.enforceInterface("fm.jihua.chat.service.aidl.IXmppFacade");
	         String contactJid = data.readString();
	         result = this.hasContact(contactJid);
	         reply.writeNoException();
	         byte hasContactFlag;
	         if(result) {
	            hasContactFlag = 1;
	         } else {
	            hasContactFlag = 0;
	         }

	         reply.writeInt(hasContactFlag);
	         break;
	      case 15:
	         data.enforceInterface("fm.jihua.chat.service.aidl.IXmppFacade");
	         String blockedJid = data.readString();
	         result = this.isBlocked(blockedJid);
	         reply.writeNoException();
	         byte blockedFlag;
	         if(result) {
	            blockedFlag = 1;
	         } else {
	            blockedFlag = 0;
	         }

	         reply.writeInt(blockedFlag);
	         break;
	      case 16:
	         data.enforceInterface("fm.jihua.chat.service.aidl.IXmppFacade");
	         List<String> contactNames = this.getContactNames();
	         reply.writeNoException();
	         // A null list is written with count -1, and the proxy's createStringArrayList turns
	         // that back into null.
	         reply.writeStringList(contactNames);
	         break;
	      case 1598968902:
	         // INTERFACE_TRANSACTION: report the interface descriptor
	         reply.writeString("fm.jihua.chat.service.aidl.IXmppFacade");
	         break;
	      default:
	         // Any code not listed falls through to Binder's default handling, which covers system
	         // transactions and reports unknown codes as unhandled.
	         handled = super.onTransact(code, data, reply, flags);
	      }

	      return handled;
	   }

	   /**
	    * Client-side implementation that forwards every call over the binder. Each method follows
	    * one pattern: obtain two Parcels, write the token and arguments, transact with the
	    * method's code, read the exception header, then the result.
	    */
	   static class Proxy implements IXmppFacade {
	      /**
	       * The remote service's binder, fixed at construction; every call goes through it, and
	       * asBinder hands it back unchanged.
	       */
	      private IBinder binder;

	      Proxy(IBinder binder) {
	         this.binder = binder;
	      }

	      @Override
	      public IBinder asBinder() {
	         return this.binder;
	      }

	      @Override
	      public IXmppConnection getConnection() throws RemoteException {
	         // Parcels come from a shared pool. The finally block recycles both even when transact
	         // or readException throws, and the result is fully read before recycling, because a
	         // recycled Parcel may be reused.
	         Parcel data = Parcel.obtain();
	         Parcel reply = Parcel.obtain();

	         IXmppConnection result;
	         try {
	            data.writeInterfaceToken("fm.jihua.chat.service.aidl.IXmppFacade");
	            // Flags 0 make the call synchronous: the calling thread blocks until the service's
	            // onTransact returns and the reply is filled.
	            this.binder.transact(1, data, reply, 0);
	            // Rethrows any exception the service wrote into the reply; it must run before
	            // reading the payload, since the payload follows the exception header.
	            reply.readException();
	            // A null binder from the service becomes a null IXmppConnection here; a non-null
	            // one becomes a proxy for that sub-interface.
	            result = IXmppConnection.Stub.asInterface(reply.readStrongBinder());
	         } finally {
	            reply.recycle();
	            data.recycle();
	         }

	         return result;
	      }

	      @Override
	      public boolean isConnected() throws RemoteException {
	         Parcel data = Parcel.obtain();
	         Parcel reply = Parcel.obtain();

	         boolean result;
	         try {
	            data.writeInterfaceToken("fm.jihua.chat.service.aidl.IXmppFacade");
	            this.binder.transact(2, data, reply, 0);
	            reply.readException();
	            boolean connected;
	            // Mirrors the service's 1/0 encoding; for example, a reply int of 1 gives true and
	            // 0 gives false.
	            if(0 != reply.readInt()) {
	               connected = true;
	            } else {
	               connected = false;
	            }

	            result = connected;
	         } finally {
	            reply.recycle();
	            data.recycle();
	         }

	         return result;
	      }

	      @Override
	      public void connect() throws RemoteException {
	         Parcel data = Parcel.obtain();
	         Parcel reply = Parcel.obtain();

	         try {
	            data.writeInterfaceToken("fm.jihua.chat.service.aidl.IXmppFacade");
	            this.binder.transact(3, data, reply, 0);
	            reply.readException();
	         } finally {
	            reply.recycle();
	            data.recycle();
	         }

	      }

	      @Override
	      public void reconnect() throws RemoteException {
	         Parcel data = Parcel.obtain();
	         Parcel reply = Parcel.obtain();

	         try {
	            data.writeInterfaceToken("fm.jihua.chat.service.aidl.IXmppFacade");
	            this.binder.transact(4, data, reply, 0);
	            reply.readException();
	         } finally {
	            reply.recycle();
	            data.recycle();
	         }

	      }

	      @Override
	      public IChatManager getChatManager() throws RemoteException {
	         Parcel data = Parcel.obtain();
	         Parcel reply = Parcel.obtain();

	         IChatManager result;
	         try {
	            data.writeInterfaceToken("fm.jihua.chat.service.aidl.IXmppFacade");
	            this.binder.transact(5, data, reply, 0);
	            reply.readException();
	            result = IChatManager.Stub.asInterface(reply.readStrongBinder());
	         } finally {
	            reply.recycle();
	            data.recycle();
	         }

	         return result;
	      }

	      @Override
	      public void setPresenceStatus(int presence, String status) throws RemoteException {
	         Parcel data = Parcel.obtain();
	         Parcel reply = Parcel.obtain();

	         try {
	            data.writeInterfaceToken("fm.jihua.chat.service.aidl.IXmppFacade");
	            // Write order (presence int, then status) must match the reads in case 6 of
	            // onTransact exactly.
	            data.writeInt(presence);
	            data.writeString(status);
	            this.binder.transact(6, data, reply, 0);
	            reply.readException();
	         } finally {
	            reply.recycle();
	            data.recycle();
	         }

	      }

	      @Override
	      public void setPresence(PresenceAdapter presence) throws RemoteException {
	         Parcel data = Parcel.obtain();
	         Parcel reply = Parcel.obtain();

	         try {
	            data.writeInterfaceToken("fm.jihua.chat.service.aidl.IXmppFacade");
	            // Writes the null marker expected by case 7: 1 followed by the object, or 0 alone
	            // when presence is null.
	            if(presence != null) {
	               data.writeInt(1);
	               // Flag 0 marks an ordinary argument, as opposed to the return-value flag 1 used
	               // by the service when writing UserInfo.
	               presence.writeToParcel(data, 0);
	            } else {
	               data.writeInt(0);
	            }

	            this.binder.transact(7, data, reply, 0);
	            reply.readException();
	         } finally {
	            reply.recycle();
	            data.recycle();
	         }

	      }

	      @Override
	      public void joinRoom(String room) throws RemoteException {
	         Parcel data = Parcel.obtain();
	         Parcel reply = Parcel.obtain();

	         try {
	            data.writeInterfaceToken("fm.jihua.chat.service.aidl.IXmppFacade");
	            data.writeString(room);
	            this.binder.transact(8, data, reply, 0);
	            reply.readException();
	         } finally {
	            reply.recycle();
	            data.recycle();
	         }

	      }

	      @Override
	      public UserInfo getUserInfo() throws RemoteException {
	         Parcel data = Parcel.obtain();
	         Parcel reply = Parcel.obtain();

	         UserInfo result;
	         try {
	            data.writeInterfaceToken("fm.jihua.chat.service.aidl.IXmppFacade");
	            this.binder.transact(9, data, reply, 0);
	            reply.readException();
	            // A 0 marker means the service returned null; otherwise the UserInfo is rebuilt
	            // field by field via its CREATOR.
	            if(0 != reply.readInt()) {
	               result = UserInfo.CREATOR.createFromParcel(reply);
	            } else {
	               result = null;
	            }
	         } finally {
	            reply.recycle();
	            data.recycle();
	         }

	         return result;
	      }

	      @Override
	      public IPrivacyListManager getPrivacyListManager() throws RemoteException {
	         Parcel data = Parcel.obtain();
	         Parcel reply = Parcel.obtain();

	         IPrivacyListManager result;
	         try {
	            data.writeInterfaceToken("fm.jihua.chat.service.aidl.IXmppFacade");
	            this.binder.transact(10, data, reply, 0);
	            reply.readException();
	            // Like getConnection, null on the service side arrives as null here.
	            result = IPrivacyListManager.Stub.asInterface(reply.readStrongBinder());
	         } finally {
	            reply.recycle();
	            data.recycle();
	         }

	         return result;
	      }

	      @Override
	      public List<Message> getMessages(String contact, String body, int offset, int limit) throws RemoteException {
	         Parcel data = Parcel.obtain();
	         Parcel reply = Parcel.obtain();

	         List<Message> result;
	         try {
	            data.writeInterfaceToken("fm.jihua.chat.service.aidl.IXmppFacade");
	            data.writeString(contact);
	            data.writeString(body);
	            data.writeInt(offset);
	            data.writeInt(limit);
	            this.binder.transact(11, data, reply, 0);
	            reply.readException();
	            // Reads the count-prefixed typed list written in case 11; a count of -1 yields
	            // null rather than an empty list, so callers should handle both.
	            result = reply.createTypedArrayList(Message.CREATOR);
	         } finally {
	            reply.recycle();
	            data.recycle();
	         }

	         return result;
	      }

	      @Override
	      public boolean isAuthenticated() throws RemoteException {
	         Parcel data = Parcel.obtain();
	         Parcel reply = Parcel.obtain();

	         boolean result;
	         try {
	            data.writeInterfaceToken("fm.jihua.chat.service.aidl.IXmppFacade");
	            this.binder.transact(12, data, reply, 0);
	            reply.readException();
	            boolean authenticated;
	            if(0 != reply.readInt()) {
	               authenticated = true;
	            } else {
	               authenticated = false;
	            }

	            result = authenticated;
	         } finally {
	            reply.recycle();
	            data.recycle();
	         }

	         return result;
	      }

	      @Override
	      public void disconnect() throws RemoteException {
	         Parcel data = Parcel.obtain();
	         Parcel reply = Parcel.obtain();

	         try {
	            data.writeInterfaceToken("fm.jihua.chat.service.aidl.IXmppFacade");
	            this.binder.transact(13, data, reply, 0);
	            reply.readException();
	         } finally {
	            reply.recycle();
	            data.recycle();
	         }

	      }

	      @Override
	      public boolean hasContact(String jid) throws RemoteException {
	         Parcel data = Parcel.obtain();
	         Parcel reply = Parcel.obtain();

	         boolean result;
	         try {
	            data.writeInterfaceToken("fm.jihua.chat.service.aidl.IXmppFacade");
	            // The JID string is the only argument; case 14 reads exactly one string before
	            // calling hasContact.
	            data.writeString(jid);
	            this.binder.transact(14, data, reply, 0);
	            reply.readException();
	            boolean found;
	            if(0 != reply.readInt()) {
	               found = true;
	            } else {
	               found = false;
	            }

	            result = found;
	         } finally {
	            reply.recycle();
	            data.recycle();
	         }

	         return result;
	      }

	      @Override
	      public boolean isBlocked(String jid) throws RemoteException {
	         Parcel data = Parcel.obtain();
	         Parcel reply = Parcel.obtain();

	         boolean result;
	         try {
	            data.writeInterfaceToken("fm.jihua.chat.service.aidl.IXmppFacade");
	            // Same layout as hasContact but with code 15, which the service routes to
	            // isBlocked.
	            data.writeString(jid);
	            this.binder.transact(15, data, reply, 0);
	            reply.readException();
	            boolean blocked;
	            if(0 != reply.readInt()) {
	               blocked = true;
	            } else {
	               blocked = false;
	            }

	            result = blocked;
	         } finally {
	            reply.recycle();
	            data.recycle();
	         }

	         return result;
	      }

	      @Override
	      public List<String> getContactNames() throws RemoteException {
	         Parcel data = Parcel.obtain();
	         Parcel reply = Parcel.obtain();

	         List<String> result;
	         try {
	            data.writeInterfaceToken("fm.jihua.chat.service.aidl.IXmppFacade");
	            this.binder.transact(16, data, reply, 0);
	            reply.readException();
	            // Mirrors writeStringList in case 16; as with getMessages, a null list on the
	            // service side comes back as null.
	            result = reply.createStringArrayList();
	         } finally {
	            reply.recycle();
	            data.recycle();
	         }

	         return result;
	      }
	   }
	}
}
