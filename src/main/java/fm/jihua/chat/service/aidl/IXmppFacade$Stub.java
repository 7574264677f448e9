package fm.jihua.chat.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import fm.jihua.chat.service.PresenceAdapter;
import fm.jihua.chat.service.UserInfo;

import java.util.List;

/**
 * Service-side base class. A subclass implements the IXmppFacade methods, and this class turns
 * incoming transactions into calls on them.
 */
public abstract class IXmppFacade$Stub extends Binder implements IXmppFacade {
   public IXmppFacade$Stub() {
      // Registering under the descriptor lets queryLocalInterface find this object for callers in
      // the same process.
      this.attachInterface(this, "fm.jihua.chat.service.aidl.IXmppFacade");
   }

   public static IXmppFacade asInterface(IBinder binder) {
      Object facade;
      if(binder == null) {
         facade = null;
      } else {
         // In the same process the binder is the Stub itself, so calls run directly without
         // parceling. Otherwise a Proxy wraps the remote binder.
         IInterface localInterface = binder.queryLocalInterface("fm.jihua.chat.service.aidl.IXmppFacade");
         if(localInterface != null && localInterface instanceof IXmppFacade) {
            facade = (IXmppFacade)localInterface;
         } else {
            facade = new IXmppFacade$Stub$Proxy(binder);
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
         // Rejects callers whose token names a different interface.
         data.enforceInterface("fm.jihua.chat.service.aidl.IXmppFacade");
         connection = this.getConnection();
         reply.writeNoException();
         if(connection != null) {
            IBinder connectionBinder = connection.asBinder();
            reply.writeStrongBinder(connectionBinder);
         } else {
            // Writing a null binder keeps the reply the same shape, and the Proxy turns it back
            // into null.
            reply.writeStrongBinder((IBinder)null);
         }
         break;
      case 2:
         data.enforceInterface("fm.jihua.chat.service.aidl.IXmppFacade");
         result = this.isConnected();
         reply.writeNoException();
         byte connectedFlag;
         if(result) {
            connectedFlag = 1;
         } else {
            connectedFlag = 0;
         }

         // Sent as an int of 1 or 0 because the Proxy reads an int and treats nonzero as true.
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
         // A nonzero marker means a PresenceAdapter follows in the parcel.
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
         if(userInfo != null) {
            reply.writeInt(1);
            // Flag 1 is PARCELABLE_WRITE_RETURN_VALUE, because this object is being returned to
            // the caller.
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
         List messages = this.getMessages(contact, body, offset, limit);
         reply.writeNoException();
         // writeTypedList writes -1 for a null list, and the Proxy reads that back as null.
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
         reply.writeStringList(contactNames);
         break;
      case 1598968902:
         // INTERFACE_TRANSACTION: report the interface descriptor
         reply.writeString("fm.jihua.chat.service.aidl.IXmppFacade");
         break;
      default:
         // Codes not listed here go to Binder, which returns false for ones it does not handle.
         handled = super.onTransact(code, data, reply, flags);
      }

      return handled;
   }
}
