package fm.jihua.kecheng.ui.activity.setting.feedback;

import android.os.Message;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.feedback.QusetionCategoriesResult;

import java.util.Arrays;

class QuestionsFragment$MyDataCallback implements DataCallback {
    final QuestionsFragment fragment;

    QuestionsFragment$MyDataCallback(QuestionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void deliver(Message msg) {
        // Progress is dismissed on every message. It is shown again below when a result is neither
        // successful nor finished.
        UIUtil.dismissProgress(fragment.getActivity());
        switch(msg.what) {
            case 135:
                QusetionCategoriesResult result1 = (QusetionCategoriesResult)msg.obj;
                if(result1 != null && !result1.success && !result1.finished) {
                    UIUtil.showProgress(fragment.getActivity());
                }

                // The lists are replaced only on success, so a null or failed result keeps the
                // current rows. Both arrays must be non-null here.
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
