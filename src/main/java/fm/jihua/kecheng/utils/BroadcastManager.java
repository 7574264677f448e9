/*
 * Declares an empty class with no fields or methods.
 */
package fm.jihua.kecheng.utils;

public class BroadcastManager {
}
