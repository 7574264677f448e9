/*
 * Wraps one list item view for a RecyclerView and gives chained setters that look up child views
 * by id and change them. Every setter goes through findView, which searches the tree under the
 * root view once per id and keeps the result in a SparseArray, so later binds of a recycled holder
 * skip the search. Each setter returns the holder itself, so an adapter's bind step can chain
 * calls. Holders come from create, which inflates a layout against a parent, or from wrap for a
 * view that already exists.
 */
package fm.jihua.kecheng.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

public class ViewHolder extends RecyclerView.ViewHolder {
    /**
     * Used only by setTextColorResource, to resolve color resource ids.
     */
    private Context context;
    private View rootView;
    /**
     * Keyed by view id and filled lazily by findView; nothing here clears it, so entries stay
     * valid only while the root view keeps the same children.
     */
    private SparseArray<View> viewCache;

    public ViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        rootView = itemView;
        viewCache = new SparseArray<>();
    }

    public static ViewHolder wrap(Context context, View view) {
        return new ViewHolder(context, view);
    }

    /**
     * Passes false for attachToRoot so the parent only supplies layout params; RecyclerView adds
     * the item view to its parent itself.
     */
    public static ViewHolder create(Context context, ViewGroup parent, int layoutId) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(context, itemView);
    }

    /**
     * The return type is inferred from the caller's variable, so the cast is unchecked: asking for
     * a TextView with an ImageView's id fails with ClassCastException at the call site. A null
     * lookup result is stored too, but since get returns null for it, the tree is searched again
     * on the next call.
     */
    public <T extends View> T findView(int viewId) {
        View view = viewCache.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return (T) view;
    }

    public View getRootView() {
        return rootView;
    }

    public ViewHolder setText2(int viewId, String text) {
        TextView textView = findView(viewId);
        textView.setText(text);
        return this;
    }

    public ViewHolder setImageResource2(int viewId, int resId) {
        ImageView view = findView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setImageBitmap2(int viewId, Bitmap bitmap) {
        ImageView view = findView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    public ViewHolder setImageDrawable2(int viewId, Drawable drawable) {
        ImageView view = findView(viewId);
        view.setImageDrawable(drawable);
        return this;
    }

    public ViewHolder setBackgroundColor2(int viewId, int color) {
        View view = findView(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    public ViewHolder setBackgroundResource2(int viewId, int resId) {
        View view = findView(viewId);
        view.setBackgroundResource(resId);
        return this;
    }

    public ViewHolder setTextColor2(int viewId, int textColor) {
        TextView view = findView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    /**
     * Takes a color resource id rather than a color value and resolves it through the stored
     * context; setTextColor2 takes an ARGB int directly.
     */
    public ViewHolder setTextColorResource(int viewId, int textColorResId) {
        TextView view = findView(viewId);
        view.setTextColor(context.getResources().getColor(textColorResId));
        return this;
    }

    @SuppressLint("NewApi")
    public ViewHolder setAlpha2(int viewId, float value) {
        // On API 11 and up the view's own alpha property is set; older versions lack it, so a
        // zero-length AlphaAnimation from value to value with fillAfter keeps the view drawn at
        // that alpha after the animation ends.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            findView(viewId).setAlpha(value);
        } else {
            AlphaAnimation alpha = new AlphaAnimation(value, value);
            alpha.setDuration(0);
            alpha.setFillAfter(true);
            findView(viewId).startAnimation(alpha);
        }
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        // false gives GONE rather than INVISIBLE, so the hidden view also gives up its space in
        // the layout.
        findView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder linkify(int viewId) {
        TextView view = findView(viewId);
        Linkify.addLinks(view, Linkify.ALL);
        return this;
    }

    public ViewHolder setTypeface(Typeface typeface, int... viewIds) {
        for (int viewId : viewIds) {
            TextView view = findView(viewId);
            view.setTypeface(typeface);
            // The subpixel flag is OR'd into the existing flags, so other paint flags already on
            // the view are kept.
            view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
        return this;
    }

    public ViewHolder setProgress2(int viewId, int progress) {
        ProgressBar view = findView(viewId);
        view.setProgress(progress);
        return this;
    }

    public ViewHolder setProgressAndMax(int viewId, int progress, int max) {
        ProgressBar view = findView(viewId);
        // Max is set before progress because ProgressBar clamps progress to the current max: with
        // an old max of 100, setting progress 150 first would store 100, while setting max 200
        // first keeps 150.
        view.setMax(max);
        view.setProgress(progress);
        return this;
    }

    public ViewHolder setMax2(int viewId, int max) {
        ProgressBar view = findView(viewId);
        view.setMax(max);
        return this;
    }

    public ViewHolder setRating2(int viewId, float rating) {
        RatingBar view = findView(viewId);
        view.setRating(rating);
        return this;
    }

    public ViewHolder setRatingAndMax(int viewId, float rating, int max) {
        RatingBar view = findView(viewId);
        // Same order as setProgressAndMax, max first, so the rating is not clamped by the previous
        // max.
        view.setMax(max);
        view.setRating(rating);
        return this;
    }

    public ViewHolder setTag2(int viewId, Object tag) {
        View view = findView(viewId);
        view.setTag(tag);
        return this;
    }

    public ViewHolder setTagWithKey(int viewId, int key, Object tag) {
        View view = findView(viewId);
        // View.setTag(int, Object) requires the key to be an application resource id and throws
        // IllegalArgumentException otherwise.
        view.setTag(key, tag);
        return this;
    }

    public ViewHolder setChecked2(int viewId, boolean checked) {
        // The view only has to implement Checkable, so any checkable widget or layout works here.
        Checkable view = findView(viewId);
        view.setChecked(checked);
        return this;
    }

    public ViewHolder setOnClickListener2(int viewId, View.OnClickListener listener) {
        findView(viewId).setOnClickListener(listener);
        return this;
    }

    public ViewHolder setOnTouchListener2(int viewId, View.OnTouchListener listener) {
        findView(viewId).setOnTouchListener(listener);
        return this;
    }

    public ViewHolder setOnLongClickListener2(int viewId, View.OnLongClickListener listener) {
        findView(viewId).setOnLongClickListener(listener);
        return this;
    }

}
