/*
 * Shows past exam events in a list, or an empty-state layout when there are none. A tap opens an
 * exam's detail page, and the score button opens the score import screen. The data is
 * UserEventUtil's expired events: each resume rebuilds the adapter, and becoming the visible page
 * refills the same list in place once an adapter exists. onDestroyView unbinds the views and drops
 * the adapter, which stops the visibility refresh from touching cleared views.
 */
package fm.jihua.kecheng.ui.exam;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.UserEvent;
import fm.jihua.kecheng.ui.adapter.ExamAdapter;
import fm.jihua.kecheng.ui.adapter.OnItemClickListener;
import fm.jihua.kecheng.utils.UserEventUtil;

import java.util.ArrayList;
import java.util.List;

public class OverExamFragment extends Fragment implements OnItemClickListener {

  @BindView(R.id.recycler) RecyclerView mRecyclerView;
  @BindView(R.id.score_check) ImageView mScoreCheck;
  @BindView(R.id.list_layout) LinearLayout mListLayout;
  @BindView(R.id.nothing_layout) LinearLayout mNothingLayout;

  private View contentView;
  private Unbinder unbinder;

  private ExamAdapter examAdapter;
  /**
   * List passed to the adapter. Positions from item clicks index into it.
   */
  private List<UserEvent> exams = new ArrayList<>();

  public static OverExamFragment newInstance() {
    Bundle args = new Bundle();
    OverExamFragment fragment = new OverExamFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View overExamView = inflater.inflate(R.layout.fragment_over_exam, container, false);
    // Keeps the Unbinder so onDestroyView can clear the bound views.
    unbinder = ButterKnife.bind(this, overExamView);
    return overExamView;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);
  }

  private void refreshList() {
    // Clears the list first so that repeated resumes do not duplicate events.
    exams.clear();
    exams.addAll(UserEventUtil.getInstance().getExpiredEvents());
    examAdapter = new ExamAdapter(getActivity(), R.layout.item_exam, exams);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
        LinearLayoutManager.VERTICAL, false));
    mRecyclerView.setAdapter(examAdapter);
    examAdapter.setOnItemClickListener(this);
    // Only one of the list layout and the empty-state layout is visible at a time.
    if (exams.size() == 0) {
      mListLayout.setVisibility(View.GONE);
      mNothingLayout.setVisibility(View.VISIBLE);
    } else {
      mListLayout.setVisibility(View.VISIBLE);
      mNothingLayout.setVisibility(View.GONE);
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // examAdapter is null before the first resume and after onDestroyView, so a hint that arrives
    // while no views are bound skips the refresh.
    if (isVisibleToUser && examAdapter != null) {
      exams.clear();
      exams.addAll(UserEventUtil.getInstance().getExpiredEvents());
      examAdapter.notifyDataSetChanged();
      if (exams.size() == 0) {
        mListLayout.setVisibility(View.GONE);
        mNothingLayout.setVisibility(View.VISIBLE);
      } else {
        mListLayout.setVisibility(View.VISIBLE);
        mNothingLayout.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    refreshList();
  }

  @Override
  public void onItemClick(View view, int position) {
    Intent intent = new Intent(getContext(), ExamDetailActivity.class);
    // position comes from the adapter and indexes exams directly.
    intent.putExtra(ExamDetailActivity.EXTRA_EVENT, exams.get(position));
    getActivity().startActivity(intent);
  }

  @OnClick(R.id.score_check)
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.score_check:
        startActivity(new Intent(getContext(), ImportScoreActivity.class));
        break;
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
    // The visibility check tests this null, because after unbind the layouts it would change are
    // null.
    examAdapter = null;
  }
}
