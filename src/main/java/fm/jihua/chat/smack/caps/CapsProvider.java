/*
 * Parses an entity-capabilities element by reading its ver, hash, node and ext attributes from the
 * current start tag. The parser is not advanced.
 */
package fm.jihua.chat.smack.caps;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class CapsProvider implements PacketExtensionProvider{
	
	public CapsProvider() {
	}

	@Override
	public PacketExtension parseExtension(XmlPullParser parser) {
		String version = parser.getAttributeValue("", "ver");
		String hash = parser.getAttributeValue("", "hash");
		String node = parser.getAttributeValue("", "node");
		String ext = parser.getAttributeValue("", "ext");
		CapsExtension c = new CapsExtension(hash, node, version);
		// ext is null when the attribute is absent. It is set apart from the three constructor
		// values.
		c.setExt(ext);
		return c;
	}
}
