// Stand-in for the AdHub ad engine's response messages (adhub.engine.AdResponseOuterClass), which
// no public registry serves: the server's answer to an ad request, read from the protobuf wire
// format. The parse method is named as the app calls it (ServerResponse.a(InputStream)).
package adhub.engine;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class AdResponseOuterClass {

    private AdResponseOuterClass() {
    }

    /** The ad of one ad unit: 1 adUnitId, 2 content (creative), 3 impression URLs, 4 click URLs. */
    public static final class AdResponse extends Wire {
        String adUnitId, content;
        List<String> impressionUrls = new ArrayList<String>();
        List<String> clickUrls = new ArrayList<String>();

        private AdResponse() {
        }

        static AdResponse parse(CodedInputStream in) throws IOException {
            AdResponse m = new AdResponse();
            while (true) {
                int tag = in.readTag();
                switch (WireFormat.getTagFieldNumber(tag)) {
                    case 0:
                        return m;
                    case 1: m.adUnitId = in.readString(); break;
                    case 2: m.content = in.readString(); break;
                    case 3: m.impressionUrls.add(in.readString()); break;
                    case 4: m.clickUrls.add(in.readString()); break;
                    default:
                        if (!in.skipField(tag)) return m;
                }
            }
        }

        @Override
        void writeTo(CodedOutputStream out) throws IOException {
            string(out, 1, adUnitId);
            string(out, 2, content);
            strings(out, 3, impressionUrls);
            strings(out, 4, clickUrls);
        }

        @Override
        void appendText(StringBuilder sb, String indent) {
            text(sb, indent, "adUnitId", adUnitId);
            text(sb, indent, "content", content);
            for (String url : impressionUrls) text(sb, indent, "impressionUrl", url);
            for (String url : clickUrls) text(sb, indent, "clickUrl", url);
        }
    }

    /** The answer: 1 status (0 = ok), 2 message, 3 ads (repeated). */
    public static final class ServerResponse extends Wire {
        int status;
        String message;
        List<AdResponse> ads = new ArrayList<AdResponse>();

        private ServerResponse() {
        }

        /** Reads a whole response from the stream (to its end). */
        public static ServerResponse a(InputStream input) throws IOException {
            if (input == null) {
                throw new InvalidProtocolBufferException("no input");
            }
            CodedInputStream in = CodedInputStream.newInstance(input);
            ServerResponse m = new ServerResponse();
            while (true) {
                int tag = in.readTag();
                switch (WireFormat.getTagFieldNumber(tag)) {
                    case 0:
                        return m;
                    case 1: m.status = in.readInt32(); break;
                    case 2: m.message = in.readString(); break;
                    case 3: {
                        int limit = in.pushLimit(in.readRawVarint32());
                        m.ads.add(AdResponse.parse(in));
                        in.popLimit(limit);
                        break;
                    }
                    default:
                        if (!in.skipField(tag)) return m;
                }
            }
        }

        @Override
        void writeTo(CodedOutputStream out) throws IOException {
            if (status != 0) out.writeInt32(1, status);
            string(out, 2, message);
            for (AdResponse ad : ads) message(out, 3, ad);
        }

        @Override
        void appendText(StringBuilder sb, String indent) {
            if (status != 0) text(sb, indent, "status", status);
            text(sb, indent, "message", message);
            for (AdResponse ad : ads) text(sb, indent, "ad", ad);
        }
    }
}
