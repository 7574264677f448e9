package fm.jihua.chat.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Service-side base class of IChatManager. The chat service runs in the app's own process, so a caller
 * gets the object itself back from the binder (queryLocalInterface) and calls it directly.
 */
public abstract class IChatManager$Stub extends Binder implements IChatManager {
   static final String DESCRIPTOR = "fm.jihua.chat.service.aidl.IChatManager";

   public IChatManager$Stub() {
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
