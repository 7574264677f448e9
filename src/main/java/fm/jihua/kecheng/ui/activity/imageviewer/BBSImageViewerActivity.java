/*
 * Shows chat images in the shared image viewer, with an added toolbar that saves the image now
 * shown and, unlike the forum viewer, never offers liking. onCreate inflates the toolbar into the
 * parent's root layout and then wires it in initViews, so the button fields are set before any
 * listener can use them. Saving takes one of two paths. A GIF address is fetched as a file through
 * a Volley request, while any other image is written from the bitmap already on screen. Both paths
 * end by having the media scanner index the new file and by showing its path.
 */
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
import fm.jihua.kecheng.rest.entities.bbs.SecretPost;
import fm.jihua.kecheng.rest.service.GifFileRequest;
import fm.jihua.kecheng.ui.activity.note.NotesHelper;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.ui.widget.NetworkLikeButton;

public class BBSImageViewerActivity extends ImageViewerActivity {

    private View toolbar;
    private ImageButton saveButton;
    private NetworkLikeButton likeButton;
    private SecretPost post;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar = LayoutInflater.from(this).inflate(R.layout.toolbar_bbs_image_viewer, rootLayout, false);
        rootLayout.addView(toolbar);

        saveButton = (ImageButton) toolbar.findViewById(R.id.save_button);
        likeButton = (NetworkLikeButton) toolbar.findViewById(R.id.like_button);

        post = (SecretPost) getIntent().getSerializableExtra("post");
        if(post == null) likeButton.setVisibility(View.GONE);

        initViews();
    }

    @Override
    public void finish() {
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

        if(post!=null){
            likeButton.setFavorableItem(post);
        }
    }


    final void saveImage(){
        Uri uri = getCurrentImageUri();
        if(uri.toString().endsWith(".gif")){
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Hint.showRes(BBSImageViewerActivity.this, R.string.save_image_error);
                }
            };
            GifFileRequest.GifFileDataCallback dataCallback = new GifFileRequest.GifFileDataCallback() {
                @Override
                public void onFileReady(File file) {
                    Hint.show(BBSImageViewerActivity.this, String.format(getString(R.string.save_image_success), file.getPath()));
                    scanMediaFile(file.getPath());
                }
            };
            GifFileRequest request = new GifFileRequest(uri.toString(), errorListener, dataCallback);
            App.getInstance().getRequestQueue().add(request);
        } else {
            Drawable drawable = getCurrentDrawable();
            if(drawable!=null&&drawable instanceof BitmapDrawable){
                Bitmap bm = ((BitmapDrawable)drawable).getBitmap();
                String path = NotesHelper.saveBitmapToPictures(this, System.currentTimeMillis() / 1000 + ".jpg", bm);
                scanMediaFile(path);
                Hint.show(BBSImageViewerActivity.this, String.format(getString(R.string.save_image_success), path));
            } else {
                Hint.showRes(BBSImageViewerActivity.this, R.string.save_image_error);
            }
        }
    }

    @Override
    public void onImageLoadFinished(int id) {
        super.onImageLoadFinished(id);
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
            MediaScannerConnection.scanFile(BBSImageViewerActivity.this, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        }
    }
}
