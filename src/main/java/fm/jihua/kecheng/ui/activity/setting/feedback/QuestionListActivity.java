package fm.jihua.kecheng.ui.activity.setting.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.feedback.ClassifyOfQuestion;
import fm.jihua.kecheng.rest.entities.feedback.Question;
import fm.jihua.kecheng.rest.entities.feedback.QuestionsResult;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.feedbackbot.QuestionDetailActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The questions of one category ("classify" extra): those it carries are shown at once, then the
 * category's list is loaded (code 136). A question opens its answer page.
 */
public class QuestionListActivity extends BaseActivity implements DataCallback {
    private final List<Question> questions = new ArrayList<Question>();
    private QuestionsAdapter adapter;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ClassifyOfQuestion classify = (ClassifyOfQuestion) getIntent().getSerializableExtra("classify");
        listView = new ListView(this);
        listView.setDivider(null);
        setContentView(listView);
        adapter = new QuestionsAdapter(questions);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(QuestionListActivity.this, QuestionDetailActivity.class);
                intent.putExtra("question", questions.get(position));
                startActivity(intent);
            }
        });
        if (classify == null) {
            return;
        }
        setTitle(classify.name);
        if (classify.questions != null) {
            questions.addAll(Arrays.asList(classify.questions));
            adapter.notifyDataSetChanged();
        }
        new CommonDataAdapter(this, this).loadQuestions(classify.id, questions.isEmpty());
    }

    @Override
    public void deliver(Message msg) {
        if (msg.what != 136) {
            return;
        }
        QuestionsResult result = (QuestionsResult) msg.obj;
        if (result != null && result.success && result.questions != null) {
            questions.clear();
            questions.addAll(Arrays.asList(result.questions));
            adapter.notifyDataSetChanged();
        }
    }
}
