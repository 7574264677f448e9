package fm.jihua.chat.service;

import android.os.Parcel;
import android.os.Parcelable;

/** Who the chat service is logged in as: the full JID of the session and its parts. */
public class UserInfo implements Parcelable {
    private final String jid;

    public UserInfo(String jid) {
        this.jid = jid;
    }

    protected UserInfo(Parcel in) {
        jid = in.readString();
    }

    public String getBareJid() {
        return Message.toBareJid(jid);
    }

    /** The part before "@": the chat name. */
    public String getName() {
        String bare = getBareJid();
        if (bare == null) {
            return null;
        }
        int at = bare.indexOf('@');
        return at < 0 ? bare : bare.substring(0, at);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(jid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
