package fm.jihua.chat.service;

import android.os.Parcel;
import android.os.Parcelable;

import org.jivesoftware.smack.packet.Presence;

/**
 * A presence that can cross to the service: its type and mode as ints (the ordinals of Smack's
 * Presence.Type and Presence.Mode), a status text and the JID it is about.
 */
public class PresenceAdapter implements Parcelable {
    private int type;
    private int mode;
    private String status;
    private String from;

    public PresenceAdapter(int type, int mode, String status, String from) {
        this.type = type;
        this.mode = mode;
        this.status = status;
        this.from = from;
    }

    protected PresenceAdapter(Parcel in) {
        type = in.readInt();
        mode = in.readInt();
        status = in.readString();
        from = in.readString();
    }

    /** The Smack presence to send. */
    public Presence toPresence() {
        Presence presence = new Presence(Presence.Type.values()[type]);
        presence.setMode(Presence.Mode.values()[mode]);
        presence.setStatus(status);
        return presence;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(mode);
        dest.writeString(status);
        dest.writeString(from);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PresenceAdapter> CREATOR = new Creator<PresenceAdapter>() {
        @Override
        public PresenceAdapter createFromParcel(Parcel in) {
            return new PresenceAdapter(in);
        }

        @Override
        public PresenceAdapter[] newArray(int size) {
            return new PresenceAdapter[size];
        }
    };
}
