/*
 * Wraps a stored FeedbackBotMessageModel for display. Most getters forward to the model, and for
 * media messages the constructor builds one media-data object. Button labels are kept as a JSON
 * string and parsed with Gson on demand. getMessageType classifies the message using the same
 * precedence as the constructor, with PHOTO as the fallback. The media data is fixed at
 * construction, while getMessageType reads the model on every call, so later edits to the model
 * show up only in the type.
 */
package fm.jihua.kecheng.entities.feedbackbot;

import com.google.gson.Gson;

import fm.jihua.kecheng.rest.entities.feedbackbot.media.FeedbackBotButtonMediaItem;
import fm.jihua.kecheng.rest.entities.feedbackbot.media.FeedbackBotLinkMessageMediaItem;
import fm.jihua.kecheng.rest.entities.feedbackbot.media.FeedbackBotMediaData;
import fm.jihua.kecheng.rest.entities.feedbackbot.media.FeedbackBotRegetMessageMediaItem;

import java.util.ArrayList;
import java.util.Date;

public class FeedbackBotViewMessage {
    private FeedbackBotMessageModel mMessageModel;
    /**
     * Stays null for non-media messages and for media messages that have no buttons, no link and
     * no positive failed-message id.
     */
    private FeedbackBotMediaData mMediaData;

    public FeedbackBotViewMessage(FeedbackBotMessageModel messageModel) {
        mMessageModel = messageModel;

        if (messageModel.getIsMediaMessage() && messageModel.getIsMediaMessage()) {
            // Precedence here is buttons, then a non-empty link, then a positive failed-message
            // id, as in getMessageType; otherwise media data stays null.
            if (messageModel.hasButtons()) {
                // getButtons parses the JSON here, so the button item receives a list it owns.
                mMediaData = new FeedbackBotButtonMediaItem(getButtons(), messageModel.getButtonsBottomText(), messageModel.getText());
            } else if (messageModel.getMessageLink() != null && messageModel.getMessageLink().length() > 0) {
                mMediaData = new FeedbackBotLinkMessageMediaItem(messageModel.getText(), messageModel.getMessageLink());
            } else if (messageModel.getFailedMessageId() > 0) {
                mMediaData = new FeedbackBotRegetMessageMediaItem(messageModel.getFailedMessageId());
            }
        }
    }

    public String getMessageSenderId(){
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

    public boolean getShowNoNetwork(){
        return mMessageModel.getShowNoNetworkTag();
    }

    public FeedbackBotMediaData getMediaData() {
        return mMediaData;
    }

    public boolean getIsMediaMessage(){
        return mMessageModel.getIsMediaMessage();
    }

    /**
     * Each call parses the JSON afresh and returns a new list, so changing the returned list never
     * alters the model.
     */
    public ArrayList<String> getButtons() {
        if (mMessageModel.hasButtons()) {
            Gson gson = new Gson();
            // Gson is given a raw ArrayList class, so the element types follow the JSON values
            // themselves.
            return gson.fromJson(mMessageModel.getButtonsJson(), (new ArrayList<String>()).getClass());
        }
        // With no buttons this returns an empty list rather than null.
        return new ArrayList<String>();
    }

    public FeedbackBotMessageModel getMessageModel() {
        return mMessageModel;
    }

    /**
     * For example, a media message with no buttons, an empty link and failed-message id 0 falls
     * through to PHOTO, and any message that is not a media message is TEXT.
     */
    public FeedbackMessageType getMessageType() {
        FeedbackMessageType messageType;

        if (getIsMediaMessage()) {
            if (getButtons() != null && getButtons().size() > 0) {
                messageType = FeedbackMessageType.BUTTON;
            } else if (mMessageModel.getMessageLink() != null && mMessageModel.getMessageLink().length() > 0) {
                messageType = FeedbackMessageType.LINK;
            } else if (mMessageModel.getFailedMessageId() > 0L) {
                messageType = FeedbackMessageType.REGET;
            } else {
                messageType = FeedbackMessageType.PHOTO;
            }
        } else {
            messageType = FeedbackMessageType.TEXT;
        }
        return messageType;
    }
}
