/*
 * Represents a blocklist IQ that holds any number of JIDs as item elements in the
 * urn:xmpp:blocking namespace. getChildElementXML builds one item per JID with buildItemXml and
 * wraps them all with wrapChildXml. The nested provider does the reverse: it collects each item's
 * jid until the blocklist end tag. The constructor keeps the list it is given, and getJids returns
 * that same list.
 */
package fm.jihua.chat.smack.block;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class BlockListExtension extends IQ {
	
	/**
	 * Starts empty, so an instance made with no arguments serializes as an empty blocklist
	 * element.
	 */
	private List<String> jids = new ArrayList<String>();
	public BlockListExtension(){
		
	}
	public BlockListExtension(List<String> jids){
		this.jids = jids;
	}
	public String getElementName() {
		return "blocklist";
	}
	public String getNamespace() {
		return "urn:xmpp:blocking";
	}
	
	String getItemElementName() {
		return "item";
	}
	
	
	 String buildItemXml(String jid) {
		StringBuilder sb = new StringBuilder();
		sb.append("<").append(getItemElementName()).append(" ");
		sb.append("jid=\"").append(jid).append("\"/>");
		return sb.toString();
    }
	
	String wrapChildXml(String itemsXML) {
		StringBuilder sb = new StringBuilder();
		sb.append("<").append(getElementName()).append(" ");
		sb.append("xmlns=\"").append(getNamespace()).append("\">");
		sb.append(itemsXML);
		sb.append("</").append(getElementName()).append(">");
		return sb.toString();
    }
	
	public List<String> getJids() {
		return jids;
	}
	@Override
	public String toXML() {
		return super.toXML();
	}
	
	@Override
	public String getChildElementXML() {
		StringBuilder itemsBuilder = new StringBuilder();
		// A null list can only come from the list constructor, and it serializes the same way as
		// an empty one.
		if(jids != null){
			for(String jid: jids){
					itemsBuilder.append(buildItemXml(jid));
			}
		}
		return wrapChildXml(itemsBuilder.toString());
	}

	public static class BlockListIQProvider
		implements IQProvider
	{

		@Override
		public IQ parseIQ(XmlPullParser parser)
			throws Exception
		{
			List<String> jids = new ArrayList<String>();
			 boolean done = false;
	        while (!done) {
	            // nextTag skips whitespace but throws if it meets other text, so an item with text
	            // content makes parsing fail.
	            int tag= parser.nextTag();
				switch(tag){
	            case XmlPullParser.START_TAG:
	                String elementName = parser.getName();
	                if(elementName.equals("item")){
	                	jids.add(parser.getAttributeValue("", "jid"));

	                }
	                break;

	            case XmlPullParser.END_TAG:
	            	 elementName = parser.getName();
	                // The end tag of each item is ignored here. Only the blocklist end tag stops
	                // the loop.
	                if (elementName.equals("blocklist")) {
	                    done = true;
	                }
	            }

			}
			return new BlockListExtension(jids);
		}

		public BlockListIQProvider()
		{
		}
	}
}
