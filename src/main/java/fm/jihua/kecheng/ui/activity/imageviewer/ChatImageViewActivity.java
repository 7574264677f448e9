package fm.jihua.kecheng.ui.activity.imageviewer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.service.GifFileRequest;
import fm.jihua.kecheng.ui.activity.note.NotesHelper;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.ui.widget.NetworkLikeButton;

public class ChatImageViewActivity extends ImageViewerActivity {

    private View toolbar;
    private ImageButton saveButton;
    private NetworkLikeButton likeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This reuses the forum viewer's toolbar layout. Inflating against rootLayout with
        // attachToRoot false gives the toolbar that parent's layout params, and the explicit
        // addView then makes it the last child.
        toolbar = LayoutInflater.from(this).inflate(R.layout.toolbar_bbs_image_viewer, rootLayout, false);
        rootLayout.addView(toolbar);

        saveButton = (ImageButton) toolbar.findViewById(R.id.save_button);
        likeButton = (NetworkLikeButton) toolbar.findViewById(R.id.like_button);

        initViews();
    }

    @Override
    public void finish() {
        // The toolbar is hidden before the parent's finish runs, so it is already out of view
        // while the activity closes.
        toolbar.setVisibility(View.GONE);
        super.finish();
    }

    private void initViews(){
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });
        // The shared layout contains a like button, but chat images carry no item to like, so it
        // is always hidden and never bound.
        likeButton.setVisibility(View.GONE);
    }


    /**
     * The save path depends on the address of the page now shown. The suffix test is
     * case-sensitive, so an address ending in ".GIF" is saved through the bitmap branch instead.
     */
    final void saveImage(){
        Uri uri = getCurrentImageUri();
        if(uri.toString().endsWith(".gif")){
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Hint.showRes(ChatImageViewActivity.this, R.string.save_image_error);
                }
            };
            GifFileRequest.GifFileDataCallback dataCallback = new GifFileRequest.GifFileDataCallback() {
                @Override
                public void onFileReady(File file) {
                    Hint.show(ChatImageViewActivity.this, String.format(getString(R.string.save_image_success), file.getPath()));
                    scanMediaFile(file.getPath());
                }
            };
            GifFileRequest request = new GifFileRequest(uri.toString(), errorListener, dataCallback);
            // The request runs asynchronously on the app-wide queue. On success it reports the
            // file path and indexes the file, and on failure it shows the error hint.
            App.getInstance().getRequestQueue().add(request);
        } else {
            Drawable drawable = getCurrentDrawable();
            // Only a bitmap-backed drawable can be written. A null drawable, such as a page not
            // yet loaded, or any other drawable type shows the error hint instead.
            if(drawable!=null&&drawable instanceof BitmapDrawable){
                Bitmap bm = ((BitmapDrawable)drawable).getBitmap();
                // The name is the current time in whole seconds, so 42500 ms gives "42.jpg". Two
                // saves within the same second ask for the same name.
                String path = NotesHelper.saveBitmapToPictures(this, System.currentTimeMillis() / 1000 + ".jpg", bm);
                scanMediaFile(path);
                Hint.show(ChatImageViewActivity.this, String.format(getString(R.string.save_image_success), path));
            } else {
                Hint.showRes(ChatImageViewActivity.this, R.string.save_image_error);
            }
        }
    }

    @Override
    public void onImageLoadFinished(int id) {
        super.onImageLoadFinished(id);
        // Loads finishing for neighbouring pages in the pager do not enable saving; only the page
        // being displayed does.
        if(id==viewPager.getCurrentItem()){
            setSaveButtonEnabled(true);
        }
    }

    @SuppressLint("NewApi")
    private void setSaveButtonEnabled(boolean enabled){
        saveButton.setEnabled(enabled);
        if(Build.VERSION.SDK_INT< Build.VERSION_CODES.KITKAT){
            if(enabled)
                saveButton.setAlpha(255);
            else
                saveButton.setAlpha(255/255*102);
        } else {
            if(enabled)
                saveButton.setImageAlpha(255);
            else
                saveButton.setImageAlpha(0xFF/255*102);
        }
    }

    @TargetApi(8)
    private void scanMediaFile(String path){
        // Older releases pick up new files through a media-mounted broadcast
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT){
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + path)));
        } else {
            // From KitKat on the file is scanned directly. The completion listener is empty, so
            // the result of the scan is not used.
            MediaScannerConnection.scanFile(ChatImageViewActivity.this, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        }
    }

}
