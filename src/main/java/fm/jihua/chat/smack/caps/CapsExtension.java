package fm.jihua.chat.smack.caps;

import org.jivesoftware.smack.packet.PacketExtension;

/**
 * Entity capabilities (XEP-0115): the c element of a presence, naming the client (node), the hash
 * algorithm and the verification string of its feature set.
 */
public class CapsExtension implements PacketExtension {
	public static final String NAMESPACE = "http://jabber.org/protocol/caps";
	public static final String ELEMENT = "c";

	private final String hash;
	private final String node;
	private final String version;
	private String ext;

	public CapsExtension(String hash, String node, String version) {
		this.hash = hash;
		this.node = node;
		this.version = version;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	@Override
	public String getElementName() {
		return ELEMENT;
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	@Override
	public String toXML() {
		StringBuilder sb = new StringBuilder();
		sb.append("<").append(ELEMENT).append(" xmlns=\"").append(NAMESPACE).append("\"");
		appendAttribute(sb, "hash", hash);
		appendAttribute(sb, "node", node);
		appendAttribute(sb, "ver", version);
		appendAttribute(sb, "ext", ext);
		sb.append("/>");
		return sb.toString();
	}

	private static void appendAttribute(StringBuilder sb, String name, String value) {
		if (value != null) {
			sb.append(" ").append(name).append("=\"").append(org.jivesoftware.smack.util.StringUtils.escapeForXML(value)).append("\"");
		}
	}
}
