package fm.jihua.chat.service;

import fm.jihua.chat.service.aidl.IPrivacyListManager;

/** The block list of the account, through the XEP-0191 IQs of the connection. */
public class PrivacyListManagerAdapter extends IPrivacyListManager.Stub {
	private final XmppConnectionAdapter connection;

	public PrivacyListManagerAdapter(XmppConnectionAdapter connection) {
		this.connection = connection;
	}

	@Override
	public void blockUser(String jid) {
		connection.block(jid);
	}

	@Override
	public void unblockUser(String jid) {
		connection.unblock(jid);
	}
}
