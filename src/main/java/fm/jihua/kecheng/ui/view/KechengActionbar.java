package fm.jihua.kecheng.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.function_mark.RemindMarkManager;

/**
 * The custom action bar of the earlier screens: a left slot (image button, text button, red dot),
 * a centred title block (icon, title, subtitle; id title_parent_id) and a right slot with two image
 * buttons and a red dot. Screens build one, fill it through the setters and getters, and hand it
 * to BaseActivity.getActionbarController().setActionbar().
 * A red dot set with a remind-mark key follows RemindMarkManager while the bar is attached.
 * Its words are white and its images fill 24dp, to show on the dark action bar that holds it.
 */
public class KechengActionbar extends RelativeLayout {

    private final FrameLayout leftParent;
    private final ImageView leftButton;
    private final TextView leftTextButton;
    private final View leftRedPoint;

    private final LinearLayout titleParent;
    private final LinearLayout titleSubParent;
    private final ImageView titleIconView;
    private final TextView titleView;
    private final TextView subTitleView;

    private final LinearLayout rightParent;
    private final ImageView rightTwoButton;
    private final FrameLayout rightButtonFrame;
    private final ImageView rightButton;
    private final View rightRedPoint;

    private String leftMarkKey;
    private String rightMarkKey;

    private final RemindMarkManager.MarkListener leftMarkListener = new RemindMarkManager.MarkListener() {
        @Override
        public void onMarkChanged() {
            refreshRedPoint(leftRedPoint, leftMarkKey);
        }
    };

    private final RemindMarkManager.MarkListener rightMarkListener = new RemindMarkManager.MarkListener() {
        @Override
        public void onMarkChanged() {
            refreshRedPoint(rightRedPoint, rightMarkKey);
        }
    };

    public KechengActionbar(Context context) {
        this(context, null);
    }

    public KechengActionbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int barHeight = dp(48);
        int slotWidth = dp(56);
        setMinimumHeight(barHeight);

        // left slot
        leftParent = new FrameLayout(context);
        leftParent.setId(R.id.left_parent);
        RelativeLayout.LayoutParams leftLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
        leftLp.addRule(ALIGN_PARENT_LEFT);
        leftLp.addRule(CENTER_VERTICAL);
        addView(leftParent, leftLp);

        leftButton = new ImageView(context);
        leftButton.setId(R.id.left_button);
        leftButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        leftButton.setPadding(dp(16), dp(12), dp(16), dp(12));
        leftButton.setVisibility(GONE);
        leftParent.addView(leftButton, new FrameLayout.LayoutParams(slotWidth, barHeight));

        leftTextButton = new TextView(context);
        leftTextButton.setGravity(Gravity.CENTER);
        leftTextButton.setPadding(dp(12), 0, dp(12), 0);
        leftTextButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        leftTextButton.setTextColor(Color.WHITE);
        leftTextButton.setVisibility(GONE);
        leftParent.addView(leftTextButton, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, barHeight));

        leftRedPoint = createRedPoint(context);
        leftParent.addView(leftRedPoint, redPointParams());

        // right slot
        rightParent = new LinearLayout(context);
        rightParent.setId(R.id.right_parent);
        rightParent.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams rightLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
        rightLp.addRule(ALIGN_PARENT_RIGHT);
        rightLp.addRule(CENTER_VERTICAL);
        addView(rightParent, rightLp);

        rightTwoButton = new ImageView(context);
        rightTwoButton.setId(R.id.right_two_layout);
        rightTwoButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        rightTwoButton.setPadding(dp(16), dp(12), dp(16), dp(12));
        rightTwoButton.setVisibility(GONE);
        rightParent.addView(rightTwoButton, new LinearLayout.LayoutParams(slotWidth, barHeight));

        rightButtonFrame = new FrameLayout(context);
        rightParent.addView(rightButtonFrame, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, barHeight));
        rightButton = new ImageView(context);
        rightButton.setId(R.id.right_button);
        rightButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        rightButton.setPadding(dp(16), dp(12), dp(16), dp(12));
        rightButton.setVisibility(GONE);
        rightButtonFrame.addView(rightButton, new FrameLayout.LayoutParams(slotWidth, barHeight));
        rightRedPoint = createRedPoint(context);
        rightButtonFrame.addView(rightRedPoint, redPointParams());

        // title block
        titleParent = new LinearLayout(context);
        titleParent.setId(R.id.title_parent_id);
        titleParent.setOrientation(LinearLayout.HORIZONTAL);
        titleParent.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
        titleLp.addRule(CENTER_IN_PARENT);
        addView(titleParent, titleLp);

        titleSubParent = new LinearLayout(context);
        titleSubParent.setOrientation(LinearLayout.VERTICAL);
        titleSubParent.setGravity(Gravity.CENTER);
        titleParent.addView(titleSubParent, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        titleView = new TextView(context);
        titleView.setId(R.id.title_text_view);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.WHITE);
        titleSubParent.addView(titleView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        subTitleView = new TextView(context);
        subTitleView.setId(R.id.sub_title_text_view);
        subTitleView.setSingleLine(true);
        subTitleView.setGravity(Gravity.CENTER);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        subTitleView.setTextColor(Color.WHITE);
        subTitleView.setVisibility(GONE);
        titleSubParent.addView(subTitleView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        titleIconView = new ImageView(context);
        titleIconView.setScaleType(ImageView.ScaleType.CENTER);
        titleIconView.setVisibility(GONE);
        LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconLp.leftMargin = dp(4);
        titleParent.addView(titleIconView, iconLp);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private View createRedPoint(Context context) {
        View point = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        point.setBackgroundDrawable(dot);
        point.setVisibility(GONE);
        return point;
    }

    private FrameLayout.LayoutParams redPointParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dp(8), dp(8), Gravity.TOP | Gravity.RIGHT);
        lp.topMargin = dp(10);
        lp.rightMargin = dp(10);
        return lp;
    }

    // ------------------------------------------------------------------ title

    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(VISIBLE);
    }

    public void setSubTitle(String subTitle) {
        subTitleView.setText(subTitle);
        subTitleView.setVisibility(TextUtils.isEmpty(subTitle) ? GONE : VISIBLE);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getSubTitleView() {
        return subTitleView;
    }

    public ImageView getTitleIconView() {
        return titleIconView;
    }

    public LinearLayout getTitleSubParentView() {
        return titleSubParent;
    }

    // ------------------------------------------------------------------ left

    public void setLeftImage(int resId) {
        leftButton.setImageResource(resId);
        leftButton.setVisibility(VISIBLE);
        leftTextButton.setVisibility(GONE);
    }

    public void setLeftText(String text) {
        leftTextButton.setText(text);
        leftTextButton.setVisibility(VISIBLE);
        leftButton.setVisibility(GONE);
    }

    public ImageView getLeftButton() {
        return leftButton;
    }

    public TextView getLeftTextButton() {
        return leftTextButton;
    }

    public FrameLayout getLeftParentView() {
        return leftParent;
    }

    /** Hides the left red dot, or lets it follow its remind mark again when VISIBLE. */
    public void setLeftRedPointVisible(int visibility) {
        if (visibility == VISIBLE) {
            refreshRedPoint(leftRedPoint, leftMarkKey);
        } else {
            leftRedPoint.setVisibility(visibility);
        }
    }

    /** The left red dot follows the remind mark under {@code markKey}. */
    public void setLeftRedPoint(String markKey) {
        RemindMarkManager manager = RemindMarkManager.getInstance();
        manager.removeListener(leftMarkKey, leftMarkListener);
        leftMarkKey = markKey;
        manager.addListener(markKey, leftMarkListener);
        refreshRedPoint(leftRedPoint, markKey);
    }

    // ------------------------------------------------------------------ right

    public void setRightImage(int resId) {
        rightButton.setImageResource(resId);
        rightButton.setVisibility(VISIBLE);
    }

    public void setRightTwoImage(int resId) {
        rightTwoButton.setImageResource(resId);
        rightTwoButton.setVisibility(VISIBLE);
    }

    public ImageView getRightButton() {
        return rightButton;
    }

    public ImageView getRightTwoButton() {
        return rightTwoButton;
    }

    public LinearLayout getRightParentView() {
        return rightParent;
    }

    /** The right red dot follows the remind mark under {@code markKey}. */
    public void setRightRedPoint(String markKey) {
        RemindMarkManager manager = RemindMarkManager.getInstance();
        manager.removeListener(rightMarkKey, rightMarkListener);
        rightMarkKey = markKey;
        manager.addListener(markKey, rightMarkListener);
        refreshRedPoint(rightRedPoint, markKey);
    }

    private void refreshRedPoint(View point, String markKey) {
        boolean marked = markKey != null && RemindMarkManager.getInstance().isMarked(markKey);
        point.setVisibility(marked ? VISIBLE : GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        RemindMarkManager manager = RemindMarkManager.getInstance();
        if (leftMarkKey != null) {
            manager.addListener(leftMarkKey, leftMarkListener);
            refreshRedPoint(leftRedPoint, leftMarkKey);
        }
        if (rightMarkKey != null) {
            manager.addListener(rightMarkKey, rightMarkListener);
            refreshRedPoint(rightRedPoint, rightMarkKey);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        RemindMarkManager manager = RemindMarkManager.getInstance();
        manager.removeListener(leftMarkKey, leftMarkListener);
        manager.removeListener(rightMarkKey, rightMarkListener);
        super.onDetachedFromWindow();
    }
}
