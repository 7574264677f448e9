/*
 * Shows a full-screen popup menu with four items and passes each choice to a WeekViewMenuListener.
 * showMenu inflates the layout on its first call, binds the item views through ButterKnife, and
 * reuses the same PopupWindow on later calls. Every click, on an item or on the background,
 * dismisses the menu.
 */
package fm.jihua.kecheng.ui.widget.weekview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import fm.jihua.kecheng.R;

/**
 * 周视图的弹出菜单
 */
public class WeekViewMenuHelper {

    private Context context;
    /**
     * Null until the first showMenu. Clicks can only come from a shown popup, so it exists by the
     * time the listener runs.
     */
    PopupWindow popupWindow;

    public interface WeekViewMenuListener {
        void onAddCourseClick();

        void onSkinClick();

        void onPasterClick();

        void onShareClick();
    }

    RelativeLayout addCourseLayout;  //添加日程

    RelativeLayout skinLayout;   //换肤

    RelativeLayout pasterLayout;   //贴纸

    RelativeLayout shareLayout;    //分享

    RelativeLayout rootLayout;   //菜单半透明的背景

    final WeekViewMenuListener listener;

    public WeekViewMenuHelper(Context context, WeekViewMenuListener listener) {
        this.context = context;
        this.listener = listener;
    }

    //点击除弹窗点外的地方，都触发背景半透明RelativeLayout的点击事件
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.home_slide_menu_add_course:
                    listener.onAddCourseClick();
                    break;
                case R.id.home_slide_menu_paster:
                    listener.onPasterClick();
                    break;
                case R.id.home_slide_menu_share:
                    listener.onShareClick();
                    break;
                case R.id.home_slide_menu_skin:
                    listener.onSkinClick();
                    break;
            }
            // Runs for every click. A background click matches no case, so it only closes the
            // menu.
            popupWindow.dismiss();
        }
    };


    @SuppressLint("InflateParams")
    public void showMenu(View v) {
        // Injection, listener wiring and popup setup happen once; later calls only show the popup
        // again.
        if (popupWindow == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View root = inflater.inflate(R.layout.home_slide_menu, null);
            // Must run before the listeners are set below, because it fills the layout fields.
            ButterKnife.inject(this, root);
            // Full-screen and focusable (the last argument), so the popup takes input across the
            // whole window.
            popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.black));
            // 204 of 255 makes the black about 80 percent opaque behind the menu.
            dw.setAlpha(204);
            popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
            popupWindow.setBackgroundDrawable(dw);
            addCourseLayout.setOnClickListener(clickListener);
            skinLayout.setOnClickListener(clickListener);
            pasterLayout.setOnClickListener(clickListener);
            shareLayout.setOnClickListener(clickListener);
            rootLayout.setOnClickListener(clickListener);
        }
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }
}
