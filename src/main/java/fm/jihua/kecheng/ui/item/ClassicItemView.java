/*
 * Inflates a fixed row layout into itself, reads styled attributes for icon size, arc cropping and
 * three text appearances, and hands them to a ClassicItemViewHelper built over the inflated
 * children. Adapters reach that helper through getHelper, so the row view and list rows share one
 * binding path; an entity must be set before the helper binds.
 */
package fm.jihua.kecheng.ui.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import fm.jihua.kecheng.R;

public class ClassicItemView extends LinearLayout {

    private ClassicItemViewHelper helper;

    public ClassicItemView(Context context) {
        this(context, null);
    }

    public ClassicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * Inflation must come before the helper is created, because the helper looks up its child
     * views in its constructor.
     */
    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(2130903478, this);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ClassicItemView);
        // A missing size attribute falls back to WRAP_CONTENT, which is a valid layout size, so
        // the icon keeps its natural size.
        int avatar_width = ta.getDimensionPixelSize(1, LinearLayout.LayoutParams.WRAP_CONTENT);
        int avatar_height = ta.getDimensionPixelSize(2, LinearLayout.LayoutParams.WRAP_CONTENT);
        boolean image_arc = ta.getBoolean(0, false);

        // A missing appearance attribute gives -1, which is passed on unchanged to the helper.
        int title_res_id = ta.getResourceId(3, -1);
        int subtitle_res_id = ta.getResourceId(4, -1);
        int footer_res_id = ta.getResourceId(5, -1);

        helper = new ClassicItemViewHelper(this);

        helper.setArcIcon(image_arc);
        helper.setIconWidth(avatar_width);
        helper.setIconHeight(avatar_height);
        helper.setTitleTextAppearance(title_res_id);
        helper.setSubtitleTextAppearance(subtitle_res_id);
        helper.setFooterTextAppearance(footer_res_id);

        // Recycled only after every attribute has been read.
        ta.recycle();
    }

    public void setViewEntity(ClassicItemViewEntity entity) {
        helper.setEntity(entity);
    }

    public ClassicItemViewHelper getHelper() {
        return helper;
    }

}
