/*
 * Shows a full-screen popup when a timetable cell is tapped: a dimming background with the tapped
 * cell highlighted, and a ray menu placed around the cell with a single add-course item. show
 * converts the cell to screen coordinates, places both parts, fades the background in and expands
 * the items after a delay. hide fades the background out and collapses the items, and the fade-out
 * listener dismisses the popup when the animation ends. Choosing the item opens AddCourseActivity
 * with the day and time slot of the tapped cell.
 */
package fm.jihua.kecheng.ui.table;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.PopupWindow;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.course.AddCourseActivity;
import fm.jihua.kecheng.ui.course.fragment.CusterAddCourseFragment;

/**
 * weekview 菜单
 * 由popupwindows 的view 与 其背景View组成
 */
public class WeekViewMenu {
    /**
     * 菜单背景view
     */
    WeekViewMenuBgView bgView;
    /**
     * 弹出框
     */
    private PopupWindow popupWindow;
    /**
     * 透明度增长动画
     */
    private AlphaAnimation fadeInAnimation;
    /**
     * 透明度减小动画
     */
    private AlphaAnimation fadeOutAnimation;
    /**
     * rayMenu 菜单目前就一个添加课程的单个view菜单
     */
    private RayMenu rayMenu;

    /**
     * 点击的是第几天的第几节课
     */
    private Point clickedCell = null;

    /**
     * Set when a fade-out starts and cleared when either animation ends, so repeated hide calls
     * during a fade-out start only one.
     */
    private boolean isAnimating = false;
    private Context context;
    private Fragment fragment;

    public WeekViewMenu(Fragment fragment, Context context){
        this.fragment = fragment;
        this.context=context;
        initView();
    }

    private AlphaAnimation.AnimationListener animationListener = new AlphaAnimation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            isAnimating = false;
            // Only the end of the fade-out dismisses the popup; the end of the fade-in just clears
            // the flag.
            if (!animation.equals(fadeInAnimation)) {
                if (animation.equals(fadeOutAnimation)) {
                    popupWindow.dismiss();
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * 初始化菜单view
     */
    private void initView() {
        popupWindow = new PopupWindow(context);
        //初始化menu 下的view
        View view = LayoutInflater.from(context).inflate(R.layout.popup_weekview_menu, null);
        //获取菜单的背景view
        bgView = (WeekViewMenuBgView) view.findViewById(R.id.bg);
        // Full-size and not focusable; with outside touches enabled, taps on the background reach
        // bgView's click listener.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);

        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        //进入动画
        fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(300);
        fadeInAnimation.setAnimationListener(animationListener);
        //退出动画
        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(300);
        fadeOutAnimation.setAnimationListener(animationListener);
        //menu stuff
        rayMenu = (RayMenu) view.findViewById(R.id.ray_menu);
        rayMenu.addImageItem(R.drawable.timetable_cell_menu_course, R.string.add_course_short, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is started, and the menu hidden, 300 ms after the tap.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent=new Intent(context,AddCourseActivity.class);
                        intent.putExtra(AddCourseActivity.EXTRA_IS_ADD_COURSE,true);
                        // When no cell was recorded, the intent carries only the add-course flag.
                        if(clickedCell!=null){
                            int dayOfWeek = clickedCell.x;
                            // When the week does not start on Sunday, the column is shifted by one
                            // and 7 wraps to 0: column 0 becomes 1 and column 6 becomes 0. The
                            // slot is the row plus one, so row 0 becomes slot 1.
                            if (!WeekViewParams.getInstance().isFirstDayIsSunday()) {
                                dayOfWeek = clickedCell.x + 1;
                                if (dayOfWeek == 7) {
                                    dayOfWeek = 0;
                                }
                            }
                            intent.putExtra(CusterAddCourseFragment.EXTRA_DAY_OF_WEEK, dayOfWeek);
                            intent.putExtra(CusterAddCourseFragment.EXTRA_TIME_SLOT,clickedCell.y + 1);
                        }
                        context.startActivity(intent);
                        hide();
                    }
                }, 300);
            }
        });
        //点击背景后隐藏菜单
        bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    /**
     * 显示menu
     *
     * @param parent     parent来显示菜单
     * @param selectRect 点击的课程的rect
     * @param bounds 加课程的图标的border
     * @param point 点击的是第几天的第几节课
     */
    public void show(View parent, Rect selectRect, Rect bounds, Point point) {
        this.clickedCell = point;
        //获取点击位置的坐标
        int[] locations = new int[2];
        // The parent-relative cell rect is moved into screen coordinates: with the parent at (0,
        // 300) and a cell at (100, 50, 200, 150), the result is (100, 350, 200, 450).
        parent.getLocationOnScreen(locations);
        Rect rect = new Rect();
        rect.left = locations[0] + selectRect.left;
        rect.top = locations[1] + selectRect.top;
        rect.right = rect.left + selectRect.width();
        rect.bottom = rect.top + selectRect.height();
        rayMenu.layoutAroundAnchor(rect, bounds);
        // The items expand 200 ms after the background begins fading in.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rayMenu.expandItems(true);
            }
        }, 200);

        bgView.setSelectRect(rect);
        bgView.startAnimation(fadeInAnimation);

        bgView.setEnabled(true);
        bgView.setClickable(true);
        // With clipping off and the popup placed at 0, 0, the screen-coordinate rect lines up with
        // what is drawn in the popup.
        popupWindow.setClippingEnabled(false);
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Same as hide, but without collapsing the ray menu items.
     */
    private void startFadeOut() {
        if (!isAnimating) {
            isAnimating = true;
            bgView.startAnimation(fadeOutAnimation);

        }
    }

    public void hide() {
        if (!isAnimating) {
            isAnimating = true;
            bgView.startAnimation(fadeOutAnimation);
            rayMenu.collapseItems(true);
        }
    }
}
