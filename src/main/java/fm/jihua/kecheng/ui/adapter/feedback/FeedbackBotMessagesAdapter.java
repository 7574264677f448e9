/*
 * Renders a chat between the current user and a feedback bot in a list. getView inflates a fresh
 * base row on every call, adds a layout for the message type into its bubble, and places the
 * bubble left or right depending on whether the sender id differs from currentUserId. It then
 * fills the content for text, button, link, photo or reget messages and decides whether the row
 * shows a time label. Click handlers read ids, labels or paths back from text views inside the row
 * and hand them to the callback, which also gets load-more requests when the top rows are drawn.
 */
package fm.jihua.kecheng.ui.adapter.feedback;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.feedbackbot.FeedbackBotViewMessage;
import fm.jihua.kecheng.entities.feedbackbot.FeedbackMessageType;
import fm.jihua.kecheng.utils.CustomLinkMovementMethod;
import fm.jihua.kecheng.utils.KechengTimeHelper;
import fm.jihua.kecheng.utils.MyLinkify;
import fm.jihua.kecheng.utils.PicassoUtil;

import java.util.Date;
import java.util.List;

public class FeedbackBotMessagesAdapter extends ArrayAdapter<FeedbackBotViewMessage> {
    /**
     * Compared with equals against each message's sender id; any message whose sender differs is
     * laid out as incoming.
     */
    private String currentUserId;
    private FeedbackBotMessagesAdapterCallback callback;
    /**
     * One movement method instance is shared by every text view this adapter configures.
     */
    private final CustomLinkMovementMethod linkMovementMethod = new CustomLinkMovementMethod();

    public FeedbackBotMessagesAdapter(Context context, int resoureId, List<FeedbackBotViewMessage> objects, String currentUserId, FeedbackBotMessagesAdapterCallback callback) {
        super(context, resoureId, objects);
        this.currentUserId = currentUserId;
        this.callback = callback;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is disabled, so the list never selects a row or fires its item click; taps
        // reach only the listeners set on views inside the rows.
        return false;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Drawing any of rows 0, 1 or 2 asks the callback for older messages. This fires again
        // each time one of those rows is redrawn, so the callback must tolerate repeated requests.
        if (position <= 2) {
            callback.onLoadMoreRequested();
        }

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // convertView is never reused: each call inflates a new base row, so the type layout below
        // can be added to the bubble without clearing earlier children.
        View view = inflater.inflate(R.layout.feedback_message_basic, parent, false);

        FeedbackBotViewMessage message = getItem(position);

        // Must run before layoutBubble and the bind methods, since they look up views that exist
        // only after the type layout is added to messageBubbleLayout.
        inflateMessageLayout(message, (LinearLayout) view.findViewById(R.id.messageBubbleLayout));

        boolean isIncoming = !message.getMessageSenderId().equals(currentUserId);
        // Photo messages get no bubble background. The no-network flag and the message id drive
        // the resend icon.
        layoutBubble(isIncoming, message.getShowNoNetwork(), message.getMessageModel().getId(), R.id.messageBubbleLayout, view, message.getMessageType() != FeedbackMessageType.PHOTO);

        if (message.getMessageType() == FeedbackMessageType.TEXT) {
            styleTextMessage(isIncoming, R.id.messageText, view);

            TextView textView = (TextView) view.findViewById(R.id.messageText);

            textView.setText(message.getText());

            configureTextView(textView);
        } else if (message.getMessageType() == FeedbackMessageType.BUTTON) {
            bindButtonMessage(message, view);
        } else if (message.getMessageType() == FeedbackMessageType.LINK) {
            bindLinkMessage(message, view);
        } else if (message.getMessageType() == FeedbackMessageType.PHOTO) {
            bindPhotoMessage(isIncoming, message, view);
        } else if (message.getMessageType() == FeedbackMessageType.REGET) {
            bindRegetMessage(message, view);
        }

        bindTimeLabel(position, view);

        return view;
    }

    /**
     * With attachToRoot true, inflate returns the parent itself rather than the new child, and
     * getView ignores the return value. A type other than the five handled inflates nothing and
     * returns null, leaving the bubble empty.
     */
    private View inflateMessageLayout(FeedbackBotViewMessage message, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (message.getMessageType() == FeedbackMessageType.TEXT) {
            return inflater.inflate(R.layout.feedback_text_message_item, parent, true);
        } else if (message.getMessageType() == FeedbackMessageType.BUTTON) {
            return inflater.inflate(R.layout.feedback_button_message_item, parent, true);
        } else if (message.getMessageType() == FeedbackMessageType.LINK) {
            return inflater.inflate(R.layout.feedback_link_message_item, parent, true);
        } else if (message.getMessageType() == FeedbackMessageType.PHOTO) {
            return inflater.inflate(R.layout.feedback_photo_message_item, parent, true);
        } else if (message.getMessageType() == FeedbackMessageType.REGET) {
            return inflater.inflate(R.layout.feedback_reget_message_item, parent, true);
        } else {
            return null;
        }
    }

    private void bindRegetMessage(FeedbackBotViewMessage message, View view) {
        LinearLayout regetMessageView = (LinearLayout) view.findViewById(R.id.reget_message_view);
        regetMessageView.setOnClickListener(new RegetMessageClick());

        TextView regetMessageText = (TextView) view.findViewById(R.id.reget_message_text);
        String txt = "<font color=#4C4C4C>网络异常，获取信息失败。</font><font color=#38D6E1>点击重新获取。</font>";
        // Html.fromHtml turns the two font tags into two colored spans in the one text view.
        regetMessageText.setText(Html.fromHtml(txt));
        TextView regetMessageId = (TextView) view.findViewById(R.id.reget_message_id);

        // The failed message's id is kept as text in a view inside the row, so RegetMessageClick
        // can parse it back with Long.parseLong when the row is tapped.
        regetMessageId.setText(String.valueOf(message.getMessageModel().getFailedMessageId()));
    }

    private void styleTextMessage(boolean isIncoming, int resoureId, View view) {
        TextView outline = (TextView) view.findViewById(resoureId);

        // The new params copy only width and height from the current ones, so the margins come
        // only from this method. Outgoing text is white with the wider 15dp margin on the right;
        // incoming text is dark with the wider margin on the left.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(outline.getLayoutParams());

        if (!isIncoming) {
            linearParams.setMargins(dpToPx(10), dpToPx(10), dpToPx(15), dpToPx(10));
            outline.setTextColor(getContext().getResources().getColor(R.color.white));
        } else {
            linearParams.setMargins(dpToPx(15), dpToPx(10), dpToPx(10), dpToPx(10));
            outline.setTextColor(getContext().getResources().getColor(R.color.textcolor_4c));
        }

        outline.setLayoutParams(linearParams);
    }

    private void bindButtonMessage(FeedbackBotViewMessage message, View view) {
        TextView titleTextView = (TextView) view.findViewById(R.id.button_message_title);
        titleTextView.setText(message.getText());
        configureTextView(titleTextView);
        // The bottom list is shown only when the bottom text is non-null and non-empty; otherwise
        // it keeps the visibility the layout gives it.
        if (message.getMessageModel().getButtonsBottomText() != null && message.getMessageModel().getButtonsBottomText().length() != 0) {
            TextView bottomTitleTextView = (TextView) view.findViewById(R.id.button_message_bottom_title);
            LinearLayout bottomButonList = (LinearLayout) view.findViewById(R.id.message_button_bottom_list);
            bottomButonList.setVisibility(View.VISIBLE);
            bottomTitleTextView.setText(message.getMessageModel().getButtonsBottomText());
        }
        LinearLayout buttonList = (LinearLayout) view.findViewById(R.id.button_message_button_list);
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Each button string gets its own inflated row, added in list order, and the last row's
        // divider is hidden so no line shows below the final button. An empty list adds no rows.
        for (int i=0; i<message.getButtons().size(); i++) {
            String button = message.getButtons().get(i);
            RelativeLayout buttonComponent = (RelativeLayout) li.inflate(R.layout.feedback_button_message_button, buttonList, false);

            TextView buttonView = (TextView) buttonComponent.findViewById(R.id.button_message_button);
            buttonView.setText(button);
            buttonComponent.setOnClickListener(new ButtonMessageOnClick());
            buttonList.addView(buttonComponent);

            if (i == message.getButtons().size()-1) {
                View dividerLine = buttonComponent.findViewById(R.id.divider_line);
                dividerLine.setVisibility(View.GONE);
            }
        }


    }

    private void configureTextView(TextView textView) {
        // Focus and clicks are switched off on the text so the row doesn't take focus; link taps
        // go through the shared movement method instead, after MyLinkify marks the links.
        textView.setFocusable(false);
        textView.setClickable(false);
        textView.setLongClickable(false);

        textView.setMovementMethod(linkMovementMethod);

        MyLinkify.addLinks(textView, 31);
    }

    private void bindLinkMessage(FeedbackBotViewMessage message, View view) {
        TextView titleTextView = (TextView) view.findViewById(R.id.feedback_link_message_title);
        titleTextView.setText(message.getText());
        TextView addressTextView = (TextView) view.findViewById(R.id.feedback_link_message_address);
        addressTextView.setText(message.getMessageModel().getMessageLink());

        LinearLayout buttonView = (LinearLayout) view.findViewById(R.id.feedback_link_message_button);
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL passed to onLinkClicked is read from the address view under the clicked
                // view at tap time, not from the message object.
                TextView addressTextView = (TextView) v.findViewById(R.id.feedback_link_message_address);
                callback.onLinkClicked(addressTextView.getText().toString());
            }
        });
    }

    private void bindPhotoMessage(boolean isIncoming, FeedbackBotViewMessage message, View view) {
        ImageView photoMessageImage = (ImageView) view.findViewById(R.id.feedback_photo_message_image);
        TextView imageSource = (TextView) view.findViewById(R.id.feedback_image_source);
        CircularProgressView circularProgressView = (CircularProgressView) view.findViewById(R.id.progress_view);

        // The listener is on the whole row; ImageMessageClick finds the image and its source text
        // inside the row when it is tapped.
        view.setOnClickListener(new ImageMessageClick());

        // A remote media source takes precedence over a local temp path. The chosen value is also
        // written to a text view so the click handler can read it back. With neither set, the
        // image and source text stay as the new layout gives them.
        if (message.getMessageModel().getMediaSource() != null && message.getMessageModel().getMediaSource().length() > 0) {
            PicassoUtil.loadPlaceholderImage(getContext(), message.getMessageModel().getMediaSource(), photoMessageImage);
            imageSource.setText(message.getMessageModel().getMediaSource());
        } else if (message.getMessageModel().getMediaTempPath() != null && message.getMessageModel().getMediaTempPath().length() > 0){
            // The local file is decoded directly with BitmapFactory, not through the placeholder
            // loader used for remote sources.
            photoMessageImage.setImageBitmap(BitmapFactory.decodeFile(message.getMessageModel().getMediaTempPath()));
            imageSource.setText(message.getMessageModel().getMediaTempPath());
        }

        // The uploading flag is a nullable Boolean; null counts as not uploading, and the spinner
        // is then stopped and hidden.
        if (message.getMessageModel().getMMediaUploading() != null && message.getMessageModel().getMMediaUploading() == true) {
            circularProgressView.setVisibility(View.VISIBLE);
            circularProgressView.startAnimation();
        } else {
            circularProgressView.stopAnimation();
            circularProgressView.setVisibility(View.GONE);
        }
    }

    private int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 1.5, 7dp gives 10.5
        // + 0.5 = 11px; at density 2, 10dp gives 20.5, which truncates to 20.
        return (int)((float)dp * density + 0.5f);
    }

    private void layoutBubble(boolean isIncoming, boolean showNotNetwork, long messageId, int resourceId, View view, boolean showBackground) {
        LinearLayout outline = (LinearLayout) view.findViewById(resourceId);
        // The copy keeps only width and height, so the alignment rule and margins come only from
        // the branches below: outgoing bubbles align right with 50dp left and 7dp right margins,
        // and incoming bubbles mirror this.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(outline.getLayoutParams());

        if (!isIncoming) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            if (showBackground) {
                outline.setBackgroundResource(R.drawable.feedback_bot_dialogue_green);
            }

            params.leftMargin = dpToPx(50);
            params.rightMargin = dpToPx(7);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            if (showBackground) {
                outline.setBackgroundResource(R.drawable.feedback_bot_dialogue_white);
            }

            params.rightMargin = dpToPx(50);
            params.leftMargin = dpToPx(7);
        }

        LinearLayout resendIcon = (LinearLayout) view.findViewById(R.id.resend_message_icon);
        // The listener is set on every row, but the icon is visible, and its id text set, only for
        // messages flagged as having no network.
        resendIcon.setOnClickListener(new ResendMessageClick());
        if (showNotNetwork) {
            resendIcon.setVisibility(View.VISIBLE);
            TextView messageIdView = (TextView) resendIcon.findViewById(R.id.resend_message_id);
            messageIdView.setText(String.valueOf(messageId));
        } else {
            resendIcon.setVisibility(View.GONE);
        }

        outline.setLayoutParams(params);
    }

    /**
     * The gap in seconds is last minus next, so last must be the later date; dates 360000 ms apart
     * give 360 seconds, which exceeds 300. A null next date always counts as exceeded.
     */
    private boolean isTimeGapExceeded(Date last, Date next) {
        if (next == null) {
            return true;
        }
        return (last.getTime() - next.getTime()) / 1000 > 300;
    }

    private void bindTimeLabel(int position, View view) {
        FeedbackBotViewMessage current = getItem(position);

        boolean display = true;
        // The first row always shows its time. Later rows show it only when more than 300 seconds
        // passed since the previous message, so messages four minutes apart share one label.
        if (position > 0) {
            FeedbackBotViewMessage previous = getItem(position - 1);
            display = isTimeGapExceeded(current.getDate(), previous.getDate());
        }

        TextView topLabel = (TextView) view.findViewById(R.id.cellTopLabel);

        if (display) {
            topLabel.setVisibility(View.VISIBLE);
            topLabel.setText(KechengTimeHelper.formatMessageTime(current.getDate().getTime()));
        } else {
            topLabel.setVisibility(View.GONE);
        }
    }

    private class ResendMessageClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Reads the id that layoutBubble wrote into resend_message_id inside the tapped icon
            // and parses it back to a long.
            TextView resendMessageId = (TextView) v.findViewById(R.id.resend_message_id);
            long messageId = Long.parseLong(resendMessageId.getText().toString());
            callback.onResendMessage(messageId);
        }
    }

    private class RegetMessageClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            TextView regetMessageId = (TextView) v.findViewById(R.id.reget_message_id);
            long messageId = Long.parseLong(regetMessageId.getText().toString());

            callback.onRegetMessage(messageId);
        }
    }

    private class ButtonMessageOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            TextView buttonMessageTextView = (TextView) v.findViewById(R.id.button_message_button);
            // The callback receives the button's label text, not its index in the button list.
            String message = buttonMessageTextView.getText().toString();

            callback.onButtonClicked(message);
        }
    }

    private class ImageMessageClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            TextView singlePhotoSource = (TextView) v.findViewById(R.id.feedback_image_source);

            ImageView photoMessageView = (ImageView) v.findViewById(R.id.feedback_photo_message_image);

            callback.onImageClicked(singlePhotoSource.getText().toString(), photoMessageView);
        }
    }
}
