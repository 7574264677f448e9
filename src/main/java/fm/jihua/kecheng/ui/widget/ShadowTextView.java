/*
 * Compound widget that inflates a layout holding a container, a text view and an icon view into
 * itself, then sends text, icon and background changes to those children. Both constructors
 * inflate first, so the child fields are set before any attribute or setter touches them. The
 * attribute constructor then applies a background drawable, the text, a container id and the
 * icon's visibility from the styled attributes. Background setters act on the inner container
 * rather than on this outer layout.
 */
package fm.jihua.kecheng.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fm.jihua.common.utils.Compatibility;
import fm.jihua.kecheng.R;

public class ShadowTextView extends LinearLayout {

    TextView textView;
    ImageView iconView;
    LinearLayout container;

    public ShadowTextView(Context context) {
        super(context);

        inflateLayout();
    }

    public ShadowTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // This must run before the attributes are read, because the child fields stay null until
        // the layout is inflated and findViews runs.
        inflateLayout();

        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.ImageTextViewSetting);
        // Styleable entries are read by raw index, so these indices must match the attribute order
        // in the ImageTextViewSetting declaration.
        Drawable drawable = typedArray.getDrawable(2);
        String text = typedArray.getString(3);
        // -1 marks an unset id, so only a supplied resource id replaces the container's own id.
        int id = typedArray.getResourceId(5, -1);
        if (id != -1) {
            container.setId(id);
        }
        boolean iconGone = typedArray.getBoolean(6, false);
        // Recycled once all values have been read; the TypedArray must not be used after this.
        typedArray.recycle();

        if (drawable != null){
            Compatibility.setBackgroundCompat(container, drawable);
        }
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
        if (iconGone) {
            iconView.setVisibility(View.GONE);
        }
    }

    private void inflateLayout(){

        // Attaches the inflated children directly to this layout, so findViewById in findViews can
        // locate them.
        LayoutInflater.from(getContext())
                .inflate(R.layout.vw_shadow_textview, this);
        findViews();
    }

    void findViews() {
        container = (LinearLayout)findViewById(R.id.container);
        textView = (TextView)findViewById(R.id.text);
        iconView = (ImageView) findViewById(R.id.icon);
    }

    /**
     * Redirected to the inner container, so the container's background changes, not this outer
     * layout's.
     */
    @Override
    public void setBackgroundColor(int color) {
        container.setBackgroundColor(color);
    }

    @Override
    public void setBackgroundResource(int resid) {
        container.setBackgroundResource(resid);
    }

    public void setText(String text){
        textView.setText(text);
    }

    /**
     * -1 clears the icon: the image is dropped and the view is set to GONE, freeing its space.
     */
    public void setImageIcon(int resource) {
        if (resource != -1){
            Drawable img = getResources().getDrawable(resource);
            setDrawableLeft(img);
        }else {
            iconView.setImageDrawable(null);
            iconView.setVisibility(View.GONE);
        }
    }


    /**
     * A null drawable hides the icon. A non-null one shows it again, even if the icon-gone
     * attribute hid it earlier.
     */
    public void setDrawableLeft(Drawable drawable) {
        if (drawable != null ) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(drawable);
        }else{
            iconView.setImageDrawable(null);
            iconView.setVisibility(View.GONE);
        }
    }
}
