package fm.jihua.chat.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** The block list (XEP-0191) of the chat account. */
public interface IPrivacyListManager extends IInterface {
	void blockUser(String jid) throws RemoteException;

	void unblockUser(String jid) throws RemoteException;

	/**
	 * Service-side base class of IPrivacyListManager. The chat service runs in the app's own process, so a caller
	 * gets the object itself back from the binder (queryLocalInterface) and calls it directly.
	 */
	public static abstract class Stub extends Binder implements IPrivacyListManager {
	   static final String DESCRIPTOR = "fm.jihua.chat.service.aidl.IPrivacyListManager";

	   public Stub() {
	      this.attachInterface(this, DESCRIPTOR);
	   }

	   /** null for a null binder or for a binder of another process. */
	   public static IPrivacyListManager asInterface(IBinder binder) {
	      if (binder == null) {
	         return null;
	      }
	      IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
	      if (localInterface instanceof IPrivacyListManager) {
	         return (IPrivacyListManager) localInterface;
	      }
	      return null;
	   }

	   @Override
	   public IBinder asBinder() {
	      return this;
	   }
	}
}
