package fm.jihua.kecheng.ui.widget.quickside;

/**
 * Told by QuickSideBarView which letter the finger is on (with its index and the y of the letter's
 * centre in the bar) and when the finger lands on or leaves the bar.
 */
public interface OnQuickSideBarTouchListener {
    void onLetterChanged(String letter, int position, float y);

    void onLetterTouching(boolean touching);
}
