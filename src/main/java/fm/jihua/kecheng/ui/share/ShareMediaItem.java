/*
 * Holds one share channel's title, text, optional link and image path, and carries them across
 * activities as a Parcelable. At construction, when addAccount is true, the text's account-name
 * placeholder and defaultUrl are replaced with the values of the item's ShareMediaType.
 */
package fm.jihua.kecheng.ui.share;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class ShareMediaItem implements Parcelable {
    /**
     * Tokens that resolveAccount searches for in the text. The builder also uses defaultUrl as the
     * fallback link when an item's link is empty.
     */
    public static final String accountNamePlaceholder = "@ExampleAccount";
    public static final String defaultUrl = "http://app.example";

    private final ShareMediaType type;
    private final String title;
    private final String link;
    private String text;
    private String filePath;

    /**
     * createFromParcel delegates to the private Parcel constructor, and newArray returns an empty
     * typed array.
     */
    public static final Creator<ShareMediaItem> CREATOR
            = new Creator() {
        public ShareMediaItem createItem(Parcel in) {
            return new ShareMediaItem(in);
        }

        public ShareMediaItem[] newItemArray(int size) {
            return new ShareMediaItem[size];
        }

        @Override
        public Object createFromParcel(Parcel source) {
            return createItem(source);
        }

        @Override
        public Object[] newArray(int size) {
            return newItemArray(size);
        }
    };

    public ShareMediaItem(@NonNull ShareMediaType shareType, @NonNull String title, @NonNull String text, @Nullable String link, boolean addAccount) {
        type = shareType;
        this.title = title;
        this.link = link;
        resolveAccount(text, addAccount);
    }

    /**
     * Both replacements run only when addAccount is true. text must be non-null, since contains is
     * called on it. Every enum constant's account name equals the placeholder, so the name swap
     * leaves the text unchanged. For sina, defaultUrl is swapped for its own URL; for weixin, it
     * is swapped for itself.
     */
    public void resolveAccount(String text, boolean addAccount) {
        if (text.contains(accountNamePlaceholder) && addAccount) {
            text = text.replace(accountNamePlaceholder, type.getAccountName());
        }
        if (text.contains(defaultUrl) && addAccount) {
            text = text.replace(defaultUrl, type.getAccountUrl());
        }
        this.text = text;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public ShareMediaType getType() {
        return type;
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

    /**
     * The ordinal is written into parcels, so reordering these constants changes how parcelled
     * items decode.
     */
    public enum ShareMediaType {
        sina(accountNamePlaceholder, "http://short.example/sina"),
        tencentQQ(accountNamePlaceholder, "http://short.example/qq"),
        tencentQzone(accountNamePlaceholder, "http://short.example/qq"),
        weixin(accountNamePlaceholder, defaultUrl),
        systemShare(accountNamePlaceholder, defaultUrl);

        private String mAccountName;
        private String mAccountUrl;

        ShareMediaType(String name, String url) {
            this.mAccountName = name;
            this.mAccountUrl = url;
        }

        public String getAccountName() {
            return mAccountName;
        }

        public String getAccountUrl() {
            return mAccountUrl;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // -1 marks a null type. Fields are written in the order type, title, text, filePath, link,
        // which the Parcel constructor must read back in the same order.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeString(this.title);
        dest.writeString(this.text);
        dest.writeString(this.filePath);
        dest.writeString(this.link);
    }

    private ShareMediaItem(Parcel in) {
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : ShareMediaType.values()[tmpType];
        this.title = in.readString();
        this.text = in.readString();
        this.filePath = in.readString();
        this.link = in.readString();
    }
}
