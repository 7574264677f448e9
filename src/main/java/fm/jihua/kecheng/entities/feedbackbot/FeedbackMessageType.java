/*
 * Kinds of feedback-bot message that getMessageType chooses among.
 */
package fm.jihua.kecheng.entities.feedbackbot;

public enum FeedbackMessageType{
    TEXT,
    BUTTON,
    LINK,
    PHOTO,
    REGET
}
