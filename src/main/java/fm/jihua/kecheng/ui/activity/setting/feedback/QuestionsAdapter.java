/*
 * Feeds a list of questions to a list view as rows that read like one grouped card. Each row shows
 * a question's title, and its background shape and vertical padding depend on where the row sits
 * in the list. The adapter keeps the caller's list object instead of copying it, so the owner must
 * call notifyDataSetChanged after changing that list for the rows to follow.
 */
package fm.jihua.kecheng.ui.activity.setting.feedback;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.feedback.Question;

import java.util.List;

public class QuestionsAdapter extends BaseAdapter {
    /**
     * The same list object the owning fragment fills; the count and the rows read it live.
     */
    List<Question> questions;

    public QuestionsAdapter(List<Question> questions) {
        this.questions = questions;
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Rows are recycled. A new row is inflated only when none is handed in, and its looked-up
        // views are stored in the tag so later calls skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question, parent, false);
            holder = new ViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.title_text);
            holder.background = convertView.findViewById(R.id.item_bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A single item gets the fully rounded shape with padding on both ends. Otherwise the
        // first row gets the top shape and top padding, the last row gets the bottom shape and
        // bottom padding, and rows in between get neither. With three questions, positions 0, 1
        // and 2 get top, middle and bottom. Padding is set in every branch because a recycled row
        // may still carry padding from its previous position.
        int padding = parent.getContext().getResources().getDimensionPixelSize(R.dimen.space_5);
        if (questions.size() == 1) {
            holder.background.setBackgroundResource(R.drawable.item_bg_circle);
            convertView.setPadding(0, padding, 0, padding);
        } else if (position == 0) {
            holder.background.setBackgroundResource(R.drawable.item_bg_top);
            convertView.setPadding(0, padding, 0, 0);
        } else if (position == questions.size() - 1) {
            holder.background.setBackgroundResource(R.drawable.item_bg_bottom);
            convertView.setPadding(0, 0, 0, padding);
        } else {
            holder.background.setBackgroundResource(R.drawable.item_bg_middle);
            convertView.setPadding(0, 0, 0, 0);
        }

        Question question = questions.get(position);
        holder.titleText.setText(question.title);
        return convertView;
    }

    static class ViewHolder {
        TextView titleText;
        View background;
    }
}
