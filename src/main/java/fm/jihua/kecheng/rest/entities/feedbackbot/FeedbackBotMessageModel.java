/*
 * One feedback-bot chat message that greenDAO stores through FeedbackBotMessageModelDao. Code that
 * composes a new message uses the constructor that assigns a random message id and derives the
 * media flag. The full constructor restores every stored field as given, and the no-argument one
 * leaves all fields at their defaults. The plain getters and the M-prefixed getters and setters
 * read and write the same fields. A change made through one set is therefore seen through the
 * other.
 */
package fm.jihua.kecheng.rest.entities.feedbackbot;

import java.util.Date;
import java.util.UUID;

public class FeedbackBotMessageModel {

    /**
     * Database key, null until set, so a message built by the first constructor has no id yet.
     */
    private Long id;

    private String mMessageId;

    private String mSenderId;

    private String mSenderDisplayName;

    private Date mDate;

    /**
     * True when the message carries buttons, a link, a media type or a failed-message reference,
     * not just plain text.
     */
    private boolean mIsMediaMessage;

    private String mText;

    private String mMessageLink;

    private String mMediaType;

    private String mMediaSource;

    private String mMediaTempPath;

    /**
     * Counts as buttons only when longer than two characters, so an empty "[]" or "{}" means no
     * buttons.
     */
    private String mButtonsJson;

    private String mButtonsBottomText;

    /**
     * Boxed, so it can be null, for example after the no-argument constructor.
     */
    private Boolean mSendFailed;

    private Boolean mShowNoNetworkTag;

    /**
     * Read by both getMMediaUploadSuccess and getMMediaUploading.
     */
    private Boolean mMediaUploading;

    /**
     * A value above zero marks the message as media in the first constructor.
     */
    private long mFailedMessageId;

    private String mUpYunFileName;

    /**
     * Builds a new outgoing or incoming message. The id, mMediaUploading and mUpYunFileName are
     * left null.
     */
    public FeedbackBotMessageModel(String senderId, String senderDisplayName, Date date, String text, String messageLink,
                                   String mediaType, String mediaSource, String mediaTempPath, String buttonsJson,
                                   String buttonsBottomText, Boolean sendFailed, Boolean showNoNetworkTag,
                                   long failedMessageId) {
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

        // A fresh UUID for each construction, so two messages with identical content still get
        // distinct message ids.
        mMessageId = UUID.randomUUID().toString();

        // Runs after mButtonsJson is assigned, because hasButtons reads the field. For example,
        // text "hi" with buttonsJson "[]", a null link, a null media type and failedMessageId 0
        // stays non-media. The same message with mediaType "image" becomes media.
        if (hasButtons() || (messageLink != null && messageLink.length() > 0) ||
                (mediaType != null && mediaType.length() > 0) || failedMessageId > 0) {
            mIsMediaMessage = true;
        }
    }

    /**
     * Leaves every field at its default, including a null message id and a false media flag.
     */
    public FeedbackBotMessageModel() {
    }

    /**
     * Copies all eighteen values unchanged. It generates no UUID and does not recompute the media
     * flag, so stored values are kept exactly.
     */
    public FeedbackBotMessageModel(Long id, String mMessageId, String mSenderId, String mSenderDisplayName, Date mDate,
                                   boolean mIsMediaMessage, String mText, String mMessageLink, String mMediaType, String mMediaSource,
                                   String mMediaTempPath, String mButtonsJson, String mButtonsBottomText, Boolean mSendFailed,
                                   Boolean mShowNoNetworkTag, Boolean mMediaUploading, long mFailedMessageId, String mUpYunFileName) {
        this.id = id;
        this.mMessageId = mMessageId;
        this.mSenderId = mSenderId;
        this.mSenderDisplayName = mSenderDisplayName;
        this.mDate = mDate;
        this.mIsMediaMessage = mIsMediaMessage;
        this.mText = mText;
        this.mMessageLink = mMessageLink;
        this.mMediaType = mMediaType;
        this.mMediaSource = mMediaSource;
        this.mMediaTempPath = mMediaTempPath;
        this.mButtonsJson = mButtonsJson;
        this.mButtonsBottomText = mButtonsBottomText;
        this.mSendFailed = mSendFailed;
        this.mShowNoNetworkTag = mShowNoNetworkTag;
        this.mMediaUploading = mMediaUploading;
        this.mFailedMessageId = mFailedMessageId;
        this.mUpYunFileName = mUpYunFileName;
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

    /**
     * Boxes the primitive flag, so the result is never null.
     */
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

    /**
     * For example, "[]" has length 2 and gives false, while "[{}]" has length 4 and gives true.
     */
    public boolean hasButtons() {
        return getButtonsJson() != null && getButtonsJson().length() > 2;
    }

    public Long getId() {
        return id;
    }

    /**
     * Boxes the primitive. The Long overload below is the only one that accepts null.
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * Works on the same field as getMessageId and setMessageId, which are interchangeable with it.
     */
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
     * Returns mMediaUploading, the same value as getMMediaUploading.
     */
    public Boolean getMMediaUploadSuccess() {
        return mMediaUploading;
    }

    public void setMMediaUploadSuccess(Boolean mMediaUploading) {
        this.mMediaUploading = mMediaUploading;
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

    public void setMMediaUploading(Boolean mMediaUploading) {
        this.mMediaUploading = mMediaUploading;
    }

    public long getMFailedMessageId() {
        return mFailedMessageId;
    }

    public void setMFailedMessageId(long mFailedMessageId) {
        this.mFailedMessageId = mFailedMessageId;
    }

    /**
     * Chosen over setId(long) for a Long argument, so passing null clears the key instead of
     * failing on unboxing.
     */
    public void setId(Long id) {
        this.id = id;
    }
}
