/*
 * Shows the message list of a normal conversation: batches from the base class fill the shared
 * list, and text and images from the send panel go on to the message factory. Older batches are
 * put in front while the reader keeps their place, and each input panel toggle scrolls to the
 * newest row after a short delay.
 */
package fm.jihua.kecheng.ui.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import fm.jihua.chat.service.MessageText;
import fm.jihua.kecheng.R;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class NormalMessageFragment extends BaseMessageFragment implements SendMessageFragment.MessageSendListener {
    FrameLayout pullDownView;

    boolean firstLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_normal_fragment, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Normal transcript mode scrolls to new items only while the list is already showing its
        // bottom.
        listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void setMessages(List<MessageText> messages, boolean notify) {
        if (notify){
            // With notify set, the batch replaces the list instead of extending it.
            this.messages.clear();
        }
        // Reverses the caller's own list in place, then inserts it at the front; the parameter
        // shadows the field, so the size() in the else branch counts only the new batch.
        Collections.reverse(messages);
        this.messages.addAll(0, messages);
        adapter.notifyDataSetChanged();

        if (firstLoad){
            listView.setSelection(this.messages.size()-1);
            firstLoad = false;
        }
        else {
            // The new batch's size is the index of the row that was first before the insert: with
            // 20 rows and 10 older ones added, index 10 is the old top row.
            listView.setSelection(messages.size());
        }

    }

    @Override
    public int getFirstMessageId() {
        MessageText firstMessage = null;
        if (messages != null && messages.size() > 0) {
            // Uses the last element of the list; the result stays -1 when the list is null or
            // empty.
            firstMessage = messages.get(messages.size() - 1);
        }
        int first_msg_id = -1;
        if (firstMessage!=null){
            first_msg_id = firstMessage.getId();
        }
        return first_msg_id;
    }

    void scrollToBottomDelayed() {
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(messages.size() - 1);
            }
        }, 250);
    }

    @Override
    public void onInputPanelToggled() {
        scrollToBottomDelayed();
    }

    @Override
    public void onTextSend(String msg) {
        factory.onTextSent(msg);
    }

    @Override
    public void onImageSend(String imagePath) {
        factory.onImageReady(Uri.fromFile(new File(imagePath)));
    }
}
