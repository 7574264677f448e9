/*
 * Builds and parses an IQ whose child is an unblock element in the urn:xmpp:blocking namespace,
 * with one item element naming one JID. The JID given to the constructor is written into the child
 * XML. The nested provider returns an UnBlockExtension built from the jid of the first item it
 * reads.
 */
package fm.jihua.chat.smack.block;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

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
		return "<" + getElementName() + " xmlns=\"urn:xmpp:blocking\" > <item jid=\"" + jid + "\"/> </" + getElementName() + ">";
	}

	public static class BlockIQProvider
		implements IQProvider
	{

		@Override
		public IQ parseIQ(XmlPullParser parser)
			throws Exception
		{
			int parserEventType;
			String jid = "";
			// Reads the first event after any whitespace text. 2 is XmlPullParser.START_TAG, so jid stays
			// empty unless the next tag is item.
			do {
				parserEventType = parser.next();
			} while (parserEventType == XmlPullParser.TEXT && parser.isWhitespace());
			if (parserEventType == XmlPullParser.START_TAG) {
				String tmp_str = parser.getName();
				if (tmp_str.equals("item")) {
					// If the item has no jid attribute, this yields null rather than empty text.
					jid = parser.getAttributeValue("", "jid");
				}
			}
			return new UnBlockExtension(jid);
		}
	}
}
