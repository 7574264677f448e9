package fm.jihua.kecheng.ui.widget.highlightview;

/**
 * Highlight shape. The helper pairs round with setRadius.
 */
public enum Target$AreaType {
    rect, roundRect, round
}
