/*
 * Shows system push messages and loads older pages through an auto-load-more adapter wrapped
 * around the base adapter. New pushes are inserted at index 0 and turn loading back on, while a
 * page of fewer than ten messages turns it off.
 */
package fm.jihua.kecheng.ui.activity.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import fm.jihua.chat.service.MessageText;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.adapter.CommonAutoLoadMoreAdapter;

import java.util.List;

public class SystemPushFragment extends BaseMessageFragment {
    private CommonAutoLoadMoreAdapter pushAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_system_push_fragment, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    void bindAdapter() {
        // The wrapper asks for the next page through loadData, and the list shows the wrapper
        // rather than the inner adapter.
        pushAdapter = new CommonAutoLoadMoreAdapter(adapter, new CommonAutoLoadMoreAdapter.LoadMoreCallback() {
            @Override
            public void onLoadMore() {
                loadData();
            }
        });
        listView.setAdapter(pushAdapter);
    }

    @Override
    public void addMessage(MessageText msgText) {
        this.messages.add(0, msgText);
        pushAdapter.notifyDataSetChanged();
        pushAdapter.enableLoadMore();
    }

    @Override
    public void setMessages(List<MessageText> messages, boolean notify) {
        super.setMessages(messages, notify);
        pushAdapter.notifyDataSetChanged();

        // A short page means no more history: a page of 7 messages disables load-more, while a
        // page of 10 keeps it on for the next scroll.
        if (messages.size()<10){
            pushAdapter.disableLoadMore();
        }
        else {
            pushAdapter.enableLoadMore();
        }
    }
}
