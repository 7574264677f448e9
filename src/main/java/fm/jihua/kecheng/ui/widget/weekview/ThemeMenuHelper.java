package fm.jihua.kecheng.ui.widget.weekview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.rest.entities.mall.ThemeProduct;
import fm.jihua.kecheng.rest.entities.weekstyle.Theme;
import fm.jihua.kecheng.ui.table.VerticalSlidingView;
import fm.jihua.kecheng.ui.widget.ThemeView;
import fm.jihua.kecheng.utils.Const;

/**
 * The theme menu of the earlier week view: a popup with a ThemeView strip at the top of the
 * sliding view. Position 0 is the custom background (an image the user picks), then the default
 * theme, then the themes the user owns. A tapped theme becomes the current one before the click
 * is passed on.
 */
public class ThemeMenuHelper {
    public static final String CUSTOM_THEME_NAME = "custom";

    private final Activity activity;
    private final ThemeView themeView;
    private final PopupWindow popupWindow;
    private ThemeView.OnSkinViewClickListener onSkinViewClickListener;

    public ThemeMenuHelper(Activity activity) {
        this.activity = activity;
        themeView = new ThemeView(activity);
        themeView.setBackgroundColor(Color.WHITE);
        popupWindow = new PopupWindow(themeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        themeView.setOnSkinViewClickListener(new ThemeView.OnSkinViewClickListener() {
            @Override
            public void onClick(Theme skin, int position) {
                themeView.setCurrentStyle(skin.name);
                if (onSkinViewClickListener != null) {
                    onSkinViewClickListener.onClick(skin, position);
                }
            }
        });
        refresh();
        setCurrentStyle(App.getInstance().getThemeName());
    }

    /**
     * The custom background theme: an image theme whose background is Const.CUSTOM_THEME_FILE.
     */
    public static Theme getCustomTheme() {
        Theme theme = new Theme();
        theme.name = CUSTOM_THEME_NAME;
        theme.category = 2;
        theme.gridBackgroundConfig.backgroundType = "image";
        theme.gridBackgroundConfig.backgroundImage = Const.CUSTOM_THEME_FILE.getAbsolutePath();
        return theme;
    }

    /**
     * Reloads the list of themes (after one was bought or downloaded), keeping the current style.
     */
    public void refresh() {
        List<Theme> themes = new ArrayList<Theme>();
        themes.add(getCustomTheme());
        themes.add(Theme.getDefaultTheme());
        for (ThemeProduct product : ThemeProduct.getMyProducts()) {
            Theme theme = product.getItem();
            if (theme != null && theme.name != null && !Theme.isDefaultTheme(theme.name)) {
                themes.add(theme);
            }
        }
        String current = themeView.getCurrentStyle();
        themeView.setThemes(themes);
        themeView.setCurrentStyle(current);
    }

    public void setCurrentStyle(String name) {
        themeView.setCurrentStyle(Theme.isDefaultTheme(name) ? Theme.DEFAULT_THEME_NAME : name);
    }

    /**
     * The theme that is checked in the menu; the default theme when none is.
     */
    public Theme getCurrentTheme() {
        Theme theme = themeView.getCurrentTheme();
        return theme != null ? theme : Theme.getDefaultTheme();
    }

    public void setOnSkinViewClickListener(ThemeView.OnSkinViewClickListener listener) {
        this.onSkinViewClickListener = listener;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener);
    }

    /**
     * Shows the menu over the top of the sliding view.
     */
    public void show(VerticalSlidingView anchor) {
        if (activity.isFinishing() || popupWindow.isShowing()) {
            return;
        }
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, 0, location[1]);
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
