package fm.jihua.kecheng.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.ImageSpan;

/**
 * Emoji in text: a code point (or pair) that has an "emoji_<hex>" drawable is shown with that
 * image; one without keeps the system glyph. The keyboard's icons are the glyphs drawn to bitmaps.
 */
public final class EmojiconHandler {
    private static final int KEY_ICON_SIZE_DP = 32;

    private EmojiconHandler() {
    }

    static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF) || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2190 && codePoint <= 0x21FF) || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || codePoint == 0x00A9 || codePoint == 0x00AE || codePoint == 0x203C || codePoint == 0x2049
                || codePoint == 0x2122 || codePoint == 0x2139 || codePoint == 0x3030 || codePoint == 0x303D;
    }

    private static int findDrawable(Context context, String hexName) {
        return context.getResources().getIdentifier("emoji_" + hexName, "drawable", context.getPackageName());
    }

    /**
     * Puts an image span of emojiSize pixels on every emoji that has a drawable. With
     * useSystemDefault the system's glyphs stay and nothing is changed.
     */
    public static void addEmojis(Context context, Spannable text, int emojiSize, boolean useSystemDefault) {
        if (text == null || useSystemDefault) {
            return;
        }
        for (ImageSpan old : text.getSpans(0, text.length(), EmojiconSpan.class)) {
            text.removeSpan(old);
        }
        int i = 0;
        int length = text.length();
        while (i < length) {
            int codePoint = Character.codePointAt(text, i);
            int count = Character.charCount(codePoint);
            if (isEmoji(codePoint)) {
                int resId = 0;
                int used = count;
                if (i + count < length) {
                    int next = Character.codePointAt(text, i + count);
                    resId = findDrawable(context, Integer.toHexString(codePoint) + "_" + Integer.toHexString(next));
                    if (resId != 0) {
                        used = count + Character.charCount(next);
                    }
                }
                if (resId == 0) {
                    resId = findDrawable(context, Integer.toHexString(codePoint));
                }
                if (resId != 0) {
                    Drawable drawable = context.getResources().getDrawable(resId);
                    drawable.setBounds(0, 0, emojiSize, emojiSize);
                    text.setSpan(new EmojiconSpan(drawable), i, i + used, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                i += used;
            } else {
                i += count;
            }
        }
    }

    /** The keyboard icon of one emoji: its drawable if there is one, else the glyph drawn to a bitmap. */
    public static Drawable getEmojiDrawable(Context context, String emoji) {
        if (emoji == null || emoji.length() == 0) {
            return null;
        }
        int resId = findDrawable(context, Integer.toHexString(emoji.codePointAt(0)));
        if (resId != 0) {
            return context.getResources().getDrawable(resId);
        }
        int size = (int) (KEY_ICON_SIZE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(size * 0.8f);
        paint.setTextAlign(Paint.Align.CENTER);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baseline = size / 2f - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(emoji, size / 2f, baseline, paint);
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }

    static class EmojiconSpan extends ImageSpan {
        EmojiconSpan(Drawable drawable) {
            super(drawable, ImageSpan.ALIGN_BOTTOM);
        }
    }
}
