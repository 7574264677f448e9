/*
 * Lists upcoming exam events from UserEventUtil, with an empty-state layout when there are none,
 * and opens an exam's detail page on tap. Both the add text and the empty-state layout open
 * AddExamActivity, so the empty view also works as an add button. Each resume rebuilds the list
 * with a new adapter, and after that the list is refilled in place whenever the page becomes
 * visible.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.UserEvent;
import fm.jihua.kecheng.ui.adapter.ExamAdapter;
import fm.jihua.kecheng.ui.adapter.OnItemClickListener;
import fm.jihua.kecheng.utils.UserEventUtil;

import java.util.ArrayList;
import java.util.List;

public class PrepareExamFragment extends Fragment implements OnItemClickListener {

  @BindView(R.id.recycler) RecyclerView mRecyclerView;
  @BindView(R.id.add_exam_tx) TextView mAddExamTx;
  @BindView(R.id.nothing_layout) LinearLayout mNothingLayout;

  private View contentView;

  private ExamAdapter examAdapter;
  /**
   * List passed to the adapter. Positions from item clicks index into it.
   */
  private List<UserEvent> exams = new ArrayList<>();

  public static PrepareExamFragment newInstance() {
    Bundle args = new Bundle();
    PrepareExamFragment fragment = new PrepareExamFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
      savedInstanceState) {
    // Views are bound in onViewCreated, which runs after this returns the inflated layout.
    return inflater.inflate(R.layout.fragment_prepare_exam, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);
  }

  private void refreshList() {
    // Clears the list first so that repeated resumes do not stack duplicate events.
    exams.clear();
    exams.addAll(UserEventUtil.getInstance().getUnexpiredEvents());
    examAdapter = new ExamAdapter(getActivity(), R.layout.item_exam, exams);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
        LinearLayoutManager.VERTICAL, false));
    mRecyclerView.setAdapter(examAdapter);
    examAdapter.setOnItemClickListener(this);
    // Either the recycler or the empty-state layout shows, never both.
    if (exams.size() == 0) {
      mNothingLayout.setVisibility(View.VISIBLE);
      mRecyclerView.setVisibility(View.GONE);
    } else {
      mNothingLayout.setVisibility(View.GONE);
      mRecyclerView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // examAdapter stays null until the first resume, so a visibility hint before then does nothing
    // and onResume loads the data instead.
    if (isVisibleToUser && examAdapter != null) {
      exams.clear();
      exams.addAll(UserEventUtil.getInstance().getUnexpiredEvents());
      examAdapter.notifyDataSetChanged();
      if (exams.size() == 0) {
        mNothingLayout.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
      } else {
        mNothingLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    refreshList();
  }

  @Override public void onItemClick(View view, int position) {
    Intent intent = new Intent(getContext(), ExamDetailActivity.class);
    intent.putExtra(ExamDetailActivity.EXTRA_EVENT, exams.get(position));
    getActivity().startActivity(intent);
  }

  @OnClick({R.id.add_exam_tx, R.id.nothing_layout})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.add_exam_tx:
      // Both ids fall through to the same action.
      case R.id.nothing_layout:
        startActivity(new Intent(getContext(), AddExamActivity.class));
        break;
    }
  }
}
