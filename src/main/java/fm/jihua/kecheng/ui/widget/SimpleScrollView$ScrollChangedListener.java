package fm.jihua.kecheng.ui.widget;

public interface SimpleScrollView$ScrollChangedListener {
    /**
     * l and t are the new horizontal and vertical scroll offsets; oldl and oldt are the previous
     * ones.
     */
    void onScrolled(SimpleScrollView scrollView, int l, int t, int oldl, int oldt);
}
