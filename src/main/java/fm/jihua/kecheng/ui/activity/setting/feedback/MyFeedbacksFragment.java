package fm.jihua.kecheng.ui.activity.setting.feedback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.function_mark.RemindMarkManager;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.feedback.Feedback;
import fm.jihua.kecheng.rest.entities.feedback.FeedbacksResult;
import fm.jihua.kecheng.ui.adapter.CommonAutoLoadMoreAdapter;
import fm.jihua.kecheng.utils.GsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyFeedbacksFragment extends Fragment {

    private ListView listView;
    private CommonDataAdapter dataAdapter;
    private FeedbacksAdapter feedbacksAdapter;
    CommonAutoLoadMoreAdapter loadMoreAdapter;
    List<Feedback> feedbacks = new ArrayList<>();
    int currentPage = 0;
    /**
     * Starts at 1 so currentPage 0 is below totalPages before the first page arrives.
     */
    int totalPages = 1;


    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("new_feedback".equals(action)) {
                Feedback newFeedback = (Feedback) intent.getSerializableExtra("feedback");
                if (newFeedback != null) {
                    // Unlike prependFeedback, this path does not check for an existing item with
                    // the same id.
                    feedbacks.add(0, newFeedback);
                    loadMoreAdapter.notifyDataSetChanged();
                } else {
                    AppLogger.logWarn("new feedback is null");
                }
            } else if ("fm.jihua.kecheng.new_push".equals(action)) {
                fm.jihua.chat.service.Message message = intent.getParcelableExtra("NEW_MESSAGE ");
                if ("has_new_feedback_chat".equals(message.getType())) {
                    String messageContent = message.getBody();
                    Feedback newFeedback = GsonUtils.getInstance().fromJson(messageContent, Feedback.class);
                    if (newFeedback != null) {
                        prependFeedback(newFeedback);
                    }
                }
            } else if ("new_feedback_message".equals(action)) {
                Feedback newFeedback = (Feedback) intent.getSerializableExtra("feedback");
                if (newFeedback != null) {
                    prependFeedback(newFeedback);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_feedbacks, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        findListView(rootView);
        dataAdapter = new CommonDataAdapter(getActivity(), new DataCallback() {
            @Override
            public void deliver(Message message) {
                switch (message.what) {
                    case 138:
                        FeedbacksResult result = (FeedbacksResult) message.obj;

                        if (result != null && !result.success && !result.finished && currentPage == 0) {
                        }
                        // A failed result that is not finished changes nothing; failure is shown
                        // only when the result is null or finished.
                        if (result != null && result.success) {
                            currentPage = result.current_page;
                            totalPages = result.total_pages;
                            // Page 1 replaces the whole list; remind marks are rebuilt only from a
                            // finished first page.
                            if (currentPage == 1) {
                                //replace
                                feedbacks.clear();
                                feedbacks.addAll(Arrays.asList(result.feedbacks));
                                if (result.finished) {
                                    markNewFeedbacks(feedbacks);
                                }
                                loadMoreAdapter.notifyDataSetChanged();
                            } else {
                                //append
                                if (result.feedbacks != null && result.feedbacks.length > 0 && feedbacks.size() > 0) {
                                    List<Feedback> targetFeedbacks = new ArrayList<Feedback>();
                                    targetFeedbacks.addAll(Arrays.asList(result.feedbacks));

                                    // An unfinished result drops the incoming items that are
                                    // already shown; a finished one drops the shown copies, so the
                                    // new copies win. Shown ids [5,4,3] and page [3,2] give
                                    // [5,4,3,2] either way, but only a finished page keeps its own
                                    // 3.
                                    if (!result.finished) {
                                        removeDuplicates(feedbacks, targetFeedbacks);
                                    } else {
                                        removeDuplicates(targetFeedbacks, feedbacks);
                                    }
                                    feedbacks.addAll(targetFeedbacks);
                                    loadMoreAdapter.notifyDataSetChanged();

                                }
                            }
                            // Stops further load-more requests once the last page reported by the
                            // server is reached.
                            if (currentPage >= totalPages) {
                                loadMoreAdapter.onNoMoreData();
                            } else {
                                loadMoreAdapter.onLoadFinished();
                            }
                        } else if (result == null || result.finished) {
                            loadMoreAdapter.onLoadFailed();
                        }

                        break;
                }
            }
        });
        setupAdapters();

    }

    public void loadPage(int page, boolean append) {
        dataAdapter.getFeedbacks(page, append);
    }

    private void setupAdapters() {
        feedbacksAdapter = new FeedbacksAdapter(feedbacks);
        loadMoreAdapter = new CommonAutoLoadMoreAdapter(feedbacksAdapter, new CommonAutoLoadMoreAdapter.LoadMoreCallback() {
            @Override
            public void onLoadMore() {
                // currentPage comes from the last successful result, so a failed load retries the
                // same page.
                loadPage(currentPage + 1, true);
                AppLogger.logDebug("FeedbacksLoadMoreAdapter mCurrentPage = " + (currentPage + 1));
            }
        });
        listView.setAdapter(loadMoreAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes feedbacks directly, so feedback rows must occupy the first
                // positions of the load-more adapter.
                Feedback target = feedbacks.get(position);
                Intent intent = new Intent(getActivity(), FeedbackChatActivity.class);
                intent.putExtra("feedback", target);
                startActivity(intent);
                // Cleared locally together with the remind mark so the badge disappears without a
                // reload.
                target.new_chat_count = 0;
                RemindMarkManager.getInstance().clearMarkFor(RemindMarkManager.Category.MORE_SETTING_FEEDBACK_, String.valueOf(target.id));
                loadMoreAdapter.notifyDataSetChanged();
            }
        });
        // Runs after the list has its adapter, so the first page's results have a view to show in.
        loadMoreAdapter.startLoad();
    }

    private void findListView(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.listView);
    }

    /**
     * Stores the count for every feedback with new chats, then removes every other mark in the
     * category.
     */
    private void markNewFeedbacks(List<Feedback> feedbacks) {
        List<String> remindKeys = new ArrayList<>();
        for (Feedback feedback : feedbacks) {
            if (feedback.new_chat_count > 0) {
                remindKeys.add(RemindMarkManager.buildKey(RemindMarkManager.Category.MORE_SETTING_FEEDBACK_, String.valueOf(feedback.id)));
                RemindMarkManager.getInstance().setCount(RemindMarkManager.Category.MORE_SETTING_FEEDBACK_, String.valueOf(feedback.id), feedback.new_chat_count);
            }
        }
        RemindMarkManager.getInstance().removeMarksExcept(RemindMarkManager.Category.MORE_SETTING_FEEDBACK, remindKeys);
    }

    /*
    Remove the duplicated items from target based on the data in base.
     */
    private void removeDuplicates(List<Feedback> base, List<Feedback> target) {
        // Keyed by int id; only whether an id is present matters.
        SparseArray map = new SparseArray();
        for (Feedback feedback : base) {
            map.put(feedback.id, feedback);
        }
        // Walks backwards so a removal never shifts the entries still to be checked.
        for (int i = target.size() - 1; i >= 0; i--) {
            Object object = map.get(target.get(i).id);
            if (object != null) {
                target.remove(i);
            }
        }
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("new_feedback");
        intentFilter.addAction("fm.jihua.kecheng.new_push");
        intentFilter.addAction("new_feedback_message");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, intentFilter);
    }

    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    private void prependFeedback(Feedback newFeedback) {
        // i ends equal to feedbacks.size() when no item has the same id.
        int i = 0;
        for (Feedback item : feedbacks) {
            if (item.id == newFeedback.id) {
                break;
            }
            i++;
        }
        //Did we find duplicates?
        if (i < feedbacks.size()) {
            // Only the first matching item is removed.
            feedbacks.remove(i);
        }
        feedbacks.add(0, newFeedback);
        loadMoreAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver outlives view recreation.
        registerReceiver();
    }
}
