/*
 * Runs in one of two modes chosen by the title and category extras. With neither extra, it shows
 * hot questions and a category list, refreshed from DataManager on every onResume, and tapping a
 * category relaunches this activity with that category's name and key. With both extras, the
 * category section is hidden and the hot list is reused to show only that category's questions.
 * Tapping a hot question opens QuestionDetailActivity with a URL built from a server base plus the
 * question's content, and the feedback view opens NewFeedbackActivity.
 */
package fm.jihua.kecheng.ui.feedbackbot;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.feedback.Question;
import fm.jihua.kecheng.entities.feedback.Questions;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.net.SimpleCallback;
import fm.jihua.kecheng.net.SimpleResponse;
import fm.jihua.kecheng.ui.adapter.OnItemClickListener;
import fm.jihua.kecheng.ui.adapter.QuestionAdapter;
import fm.jihua.kecheng.ui.widget.NormalToolBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题与反馈页面：展示热门问题和问题分类；带标题和分类参数启动时只展示该分类下的问题
 */
public class MyFeedbackActivity extends BaseActivity {

    @BindView(R.id.hot_list)
    RecyclerView mHotList;
    @BindView(R.id.category_list)
    RecyclerView mCategoryList;
    @BindView(R.id.toolbar)
    NormalToolBar mToolbar;
    @BindView(R.id.question_title)
    TextView mTitleView;
    @BindView(R.id.category_title)
    TextView mCategoryTitle;
    @BindView(R.id.feedback)
    TextView mFeedbackView;

    /**
     * Each adapter is built over the matching list below; the callbacks clear and refill those
     * lists and then notify the adapter.
     */
    private QuestionAdapter hotAdapter, categoryAdapter;
    private List<Question> hotQuestions = new ArrayList<>();
    private List<Question> categoryQuestions = new ArrayList<>();

    /**
     * Extra keys read in initView and written when a category tap relaunches this activity.
     */
    private static final String TITLE_NAME_KEY = "title_name";
    private static final String CATEGORY_NAME_KEY = "category_name";

    String titleName = "";
    String categoryName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_feedback);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // getStringExtra replaces the empty defaults with null when an extra is absent, which
        // TextUtils.isEmpty also treats as empty.
        titleName = getIntent().getStringExtra(TITLE_NAME_KEY);
        categoryName = getIntent().getStringExtra(CATEGORY_NAME_KEY);

        // Category mode needs both extras to be non-empty; any other combination shows the
        // top-level sections and titles.
        if (!TextUtils.isEmpty(titleName) && !TextUtils.isEmpty(categoryName)) {

            mCategoryTitle.setVisibility(View.GONE);
            mCategoryList.setVisibility(View.GONE);

            mTitleView.setText(titleName);
            mToolbar.setTitleText(titleName);
        } else {
            mCategoryTitle.setVisibility(View.VISIBLE);
            mCategoryList.setVisibility(View.VISIBLE);

            mTitleView.setText("热门问题");
            mToolbar.setTitleText("问题与反馈");
        }
        setToolBarDefaultBack(mToolbar);

        hotAdapter = new QuestionAdapter(this, R.layout.item_question, hotQuestions);
        mHotList.setLayoutManager(new LinearLayoutManager(this));
        mHotList.setAdapter(hotAdapter);

        categoryAdapter = new QuestionAdapter(this, R.layout.item_question, categoryQuestions);
        mCategoryList.setLayoutManager(new LinearLayoutManager(this));
        mCategoryList.setAdapter(categoryAdapter);
        hotAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {

                Intent intent = new Intent(currentActivity, QuestionDetailActivity.class);
                // The base comes from the kecheng.server system property when set, otherwise the
                // built-in default, and the question's content is appended unchanged as the rest
                // of the URL.
                intent.putExtra("URL", System.getProperty("kecheng.server", "https://app.example") + hotQuestions.get(pos).content);
                currentActivity.startActivity(intent);
            }
        });
        categoryAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Category entries carry the display name in title and the category key in
                // content, as built in onResume.
                Question question = categoryQuestions.get(pos);
                Intent intent = new Intent(currentActivity, MyFeedbackActivity.class);
                intent.putExtra(TITLE_NAME_KEY, question.title);
                intent.putExtra(CATEGORY_NAME_KEY, question.content);
                currentActivity.startActivity(intent);
            }
        });
        mFeedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(currentActivity, NewFeedbackActivity.class);
                currentActivity.startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Requests run in onResume rather than initView, so returning to the page refetches; the
        // top-level request is used only when both extras are empty.
        if (TextUtils.isEmpty(titleName) && TextUtils.isEmpty(categoryName)) {
            DataManager.getInstance().getFeedbackQuestions(new SimpleCallback<Questions>() {
                @Override
                public void onCallback(SimpleResponse<Questions> response) {
                    // A missing or unsuccessful response returns early, leaving the lists and what
                    // they display unchanged.
                    if (!response.hasData() || !response.getData().success)
                        return;

                    Questions result = response.getData();
                    // Both lists are cleared before refilling, so each resume replaces the content
                    // instead of appending to it.
                    hotQuestions.clear();
                    categoryQuestions.clear();
                    hotQuestions.addAll(result.hotQuestions);

                    // Each category map entry becomes a Question, e.g. key k1 mapped to Login
                    // yields title Login and content k1; the order follows the map's key
                    // iteration.
                    for (String key : result.categories.keySet()) {
                        String categoryName = result.categories.get(key);
                        Question question = new Question();
                        question.title = categoryName;
                        question.content = key;
                        categoryQuestions.add(question);
                    }

                    hotAdapter.notifyDataSetChanged();
                    categoryAdapter.notifyDataSetChanged();

                }
            }, true, true, "");
        } else {
            // Category mode passes both flags false and the category key, and shows
            // result.questions in the hot list, since the category list is hidden.
            DataManager.getInstance().getFeedbackQuestions(new SimpleCallback<Questions>() {
                @Override
                public void onCallback(SimpleResponse<Questions> response) {
                    if (!response.hasData() || !response.getData().success)
                        return;

                    Questions result = response.getData();
                    hotQuestions.clear();
                    hotQuestions.addAll(result.questions);
                    hotAdapter.notifyDataSetChanged();

                }
            }, false, false, categoryName);
        }
    }
}
