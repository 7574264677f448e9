/*
 * Declares an empty class with no fields or methods.
 */
package fm.jihua.kecheng.ui.table.helper;

public class  CalendarItemsUtil {
}
