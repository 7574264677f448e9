/*
 * Shows one read-only task step. newInstance stores the step count and a serialized TaskStep in
 * the arguments, and onCreate reads them back. After ButterKnife binds the views, onViewCreated
 * fills in the step label, the description and demo texts, and two four-column image grids. Each
 * text or grid is hidden when its data is empty. Tapping a grid image opens ShowBigImageActivity
 * with that image's entry from the matching list.
 */
package fm.jihua.kecheng.ui.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.wallet.TaskStep;
import fm.jihua.kecheng.ui.adapter.OnItemClickListener;
import fm.jihua.kecheng.ui.adapter.TaskStepImageAdapter;

public class TextAndImageFragment extends Fragment {

    /**
     * Total number of steps, shown as the denominator of the step label; it stays 0 when no
     * arguments were set.
     */
    private int stepCount;
    /**
     * The step being shown; bindData reads it without a null check, so the fragment has to be
     * created with arguments like those newInstance sets.
     */
    private TaskStep taskStep;
    @BindView(R.id.task_no_tx)
    TextView mTaskNoTx;
    @BindView(R.id.dex_tx)
    TextView mDexTx;
    @BindView(R.id.des_img_list)
    RecyclerView mDesImgList;
    @BindView(R.id.demo_tx)
    TextView mDemoTx;
    @BindView(R.id.demo_img_list)
    RecyclerView mDemoImgList;

    /**
     * Each adapter is created only when its list has at least one image, so either one may stay
     * null.
     */
    TaskStepImageAdapter desImgAdapter;
    TaskStepImageAdapter demoImgAdapter;



    /**
     * The framework recreates fragments through this no-argument constructor, which is why the
     * step data travels in the arguments Bundle rather than in constructor parameters.
     */
    public TextAndImageFragment() {
        // Required empty public constructor
    }

    /**
     * Both values go into the arguments Bundle under TaskStepActivity's keys, so they survive the
     * fragment being recreated; putSerializable requires TaskStep to be Serializable.
     */
    public static TextAndImageFragment newInstance(int stepCount, TaskStep taskStep) {
        TextAndImageFragment fragment = new TextAndImageFragment();
        Bundle args = new Bundle();
        args.putInt(TaskStepActivity.EXTRA_STEP_NUM, stepCount);
        args.putSerializable(TaskStepActivity.EXTRA_STEP_OBJECT, taskStep);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults of 0 and null.
        if (getArguments() != null) {
            stepCount = getArguments().getInt(TaskStepActivity.EXTRA_STEP_NUM);
            taskStep = (TaskStep) getArguments().getSerializable(TaskStepActivity.EXTRA_STEP_OBJECT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_text_and_image, container, false);
        // Binding here fills the @BindView fields before onViewCreated calls bindData, which
        // depends on them.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindData();
    }

    private void bindData() {
        // task_step_no counts from zero, so step 0 of 3 reads 任务步骤 1/3.
        mTaskNoTx.setText("任务步骤 " + (taskStep.task_step_no + 1) + "/" + stepCount);

        if (TextUtils.isEmpty(taskStep.task_step_desp)) {
            mDexTx.setVisibility(View.GONE);
        } else {
            mDexTx.setVisibility(View.VISIBLE);
            mDexTx.setText(taskStep.task_step_desp);
        }
        if (TextUtils.isEmpty(taskStep.task_step_demo_text)) {
            mDemoTx.setVisibility(View.GONE);
        } else {
            mDemoTx.setVisibility(View.VISIBLE);
            mDemoTx.setText(taskStep.task_step_demo_text);
        }
        // A null or empty image list hides the grid; otherwise the grid is set up and shown.
        if (taskStep.task_step_imgs != null && taskStep.task_step_imgs.size() > 0) {
            mDesImgList.setVisibility(View.VISIBLE);
            desImgAdapter = new TaskStepImageAdapter(getContext(), R.layout.item_task_image, taskStep.task_step_imgs);
            // Four images per row; nested scrolling is turned off so the grid does not run its own
            // nested scroll inside an enclosing scrolling view.
            mDesImgList.setLayoutManager(new GridLayoutManager(getContext(), 4));
            mDesImgList.setAdapter(desImgAdapter);
            mDesImgList.setNestedScrollingEnabled(false);
            desImgAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(getContext(), ShowBigImageActivity.class);
                    // The click position indexes the same list the adapter was built from, so the
                    // tapped image's entry is the one passed on.
                    intent.putExtra(ShowBigImageActivity.imageUrlKey, taskStep.task_step_imgs.get(position));
                    getActivity().startActivity(intent);
                }
            });
        } else {
            mDesImgList.setVisibility(View.GONE);
        }
        // Same setup as the description grid above, applied to the demo images.
        if (taskStep.task_step_demo_imgs != null && taskStep.task_step_demo_imgs.size() > 0) {
            mDemoImgList.setVisibility(View.VISIBLE);
            demoImgAdapter = new TaskStepImageAdapter(getContext(), R.layout.item_task_image, taskStep.task_step_demo_imgs);
            mDemoImgList.setLayoutManager(new GridLayoutManager(getContext(), 4));
            mDemoImgList.setAdapter(demoImgAdapter);
            mDemoImgList.setNestedScrollingEnabled(false);
            demoImgAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(getContext(), ShowBigImageActivity.class);
                    intent.putExtra(ShowBigImageActivity.imageUrlKey, taskStep.task_step_demo_imgs.get(position));
                    getActivity().startActivity(intent);
                }
            });
        } else {
            mDemoImgList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
