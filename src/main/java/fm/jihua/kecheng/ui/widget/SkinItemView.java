/*
 * Theme list item that shows an icon, a name and a check mark, inflated from a layout into this
 * frame. The check mark's visibility doubles as the checked state, so isChecked and setChecked
 * read and write it directly. A Theme bound through setSkinBean supplies the name and, for
 * category 2, the icon.
 */
package fm.jihua.kecheng.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.weekstyle.Theme;

public class SkinItemView extends FrameLayout {

    /**
     * Defaults to 2; setType changes the images only for type 1.
     */
    int type = 2;
    ImageView checkView, iconView;
    TextView nameView;
    Theme theme;

    public SkinItemView(Context context) {
        super(context);
        initViews();
    }

    void initViews(){
        LayoutInflater.from(getContext())
                .inflate(R.layout.vw_theme_item, this);

        checkView = (ImageView) findViewById(R.id.check);
        iconView = (ImageView) findViewById(R.id.imageIcon);
        nameView = (TextView) findViewById(R.id.textView);
    }

    public void setType(int type){
        this.type = type;
        if(1 == type){
            checkView.setImageResource(R.drawable.redcheckmark);
            iconView.setImageResource(R.drawable.themepreference_photo);
        }
    }

    public void setSkinBean(Theme theme){
        this.theme = theme;
        setText(theme.name);
        // Only category 2 themes replace the icon, using their own drawable if one loads and the
        // theme_photo_bg placeholder otherwise. Other categories keep the current icon.
        if(theme.category == 2) {
            Drawable drawable = theme.getIconDrawable(getContext());
            if(drawable != null) iconView.setImageDrawable(drawable);
            else iconView.setImageResource(R.drawable.theme_photo_bg);
        }
    }

    public Theme getSkinBean( ){
        return theme;
    }

    public void setIcons(int iconRes, int checkRes){
        checkView.setImageResource(checkRes);
        iconView.setImageResource(iconRes);
    }

    /**
     * Uses the default check drawable. On a type 1 item this overwrites the red check that setType
     * set.
     */
    public void setImage(int iconRes) {
        setIcons(iconRes, R.drawable.check);
    }

    public void setText(String text){
        nameView.setText(text);
    }

    /**
     * The checked state is not stored separately, so both GONE and INVISIBLE read as unchecked.
     */
    public boolean isChecked(){
        return checkView.getVisibility() == View.VISIBLE;
    }

    public void setChecked(boolean value){
        checkView.setVisibility(value ? View.VISIBLE : View.GONE);
    }
}
