/*
 * Marker event with no fields; its type alone signals a successful registration to subscribers.
 */
package fm.jihua.kecheng.eventbus;

public class RegisterSuccessEvent {
}
