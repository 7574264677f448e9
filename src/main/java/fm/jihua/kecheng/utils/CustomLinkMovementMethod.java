package fm.jihua.kecheng.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * Link movement method that reports web links to a listener, opens classbox:// links
 * and the agreement screen itself, and ignores taps held longer than a long press.
 * Returns false when no link was touched.
 */
public class CustomLinkMovementMethod extends LinkMovementMethod {
    /**
     * Wall-clock time of the last ACTION_DOWN, read again on ACTION_UP to drop long presses.
     */
    private long lastTouchTime = 0;

    private static CustomLinkMovementMethod instance;

    public interface OnUrlClickListener {
        void onClick(String url);
    }

    private OnUrlClickListener urlClickListener;


    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        boolean webUrl = false;
        boolean isClassBox = false;
        boolean isAgreement = false;

        // Moves and cancels skip the link lookup and go straight to LinkMovementMethod.
        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            long current = System.currentTimeMillis();
            if(action == MotionEvent.ACTION_DOWN) {
                lastTouchTime = current;
            }

            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates into layout coordinates by removing padding and adding
            // scroll, e.g. a touch at x=50 with 10 px left padding and 30 px horizontal scroll
            // lands at layout x=70.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // When several spans overlap at the offset, only the first one is used.
            URLSpan[] spans = buffer.getSpans(off, off, URLSpan.class);
            if (spans.length == 0) {
                return false;
            }
            String url = spans[0].getURL();
            // Order matters: the contains("https") test runs first and tel:/mailto: are checked
            // before the looser contains("http") and contains("www") tests, so a mailto: address
            // containing www is treated as mail, not web.
            if(url.contains("https")){
                webUrl = true;
                AppLogger.logError("Link", url);
            } else if (url.startsWith("tel:")) {
                AppLogger.logError("Link", url);
            } else if (url.startsWith("mailto:")) {
                AppLogger.logError("Link", url);
            }else if(url.contains("http")){
                webUrl = true;
                AppLogger.logError("Link", url);
            }else if (url.contains("www")){
                webUrl = true;
                AppLogger.logError("Link", url);
            } else if (url.contains("classbox://")) {
                isClassBox = true;
                AppLogger.logError("classbox://", url);
            }else if(url.contains("agreement://")){
                isAgreement = true;
            }
            if (action == MotionEvent.ACTION_UP) {
                // A release later than the long-press timeout after the press consumes the event
                // without opening anything; e.g. with a 500 ms timeout, a 700 ms hold returns true
                // here.
                if (current - lastTouchTime > ViewConfiguration.getLongPressTimeout()) {
                    return true;
                }

                // Web links are not opened here; the listener decides, and the event still reaches
                // LinkMovementMethod afterwards.
                if (webUrl && urlClickListener != null) {
                    urlClickListener.onClick(url);
                }

                if (isClassBox) {
                    // Sent as a browsable VIEW intent, so whichever activity declares that scheme
                    // handles it; startActivity throws ActivityNotFoundException if none does.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.toString()));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    widget.getContext().startActivity(intent);
                    return true;
                }
                else if (isAgreement){
                    // An implicit intent carrying only the action string "agreement"; an activity
                    // with a matching intent filter must exist for it to start.
                    Intent intent = new Intent();
                    intent.setAction("agreement");
                    widget.getContext().startActivity(intent);
                    return true;
                }
            }
        }

        return super.onTouchEvent(widget, buffer, event);
    }

    public void setUrlClickListener(OnUrlClickListener listener) {
        urlClickListener = listener;
    }

    /**
     * Created on first call and not synchronized.
     */
    public static CustomLinkMovementMethod getInstance() {
        if (instance == null)
            instance = new CustomLinkMovementMethod();
        return instance;
    }
}
