package fm.jihua.kecheng.rest.service;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Loads an animated GIF into a GifDrawable (decoded off the main thread). The callback gets the
 * drawable with the url it was loaded from, so a view that was rebound meanwhile can ignore it.
 */
public class GifDrawableRequest extends Request<GifDrawableRequest.GifRequestResult> {

    private final GifDataCallBack callBack;

    public GifDrawableRequest(String url, Response.ErrorListener errorListener, GifDataCallBack callBack) {
        super(Method.GET, url, errorListener);
        this.callBack = callBack;
    }

    @Override
    protected Response<GifRequestResult> parseNetworkResponse(NetworkResponse response) {
        try {
            GifRequestResult result = new GifRequestResult();
            result.cacheKey = getUrl();
            result.drawable = new GifDrawable(response.data);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (IOException e) {
            return Response.error(new ParseError(e));
        } catch (RuntimeException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(GifRequestResult response) {
        if (callBack != null) {
            callBack.onResult(response);
        }
    }

    public static class GifRequestResult {
        public String cacheKey;
        public GifDrawable drawable;
    }

    /**
     * Override either method: onResult hands the result on to onGifRequestFinished.
     */
    public static abstract class GifDataCallBack {

        public GifDataCallBack() {
        }

        public void onResult(GifRequestResult result) {
            onGifRequestFinished(result);
        }

        public void onGifRequestFinished(GifRequestResult result) {
        }
    }
}
