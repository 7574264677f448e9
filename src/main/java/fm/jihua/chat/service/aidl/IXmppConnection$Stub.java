package fm.jihua.chat.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Service-side base class of IXmppConnection. The chat service runs in the app's own process, so a caller
 * gets the object itself back from the binder (queryLocalInterface) and calls it directly.
 */
public abstract class IXmppConnection$Stub extends Binder implements IXmppConnection {
   static final String DESCRIPTOR = "fm.jihua.chat.service.aidl.IXmppConnection";

   public IXmppConnection$Stub() {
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
