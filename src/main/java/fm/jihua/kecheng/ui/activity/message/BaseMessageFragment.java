/*
 * Keeps a chat fragment's message list and a MessagesListAdapter in step with it. The hosting
 * activity must implement MessageFactory. The activity is cast in onAttach, handed to the adapter
 * together with the two users, and told the list size after a delayed load. Each method that
 * changes the list then calls notifyDataSetChanged so the ListView redraws. The ListView is only
 * looked up in onViewCreated, so scrollToBottom must not be called before that.
 */
package fm.jihua.kecheng.ui.activity.message;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import fm.jihua.chat.service.MessageText;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.imagechooser.SimpleScrollListener;
import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.ui.adapter.MessagesListAdapter;
import fm.jihua.kecheng.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMessageFragment extends BaseFragment{
    /**
     * The adapter is built over this same list, so it sees these changes once notified; final
     * stops the field from being reassigned away from the adapter's list.
     */
    final List<MessageText> messages = new ArrayList<MessageText>();
    MessagesListAdapter adapter = new MessagesListAdapter(messages);
    ListView listView;
    MessageFactory factory;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement MessageFactory.
        factory = (MessageFactory) activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.list);

        listView.setDivider(null);
        listView.setOnScrollListener(new SimpleScrollListener(getActivity()));

        bindAdapter();
    }

    void bindAdapter() {
        listView.setAdapter(adapter);
    }

    public void updateUsers(User current, User your) {
        adapter.setUsers(current, your, factory);
        adapter.notifyDataSetChanged();
    }

    public void addMessage(MessageText messageText) {
        messages.add(messageText);
        adapter.notifyDataSetChanged();
    }

    public void appendMessages(List<MessageText> newMessages) {
        setMessages(newMessages, false);
    }

    public void setMessages(List<MessageText> newMessages, boolean reset) {
        if (reset) {
            messages.clear();
        }
        messages.addAll(newMessages);
        adapter.notifyDataSetChanged();
    }

    public int getFirstMessageId() {
        MessageText first = null;
        if (messages != null && messages.size() > 0) {
            first = messages.get(0);
        }
        // Returns -1 for an empty list; with messages of ids 5 then 6, returns 5.
        return first != null? first.getId(): -1;
    }

    // Replaces the message with the same id, or appends it if none matches.
    public void upsertMessage(MessageText messageText) {
        boolean found = false;
        // Scans from the end, so with duplicate ids only the last match is replaced, and
        // re-inserting at index i keeps the list order.
        for (int i = messages.size() - 1; i >= 0; --i) {
            if (messages.get(i).getId() == messageText.getId()) {
                found = true;
                messages.remove(i);
                messages.add(i, messageText);
                adapter.notifyDataSetChanged();
                break;
            }
        }
        if (!found) {
            addMessage(messageText);
        }
    }

    public void scrollToBottom() {
        // With no messages this passes -1 to setSelection.
        listView.setSelection(messages.size() - 1);
    }

    public void removeMessage(MessageText messageText) {
        // Removes the first element equal to the argument and notifies even when nothing matched.
        messages.remove(messageText);
        adapter.notifyDataSetChanged();
    }

    protected void loadData() {
        GetDataTask loadMessageData = new GetDataTask(this);
        loadMessageData.execute();
    }

    private class GetDataTask extends AsyncTask<Void, Void, String[]> {
        final BaseMessageFragment fragment;
        private GetDataTask (BaseMessageFragment f) {
            fragment = f;
        }
        @Override
        protected String[] doInBackground(Void... params) {
            // Simulates a background job.
            try {
                // The task waits 500 ms and returns no data; onPostExecute only reports the size.
                Thread.sleep(500);
            } catch (Exception e) {
                Log.e("KECHENGBIAO", e.getMessage(), e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // Runs on the UI thread after the pause, giving the factory the current message count
            // and 10.
            fragment.factory.onSizeChanged(fragment.messages.size(), 10);

            super.onPostExecute(result);
        }
    }
}
