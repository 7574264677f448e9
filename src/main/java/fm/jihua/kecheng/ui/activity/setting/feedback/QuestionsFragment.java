/*
 * Shows help content from a single request in two views: a grid of question categories and a list
 * of individual questions. Once the view exists, the fragment binds both adapters to its own lists
 * and asks a data adapter for the categories. The answer comes back through a callback that
 * refills both lists in place and notifies the adapters. Tapping a question or a category opens a
 * detail or list screen and passes the tapped entry as an intent extra.
 */
package fm.jihua.kecheng.ui.activity.setting.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.feedback.ClassifyOfQuestion;
import fm.jihua.kecheng.rest.entities.feedback.Question;
import fm.jihua.kecheng.rest.entities.feedback.QusetionCategoriesResult;
import fm.jihua.kecheng.ui.feedbackbot.QuestionDetailActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QuestionsFragment extends Fragment {
    ListView listView;
    GridView gridView;
    /**
     * These lists are created once and never reassigned, because the adapters hold these same
     * objects. Replacing them would leave the views showing the old lists.
     */
    List<ClassifyOfQuestion> categories = new ArrayList<ClassifyOfQuestion>();
    List<Question> questions = new ArrayList<Question>();
    QuestionsAdapter questionsAdapter;
    ClassifyAdapter classifyAdapter;
    private CommonDataAdapter dataAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_questtion, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);
        // The data adapter must exist before loadData runs. The adapters must be bound before any
        // result arrives, since deliver notifies both of them.
        dataAdapter = new CommonDataAdapter(getActivity(), new MyDataCallback(this));
        initAdapters();
        loadData(true);
    }

    private void findViews(View view) {
        listView = (ListView) view.findViewById(R.id.list_view);
        gridView = (GridView) view.findViewById(R.id.grid_view);
    }

    private void initAdapters() {
        questionsAdapter = new QuestionsAdapter(questions);
        listView.setAdapter(questionsAdapter);
        classifyAdapter = new ClassifyAdapter(categories);
        gridView.setAdapter(classifyAdapter);
        listView.setOnItemClickListener(new QuestionClickListener(this));
        gridView.setOnItemClickListener(new CategoryClickListener(this));

    }

    /**
     * Starts the category request and forwards clear unchanged; results arrive in
     * MyDataCallback.deliver.
     */
    public void loadData(boolean clear) {
        dataAdapter.getQuestionCategories(clear);
    }

    static class QuestionClickListener implements AdapterView.OnItemClickListener {
        final QuestionsFragment fragment;

        QuestionClickListener(QuestionsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position indexes the same list the QuestionsAdapter shows, so it maps straight to
            // the tapped question.
            Question question = fragment.questions.get(position);
            Intent intent = new Intent(fragment.getActivity(), QuestionDetailActivity.class);
            intent.putExtra("question", question);
            fragment.startActivity(intent);
        }
    }

    static class CategoryClickListener implements AdapterView.OnItemClickListener {
        final QuestionsFragment fragment;

        CategoryClickListener(QuestionsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ClassifyOfQuestion question = fragment.categories.get(position);
            Intent intent = new Intent(fragment.getActivity(), QuestionListActivity.class);
            intent.putExtra("classify", question);
            fragment.startActivity(intent);
        }
    }

    /**
     * Receives the data adapter's messages and holds the fragment through an explicit field.
     */
    static class MyDataCallback implements DataCallback {
        final QuestionsFragment fragment;

        MyDataCallback(QuestionsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void deliver(Message msg) {
            // Every delivered message first hides the progress indicator. For a category result
            // that is neither successful nor finished, the indicator is shown again, so it stays
            // up while loading continues.
            UIUtil.dismissProgress(fragment.getActivity());
            switch(msg.what) {
                case 135:
                    QusetionCategoriesResult result1 = (QusetionCategoriesResult)msg.obj;
                    if(result1 != null && !result1.success && !result1.finished) {
                        UIUtil.showProgress(fragment.getActivity());
                    }

                    // On success, both lists are cleared and refilled from the result's arrays.
                    // This keeps the list objects the adapters hold, so notifying the adapters is
                    // enough.
                    if(result1 != null && result1.success) {
                        fragment.categories.clear();
                        fragment.questions.clear();
                        fragment.categories.addAll(Arrays.asList(result1.categories));
                        fragment.questions.addAll(Arrays.asList(result1.questions));
                        fragment.questionsAdapter.notifyDataSetChanged();
                        fragment.classifyAdapter.notifyDataSetChanged();
                    }
            }

        }
    }
}
