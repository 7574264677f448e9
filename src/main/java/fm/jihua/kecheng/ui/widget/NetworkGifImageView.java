/*
 * Shows an animated GIF that it loads from a URL through the application's Volley request queue
 * and a GifDrawableRequest, displaying the decoded drawable when it arrives. A helper also works
 * out where the drawn image sits inside the view's padded area and keeps that position in offsetX
 * and offsetY.
 */
package fm.jihua.kecheng.ui.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.rest.service.GifDrawableRequest;

import pl.droidsonroids.gif.GifImageView;

public class NetworkGifImageView extends GifImageView {
    public NetworkGifImageView(Context context) {
        super(context);
    }

    public NetworkGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkGifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    String imageUrl;

    /**
     * imageUrl remembers the most recent request, and a result is shown only when its cacheKey
     * equals it. An earlier download that finishes after a newer setImageUrl call is therefore
     * dropped. A failed load leaves the current drawable in place.
     */
    public void setImageUrl(String url) {
        imageUrl = url;
        Response.ErrorListener onError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // load errors are ignored
            }
        };
        GifDrawableRequest.GifDataCallBack callBack = new GifDrawableRequest.GifDataCallBack() {
            @Override
            public void onResult(GifDrawableRequest.GifRequestResult requestResult) {
                if (requestResult != null) {
                    if (requestResult.cacheKey.equals(imageUrl)) {
                        setImageDrawable(requestResult.drawable);
                    }
                }
            }
        };
        GifDrawableRequest request = new GifDrawableRequest(url, onError, callBack);
        App.getInstance().getRequestQueue().add(request);
    }

    /**
     * Finds the left and top offset of the centred image. The offsets stay 0 under FIT_XY, when an
     * intrinsic size is not positive, or along any axis where the image is not smaller than the
     * view.
     */
    private void getImageGop() {
        int oldX = 0;
        int oldY = 0;
        int originWidth = getDrawable().getBounds().width();
        int originHeight = getDrawable().getBounds().height();
        int intrinsicWidth = getDrawable().getIntrinsicWidth();
        int intrinsicHeight = getDrawable().getIntrinsicHeight();
        int paddingWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int paddingHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        // True only when the content area matches the intrinsic size on each axis, with a negative
        // intrinsic size counting as a match; the offset then reduces to the padding. For width
        // 200, padding 10 on each side and intrinsic width 180: (180 - 180) / 2 + 10 = 10.
        boolean fitsXY = !(paddingWidth != intrinsicWidth && intrinsicWidth >= 0 || paddingHeight != intrinsicHeight && intrinsicHeight >= 0);
        if (intrinsicWidth > 0 && intrinsicHeight > 0 && ImageView.ScaleType.FIT_XY != getScaleType()) {
            if (fitsXY) {
                if (intrinsicWidth < getWidth()) {
                    oldX = ((int) ((paddingWidth - intrinsicWidth) / (float) 2) + getPaddingLeft());
                }
                if (intrinsicHeight < getHeight()) {
                    oldY = (int) ((paddingHeight - intrinsicHeight) / (float) 2 + getPaddingTop());
                }
            } else {
                // Otherwise the scale comes from the image matrix, whose entries 0 and 4 are the x
                // and y scales. With bounds width 100 and scale 1.5 the drawn width is 150, so x
                // is (180 - 150) / 2 + 10 = 25.
                Matrix matrix = getImageMatrix();
                float[] values = new float[10];
                matrix.getValues(values);
                float scaleX = values[0];
                float scaleY = values[4];
                if (originWidth * scaleX < getWidth()) {
                    oldX = ((int) ((paddingWidth - originWidth * scaleX) / (float) 2) + getPaddingLeft());
                }
                if (originHeight * scaleY < getHeight()) {
                    oldY = ((int) ((paddingHeight - originHeight * scaleY) / (float) 2 + getPaddingTop()));
                }
            }
        }
        offsetX = oldX;
        offsetY = oldY;
    }

    private int offsetX;
    private int offsetY;
}
