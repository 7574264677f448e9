/*
 * Holds one share's title, text, link, image path and target channel, and passes it between
 * Android components as a Parcelable. When requested at construction, placeholder account names
 * and app links in the text are swapped for the channel's own values. writeToParcel and the Parcel
 * constructor must keep the same field order, and the channel travels as its enum ordinal, with -1
 * standing for none.
 */
package fm.jihua.kecheng.ui.helper;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareMediaItem implements Parcelable {
    private final String title;
    private final String link;
    private final ShareMediaType type;
    private String text;
    private String imagePath;
	
	public ShareMediaItem(ShareMediaType type, String title, String text, String link, boolean addAt) {
		this.type = type;
		this.title = title;
		this.link = link;
		setTextWithAccount(text, addAt);
	}
	
	public void setTextWithAccount(String text, boolean addAt) {
		// Text must be non-null; with addAt false it is stored unchanged. Every occurrence of each
		// placeholder is replaced using type's values, so type must already be set, as the
		// constructor ensures.
		if (text.contains("@SampleAccount") && addAt) {
			text = text.replace("@SampleAccount", type.getAccountName());
		}
		if (text.contains("http://app.example") && addAt) {
			text = text.replace("http://app.example", type.getAccountUrl());
		}
		this.text = text;
	}
	
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	
	public String getImagePath() {
		return imagePath;
	}


    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getLink() {
        return link;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Because of the ordinal encoding, reordering or inserting ShareMediaType constants
        // changes what previously written parcels decode to.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeString(this.title);
        dest.writeString(this.text);
        dest.writeString(this.imagePath);
        dest.writeString(this.link);
    }

    public static final Creator<ShareMediaItem> CREATOR = new Creator<ShareMediaItem>() {
        public ShareMediaItem createFromParcel(Parcel source) {
            return new ShareMediaItem(source);
        }

        public ShareMediaItem[] newArray(int size) {
            return new ShareMediaItem[size];
        }
    };

    ShareMediaItem(Parcel in) {
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : ShareMediaType.values()[tmpType];
        this.title = in.readString();
        this.text = in.readString();
        this.imagePath = in.readString();
        this.link = in.readString();
    }

	/**
	 * Each channel's account name and link are the values setTextWithAccount substitutes into
	 * share text.
	 */
	public enum ShareMediaType {
		sina ("@SampleAccount", "http://short.example/sina"),
		tencentQQ ("@SampleAccount", "http://short.example/qq"),
		tencentQzone ("@SampleAccount", "http://short.example/qq"),
		weixin ("@SampleAccount", "http://app.example"),
		systemShare ("@SampleAccount", "http://app.example");
		
		ShareMediaType(String accountName, String accountUrl) {
			mAccountName = accountName;
			mAccountUrl = accountUrl;
		}
		
		private String mAccountName;
		private String mAccountUrl;
		public String getAccountName() {
			return mAccountName;
		}
		public String getAccountUrl() {
			return mAccountUrl;
		}
	}
	
}
