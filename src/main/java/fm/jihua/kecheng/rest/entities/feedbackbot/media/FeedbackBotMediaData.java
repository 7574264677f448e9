package fm.jihua.kecheng.rest.entities.feedbackbot.media;

/**
 * The interface of feedback message's media data
 * 
 */
public interface FeedbackBotMediaData {
}
