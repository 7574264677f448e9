package fm.jihua.chat.smack.block;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class BlockListExtension$BlockListIQProvider
	implements IQProvider
{

	@Override
	public IQ parseIQ(XmlPullParser parser)
		throws Exception
	{
		List<String> jids = new ArrayList<String>();
		 boolean done = false;
        // Loops until the closing blocklist tag. Each item start tag adds its jid attribute, which
        // is null when the attribute is absent.
        while (!done) {
            int tag= parser.nextTag();
			switch(tag){
            case XmlPullParser.START_TAG:
                String elementName = parser.getName();
                if(elementName.equals("item")){
                	jids.add(parser.getAttributeValue("", "jid"));
                	
                }
                break;
            
            // Other closing tags, such as item, are passed over.
            case XmlPullParser.END_TAG:
            	 elementName = parser.getName();
                if (elementName.equals("blocklist")) {
                    done = true;
                }
            }
			
		}
		return new BlockListExtension(jids);
	}

	public BlockListExtension$BlockListIQProvider()
	{
	}
}
