/*
 * Records where an ImageView's visible picture sits on screen (left, top, width, height in pixels)
 * together with a thumbnail and an original URI, and carries them through a Parcel. The view
 * constructor takes one of three branches. With no drawable, no positive intrinsic size, or
 * FIT_XY, it uses the padded content box. When the intrinsic size equals the content box, it uses
 * that size centred. Otherwise it scales the drawable bounds by the image matrix and centres the
 * result. writeToParcel and ImageViewInfoCreator.readFromParcel must keep the same field order.
 */
package fm.jihua.kecheng.ui.activity.semester;

import android.graphics.Matrix;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

public class ImageViewInfo implements Parcelable {
    public int left,top,width,height;
    public Uri thumbnailUri;
    public Uri originalUri;

    /**
     * Leaves all four ints at 0 and both URIs null; the creator fills them from the Parcel.
     */
    public ImageViewInfo() {
        super();
    }

    public ImageViewInfo(ImageView view, Uri thumbnailUri, Uri originalUri) {
        this(view);
        this.thumbnailUri = thumbnailUri;
        this.originalUri = originalUri;
    }

    public ImageViewInfo(ImageView view) {
        this();
        int[] location = new int[2];
        // Values come from the view's current layout and screen position, so they only mean
        // something once the view has been laid out.
        view.getLocationOnScreen(location);
        if (view.getDrawable() == null) {
            left = location[0]+view.getPaddingLeft();
            top = location[1]+view.getPaddingTop();
            width = view.getWidth()-view.getPaddingLeft()-view.getPaddingRight();
            height = view.getHeight()-view.getPaddingTop()-view.getPaddingBottom();
            return;
        }

        int actualH = view.getDrawable().getBounds().height(); // 图片实际高度
        int actualW = view.getDrawable().getBounds().width(); // 图片实际宽度

        int realH = view.getDrawable().getIntrinsicHeight(); // 图片真实高度
        int realW = view.getDrawable().getIntrinsicWidth(); // 图片真实宽度

        int usewForDrawH = view.getHeight()-view.getPaddingTop()-view.getPaddingBottom();
        int usableWForDrawW = view.getWidth()-view.getPaddingLeft()-view.getPaddingRight();

        // True unless the usable area equals the intrinsic size in each dimension; a negative
        // intrinsic size counts as matching in that dimension.
        boolean notRealSize = (realW >=0 && !(usableWForDrawW==realW))||(realH>=0&&(!(usewForDrawH==realH)));

        // Here left/top are the view location plus padding, as in the no-drawable case.
        if (realW <= 0 || realH <=0 || ImageView.ScaleType.FIT_XY.equals(view.getScaleType())) {
            width = usableWForDrawW;
            height = usewForDrawH;
            left = location[0]+view.getPaddingLeft();
            top= location[1]+view.getPaddingTop();
            return;
        }
        // Example: a 200x100 view with padding 10 and an intrinsic size of 180x80 matches its
        // 180x80 usable area, so width=180 and xOffset=(180-180)/2+10=10, giving left=screenX+10.
        if (!notRealSize) {
            // normal size view
            width = realW;
            height = realH;
            int xOffset = 0;
            // The offset is only added when the picture is narrower than the whole view; otherwise
            // it stays 0 and no padding is added.
            if (width < view.getWidth()) {
                xOffset = (int) ((usableWForDrawW-width)/2.0f)+view.getPaddingLeft();
            }
            int yOffset = 0;
            if (height < view.getHeight()) {
                yOffset = (int) ((usewForDrawH-height)/2.0f+view.getPaddingTop());
            }
            left=xOffset+location[0];
            top=yOffset+location[1];
        } else{
            // scale view
            Matrix m = view.getImageMatrix();
            float[] values = new float[10];
            m.getValues(values);
            // Indexes 0 and 4 are Matrix.MSCALE_X and MSCALE_Y; the matrix translation is not
            // used, because the position is recomputed by centring.
            float sx = values[0];
            float sy = values[4];
            // Example: bounds of 100x50, scale 1.5 and a 200x100 view with no padding give
            // width=150, height=75, xOffset=(200-150)/2=25 and yOffset=(100-75)/2=12 (12.5
            // truncated by the int cast).
            width = (int) (actualW*sx);
            height = (int) (actualH*sy);
            int xOffset = 0;
            if (actualW*sx < view.getWidth()) {
                xOffset = (int) ((usableWForDrawW-sx*actualW)/2.0f)+view.getPaddingLeft();
            }
            int yOffset = 0;
            if (actualH*sy<view.getHeight()) {
                yOffset = (int) ((usewForDrawH-actualH*sy)/2.0f+view.getPaddingTop());
            }
            left=xOffset+location[0];
            top=yOffset+location[1];
        }
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the read order in ImageViewInfoCreator.readFromParcel.
     */
    public void writeToParcel(Parcel out, int flag) {
        out.writeInt(left);
        out.writeInt(top);
        out.writeInt(width);
        out.writeInt(height);
        // The URIs go last and may be null; the reader restores them with Uri's class loader.
        out.writeParcelable(thumbnailUri, flag);
        out.writeParcelable(originalUri, flag);
    }

    public static final Parcelable.Creator<ImageViewInfo> CREATOR = new ImageViewInfoCreator();

    /**
     * Used through CREATOR; createFromParcel and newArray only delegate to the typed methods
     * below.
     */
    static final class ImageViewInfoCreator implements Parcelable.Creator {
        public Object createFromParcel(Parcel parcel) {
            return this.readFromParcel(parcel);
        }

        public Object[] newArray(int size) {
            return this.createArray(size);
        }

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
}
