/*
 * Event carrying one flag that tells listeners whether the home bottom bar should be hidden or
 * shown.
 */
package fm.jihua.kecheng.eventbus;

public class HideHomeBottomBarEvent {

    public HideHomeBottomBarEvent(boolean hide) {
        this.hide = hide;
    }

    public boolean hide;
}
