package fm.jihua.chat.smack.block;

import org.jivesoftware.smack.packet.IQ;

public class UnBlockExtension extends IQ{

	private String jid;
	
	public UnBlockExtension(String jid){
		this.jid = jid;
	}
	
	public String getElementName() {
		return "unblock";
	}

	@Override
	public String getChildElementXML() {
		// Sends an unblock request with one item element carrying the stored jid.
		return "<" + getElementName() + " xmlns=\"urn:xmpp:blocking\" > <item jid=\"" + jid + "\"/> </" + getElementName() + ">";
	}

}
