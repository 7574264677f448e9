/*
 * Forces a square layout whose side is the width it is given.
 */
package fm.jihua.kecheng.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PluginItemLayout extends RelativeLayout {
    public PluginItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PluginItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PluginItemLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        // The width is resolved first and then passed as an EXACTLY spec for both dimensions, so
        // children are laid out in a square: a 300-pixel width spec gives a 300 by 300 layout
        // whatever the height spec says.
        setMeasuredDimension(width, height);

        width = getMeasuredWidth();
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

}
