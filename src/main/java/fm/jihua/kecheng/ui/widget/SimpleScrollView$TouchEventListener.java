package fm.jihua.kecheng.ui.widget;

public interface SimpleScrollView$TouchEventListener {
    /**
     * Called before the ScrollView handles the event; a cancelled gesture gives no onTouchUp.
     */
    public void onTouchDown();
    public void onTouchUp();
}
