/*
 * Shows a list of shortcut question texts from FeedbackBotDataSource, framed by a header and
 * footer, plus an entry to the assistant. Setup in initView starts a shortcut fetch with a
 * Handler, fills the list from what the data source already holds, and appends again when the
 * handler receives dataLoadedMessage. Tapping a shortcut opens FeedbackBotActivity with that text
 * as SHORT_TEXT_EXTRA, while tapping the assistant view opens it with no extra. The same list the
 * adapter is built with is the one that clicks index into.
 */
package fm.jihua.kecheng.ui.feedbackbot;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.adapter.HeaderAndFooterWrapper;
import fm.jihua.kecheng.ui.adapter.feedback.ShortButtonAdapter;
import fm.jihua.kecheng.ui.widget.NormalToolBar;
import fm.jihua.kecheng.utils.FeedbackBotDataSource;
import fm.jihua.kecheng.utils.FeedbackBotDataSourceCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 常见问题快捷入口页面
 */
public class FeedbackCommonCaseActivity extends BaseActivity implements FeedbackBotDataSourceCallback {

    @BindView(R.id.questions)
    RecyclerView mQuestionsRv;
    @BindView(R.id.assistant)
    TextView mAssistantTx;
    @BindView(R.id.toolbar)
    NormalToolBar mToolbar;

    private FeedbackBotDataSource dataSource;
    private HeaderAndFooterWrapper wrapperAdapter;
    private ShortButtonAdapter shortButtonAdapter;
    /**
     * Backing list for the shortcut adapter; initView and the handler append to it, and clicks
     * index into it by position.
     */
    private List<String> questionTexts = new ArrayList<>();
    private String botChannel, botId;
    private Handler handler;

    /**
     * Message code the handler reacts to; messages with any other what value are ignored.
     */
    public static int dataLoadedMessage = 0x3356;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_common_case);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        botId = "YOUR_BOT_ID";
        botChannel = "neth";
        // The activity goes in both as the second argument and as the
        // FeedbackBotDataSourceCallback receiver.
        dataSource = new FeedbackBotDataSource(getApplicationContext(), this, botId, botChannel, this);
        // Created before fetchShortCutButtons, which receives it, so the handler exists before the
        // fetch starts.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == dataLoadedMessage) {
                    // Notifies the wrapper rather than shortButtonAdapter, because the wrapper is
                    // the adapter attached to the RecyclerView.
                    questionTexts.addAll(dataSource.getShortCutButtons());
                    wrapperAdapter.notifyDataSetChanged();
                }
            }
        };
        dataSource.fetchShortCutButtons(handler);
        // Fills the list from whatever the data source holds at this point, before any
        // dataLoadedMessage is handled.
        questionTexts.addAll(dataSource.getShortCutButtons());

        mQuestionsRv.setLayoutManager(new LinearLayoutManager(this));

        // questionTexts is handed to the adapter here and is also the list the handler appends to
        // and the click listener reads from.
        shortButtonAdapter = new ShortButtonAdapter(this, R.layout.item_short_button_feedback, questionTexts);
        //添加头部或者底部使用HeaderAndFooterWrapper
        wrapperAdapter = new HeaderAndFooterWrapper(shortButtonAdapter);
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_feedback_common, null);
        wrapperAdapter.addHeaderView(headerView);
        View footerView = LayoutInflater.from(this).inflate(R.layout.footer_feedback_common, null);
        wrapperAdapter.addFooterView(footerView);
        mQuestionsRv.setAdapter(wrapperAdapter);
        setToolBarTitle(mToolbar, "格子小助手");
        setToolBarDefaultBack(mToolbar);

        shortButtonAdapter.setOnItemClickListener(new ShortButtonAdapter.onItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                Intent intent = new Intent(currentActivity, FeedbackBotActivity.class);
                // pos is used directly as an index into questionTexts to pick the text passed on.
                intent.putExtra(FeedbackBotActivity.SHORT_TEXT_EXTRA, questionTexts.get(pos));
                currentActivity.startActivity(intent);

            }
        });


    }

    //点击事件
    @OnClick(R.id.assistant)
    public void onClick(View v) {
        // Only R.id.assistant is bound to this method, so the switch has a single case.
        switch (v.getId()) {
            // 点击“咨询小助手”
            case R.id.assistant:
                Intent intent = new Intent(currentActivity, FeedbackBotActivity.class);
                currentActivity.startActivity(intent);
                break;
        }
    }


    @Override
    public void onHistoryLoaded() {

    }

    @Override
    public void onMessagesChanged() {

    }

    @Override
    public void setLoading(boolean isLoading) {

    }

    @Override
    public void showToast(String message) {

    }
}
