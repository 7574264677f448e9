/*
 * Shows one score row per Score, writing the course name, score and GPA into their text views,
 * with no click handling.
 */
package fm.jihua.kecheng.ui.adapter;

import android.content.Context;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.Score;

import java.util.List;

public class ScoreAdapter extends BaseRecyclerViewAdapter<Score> {

  public ScoreAdapter(Context context, int layoutId, List<Score> data) {
    super(context, layoutId, data);
  }

  @Override public void bindItem(ViewHolder holder, Score score, int position) {
    holder.setText2(R.id.name, score.course);
    holder.setText2(R.id.score, score.score);
    holder.setText2(R.id.gpa, score.gpa);
  }
}
