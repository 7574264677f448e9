package fm.jihua.kecheng.rest.service;

import android.os.Environment;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloads a GIF as it is into the public pictures folder ("kecheng/<hash of the url>.gif"), so
 * it stays animated when saved. The callback gets the written file.
 */
public class GifFileRequest extends Request<File> {

    private final GifFileDataCallback callback;

    public GifFileRequest(String url, Response.ErrorListener errorListener, GifFileDataCallback callback) {
        super(Method.GET, url, errorListener);
        this.callback = callback;
    }

    File targetFile() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "kecheng");
        return new File(dir, Integer.toHexString(getUrl().hashCode()) + ".gif");
    }

    @Override
    protected Response<File> parseNetworkResponse(NetworkResponse response) {
        File file = targetFile();
        File dir = file.getParentFile();
        if (!dir.exists() && !dir.mkdirs()) {
            return Response.error(new ParseError(new IOException("cannot create " + dir)));
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(response.data);
            return Response.success(file, HttpHeaderParser.parseCacheHeaders(response));
        } catch (IOException e) {
            return Response.error(new ParseError(e));
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
    }

    @Override
    protected void deliverResponse(File file) {
        if (callback != null) {
            callback.onFileReady(file);
        }
    }

    public static abstract class GifFileDataCallback {

        public GifFileDataCallback() {
        }

        public abstract void onFileReady(File file);
    }
}
