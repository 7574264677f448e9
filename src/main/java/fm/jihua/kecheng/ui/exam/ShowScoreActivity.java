/*
 * Displays imported scores in a list under a header row. initViews reads the score list that
 * ImportScoreActivity puts in the intent, puts a Score whose fields hold the column titles in
 * front of it, and hands the combined list to ScoreAdapter.
 */
package fm.jihua.kecheng.ui.exam;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.Score;
import fm.jihua.kecheng.ui.adapter.ScoreAdapter;
import fm.jihua.kecheng.ui.widget.NormalToolBar;

import java.util.ArrayList;

public class ShowScoreActivity extends BaseActivity {
  public static final String EXTRA_SCORE_RESULT = "score_result";

  @BindView(R.id.toolbar) NormalToolBar mToolbar;
  @BindView(R.id.score_list) RecyclerView mScoreList;

  private ScoreAdapter scoreAdapter;

  private ArrayList<Score> scores = new ArrayList<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_show_score);
    ButterKnife.bind(this);
    initViews();
  }

  private void initViews() {
    Intent intent = getIntent();
    // Unchecked cast of the Serializable extra. The list must be present, because addAll below
    // reads it.
    final ArrayList<Score> scoreResult = (ArrayList<Score>) intent.getSerializableExtra(EXTRA_SCORE_RESULT);

    setToolBarDefaultBack(mToolbar);
    mToolbar.setTitleText("成绩结果");

    // Row 0 is this title row, so real scores start at index 1. For example, two results give
    // three rows.
    Score headScore = new Score();
    headScore.course = "课程名称";
    headScore.score = "成绩";
    headScore.gpa = "绩点";
    scores.add(headScore);
    scores.addAll(scoreResult);

    scoreAdapter = new ScoreAdapter(this, R.layout.item_score, scores);
    mScoreList.setLayoutManager(new LinearLayoutManager(this));
    mScoreList.setAdapter(scoreAdapter);
  }
}
