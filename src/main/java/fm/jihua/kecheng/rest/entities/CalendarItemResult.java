/*
 * Result wrapping an array of calendar items.
 */
package fm.jihua.kecheng.rest.entities;

public class CalendarItemResult extends BaseResult {
	public CalendarItem[] items;
}
