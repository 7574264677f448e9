package fm.jihua.kecheng.ui.activity.setting.feedback;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import fm.jihua.kecheng.rest.entities.feedback.ClassifyOfQuestion;

/**
 * Opens QuestionListActivity for the tapped cell. The position indexes fragment.categories, the
 * list the grid shows, and that entry goes in the "classify" extra.
 */
class QuestionsFragment$2 implements AdapterView.OnItemClickListener {
    final QuestionsFragment fragment;

    QuestionsFragment$2(QuestionsFragment fragment) {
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
