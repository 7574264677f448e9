package fm.jihua.kecheng.utils;

import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

/**
 * Linkify for chat bubbles: marks web urls, e-mail addresses and phone numbers (mask as in
 * Linkify.ALL) and keeps the text selectable for clicks.
 */
public class MyLinkify {

    public static void addLinks(TextView textView, int mask) {
        if (Linkify.addLinks(textView, mask)) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
