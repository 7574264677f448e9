package fm.jihua.kecheng.ui.widget.quickside;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The bubble beside the A-Z bar that shows the letter being touched, level with it.
 */
public class QuickSideBarTipsView extends FrameLayout {
    private TextView tipsText;
    private int bubbleSize;

    public QuickSideBarTipsView(Context context) {
        this(context, null);
    }

    public QuickSideBarTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickSideBarTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bubbleSize = (int) (56 * getResources().getDisplayMetrics().density);
        tipsText = new TextView(context);
        tipsText.setGravity(Gravity.CENTER);
        tipsText.setTextColor(Color.WHITE);
        tipsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(0xCC2FBE6D);
        tipsText.setBackgroundDrawable(background);
        LayoutParams params = new LayoutParams(bubbleSize, bubbleSize);
        params.gravity = Gravity.RIGHT;
        addView(tipsText, params);
    }

    /**
     * y is the centre of the letter in the side bar; the bubble is centred on it.
     */
    public void showLetter(String letter, int position, float y) {
        tipsText.setText(letter);
        LayoutParams params = (LayoutParams) tipsText.getLayoutParams();
        params.topMargin = Math.max(0, (int) (y - bubbleSize / 2f));
        tipsText.setLayoutParams(params);
    }
}
