package fm.jihua.kecheng.ui.widget.weekview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.PopupWindow;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.activity.course.AddCoursesActivity;
import fm.jihua.kecheng.ui.activity.sticker.ChooseStickerActiviy;
import fm.jihua.kecheng.ui.fragment.MainFragment;
import fm.jihua.kecheng.ui.table.RayMenu;
import fm.jihua.kecheng.ui.widget.WeekView;

/**
 * Menu shown after a long press on an empty cell of the earlier week view: the rest of the screen
 * is dimmed except the cell, and two items open around it. "Add course" opens the add-courses
 * screen (request 10001 of MainFragment), "sticker" opens the sticker chooser for that cell
 * (request 212: MainFragment pastes the chosen sticker at the cell it stored).
 */
public class WeekViewContextMenu {
    private final Activity activity;
    private final WeekView weekView;
    private final MainFragment fragment;
    private final PopupWindow popupWindow;
    private final WeekViewContextMenuBgView bgView;
    private final RayMenu rayMenu;
    private final AlphaAnimation fadeInAnimation;
    private final AlphaAnimation fadeOutAnimation;
    private boolean animating;
    private Point clickedCell;

    public WeekViewContextMenu(Activity activity, WeekView weekView, MainFragment fragment) {
        this.activity = activity;
        this.weekView = weekView;
        this.fragment = fragment;

        View view = LayoutInflater.from(activity).inflate(R.layout.popup_weekview_context_menu, null);
        bgView = (WeekViewContextMenuBgView) view.findViewById(R.id.bg);
        rayMenu = (RayMenu) view.findViewById(R.id.ray_menu);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

        Animation.AnimationListener animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                if (animation == fadeOutAnimation && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
        fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(300);
        fadeInAnimation.setAnimationListener(animationListener);
        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(300);
        fadeOutAnimation.setAnimationListener(animationListener);

        rayMenu.addImageItem(R.drawable.timetable_cell_menu_course, R.string.add_course_short, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLater(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(WeekViewContextMenu.this.activity, AddCoursesActivity.class);
                        intent.putExtra(AddCoursesActivity.KEY_MODE, AddCoursesActivity.MODE_NORMAL);
                        WeekViewContextMenu.this.fragment.startActivityForResult(intent, 10001);
                    }
                });
            }
        });
        rayMenu.addImageItem(R.drawable.ic_edit_sticker_shadow, R.string.add_sticker_short, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLater(new Runnable() {
                    @Override
                    public void run() {
                        Intent sticker = new Intent(WeekViewContextMenu.this.activity, ChooseStickerActiviy.class);
                        sticker.putExtra("INTENT_STICKER_CATEGORY", 2);
                        sticker.putExtra("theme", R.style.AppTheme_SubView);
                        WeekViewContextMenu.this.fragment.startActivityForResult(sticker, 212);
                    }
                });
            }
        });
        bgView.setOnEmptyAreaClickListener(new WeekViewContextMenuBgView.OnEmptyAreaClickListener() {
            @Override
            public void onClick() {
                dismiss();
            }
        });
    }

    /**
     * The screen opens 300 ms after the tap, so the item animation is seen, then the menu closes.
     */
    private void openLater(final Runnable open) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                open.run();
                dismiss();
            }
        }, 300);
    }

    /**
     * @param parent     the week view the cell belongs to
     * @param selectRect the cell in week view coordinates
     * @param scrollRect the scroll view: left and top on screen, right and bottom its width and height
     * @param cell       day index in the current day order and slot
     */
    public void show(WeekView parent, Rect selectRect, Rect scrollRect, Point cell) {
        if (activity.isFinishing()) {
            return;
        }
        this.clickedCell = cell;
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        Rect rect = new Rect(location[0] + selectRect.left, location[1] + selectRect.top,
                location[0] + selectRect.right, location[1] + selectRect.bottom);
        Rect bounds = new Rect(scrollRect.left, scrollRect.top,
                scrollRect.left + scrollRect.right, scrollRect.top + scrollRect.bottom);
        rayMenu.layoutAroundAnchor(rect, bounds);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rayMenu.expandItems(true);
            }
        }, 200);
        bgView.setSelectRect(rect);
        bgView.startAnimation(fadeInAnimation);
        popupWindow.setClippingEnabled(false);
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow.isShowing() && !animating) {
            animating = true;
            rayMenu.collapseItems(true);
            bgView.startAnimation(fadeOutAnimation);
        }
    }
}
