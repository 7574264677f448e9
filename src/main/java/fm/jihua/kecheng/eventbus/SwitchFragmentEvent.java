/*
 * Event carrying one selected flag, false unless the sender sets it after construction.
 */
package fm.jihua.kecheng.eventbus;

public class SwitchFragmentEvent {
    public boolean selected = false;
}
