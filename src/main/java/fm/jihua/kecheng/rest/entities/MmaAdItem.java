/*
 * Ad monitor settings; isOverdue treats end_time as seconds, multiplying it by 1000, and never
 * expires an item whose end_time is 0 or less.
 */
package fm.jihua.kecheng.rest.entities;

public class MmaAdItem {

    public long end_time;

    public String show_monitor;

    public String click_monitor;

    public boolean click_monitor_redirect;

    public boolean show_monitor_redirect;

    public boolean isOverdue() {
        return end_time > 0 && System.currentTimeMillis() > end_time * 1000;
	}
}
