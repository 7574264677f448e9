// Part of the stand-in for the AdHub ad engine's protocol messages (adhub.engine), which no public
// registry serves: shared protobuf wire-format helpers of the message classes.
package adhub.engine;

import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

abstract class Wire {

    /** Writes the fields that are set, in field-number order. */
    abstract void writeTo(CodedOutputStream out) throws IOException;

    /** Appends "name: value" lines of the fields that are set. */
    abstract void appendText(StringBuilder sb, String indent);

    final byte[] encode() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            CodedOutputStream out = CodedOutputStream.newInstance(bytes);
            writeTo(out);
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException("writing to a byte array failed", e);
        }
    }

    static void string(CodedOutputStream out, int field, String value) throws IOException {
        if (value != null && value.length() > 0) {
            out.writeString(field, value);
        }
    }

    static void strings(CodedOutputStream out, int field, List<String> values) throws IOException {
        for (String value : values) {
            if (value != null) {
                out.writeString(field, value);
            }
        }
    }

    static void message(CodedOutputStream out, int field, Wire value) throws IOException {
        if (value != null) {
            out.writeByteArray(field, value.encode());
        }
    }

    static void text(StringBuilder sb, String indent, String name, Object value) {
        if (value == null || (value instanceof String && ((String) value).length() == 0)) {
            return;
        }
        if (value instanceof String) {
            value = "\"" + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
        }
        sb.append(indent).append(name).append(": ").append(value).append('\n');
    }

    static void text(StringBuilder sb, String indent, String name, Wire value) {
        if (value == null) {
            return;
        }
        sb.append(indent).append(name).append(" {\n");
        value.appendText(sb, indent + "  ");
        sb.append(indent).append("}\n");
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        appendText(sb, "");
        return sb.toString();
    }
}
