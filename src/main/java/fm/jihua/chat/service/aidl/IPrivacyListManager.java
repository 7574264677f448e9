package fm.jihua.chat.service.aidl;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/** The block list (XEP-0191) of the chat account. */
public interface IPrivacyListManager extends IInterface {
	void blockUser(String jid) throws RemoteException;

	void unblockUser(String jid) throws RemoteException;

	List<String> getBlockedUsers() throws RemoteException;

	boolean isBlocked(String jid) throws RemoteException;
}
