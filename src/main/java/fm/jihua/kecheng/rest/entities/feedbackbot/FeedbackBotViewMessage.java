/*
 * Wraps one stored message model for display, passing most getters straight through to the model.
 * Media data is derived once, at construction, from the model's buttons, link and failed message
 * id. getMessageType classifies the message using the same precedence, with PHOTO for media
 * messages that have none of these and TEXT for all others.
 */
package fm.jihua.kecheng.rest.entities.feedbackbot;

import com.google.gson.Gson;

import fm.jihua.kecheng.rest.entities.feedbackbot.media.FeedbackBotButtonMediaItem;
import fm.jihua.kecheng.rest.entities.feedbackbot.media.FeedbackBotLinkMessageMediaItem;
import fm.jihua.kecheng.rest.entities.feedbackbot.media.FeedbackBotMediaData;
import fm.jihua.kecheng.rest.entities.feedbackbot.media.FeedbackBotRegetMessageMediaItem;

import java.util.ArrayList;
import java.util.Date;

public class FeedbackBotViewMessage {
    /**
     * Kept by reference, so the getters reflect later changes to the model, but mMediaData does
     * not.
     */
    private FeedbackBotMessageModel mMessageModel;
    private FeedbackBotMediaData mMediaData;

    public FeedbackBotViewMessage(FeedbackBotMessageModel messageModel) {
        mMessageModel = messageModel;
        // Must follow the assignment above, because the parse reads the mMessageModel field rather
        // than its parameter.
        parseMediaDataFromModel(messageModel);
    }

    /**
     * Buttons take precedence, then a non-empty link, then a positive failed message id, as in
     * getMessageType. A media message with none of these, and any text message, keeps null media
     * data.
     */
    private void parseMediaDataFromModel(FeedbackBotMessageModel messageModel) {
        if (mMessageModel.getIsMediaMessage()) {
            if (mMessageModel.getIsMediaMessage()) {
                if (mMessageModel.hasButtons()) {
                    mMediaData = new FeedbackBotButtonMediaItem(getButtons(), mMessageModel.getButtonsBottomText(), mMessageModel.getText());
                } else {
                    if (mMessageModel.getMessageLink() != null && mMessageModel.getMessageLink().length() > 0) {
                        mMediaData = new FeedbackBotLinkMessageMediaItem(mMessageModel.getText(), mMessageModel.getMessageLink());
                    } else if (mMessageModel.getFailedMessageId() > 0) {
                        // Example: a media message with no buttons, a null link and failed id 42
                        // gets a reget item holding 42.
                        mMediaData = new FeedbackBotRegetMessageMediaItem(mMessageModel.getFailedMessageId());
                    }
                }
            }
        }
    }
    
    public String getMessageSenderId() {
        return mMessageModel.getSenderId();
    }

    public String getSenderDisplayName() {
        return mMessageModel.getSenderDisplayName();
    }

    public Date getDate() {
        return mMessageModel.getDate();
    }

    public String getText() {
        return mMessageModel.getText();
    }

    public boolean getSendFailed() {
        return mMessageModel.getSendFailed();
    }

    public boolean getShowNoNetwork() {
        return mMessageModel.getShowNoNetworkTag();
    }

    public FeedbackBotMediaData getMediaData() {
        return mMediaData;
    }

    public boolean getIsMediaMessage() {
        return mMessageModel.getIsMediaMessage();
    }

    public ArrayList<String> getButtons() {
        // Each call parses the stored JSON again and returns a new list; a model without buttons
        // yields a new empty list.
        return mMessageModel.hasButtons() ? new Gson().fromJson(mMessageModel.getButtonsJson(), new ArrayList<String>().getClass()) : new ArrayList<>();
    }

    public FeedbackBotMessageModel getMessageModel() {
        return mMessageModel;
    }

    public FeedbackMessageType getMessageType() {
        if (getIsMediaMessage()) {
            // Example: a media message with a non-empty link and failed id 5 returns LINK, because
            // the link is checked before the failed id.
            if (getButtons() != null && getButtons().size() > 0) {
                return FeedbackMessageType.BUTTON;
            }

            if (mMessageModel.getMessageLink() != null && mMessageModel.getMessageLink().length() > 0) {
                return FeedbackMessageType.LINK;
            }
            
            if (mMessageModel.getFailedMessageId() > 0) {
                return FeedbackMessageType.REGET;
            }
            // Reached by media messages whose getMediaData is null, since the parse creates no
            // item for this case.
            return FeedbackMessageType.PHOTO;
        }
        return FeedbackMessageType.TEXT;
    }
}
