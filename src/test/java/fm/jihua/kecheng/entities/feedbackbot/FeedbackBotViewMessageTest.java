package fm.jihua.kecheng.entities.feedbackbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The feedback assistant's messages as its list shows them (plain model, no screen needed). */
public class FeedbackBotViewMessageTest {

    // A message with a link that also names a failed message is shown as a link, and its media data is the link's.
    @Test
    public void aLinkMessageNamingAFailedMessageCarriesTheLinksMediaData() {
        FeedbackBotViewMessage message = new FeedbackBotViewMessage(
                new FeedbackBotMessageModel("bot", "bot", new java.util.Date(), "导入课表失败怎么办",
                        "http://example.com/faq/import", null, null, null, null, null, false, false, 7));
        assertEquals(FeedbackMessageType.LINK, message.getMessageType());
        assertTrue(message.getMediaData() instanceof fm.jihua.kecheng.rest.entities.feedbackbot.media.FeedbackBotLinkMessageMediaItem);
        fm.jihua.kecheng.rest.entities.feedbackbot.FeedbackBotViewMessage earlier = new fm.jihua.kecheng.rest.entities.feedbackbot.FeedbackBotViewMessage(
                new fm.jihua.kecheng.rest.entities.feedbackbot.FeedbackBotMessageModel("bot", "bot", new java.util.Date(), "导入课表失败怎么办",
                        "http://example.com/faq/import", null, null, null, null, null, false, false, 7));
        assertEquals(fm.jihua.kecheng.rest.entities.feedbackbot.FeedbackMessageType.LINK, earlier.getMessageType());
        assertTrue(earlier.getMediaData() instanceof fm.jihua.kecheng.rest.entities.feedbackbot.media.FeedbackBotLinkMessageMediaItem);
    }
}
