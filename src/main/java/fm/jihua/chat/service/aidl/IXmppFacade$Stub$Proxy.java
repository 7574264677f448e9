package fm.jihua.chat.service.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import fm.jihua.chat.service.Message;
import fm.jihua.chat.service.PresenceAdapter;
import fm.jihua.chat.service.UserInfo;

import java.util.List;

class IXmppFacade$Stub$Proxy implements IXmppFacade {
   private IBinder binder;

   IXmppFacade$Stub$Proxy(IBinder binder) {
      this.binder = binder;
   }

   @Override
   public IBinder asBinder() {
      return this.binder;
   }

   @Override
   public IXmppConnection getConnection() throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      IXmppConnection result;
      try {
         // The token must equal the descriptor the Stub enforces; if it differs, enforceInterface
         // on the service side throws SecurityException.
         data.writeInterfaceToken("fm.jihua.chat.service.aidl.IXmppFacade");
         // Flags 0 makes this a blocking call: the caller waits until the service has filled in
         // the reply.
         this.binder.transact(1, data, reply, 0);
         // Rethrows any exception the service recorded before the result is read, so a failed call
         // never returns a partly read value.
         reply.readException();
         // A null binder from the service comes back as a null connection, because asInterface
         // returns null for null.
         result = IXmppConnection$Stub.asInterface(reply.readStrongBinder());
      } finally {
         // Parcels go back to the pool even when transact throws. The result has already been
         // copied out, so nothing reads them afterwards.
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
         // Booleans travel as ints. Any nonzero value means true, which matches the 1 or 0 the
         // Stub writes.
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
         result = IChatManager$Stub.asInterface(reply.readStrongBinder());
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
         data.writeInt(presence);
         // presence is written before status, and the Stub reads them in this same order.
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
         // A leading 1 or 0 tells the Stub whether a PresenceAdapter follows, which lets null be
         // passed across.
         if(presence != null) {
            data.writeInt(1);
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
         // This mirrors the Stub's marker: 0 means the service returned null.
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
         result = IPrivacyListManager$Stub.asInterface(reply.readStrongBinder());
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
         // The four fields go in a fixed order: contact, body, offset, limit. No range check is
         // made on offset or limit here.
         data.writeString(body);
         data.writeInt(offset);
         data.writeInt(limit);
         this.binder.transact(11, data, reply, 0);
         reply.readException();
         // Gives null rather than an empty list when the service sent a null list.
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
         // A null list from the service comes back as null, not as an empty list.
         result = reply.createStringArrayList();
      } finally {
         reply.recycle();
         data.recycle();
      }

      return result;
   }
}
