/*
 * Selectable tab item for a sticker bar, showing an icon and a background that switch between a
 * normal and a selected look. Icons come from explicit resource ids given to setIconResources or,
 * when those ids are 0, from the bound StickerSet's drawables. setChecked redraws only when the
 * state actually changes. updateView picks the icon and background from the current checked flag.
 */
package fm.jihua.kecheng.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.sticker.StickerSet;

public class StickerBottomItem extends LinearLayout {

    int normalIconRes, selectedIconRes;
    CachedImageView iconView;
    View indicator;
    StickerSet sticker;
    LinearLayout container;
    private boolean checked;
    private int position;
    private int normalBgColor;
    private int selectedBgColor;

    public StickerBottomItem(Context context, StickerSet entity) {
        super(context);

        sticker = entity;
        initViews();
        // With no StickerSet, drawing is left to a later setIconResources call, which sets the
        // icon ids before updating.
        if (sticker != null) {
            setChecked(false);
            updateView();
        }
    }

    void initViews(){
        LayoutInflater.from(getContext())
                .inflate(R.layout.vw_sticker_bottom_item, this);

        iconView = (CachedImageView) findViewById(R.id.imageIcon);
        indicator = findViewById(R.id.checkIndicator);
        container = (LinearLayout) findViewById(R.id.container);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setIconResources(int normalRes, int selectedRes) {
        normalIconRes = normalRes;
        selectedIconRes = selectedRes;
        // checked starts false, so setChecked(false) usually does nothing here. updateView is
        // therefore called directly so the new icons are applied either way.
        setChecked(false);
        updateView();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean value) {
        // Skips the redraw when the state is unchanged.
        if (value != checked) {
            checked = value;
            updateView();
        }
    }

    private void updateView() {
        if (checked) {
            // 0 means no resource id was given, so the sticker's selected drawable is used
            // instead.
            if(selectedIconRes != 0)
                iconView.setImageResource(selectedIconRes);
            else
                iconView.setImageDrawable(sticker.getSelectedIconDrawable(getContext()));
            // A color of 0 counts as unset and leaves the background as it is.
            if(selectedBgColor != 0)
                container.setBackgroundColor(selectedBgColor);
        } else {
            if(normalIconRes != 0)
                iconView.setImageResource(normalIconRes);
            else
                iconView.setImageDrawable(sticker.getNormalIconDrawable(getContext()));
            if(normalBgColor != 0)
                container.setBackgroundColor(normalBgColor);
        }
    }

    /**
     * Only stores the colors. They take effect on the next updateView, which runs on the next
     * state change or setIconResources call.
     */
    public void setBackgroundColors(int normalColor, int selectedColor) {
        normalBgColor = normalColor;
        selectedBgColor = selectedColor;
    }

}
