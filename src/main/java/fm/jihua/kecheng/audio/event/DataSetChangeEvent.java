/*
 * Carries no fields, so only its type tells listeners what kind of event was posted.
 */
package fm.jihua.kecheng.audio.event;

public class DataSetChangeEvent {
}
