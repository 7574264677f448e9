/*
 * Lists feedback questions by title, forwards taps on a row to the listener with its root view and
 * position, and hides the divider under the last row.
 */
package fm.jihua.kecheng.ui.adapter;

import android.content.Context;
import android.view.View;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.feedback.Question;

import java.util.List;

public class QuestionAdapter extends BaseRecyclerViewAdapter<Question> {
  private OnItemClickListener listener;

  public QuestionAdapter(Context context, int layoutId, List<Question> data) {
    super(context, layoutId, data);
  }

  @Override public void bindItem(final ViewHolder holder, Question question, final int position) {
    holder.setText2(R.id.title, question.title);
    holder.getRootView().setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (listener != null) {
          listener.onItemClick(holder.getRootView(), position);
        }
      }
    });
    // With five questions only position 4 hides its divider; the others set it visible again
    // because holders are reused.
    if (position == data.size() - 1) {
      holder.setVisible(R.id.divider, false);
    } else {

      holder.setVisible(R.id.divider, true);
    }
  }
  public void setOnItemClickListener(OnItemClickListener listener) {
    this.listener = listener;
  }
}
