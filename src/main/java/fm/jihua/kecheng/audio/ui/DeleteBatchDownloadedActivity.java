/*
 * Lets the user tick audio tasks handed over in the launching intent, then remove them through the
 * bound DownloadFileService. onCreate inflates and injects the views, builds the action bar and
 * the list, and then binds the service. The selection lives in checkedStates, keyed by list
 * position. The item click handler and the select-all button keep selectedCount and selectedSize
 * in step with it. On confirm, onClick walks the tasks by index and does one of two things: it
 * deletes each file and removes its task one call at a time, or it removes all chosen tasks in a
 * single call. Then the screen finishes.
 */
package fm.jihua.kecheng.audio.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.audio.adapter.AgoRadioAdapter;
import fm.jihua.kecheng.audio.bean.DownloadTask;
import fm.jihua.kecheng.audio.bean.Radio;
import fm.jihua.kecheng.audio.service.DownloadFileService;
import fm.jihua.kecheng.audio.utils.AudioUtils;
import fm.jihua.kecheng.ui.view.KechengActionbar;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeleteBatchDownloadedActivity extends AppCompatActivity implements ServiceConnection, View.OnClickListener,
        AdapterView.OnItemClickListener {


    ListView mDownloadLv;


    TextView mDownloadInfo;//下载信息


    TextView mConfirmTx;//删除按钮


    private KechengActionbar actionBar; //工具条

    private Context context;
    private AgoRadioAdapter adapter;

    private DownloadFileService downloadService;

    private List<Radio> radios = new ArrayList<Radio>();

    /**
     * A missing key counts as unchecked. The map is shared by reference with the adapter, so every
     * change here is followed by notifyDataSetChanged.
     */
    private HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();


    public static String DOWNLOAD_LIST_KEY = "download_list";

    public static String IS_DELETE_DOWNLOADED_KEY = "is_delete_downloaded";

    private List<DownloadTask> downloadTasks = new ArrayList<DownloadTask>(); //下载任务列表

    private int selectedCount = 0;//下载列表被选中的数量
    private float selectedSize = 0.0f;//下载列表被选中的总的大小

    private boolean allSelected = false; //标记是否全选

    /**
     * Read from the intent in initViews; when the extra is absent it becomes true, choosing file
     * deletion.
     */
    private Boolean deleteFile = false;// 批量删除 true ; 批量取消 false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_last_audio_down);
        ButterKnife.inject(this);
        initActionBar();
        context = this;

        initViews();
        Intent service = new Intent(context, DownloadFileService.class);
        // Bound through the application context and unbound the same way in onDestroy;
        // unbindService must receive the context that did the binding, or it throws.
        getApplicationContext().bindService(service, this, Context.BIND_AUTO_CREATE);

    }


    void initActionBar() {
        if (actionBar == null) {
            actionBar = new KechengActionbar(this);
            actionBar.setLeftText("全选");
            actionBar.setTitle("批量删除");
            actionBar.getLeftTextButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each press rebuilds the totals from zero. For example, with rows of 1048576
                    // and 524288 bytes, selecting all gives count 2 and size 1.0 + 0.5 = 1.5,
                    // shown as "1.50". Unselecting clears the map, so count and size stay 0. Sizes
                    // are divided by 1048576 to match the M suffix.
                    allSelected = !allSelected;
                    selectedCount = 0;
                    selectedSize = 0.0f;
                    if (allSelected) {
                        for (int i = 0; i < radios.size(); i++) {
                            checkedStates.put(i, true);
                            selectedCount = radios.size();
                            selectedSize += radios.get(i).file_size/1048576f;

                            actionBar.setLeftText("全不选");
                        }

                    } else {
                        checkedStates.clear();
                        actionBar.setLeftText("全选");
                    }
                    adapter.notifyDataSetChanged();
                    // An exact 0 prints as 0 because the "#.00" pattern would print ".00"; the
                    // same pattern drops the leading zero, so 0.5 shows as ".50".
                    mDownloadInfo.setText(
                            "已选择 " + selectedCount + " 条，共"
                                    + (selectedSize == 0.0f ? 0 : new DecimalFormat(
                                    "#.00").format(selectedSize)) + "M");
                    // The confirm text is only clickable with at least one selection, so onClick
                    // is reached only with something selected.
                    if (selectedCount > 0) {
                        mConfirmTx
                                .setBackgroundResource(R.drawable.audio_delete_downloaded_background_select);
                        mConfirmTx.setClickable(true);
                    } else {
                        mConfirmTx
                                .setBackgroundResource(R.drawable.audio_download_btn_background);
                        mConfirmTx.setClickable(false);
                    }
                }
            });
            actionBar.setRightImage(R.drawable.icon_close);
            actionBar.getRightButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(actionBar);
    } //初始化工具条

    public void initViews() {

        if (getIntent() != null) {
            // The extra is cast to a List of DownloadTask. radios then receives the same task
            // objects in the same order, so one position indexes both lists, which onClick relies
            // on.
            downloadTasks.addAll((List<DownloadTask>) getIntent().getSerializableExtra(DOWNLOAD_LIST_KEY));
            deleteFile = getIntent().getBooleanExtra(IS_DELETE_DOWNLOADED_KEY, true);
        }
        for (DownloadTask task : downloadTasks) {
            radios.add(task);
        }
        // checkedStates and downloadTasks are passed by reference, so changes made here reach the
        // adapter once notifyDataSetChanged runs.
        adapter = new AgoRadioAdapter(radios, context,
                checkedStates, downloadTasks, false, true, false);

        mDownloadLv.setAdapter(adapter);
        mDownloadLv.setOnItemClickListener(this);

        mConfirmTx.setText("删除");
        mDownloadInfo.setText("已选择 0 条，共 0 M");
        mConfirmTx.setOnClickListener(this);
        // Comes after setOnClickListener, which makes the view clickable again, so the button
        // starts disabled until a row is selected.
        mConfirmTx.setClickable(false);
    } //初始化列表项

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // get returns null for a row never touched, which is treated the same as false.
        Boolean isChecked = checkedStates.get(position);

        if (isChecked != null && isChecked) {
            checkedStates.put(position, false);
            selectedSize -= radios.get(position).file_size/1048576f;
            selectedCount--;
            // Forcing exactly zero when the count reaches 0 discards float residue left by
            // repeatedly adding and subtracting the same sizes.
            if (selectedCount == 0) {
                selectedSize = 0.0f;
            }
        } else {
            checkedStates.put(position, true);
            selectedCount++;
            selectedSize += radios.get(position).file_size/1048576f;
        }

        mDownloadInfo.setText("已选择 " + selectedCount + " 条，共"
                + (selectedSize == 0.0f ? 0 : new DecimalFormat("#.00").format(selectedSize)) + "M");
        if (selectedCount > 0) {
            mConfirmTx
                    .setBackgroundResource(R.drawable.audio_delete_downloaded_background_select);
            mConfirmTx.setClickable(true);
        } else {
            mConfirmTx
                    .setBackgroundResource(R.drawable.audio_download_btn_background);
            mConfirmTx.setClickable(false);
        }
        // Any null or false entry clears the flag, keeping allSelected and the select-all label in
        // step; an empty list leaves it true.
        boolean isAllSelected = true;
        for (int i = 0; i < radios.size(); i++) {
            Boolean checked = checkedStates.get(i);
            if (checked == null || !checked) {
                isAllSelected = false;
            }
        }

        if (isAllSelected) {
            allSelected = true;
            actionBar.getLeftTextButton().setText("全不选");
        } else {
            allSelected = false;

            actionBar.getLeftTextButton().setText("全选");
        }

        adapter.notifyDataSetChanged();
    } //列表项点击事件

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {

        // Only a DownloadFileService.ServiceBinder yields the service; any other binder leaves
        // downloadService null.
        if (service instanceof DownloadFileService.ServiceBinder) {
            downloadService = ((DownloadFileService.ServiceBinder) service).getService();

        }
    }

    /**
     * Nothing is cleared here, so downloadService keeps its last reference.
     */
    @Override
    public void onServiceDisconnected(ComponentName arg0) {
    }

    @Override
    protected void onDestroy() {
        getApplicationContext().unbindService(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        List<String> removedFileUrlList = new ArrayList<>();
        // Uses the same positions as the checkedStates keys to index downloadTasks.
        for (int i = 0; i < downloadTasks.size(); i++) {
            Boolean checked = checkedStates.get(i);
            if (checked != null && checked) {
                // Deletion mode removes the local file at the path AudioUtils derives from the
                // task URL, then removes the task itself, one URL per call.
                if (deleteFile) { // 如果是批量删除
                    final File mp3File = new File(AudioUtils.getMusicPath(context,
                            downloadTasks.get(i).file_url));
                    if (mp3File.exists()) {
                        mp3File.delete();
                    }
                    downloadService.removeTask(downloadTasks.get(i).file_url);
                } else {
                    removedFileUrlList.add(downloadTasks.get(i).file_url);

                }
            }
        }
        // Cancel mode collects URLs during the loop and hands them all to removeTasks in one call.
        if (!deleteFile) {
            downloadService.removeTasks(removedFileUrlList);
        }
        finish();
    }
}
