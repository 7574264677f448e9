// Stands in for the jeasonlzy ImagePicker library (not served by Maven Central): the picker screen that
// utils/ImageChooseUtil opens. It hands the pick on to the system's image picker, copies the picked image
// into a file of the app (with "crop", the centred square of it, as a JPEG) and answers result code 1004
// with that file in an ImageItem under "extra_result_items". A cancelled or unreadable pick answers nothing.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ImageGridActivity extends Activity {
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                ImageItem item = new ImageItem();
                item.path = save(data.getData(), getIntent().getBooleanExtra("crop", false));
                ArrayList<ImageItem> items = new ArrayList<>();
                items.add(item);
                setResult(1004, new Intent().putExtra("extra_result_items", items));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    /** Writes the image at uri into the cache directory: as it is, or its centred square when cropping. */
    private String save(Uri uri, boolean crop) throws IOException {
        File file = new File(getCacheDir(), "picked-" + System.currentTimeMillis());
        InputStream in = getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(file);
        try {
            if (crop) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    throw new IOException("not an image: " + uri);
                }
                int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
                Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side)
                        .compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                byte[] buffer = new byte[8192];
                for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                }
            }
        } finally {
            in.close();
            out.close();
        }
        return file.getPath();
    }
}
