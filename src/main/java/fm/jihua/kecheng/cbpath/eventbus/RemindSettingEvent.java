/*
 * Empty event class with no fields; its type alone is the signal.
 */
package fm.jihua.kecheng.cbpath.eventbus;

public class RemindSettingEvent {
}
