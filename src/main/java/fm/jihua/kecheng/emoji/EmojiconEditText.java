/*
 * An EditText that reruns EmojiconHandler.addEmojis over its whole text after every change. It
 * uses an emoji size and a system-default flag, read from the Emojicon styleable attributes or set
 * in code.
 */
package fm.jihua.kecheng.emoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import fm.jihua.kecheng.R.styleable;

public class EmojiconEditText extends EditText {

    /**
     * Size in pixels; it defaults to the line height.
     */
    private int emojiconSize;
    private boolean useSystemDefault = false;

    public EmojiconEditText(Context context) {
        super(context);
        emojiconSize = getLineHeight();
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(attrs);
    }

    private void loadAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, styleable.Emojicon);

        // When the attribute is absent, the line height is used.
        emojiconSize = (int) a.getDimension(1, getLineHeight());
        useSystemDefault = a.getBoolean(4, false);
        // Recycled only after both reads, since the array is unusable afterward.
        a.recycle();

        // Setting the text again fires onTextChanged, so text applied in the superclass
        // constructor, before these fields were read, is processed with the loaded settings.
        setText(getText());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Processes the whole text, not just the changed range.
        refreshEmojicons();
    }

    public void setEmojiconSize(int pixels) {
        emojiconSize = pixels;
        refreshEmojicons();
    }

    private void refreshEmojicons() {
        EmojiconHandler.addEmojis(getContext(), getText(), emojiconSize, useSystemDefault);
    }

    public void setUseSystemDefault(boolean useSystemDefault) {
        // Unlike setEmojiconSize, this does not refresh; it takes effect at the next text change.
        this.useSystemDefault = useSystemDefault;
    }
}
