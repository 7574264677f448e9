package fm.jihua.kecheng.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import fm.jihua.common.utils.ObjectUtils;
import fm.jihua.kecheng.rest.entities.weekstyle.Theme;

/**
 * A horizontal strip of theme items (SkinItemView), the current one checked. Tapping an item
 * reports the theme and its position to the OnSkinViewClickListener.
 */
public class ThemeView extends HorizontalScrollView {

    public interface OnSkinViewClickListener {
        void onClick(Theme skin, int position);
    }

    private final LinearLayout container;
    private final List<Theme> themes = new ArrayList<Theme>();
    private String currentStyle;
    private OnSkinViewClickListener onSkinViewClickListener;

    public ThemeView(Context context) {
        this(context, null);
    }

    public ThemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnSkinViewClickListener(OnSkinViewClickListener listener) {
        this.onSkinViewClickListener = listener;
    }

    public void setThemes(List<Theme> list) {
        themes.clear();
        if (list != null) {
            themes.addAll(list);
        }
        container.removeAllViews();
        for (int i = 0; i < themes.size(); i++) {
            final Theme theme = themes.get(i);
            final int position = i;
            SkinItemView item = new SkinItemView(getContext());
            item.setSkinBean(theme);
            item.setChecked(ObjectUtils.equalsDeep(theme.name, currentStyle));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSkinViewClickListener != null) {
                        onSkinViewClickListener.onClick(theme, position);
                    }
                }
            });
            container.addView(item);
        }
    }

    /**
     * Checks the item whose theme has this name and unchecks the others.
     */
    public void setCurrentStyle(String name) {
        this.currentStyle = name;
        for (int i = 0; i < container.getChildCount(); i++) {
            SkinItemView item = (SkinItemView) container.getChildAt(i);
            item.setChecked(item.getSkinBean() != null && ObjectUtils.equalsDeep(item.getSkinBean().name, name));
        }
    }

    public String getCurrentStyle() {
        return currentStyle;
    }

    /**
     * The theme of the current style, or null when no listed theme has that name.
     */
    public Theme getCurrentTheme() {
        for (Theme theme : themes) {
            if (ObjectUtils.equalsDeep(theme.name, currentStyle)) {
                return theme;
            }
        }
        return null;
    }
}
