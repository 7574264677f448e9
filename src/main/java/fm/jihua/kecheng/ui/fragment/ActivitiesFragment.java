package fm.jihua.kecheng.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import fm.jihua.kecheng.function_mark.RemindMarkManager;
import fm.jihua.kecheng.ui.activity.common.FragmentWrapperActivity;
import fm.jihua.kecheng.ui.activity.friend.FriendRequestActivity;
import fm.jihua.kecheng.ui.activity.message.SystemPushFragment;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;

/**
 * The message center (the "me" tab's message button, shown through FragmentWrapperActivity): the
 * system notices, the BBS messages and the friend requests, each opening its own list. Opening the
 * center clears the chat mark on the button.
 */
public class ActivitiesFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        addEntry(layout, "系统消息", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FragmentWrapperActivity.class);
                intent.putExtra(FragmentWrapperActivity.EXTRA_CLASS_NAME, SystemPushFragment.class.getName());
                intent.putExtra(FragmentWrapperActivity.EXTRA_PLUGIN_NAME, "系统消息");
                startActivity(intent);
            }
        });
        addEntry(layout, "帖子消息", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteHelper.openBbsChat(getActivity());
            }
        });
        addEntry(layout, "好友请求", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), FriendRequestActivity.class));
            }
        });
        return layout;
    }

    private void addEntry(LinearLayout layout, String title, View.OnClickListener listener) {
        TextView entry = new TextView(getActivity());
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        entry.setPadding(padding, padding, padding, padding);
        entry.setText(title);
        entry.setClickable(true);
        entry.setOnClickListener(listener);
        layout.addView(entry);
    }

    @Override
    public void onResume() {
        super.onResume();
        RemindMarkManager.getInstance().clearMark(RemindMarkManager.Category.CHAT);
    }
}
