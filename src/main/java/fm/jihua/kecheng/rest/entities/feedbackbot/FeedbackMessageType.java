/*
 * The kinds of message that getMessageType chooses among.
 */
package fm.jihua.kecheng.rest.entities.feedbackbot;

public enum FeedbackMessageType {
    TEXT, BUTTON, LINK, PHOTO, REGET
}
