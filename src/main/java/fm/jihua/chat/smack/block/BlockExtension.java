package fm.jihua.chat.smack.block;

import org.jivesoftware.smack.packet.IQ;

public class BlockExtension extends IQ{

	private String jid;
	
	public BlockExtension(String jid){
		this.jid = jid;
	}
	
	public String getElementName() {
		return "block";
	}

	@Override
	public String getChildElementXML() {
		// Sends a block request with one item element carrying the stored jid.
		return "<" + getElementName() + " xmlns=\"urn:xmpp:blocking\" > <item jid=\"" + jid + "\"/> </" + getElementName() + ">";
	}

}
