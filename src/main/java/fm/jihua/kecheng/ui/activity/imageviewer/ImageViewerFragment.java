/*
 * Shows one image page and picks a loader by the URI. GIFs are decoded from a local file on a
 * worker thread, or fetched through the app's Volley queue, into a GifImageView. Every other URI
 * goes through Picasso into a zoomable PhotoView. onViewCreated binds the views, reads the URI and
 * page index from the arguments, wires tap handling and the Picasso target, then calls loadImage.
 * A host activity implementing the nested listener interfaces, captured in onAttach, hears taps
 * and receives onImageLoadFinished after a Picasso load or a remote GIF request ends, successful
 * or not.
 */
package fm.jihua.kecheng.ui.activity.imageviewer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.f2prateek.dart.Dart;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Picasso.LoadedFrom;
import com.squareup.picasso.Target;

import fm.jihua.common.utils.AppLogger;
import fm.jihua.common.utils.Compatibility;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.service.GifDrawableRequest;
import fm.jihua.kecheng.ui.fragment.BaseFragment;
import fm.jihua.kecheng.utils.CommonUtils;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener;

public class ImageViewerFragment extends BaseFragment {
    /**
     * Filled from the arguments by Dart; when it is null, loadImage returns without loading
     * anything.
     */
    Uri imageUri;
    /**
     * Passed back in onImageLoadFinished so the host knows which page ended.
     */
    int pageIndex;
    PhotoView photoView;
    ProgressBar progressBar;
    GifImageView gifImageView;
    ImageLoadListener imageLoadListener;
    OnViewTapListener tapListener;

    /**
     * Kept in a field because Picasso holds targets only weakly; a target referenced nowhere else
     * could be collected before the load ends.
     */
    private Target target;
    /**
     * Preview stored by setBitmap; loadImage shows it while the full image loads.
     */
    private Bitmap bitmap = null;
    /**
     * Set once Picasso delivers the full bitmap; after that, setBitmap ignores previews so they
     * cannot replace the real image.
     */
    boolean imageLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_viewer, container, false);
    }

    @Override
    public void onViewCreated(View rootView,  Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Views must be bound before listeners are set on them below. The arguments must be
        // injected before loadImage reads imageUri, and Dart throws IllegalStateException if
        // either extra is missing.
        ButterKnife.inject(this, rootView);
        Dart.inject(this, getArguments());

        photoView.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (tapListener != null) {
                    tapListener.onViewTap(view, x, y);
                }
            }
        });
        // A click on the GIF view finishes the whole activity.
        gifImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // Must exist before loadImage runs, because non-GIF URIs are handed to Picasso with this
        // target.
        target = new Target() {
            @Override
            public void onBitmapLoaded( final Bitmap bitmap,  LoadedFrom from) {
                progressBar.setVisibility(View.GONE);
                // When Compatibility.isWithinTextureLimit rejects the bitmap's size, the PhotoView
                // is switched to a software layer before the bitmap is set.
                if (!Compatibility.isWithinTextureLimit(bitmap.getWidth(), bitmap.getHeight())) {
                    Compatibility.setSoftwareLayer(photoView);
                }

                photoView.setImageBitmap(bitmap);
                imageLoaded = true;
                // Ordinary images zoom from 1x to 3x, with 1.75x as PhotoView's middle double-tap
                // level.
                photoView.setMaximumScale(3.0f);
                photoView.setMediumScale(1.75f);
                photoView.setMinimumScale(1.0f);
                progressBar.setVisibility(View.GONE);
                if (imageLoadListener != null) {
                    imageLoadListener.onImageLoadFinished(pageIndex);
                }

                // Posted to the view's queue, so it runs after this callback returns and the
                // bitmap is already applied.
                photoView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Very tall images are zoomed so that they fill the screen width
                        if (bitmap.getHeight() >= 2 * bitmap.getWidth()) {
                            int statusBarHeight = CommonUtils.getStatusBarHeight(getActivity());
                            // Example: a 500x5000 bitmap on a 1920 px tall screen with a 60 px
                            // status bar gives 1860 * (500 / 5000) = 186. With a 1080 px wide
                            // screen, fitScale = 1080 / 186 ≈ 5.81.
                            float fitHeight = (CommonUtils.getScreenHeight(getActivity()) - statusBarHeight) * ((bitmap.getWidth()) / (float) bitmap.getHeight());
                            float fitScale = CommonUtils.getScreenWidth(getActivity()) / fitHeight;
                            // Here 5.81 exceeds the 3.0 maximum, so the maximum becomes 5.81 and
                            // the medium level moves halfway to (5.81 + 1.0) / 2 ≈ 3.40. A
                            // 500x1000 bitmap gives 1080 / 930 ≈ 1.16 and keeps the 1x to 3x
                            // range.
                            if (fitScale > photoView.getMaximumScale()) {
                                photoView.setMaximumScale(fitScale);
                                float mm = photoView.getMaximumScale();
                                float mn = photoView.getMinimumScale();
                                float mediumScale = (mm + mn) / 2;
                                photoView.setMediumScale(mediumScale);
                            }
                            // Applied without animation and with the focal point at the top-left
                            // corner, so the top edge stays in view.
                            photoView.setScale(fitScale, 0, 0, false);
                        }
                    }
                });
            }

            // Failure also reports onImageLoadFinished. imageLoaded stays false, so later
            // setBitmap previews are still shown.
            @Override
            public void onBitmapFailed( Drawable errorDrawable) {
                progressBar.setVisibility(View.GONE);
                if (imageLoadListener != null) {
                    imageLoadListener.onImageLoadFinished(pageIndex);
                }
            }

            @Override
            public void onPrepareLoad( Drawable placeHolderDrawable) {
                progressBar.setVisibility(View.VISIBLE);
            }
        };
        loadImage();
    }

    /**
     * If the host activity implements either interface it becomes that listener; otherwise the
     * field stays null and every call site skips it.
     */
    @Override
    public void onAttach( Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ImageLoadListener) {
            imageLoadListener = (ImageLoadListener) activity;
        }
        if (activity instanceof OnViewTapListener) {
            tapListener = (OnViewTapListener) activity;
        }
    }

    /**
     * Receives the page index of a fragment whose load has ended.
     */
    public interface ImageLoadListener {
        void onImageLoadFinished(int pageIndex);
    }

    /**
     * If the view is not created yet, the bitmap is only stored, and loadImage shows it later.
     * Once imageLoaded is true the call does nothing.
     */
    public void setBitmap(Bitmap bitmap) {
        if (!imageLoaded) {
            this.bitmap = bitmap;

            if (photoView != null && this.bitmap != null) {
                photoView.setImageBitmap(this.bitmap);
            }
        }
    }

    /**
     * Returns null while photoView is not bound.
     */
    public Drawable getDrawable() {
        return photoView != null ? photoView.getDrawable() : null;
    }

    /**
     * Called from the GIF decoding thread, so the view changes are posted to the UI thread.
     */
    private void onLocalGifFailed() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                if (imageLoadListener != null) {
                    imageLoadListener.onImageLoadFinished(pageIndex);
                }
            }
        });
    }

    /**
     * A ".gif" ending, checked case-sensitively on the whole URI string, selects the GIF path, and
     * the "file" scheme then picks local decoding over a network request. Any other URI goes to
     * Picasso.
     */
    private void loadImage() {
        if (imageUri == null) {
            return;
        }
        // A preview stored by an earlier setBitmap is shown while the full image loads.
        if (bitmap != null) {
            photoView.setImageBitmap(bitmap);
        }

        if (imageUri.toString().endsWith(".gif")) {
            progressBar.setVisibility(View.VISIBLE);
            if (imageUri.getScheme().equals("file")) {
                // Decoding runs on a new thread; only the view changes go back through
                // runOnUiThread.
                new Thread( new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String filePath = imageUri.getPath();
                            final GifDrawable drawable = new GifDrawable(filePath);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    photoView.setVisibility(View.GONE);
                                    progressBar.setVisibility(View.GONE);
                                    gifImageView.setVisibility(View.VISIBLE);
                                    gifImageView.setImageDrawable(drawable);
                                }
                            });

                        } catch (Exception e) {
                            AppLogger.logException(e);
                            onLocalGifFailed();
                        } catch (OutOfMemoryError e) {
                            // Running out of memory on a large GIF ends in the same failure path
                            // as other exceptions.
                            e.printStackTrace();
                            onLocalGifFailed();
                        }
                    }
                }).start();
            } else {
                // Both the error and the success callbacks notify the listener and hide the
                // progress bar. The GIF view replaces the PhotoView only when a non-null result
                // arrives.
                GifDrawableRequest request = new GifDrawableRequest(imageUri.toString(),
                        new ErrorListener() {
                            @Override
                            public void onErrorResponse( VolleyError error) {
                                if (imageLoadListener != null) {
                                    imageLoadListener.onImageLoadFinished(pageIndex);
                                }
                                progressBar.setVisibility(View.GONE);
                            }
                        }, new GifDrawableRequest.GifDataCallBack() {
                    @Override
                    public void onGifRequestFinished( final GifDrawableRequest.GifRequestResult result) {
                        if (imageLoadListener != null) {
                            imageLoadListener.onImageLoadFinished(pageIndex);
                        }
                        progressBar.setVisibility(View.GONE);
                        if (result != null) {
                            gifImageView.setImageDrawable(result.drawable);
                            gifImageView.setVisibility(View.VISIBLE);
                            photoView.setVisibility(View.GONE);
                        }
                    }
                });
                App.getInstance().getRequestQueue().add(request);
            }
        } else {
            // noFade shows the bitmap without Picasso's fade-in; the result arrives through
            // target.
            Picasso.with(getActivity()).load(imageUri.toString()).noFade().into(target);
        }
    }
}
