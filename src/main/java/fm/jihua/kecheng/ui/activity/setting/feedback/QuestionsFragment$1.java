package fm.jihua.kecheng.ui.activity.setting.feedback;

import fm.jihua.kecheng.ui.feedbackbot.QuestionDetailActivity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import fm.jihua.kecheng.rest.entities.feedback.Question;

/**
 * Opens QuestionDetailActivity for the tapped row. The position indexes fragment.questions, the
 * list the adapter shows, and that entry goes in the "question" extra.
 */
class QuestionsFragment$1 implements AdapterView.OnItemClickListener {
    final QuestionsFragment fragment;

    QuestionsFragment$1(QuestionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Question question = fragment.questions.get(position);
        Intent intent = new Intent(fragment.getActivity(), QuestionDetailActivity.class);
        intent.putExtra("question", question);
        fragment.startActivity(intent);
    }
}
