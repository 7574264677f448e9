/*
 * Holds one message of a feedback chat: sender, date, text, an optional link, media and buttons,
 * plus flags for send failure, a no-network tag and media upload. The long constructor restores
 * every field including the id; the shorter one fills the content, generates a random UUID as the
 * message id and marks the message as media when it has buttons, a link, a media type or a
 * failed-message id. Most fields have both a plain getter and an M-prefixed getter and setter pair
 * that read and write the same field.
 */
package fm.jihua.kecheng.entities.feedbackbot;

import java.util.Date;
import java.util.UUID;

public class FeedbackBotMessageModel {
    /**
     * Primitive long, 0 by default; the short constructor treats any value above 0 as making the
     * message a media message.
     */
    private long mFailedMessageId;

    /**
     * Random UUID string from the short constructor, taken as given by the long one, and null
     * after the no-argument one.
     */
    private String mMessageId;

    private String mSenderId;
    private String mSenderDisplayName;
    private Date mDate;

    /**
     * The short constructor sets it false and then lets its checks turn it true; getIsMediaMessage
     * returns it boxed as a Boolean.
     */
    private boolean mIsMediaMessage;
    private String mText;
    private String mMessageLink;
    private String mMediaType;
    private String mMediaSource;
    private String mMediaTempPath;

    /**
     * hasButtons counts this only when it is longer than two characters.
     */
    private String mButtonsJson;
    private String mButtonsBottomText;

    /**
     * Boxed Booleans, so each can be null, which is what the no-argument constructor leaves.
     */
    private Boolean mSendFailed;
    private Boolean mShowNoNetworkTag;
    /**
     * Read and written by both the MediaUploadSuccess and the MediaUploading accessor pairs; the
     * short constructor never sets it.
     */
    private Boolean mMediaUploading;

    private String mUpYunFileName;

    /**
     * Restores a message with every field given, including id, upload state and file name; nothing
     * is derived here.
     */
    public FeedbackBotMessageModel(Long id, String messageId, String senderId, String senderDisplayName, Date date, boolean isMediaMessage, String text,
                                   String messageLink, String mediaType, String mediaSource, String mediaTempPath, String buttonsJson, String buttonsBottomText,
                                   Boolean sendFailed, Boolean showNoNetworkTag, Boolean mediaUploading, long failedMessageId, String upyunFileName) {

        this.id = id;
        mMessageId = messageId;
        mSenderId = senderId;
        mSenderDisplayName = senderDisplayName;
        mDate = date;
        mIsMediaMessage = isMediaMessage;
        mText = text;
        mMessageLink = messageLink;
        mMediaType = mediaType;
        mMediaSource = mediaSource;
        mMediaTempPath = mediaTempPath;
        mButtonsJson = buttonsJson;
        mButtonsBottomText = buttonsBottomText;
        mSendFailed = sendFailed;
        mShowNoNetworkTag = showNoNetworkTag;
        mMediaUploading = mediaUploading;
        mFailedMessageId = failedMessageId;
        mUpYunFileName = upyunFileName;
    }

    /**
     * Leaves id, mMediaUploading and mUpYunFileName null and decides mIsMediaMessage from the
     * content passed in.
     */
    public FeedbackBotMessageModel(String senderId, String senderDisplayName,
                                   Date date, String text, String messageLink,
                                   String mediaType, String mediaSource, String mediaTempPath, String buttonsJson,
                                   String buttonsBottomText, Boolean sendFailed, Boolean showNoNetworkTag, long failedMessageId) {
        mSenderId = senderId;
        mSenderDisplayName = senderDisplayName;
        mDate = date;
        mText = text;
        mIsMediaMessage = false;
        mMessageLink = messageLink;
        mMediaType = mediaType;
        mMediaSource = mediaSource;
        mMediaTempPath = mediaTempPath;
        mButtonsJson = buttonsJson;
        mButtonsBottomText = buttonsBottomText;
        mMessageLink = messageLink;
        mSendFailed = sendFailed;
        mShowNoNetworkTag = showNoNetworkTag;
        mFailedMessageId = failedMessageId;
        // A new UUID on each call gives every message built this way its own id string.
        mMessageId = UUID.randomUUID().toString();

        // Empty strings count as absent: with messageLink "", mediaType null, no buttons and
        // failedMessageId 0 the message stays non-media, while failedMessageId 5 alone makes it
        // media.
        if (hasButtons() || (messageLink != null && messageLink.length() > 0) || (mediaType != null && mediaType.length() > 0) || failedMessageId > 0) {
            mIsMediaMessage = true;
        }
    }

    /**
     * Leaves object fields null, the boolean false and mFailedMessageId 0, for code that fills the
     * message through setters.
     */
    public FeedbackBotMessageModel() {

    }

    public long getFailedMessageId() {
        return mFailedMessageId;
    }

    public String getMessageId() {
        return mMessageId;
    }

    public void setMessageId(String mMessageId) {
        this.mMessageId = mMessageId;
    }

    public String getSenderId() {
        return mSenderId;
    }

    public String getSenderDisplayName() {
        return mSenderDisplayName;
    }

    public Date getDate() {
        return mDate;
    }

    public Boolean getIsMediaMessage() {
        return mIsMediaMessage;
    }

    public String getText() {
        return mText;
    }

    public String getMessageLink() {
        return mMessageLink;
    }

    public String getMediaType() {
        return mMediaType;
    }

    public String getMediaSource() {
        return mMediaSource;
    }

    public String getMediaTempPath() {
        return mMediaTempPath;
    }

    public String getButtonsJson() {
        return mButtonsJson;
    }

    public String getButtonsBottomText() {
        return mButtonsBottomText;
    }

    public Boolean getSendFailed() {
        return mSendFailed;
    }

    public Boolean getShowNoNetworkTag() {
        return mShowNoNetworkTag;
    }

    public boolean hasButtons() {
        // Null or "[]" (length 2) gives false, while "[{}]" (length 4) gives true; the JSON itself
        // is never parsed.
        return getButtonsJson() != null && getButtonsJson().length() > 2;
    }

    /**
     * Null until set; neither the short nor the no-argument constructor sets it.
     */
    private Long id;

    public Long getId() {
        return id;
    }

    /**
     * A null literal passed to setId resolves to the Long overload below, since null cannot
     * convert to long.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getMMessageId() {
        return mMessageId;
    }

    public void setMMessageId(String mMessageId) {
        this.mMessageId = mMessageId;
    }

    public String getMSenderId() {
        return mSenderId;
    }

    public void setMSenderId(String mSenderId) {
        this.mSenderId = mSenderId;
    }

    public String getMSenderDisplayName() {
        return mSenderDisplayName;
    }

    public void setMSenderDisplayName(String mSenderDisplayName) {
        this.mSenderDisplayName = mSenderDisplayName;
    }

    public Date getMDate() {
        return mDate;
    }

    public void setMDate(Date mDate) {
        this.mDate = mDate;
    }

    public boolean getMIsMediaMessage() {
        return mIsMediaMessage;
    }

    public void setMIsMediaMessage(boolean mIsMediaMessage) {
        this.mIsMediaMessage = mIsMediaMessage;
    }

    public String getMText() {
        return mText;
    }

    public void setMText(String mText) {
        this.mText = mText;
    }

    public String getMMessageLink() {
        return mMessageLink;
    }

    public void setMMessageLink(String mMessageLink) {
        this.mMessageLink = mMessageLink;
    }

    public String getMMediaType() {
        return mMediaType;
    }

    public void setMMediaType(String mMediaType) {
        this.mMediaType = mMediaType;
    }

    public String getMMediaSource() {
        return mMediaSource;
    }

    public void setMMediaSource(String mMediaSource) {
        this.mMediaSource = mMediaSource;
    }

    public String getMMediaTempPath() {
        return mMediaTempPath;
    }

    public void setMMediaTempPath(String mMediaTempPath) {
        this.mMediaTempPath = mMediaTempPath;
    }

    public String getMButtonsJson() {
        return mButtonsJson;
    }

    public void setMButtonsJson(String mButtonsJson) {
        this.mButtonsJson = mButtonsJson;
    }

    public String getMButtonsBottomText() {
        return mButtonsBottomText;
    }

    public void setMButtonsBottomText(String mButtonsBottomText) {
        this.mButtonsBottomText = mButtonsBottomText;
    }

    public Boolean getMSendFailed() {
        return mSendFailed;
    }

    public void setMSendFailed(Boolean mSendFailed) {
        this.mSendFailed = mSendFailed;
    }

    public Boolean getMShowNoNetworkTag() {
        return mShowNoNetworkTag;
    }

    public void setMShowNoNetworkTag(Boolean mShowNoNetworkTag) {
        this.mShowNoNetworkTag = mShowNoNetworkTag;
    }

    /**
     * Reads the same mMediaUploading field as getMMediaUploading.
     */
    public Boolean getMMediaUploadSuccess() {
        return mMediaUploading;
    }

    public void setMMediaUploadSuccess(Boolean mMediaUploadSuccess) {
        this.mMediaUploading = mMediaUploadSuccess;
    }

    public String getMUpYunFileName() {
        return mUpYunFileName;
    }

    public void setMUpYunFileName(String mUpYunFileName) {
        this.mUpYunFileName = mUpYunFileName;
    }

    public Boolean getMMediaUploading() {
        return mMediaUploading;
    }

    public void setMMediaUploading(Boolean MMediaUploading) {
        this.mMediaUploading = MMediaUploading;
    }

    public long getMFailedMessageId() {
        return mFailedMessageId;
    }

    public void setMFailedMessageId(long mFailedMessageId) {
        this.mFailedMessageId = mFailedMessageId;
    }

    /**
     * Boxed overload, the only one that can set the id back to null.
     */
    public void setId(Long id) {
        this.id = id;
    }
}
