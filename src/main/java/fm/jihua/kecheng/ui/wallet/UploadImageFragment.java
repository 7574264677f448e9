/*
 * Shows one task step that asks the user to upload images. It renders the step label, texts and
 * demo grid, plus a four-column grid of chosen images with a cell past the last one that opens an
 * image picker. A picked image's path is added to imagePaths at once, then compressAndUpload
 * shrinks it with Luban and sends it through DataManager. On success the returned id is appended
 * to imageIds; on failure the path is removed again. Both lists are kept as JSON in preferences
 * under keys built from the task id and step number, restored in bindData and saved on pause or
 * when the page is hidden.
 */
package fm.jihua.kecheng.ui.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.lzy.imagepicker.bean.ImageItem;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.wallet.TaskStep;
import fm.jihua.kecheng.entities.wallet.TaskUploadImageResult;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.net.SimpleCallback;
import fm.jihua.kecheng.net.SimpleResponse;
import fm.jihua.kecheng.ui.adapter.AddUploadImageAdapter;
import fm.jihua.kecheng.ui.adapter.OnItemClickListener;
import fm.jihua.kecheng.ui.adapter.TaskStepImageAdapter;
import fm.jihua.kecheng.utils.AppLogger;
import fm.jihua.kecheng.utils.Bubble;
import fm.jihua.kecheng.utils.DefaultSPHelper;
import fm.jihua.kecheng.utils.GsonUtils;
import fm.jihua.kecheng.utils.ImageChooseUtil;
import fm.jihua.kecheng.utils.UIUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnCompressListener;

public class UploadImageFragment extends Fragment {

    @BindView(R.id.task_no_tx)
    TextView mTaskNoTx;
    @BindView(R.id.dex_tx)
    TextView mDexTx;
    @BindView(R.id.demo_tx)
    TextView mDemoTx;
    @BindView(R.id.image_list)
    RecyclerView mImageList;
    @BindView(R.id.demo_img_list)
    RecyclerView mDemoImgList;
    /**
     * Label above the demo grid, shown and hidden together with it.
     */
    @BindView(R.id.demo_show_tx)
    TextView DemoShowTx;

    private int stepCount;
    /**
     * Passed unchanged to uploadTaskImage with each file.
     */
    private int uploadType;
    private TaskStep taskStep;
    /**
     * Tags the picker request so that onActivityResult handles only its own result.
     */
    private final int  requestCode = 2431;

    /**
     * Prefix of the preference key for the saved local paths; the id key is built the same way
     * from uploadImageIdListKey.
     */
    private final String uploadImagePathListKey = "upload_image_path_list";
    public final static String uploadImageIdListKey = "upload_image_id_list";

    private AddUploadImageAdapter uploadAdapter;

    TaskStepImageAdapter demoImgAdapter;
    /**
     * Local file paths of the chosen images, in display order; this list is handed to the upload
     * adapter, and notifyDataSetChanged follows each change to it.
     */
    private List<String> imagePaths = new ArrayList<>();
    /**
     * Server ids of uploaded images, appended as each upload succeeds. They are saved to
     * preferences right after each success, while imagePaths is saved only on pause or when the
     * page is hidden.
     */
    private List<String> imageIds = new ArrayList<>();

    public UploadImageFragment() {
    }

    /**
     * Works like the read-only step fragment's factory, but also stores the upload type under
     * EXTRA_STEP_VENDOR.
     */
    public static UploadImageFragment newInstance(int stepCount, TaskStep taskStep, int uploadType) {
        UploadImageFragment fragment = new UploadImageFragment();
        Bundle args = new Bundle();
        args.putInt(TaskStepActivity.EXTRA_STEP_NUM, stepCount);
        args.putSerializable(TaskStepActivity.EXTRA_STEP_OBJECT, taskStep);
        args.putInt(TaskStepActivity.EXTRA_STEP_VENDOR, uploadType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            stepCount = getArguments().getInt(TaskStepActivity.EXTRA_STEP_NUM);
            taskStep = (TaskStep) getArguments().getSerializable(TaskStepActivity.EXTRA_STEP_OBJECT);
            uploadType = getArguments().getInt(TaskStepActivity.EXTRA_STEP_VENDOR);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_upload_image, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindData();
    }

    private void bindData() {
        // The key is the prefix followed by the task id and step number, so task 7, step 0 gives
        // upload_image_path_list70. Restoring here means a step shows the images chosen earlier; a
        // missing or empty value leaves the list unchanged.
        String stringPref = DefaultSPHelper.getInstance().getStringPref(uploadImagePathListKey + taskStep.task_id + taskStep.task_step_no);
        if (!TextUtils.isEmpty(stringPref)) {
            ArrayList<String> imagePathList = GsonUtils.getInstance().fromJson(stringPref, new TypeToken<ArrayList<String>>(){}.getType());
            // Clearing before adding stops a repeated bindData, run when the view is recreated for
            // the same fragment, from duplicating entries.
            imagePaths.clear();
            imagePaths.addAll(imagePathList);
        }
        String idPref = DefaultSPHelper.getInstance().getStringPref(uploadImageIdListKey + taskStep.task_id + taskStep.task_step_no);
        if (!TextUtils.isEmpty(idPref)) {
            ArrayList<String> imageIdList = GsonUtils.getInstance().fromJson(idPref, new TypeToken<ArrayList<String>>(){}.getType());
            imageIds.clear();
            imageIds.addAll(imageIdList);
        }

        // task_step_no counts from zero, so step 2 of 5 reads 任务步骤 3/5.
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
        // The demo grid and its label appear only when there is at least one demo image.
        if (taskStep.task_step_demo_imgs != null && taskStep.task_step_demo_imgs.size() > 0) {
            mDemoImgList.setVisibility(View.VISIBLE);
            DemoShowTx.setVisibility(View.VISIBLE);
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
            DemoShowTx.setVisibility(View.GONE);
            mDemoImgList.setVisibility(View.GONE);
        }


        // Built after the lists are restored so the grid starts out showing the saved images.
        uploadAdapter = new AddUploadImageAdapter(getContext(), R.layout.item_upload_task_image, imagePaths);
        mImageList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mImageList.setAdapter(uploadAdapter);
        uploadAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A position equal to imagePaths.size(), one past the last image, is the add cell
                // and opens the picker; any smaller position is an existing image and opens the
                // options dialog.
                if (position == imagePaths.size()) {
                    ImageChooseUtil.chooseImage(UploadImageFragment.this, requestCode);
                } else {
                    showImageOptions(position);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this fragment's request with result code 1004 is handled; any other result is
        // ignored.
        if (requestCode == this.requestCode && resultCode == 1004) {
            //添加图片返回
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            // Only the first returned item is used, so each pick adds one image.
            if (images.size() > 0) {
                String filePath = images.get(0).path;
                // The path is shown before compression and upload finish; if either step fails,
                // removePath takes it out again.
                imagePaths.add(filePath);
                uploadAdapter.notifyDataSetChanged();
                compressAndUpload(filePath);
            }
        }
    }

    private void removePath(String filePath) {
        // lastIndexOf removes the newest entry for this path, which is the one just appended if
        // the same file was picked more than once. Nothing happens if the path is already gone,
        // for example after it was deleted from the dialog.
        int index = imagePaths.lastIndexOf(filePath);
        if (index >= 0) {
            imagePaths.remove(index);
            uploadAdapter.notifyDataSetChanged();
        }
    }

    private void compressAndUpload(final String filePath) {
        // The loading dialog is dismissed in the upload callback, whether or not the upload
        // succeeded, or when compression fails.
        UIUtil.showLoadingDialog(getActivity());
        // Luban compresses the file and reports back through the listener; only the compressed
        // file is uploaded.
        Luban.compress(getContext(), new File(filePath))
                .launch(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        // 压缩开始前调用，可以在方法内启动 loading UI
                        AppLogger.logWarning("start");
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        DataManager.getInstance().uploadTaskImage(new SimpleCallback<TaskUploadImageResult>() {
                            @Override
                            public void onCallback(SimpleResponse<TaskUploadImageResult> response) {
                                UIUtil.dismissLoadingDialog(getActivity());
                                // An upload counts as done only when the response has data and its
                                // success flag is set; every other outcome is handled as a
                                // failure.
                                if (response.hasData() && response.getData().success) {
                                    Bubble.showLong("上传成功");
                                    imageIds.add(response.getData().img_id);

                                    // Saving the ids right after each success keeps them in
                                    // preferences even if the fragment is never paused.
                                    DefaultSPHelper.getInstance().putStringPref(uploadImageIdListKey + taskStep.task_id + taskStep.task_step_no,
                                            GsonUtils.getInstance().toJson(imageIds));
                                } else {
                                    Bubble.showLong("上传失败");
                                    removePath(filePath);
                                }
                            }
                        }, file, taskStep.task_id, uploadType);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                        AppLogger.logWarning(e.getMessage());
                        UIUtil.dismissLoadingDialog(getActivity());
                        // When compression fails, the image is also dropped from the grid because
                        // nothing was sent.
                        removePath(filePath);
                    }
                });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The mImageList check skips saving until the view has been bound; after that, both lists
        // are saved each time the page stops being visible to the user.
        if (mImageList != null && !isVisibleToUser) {
            DefaultSPHelper.getInstance().putStringPref(uploadImagePathListKey + taskStep.task_id + taskStep.task_step_no, GsonUtils.getInstance().toJson(imagePaths));
            DefaultSPHelper.getInstance().putStringPref(uploadImageIdListKey + taskStep.task_id + taskStep.task_step_no,
                    GsonUtils.getInstance().toJson(imageIds));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving on pause covers leaving the screen without a visibility change, using the same
        // keys as bindData.
        DefaultSPHelper.getInstance().putStringPref(uploadImagePathListKey + taskStep.task_id + taskStep.task_step_no, GsonUtils.getInstance().toJson(imagePaths));
        DefaultSPHelper.getInstance().putStringPref(uploadImageIdListKey + taskStep.task_id + taskStep.task_step_no,
                GsonUtils.getInstance().toJson(imageIds));
    }

    /**
     * Opens a dialog at the bottom of the screen for the image at position, offering delete,
     * full-size view or cancel.
     */
    public void showImageOptions(final int position) {
        final AppCompatDialog dialog = new AppCompatDialog(getContext(), R.style.CompatAudioDialog);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_step_choose_image, null);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView check = (TextView) view.findViewById(R.id.check);
        TextView delete = (TextView) view.findViewById(R.id.delete);

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path and the id are removed at the same position, but the id only when that
                // index exists, because an image whose upload has not succeeded has no id in
                // imageIds.
                imagePaths.remove(position);
                if (position < imageIds.size()) {
                    imageIds.remove(position);
                }
                uploadAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });

        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ShowBigImageActivity.class);
                // Local images are passed under imageFilePathKey, whereas the demo grid passes its
                // entries under imageUrlKey.
                intent.putExtra(ShowBigImageActivity.imageFilePathKey, imagePaths.get(position));
                getActivity().startActivity(intent);
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Full width, content height, bottom gravity and zero decor padding stretch the dialog
        // along the bottom edge of the screen; touching outside it closes it.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
        // Width and height are applied once more after show() so the displayed window keeps full
        // width and content height.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
