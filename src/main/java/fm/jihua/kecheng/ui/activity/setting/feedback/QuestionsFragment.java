package fm.jihua.kecheng.ui.activity.setting.feedback;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.entities.feedback.ClassifyOfQuestion;
import fm.jihua.kecheng.rest.entities.feedback.Question;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows categories in a grid and questions in a list. Both adapters wrap this fragment's own
 * lists, and the data callback refills those lists in place.
 */
public class QuestionsFragment extends Fragment {
    ListView listView;
    GridView gridView;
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
        // Created before loadData, which calls through it. The callback keeps this fragment to
        // reach its lists and adapters.
        dataAdapter = new CommonDataAdapter(getActivity(), new QuestionsFragment$MyDataCallback(this));
        initAdapters();
        loadData(true);
    }

    private void findViews(View view) {
        listView = (ListView) view.findViewById(R.id.list_view);
        gridView = (GridView) view.findViewById(R.id.grid_view);
    }

    /**
     * Both adapters must exist before the first callback arrives, because it calls
     * notifyDataSetChanged on each of them.
     */
    private void initAdapters() {
        questionsAdapter = new QuestionsAdapter(questions);
        listView.setAdapter(questionsAdapter);
        classifyAdapter = new ClassifyAdapter(categories);
        gridView.setAdapter(classifyAdapter);
        listView.setOnItemClickListener(new QuestionsFragment$1(this));
        gridView.setOnItemClickListener(new QuestionsFragment$2(this));

    }

    /**
     * The clear flag is passed straight to getQuestionCategories.
     */
    public void loadData(boolean clear) {
        dataAdapter.getQuestionCategories(clear);
    }
}
