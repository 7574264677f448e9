package fm.jihua.chat.service.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/** The block list (XEP-0191) of the chat account. */
public interface IPrivacyListManager extends IInterface {
	void blockUser(String jid) throws RemoteException;

	void unblockUser(String jid) throws RemoteException;
}
