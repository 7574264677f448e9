package fm.jihua.kecheng.ui.table;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import fm.jihua.kecheng.R;

public class VerticalSlidingView extends RelativeLayout {

    private VerticalSlidingViewAbove contentView;
    private VerticalSlidingViewBehind menuView;

    /**
     * This constructor leaves the content and menu containers empty.
     */
    public VerticalSlidingView(Context context) {
        super(context);
        initViews(context);
    }

    public VerticalSlidingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);

        // Attribute indexes: 0 is the menu height, 1 the content layout, 2 the menu layout. -1
        // marks an unset value.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VerticalSlidingView);
        int contentId = ta.getResourceId(1, -1);
        if (contentId != -1) {
            setContent(contentId);
        } else {
            // An empty FrameLayout stands in, so both layers always have content.
            setContent(new FrameLayout(context));
        }
        int menuId = ta.getResourceId(2, -1);
        if (menuId != -1) {
            setMenu(menuId);
        } else {
            setMenu(new FrameLayout(context));
        }
        int menuHeight = ta.getDimensionPixelSize(0, -1);
        // Only a positive height is applied. Otherwise the menu view keeps its own height.
        if (menuHeight > 0) {
            menuView.setTopMenuHeight(menuHeight);
        }
        ta.recycle();
    }

    private void initViews(Context context) {
        // The menu is added first, so the content layer is drawn on top of it.
        LayoutParams behindParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        menuView = new VerticalSlidingViewBehind(context);
        addView(menuView, behindParams);

        LayoutParams aboveParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentView = new VerticalSlidingViewAbove(context);
        addView(contentView, aboveParams);

        // Each layer holds a reference to the other, so both must exist before these calls.
        contentView.setCustomViewBehind(menuView);
        menuView.setCustomViewAbove(contentView);
    }

    /**
     * Set the above view content from a layout resource. The resource will be inflated and
     * used as the above view content.
     *
     * @param res the new content for the above view
     */
    public void setContent(int res) {
        // A null root means the layout_* attributes on the resource's root view are not applied.
        setContent(LayoutInflater.from(getContext()).inflate(res, null));
    }

    /**
     * Set the above view content to the given view.
     *
     * @param view The desired content to display.
     */
    public void setContent(View view) {
        contentView.setContent(view);
    }

    /**
     * Set the behind view (menu) content from a layout resource. The resource will be inflated
     * and used as the behind view content.
     *
     * @param res the new content for the behind view
     */
    public void setMenu(int res) {
        setMenu(LayoutInflater.from(getContext()).inflate(res, null));
    }

    /**
     * Set the behind view (menu) content to the given view.
     *
     * @param view The desired content to display.
     */
    public void setMenu(View view) {
        menuView.setContent(view);
    }

    public void setTopMenuHeight(int parseInt) {
        menuView.setTopMenuHeight(parseInt);
    }

    public int getTopMenuHeight() {
        return menuView.getTopMenuHeight();
    }

    public boolean isOpened() {
        return contentView.isTopMenuOpen();
    }

    public boolean isExpanded() {
        return isOpened();
    }

    /** Opens the week switcher above the timetable. */
    public void expand() {
        contentView.openMenu(true);
    }

    public void collapse() {
        contentView.closeMenu(true, false);
    }

    public void setCollapsed(boolean collapsed) {
        if (collapsed) {
            contentView.closeMenu(false, true);
        } else {
            contentView.openMenu(false);
        }
    }

    public void showContentImmediately() {
        contentView.closeMenu(false, false);
    }

    public void showMenu(boolean animate) {
        contentView.openMenu(animate);
    }

    public void showContent() {
        contentView.closeMenu(true, false);
    }

    public void setOnTopMenuEventListener(VerticalSlidingViewAbove.OnTopMenuEventListener listener) {
        contentView.setTopMenuEventListener(listener);
    }

    public void setMenuEnable(boolean enable) {
        contentView.setMenuEnable(enable);
    }

    public boolean isMenuOpen() {
        return contentView.isTopMenuOpen();
    }
}
