/*
 * Shows one note image full screen in a PhotoView inside the note image gallery. newInstance
 * stores the image in the arguments under "item"; onViewCreated reads it back, builds a Picasso
 * target, finds the views and starts loading. The load tries the image's own file path, then the
 * cache file for its origin URL, then the URL itself, and images fetched from the network are
 * saved to that cache file. A tap toggles the gallery's controls, and a host implementing
 * ImageLoadListener is told when a bitmap is shown.
 */
package fm.jihua.kecheng.ui.activity.note;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ProgressBar;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import fm.jihua.common.utils.AppLogger;
import fm.jihua.common.utils.Compatibility;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.ImageDataItem;
import fm.jihua.kecheng.rest.entities.notes.NoteImage;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.DirManager;
import fm.jihua.kecheng.utils.ImageHlp;

import java.io.File;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 笔记图片全屏查看
 */
public class NoteImageFragment extends Fragment {

    private PhotoView photoView;
    /**
     * Kept in a field because Picasso holds Target objects only weakly; a local target could be
     * garbage collected before the load finishes.
     */
    private Target picassoTarget;
    /**
     * Set in onAttach only when the host activity implements ImageLoadListener; it stays null
     * otherwise.
     */
    private ImageLoadListener listener = null;
    ProgressBar progressBar;
    ImageDataItem imageItem;

    public NoteImageFragment() {
    }

    public static NoteImageFragment newInstance(NoteImage imageItem) {
        Bundle bundle = new Bundle();
        // The key "item" must match the one onViewCreated reads back.
        bundle.putSerializable("item", imageItem);
        NoteImageFragment fragment = new NoteImageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_note_image, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null && activity instanceof ImageLoadListener) {
            this.listener = (ImageLoadListener) activity;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        imageItem = (ImageDataItem) bundle.getSerializable("item");

        // The target and views must exist before loadImage runs, since Picasso may call
        // onPrepareLoad or onBitmapLoaded, which use progressBar.
        picassoTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                progressBar.setVisibility(View.GONE);
                showBitmap(bitmap);
                // 从网络加载的图片缓存到本地
                if (from == Picasso.LoadedFrom.NETWORK) {
                    File imageFile = DirManager.getNoteImageFile(App.getInstance(), imageItem.getOriginUrl());
                    if (!imageFile.exists()) {
                        ImageHlp.saveBitmapQuality(bitmap, imageFile.getPath(), Bitmap.CompressFormat.JPEG, 80);
                    }
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // A failed load only hides the progress bar; no message is shown.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                progressBar.setVisibility(View.VISIBLE);
            }
        };

        photoView = (PhotoView) view.findViewById(R.id.photo_view);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        loadImage();
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                Activity activity = getActivity();
                // Tapping toggles controls only when the host is NoteImageGalleryActivity.
                if (activity instanceof NoteImageGalleryActivity) {
                    ((NoteImageGalleryActivity) activity).toggleControls();
                }
            }
        });
    }

    /**
     * Source order: the item's file path if it is non-empty and exists, then the cache file
     * derived from the origin URL, then the URL over the network. For example, an empty path and
     * no cache file with a non-empty URL goes to the network. With no usable source, nothing is
     * loaded.
     */
    private void loadImage() {
        if (imageItem == null) {
            return;
        }
        File imageFile = null;
        String path = imageItem.getFilePath();
        if (!CommonUtils.isEmpty(path)) {
            imageFile = new File(path);
        }
        if (imageFile == null || !imageFile.exists()) {
            imageFile = DirManager.getNoteImageFile(getActivity(), imageItem.getOriginUrl());
        }
        if (imageFile != null && imageFile.exists()) {
            Picasso.with(getActivity()).load(imageFile).noFade().into(picassoTarget);
        }
        else if (imageItem.getOriginUrl() != null && !imageItem.getOriginUrl().equals("")) {
            Picasso.with(getActivity()).load(imageItem.getOriginUrl())
                    .noFade()
                    .into(picassoTarget);
        }
    }

    private void showBitmap(Bitmap bitmap) {
        try {
            // Bitmaps beyond the texture limit switch the PhotoView to a software layer, since a
            // hardware-accelerated view cannot draw a bitmap larger than the GPU's maximum texture
            // size.
            if (!Compatibility.isWithinTextureLimit(bitmap.getWidth(), bitmap.getHeight())) {
                Compatibility.setSoftwareLayer(photoView);
            }
            // Scales the image from 0 to full size around its centre over 500 ms.
            ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(500);
            photoView.setAnimation(animation);
            photoView.setVisibility(View.VISIBLE);
            photoView.setImageBitmap(bitmap);
            progressBar.setVisibility(View.INVISIBLE);
            // The host is notified only after the bitmap is set. Any exception in this method is
            // logged, and the listener is then skipped.
            if (listener != null) {
                listener.onLoaded();
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Returns the bitmap the PhotoView is showing. It returns null before the view exists or when
     * the drawable is not a BitmapDrawable, for example before a load completes.
     */
    public Bitmap getBitmap2() {
        if (photoView != null) {
            Drawable drawable = photoView.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
        }
        return null;
    }

    /**
     * Returns the origin URL of the shown image, or null when there is no image item.
     */
    public String getImageUrl() {
        if (imageItem != null) {
            return imageItem.getOriginUrl();
        }
        return null;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
