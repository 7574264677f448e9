/*
 * An ImageDataItem that carries no data: every getter returns zero or null, and it can go through
 * a Parcel, where nothing is written and nothing is read, so a copy rebuilt from a Parcel is just
 * as empty.
 */
package fm.jihua.kecheng.rest;

import android.os.Parcel;
import android.os.Parcelable;

import fm.jihua.kecheng.rest.entities.ImageDataItem;

public class SimpleImageDataItem implements Parcelable, ImageDataItem {
    @Override
    public int getId() {
        return 0;
    }

    @Override
    public String getOriginUrl() {
        return null;
    }

    @Override
    public String getLargeUrl() {
        return null;
    }

    @Override
    public String getTinyUrl() {
        return null;
    }

    @Override
    public String getFilePath() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }

    public SimpleImageDataItem() {

    }

    protected SimpleImageDataItem(Parcel parcel) {

    }

    /**
     * Each item is rebuilt through the Parcel constructor, which reads nothing, so the parcel's
     * read position is left where it was.
     */
    public static final Parcelable.Creator<SimpleImageDataItem> CREATOR = new Parcelable.Creator<SimpleImageDataItem>() {
        @Override
        public SimpleImageDataItem createFromParcel(Parcel parcel) {
            return new SimpleImageDataItem(parcel);
        }

        @Override
        public SimpleImageDataItem[] newArray(int i) {
            return new SimpleImageDataItem[i];
        }
    };
}
