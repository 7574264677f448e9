/*
 * Shows post text in an emoji-capable text view with a collapse button, both inflated into this
 * layout and looked up when inflation finishes. setText and setNeedCollapsed only mark a pending
 * check and request layout. The next onMeasure performs the check, because line counts exist only
 * after measuring. Text set directly on the inner view through getTv does not mark the check, so
 * the line limit is not re-evaluated.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.emoji.EmojiconTextView;

public class BBSContentTextView extends LinearLayout {
    protected TextView collapseButton;
    protected EmojiconTextView emojiTextView;
    private boolean collapseEnabled = true;
    /**
     * Line limit used when collapsing; text with more lines than this is cut to it.
     */
    private int collapsedLines = 8;
    private boolean needCollapsed = false;
    /**
     * Set by setText and setNeedCollapsed, and cleared by the first onMeasure that runs while this
     * view is not GONE.
     */
    private boolean pendingCollapse;

    public BBSContentTextView(Context context) {
        super(context);
    }

    public BBSContentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public BBSContentTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override protected void onFinishInflate() {
        findViews();
    }

    /**
     * When a check is pending, the view measures first with no line limit to learn the true line
     * count, then again after applying the limit. Example: 12 lines with needCollapsed true gives
     * 12 > 8, so max lines becomes 8 and the button shows.
     */
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (pendingCollapse && getVisibility() != GONE) {
            pendingCollapse = false;
            collapseButton.setVisibility(GONE);
            emojiTextView.setMaxLines(Integer.MAX_VALUE);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (emojiTextView.getLineCount() > collapsedLines && needCollapsed) {
                getTextHeight(emojiTextView);
                if (collapseEnabled) {
                    emojiTextView.setMaxLines(collapsedLines);
                    collapseButton.setVisibility(VISIBLE);
                }
                // Measured again so the new line limit and button visibility are reflected in this
                // view's size.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setNeedCollapsed(boolean needCollapsed) {
        pendingCollapse = true;
        this.needCollapsed = needCollapsed;
        requestLayout();
    }

    public TextView getTv() {
        return emojiTextView;
    }

    private void initView() {
        inflate(getContext(), 2130903328, this);
    }

    private void findViews() {
        emojiTextView = (EmojiconTextView) findViewById(R.id.emojiTextView);
        collapseButton = (TextView) findViewById(R.id.collapseButton);
    }

    /**
     * Hides the button and marks a pending check, so the next measure decides afresh whether to
     * collapse.
     */
    public void setText(CharSequence text) {
        pendingCollapse = true;
        collapseButton.setVisibility(GONE);
        emojiTextView.setText(text);
        // Empty or null text hides the whole view, which also postpones the pending check until
        // the view is shown.
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        // Needs layout params, which exist once the view has a parent.
        getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        requestLayout();
    }

    public CharSequence getText() {
        // Returns an empty string before the inner views have been looked up.
        return emojiTextView == null ? "" : emojiTextView.getText();
    }

    /**
     * Returns the top of the line after the last one plus the top and bottom compound padding; the
     * text view must already be laid out.
     */
    private static int getTextHeight(TextView textView) {
        return textView.getLayout().getLineTop(textView.getLineCount()) + textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();
    }
}
