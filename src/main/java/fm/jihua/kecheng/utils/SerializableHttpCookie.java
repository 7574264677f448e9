package fm.jihua.kecheng.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpCookie;

/**
 * Turns an HttpCookie into a hex string for the preferences of PersistentCookieStore and back.
 * Name, value, domain, path, comment, max-age, version, secure and http-only are kept.
 */
public class SerializableHttpCookie {

    public String encode(HttpCookie cookie) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            writeString(out, cookie.getName());
            writeString(out, cookie.getValue());
            writeString(out, cookie.getDomain());
            writeString(out, cookie.getPath());
            writeString(out, cookie.getComment());
            out.writeLong(cookie.getMaxAge());
            out.writeInt(cookie.getVersion());
            out.writeBoolean(cookie.getSecure());
            out.writeBoolean(cookie.isHttpOnly());
            out.flush();
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes.toByteArray()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (IOException e) {
            return null;
        }
    }

    /** The cookie, or null when the text is not one that encode made. */
    public HttpCookie decode(String text) {
        if (text == null || text.length() % 2 != 0) {
            return null;
        }
        try {
            byte[] data = new byte[text.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
            }
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            HttpCookie cookie = new HttpCookie(readString(in), readString(in));
            cookie.setDomain(readString(in));
            cookie.setPath(readString(in));
            cookie.setComment(readString(in));
            cookie.setMaxAge(in.readLong());
            cookie.setVersion(in.readInt());
            cookie.setSecure(in.readBoolean());
            cookie.setHttpOnly(in.readBoolean());
            return cookie;
        } catch (Exception e) {
            return null;
        }
    }

    private static void writeString(DataOutputStream out, String value) throws IOException {
        out.writeBoolean(value != null);
        if (value != null) {
            out.writeUTF(value);
        }
    }

    private static String readString(DataInputStream in) throws IOException {
        return in.readBoolean() ? in.readUTF() : null;
    }
}
