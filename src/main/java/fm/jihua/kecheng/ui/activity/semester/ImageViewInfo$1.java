package fm.jihua.kecheng.ui.activity.semester;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds ImageViewInfo from a Parcel for the CREATOR field.
 */
final class ImageViewInfo$1 implements Parcelable.Creator {
    public Object createFromParcel(Parcel parcel) {
        return this.readFromParcel(parcel);
    }

    public Object[] newArray(int size) {
        return this.createArray(size);
    }

    /**
     * Reads the four ints and two URIs in the same order writeToParcel wrote them. A null URI
     * comes back as null.
     */
    public ImageViewInfo readFromParcel(Parcel in) {
        ImageViewInfo viewInfo = new ImageViewInfo();
        viewInfo.left = in.readInt();
        viewInfo.top = in.readInt();
        viewInfo.width = in.readInt();
        viewInfo.height = in.readInt();
        viewInfo.thumbnailUri = in.readParcelable(Uri.class.getClassLoader());
        viewInfo.originalUri = in.readParcelable(Uri.class.getClassLoader());
        return viewInfo;
    }

    public ImageViewInfo[] createArray(int size) {
        return new ImageViewInfo[size];
    }
}
