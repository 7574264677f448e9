/*
 * Shows the download tasks that are not done yet. A tap toggles a single task, and the screen also
 * offers pause all, start all and batch cancel. Views are injected in onCreate; once
 * onDownloadServiceConnected runs, startProgressTimer fills the list and builds the adapter. After
 * that, each onProgressTick rebuilds both task lists from the inherited downloadService through
 * refreshTasks. isAllDownloading drives the pause-all button, and the delete text passes the
 * current tasks to DeleteBatchDownloadedActivity in cancel mode.
 */
package fm.jihua.kecheng.audio.ui;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.audio.adapter.AgoRadioAdapter;
import fm.jihua.kecheng.audio.bean.DownloadTask;
import fm.jihua.kecheng.audio.bean.DownloadTaskState;
import fm.jihua.kecheng.audio.bean.Radio;
import fm.jihua.kecheng.audio.service.DownloadFileService;
import fm.jihua.kecheng.audio.ui.view.AudioActionBar;
import fm.jihua.kecheng.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DownloadingActivity extends PlayBaseActivity implements
        ServiceConnection, AdapterView.OnItemClickListener {

    ImageView mAllPauseIcon;
    TextView mPausedTx;
    TextView mDeleteTx;
    ListView mDownloadingLv;
    LinearLayout mDownloadingLayout;
    LinearLayout mDownloadingEmptyLayout;


    private Context context;
    private AgoRadioAdapter adapter;

    private AudioActionBar actionBar; //自定义actionbar
    private List<Radio> radios = new ArrayList<Radio>();

    private List<DownloadTask> downloadTasks = new ArrayList<DownloadTask>();

    /**
     * True means the button offers pause all; toggleAllPause and refreshTasks always set the icon
     * and text to match the value they store.
     */
    private boolean isAllDownloading = true; //是否全部进行

    public static String DOWNLOADING_LIST_KEY = "downloading_list";


    private SharedPreferences sp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_loading);

        ButterKnife.inject(this);

        context = this;

        Intent download = new Intent(context, DownloadFileService.class);
        getApplicationContext().bindService(download, this,
                Context.BIND_AUTO_CREATE);

        initActionBar();
        bindDownloadService();
        bindPlayerService();
    }


    /**
     * Runs once the service is connected. refreshTasks sets the flag, loadPendingRadios then
     * replaces it with whether every task is paused, and toggleAllPause inverts that. With every
     * task paused, or none left, it ends false and the button reads start all; with any other
     * state it ends true and reads pause all.
     */
    public void startProgressTimer() {
        mPausedTx.setText("全部暂停");
        sp = PreferenceManager.getDefaultSharedPreferences(context);

        refreshTasks();
        loadPendingRadios();
        adapter = new AgoRadioAdapter(radios, context,
                downloadTasks,true);
        mDownloadingLv.setAdapter(adapter);
        mDownloadingLv.setOnItemClickListener(this);
        //去掉listview的分割线
        mDownloadingLv.setDivider(null);
        mDownloadingLv.setDividerHeight(0);

        toggleAllPause();
    }


    /**
     * Sets the flag to true, then to false at the first task that is not paused. An empty list
     * leaves the flag true.
     */
    private void loadPendingRadios() {
        if (downloadTasks.size() != 0) {
            isAllDownloading = true;
            for (DownloadTask task : downloadTasks) {
                if (task.state != DownloadTaskState.DOWNLOAD_TASK_PAUSE) {
                    isAllDownloading = false;
                    break;
                }
            }

        }else {
            isAllDownloading = true;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long id) {
        // The service toggles the task by its URL; radios holds the same objects as downloadTasks,
        // in the same order. The notify only redraws, and the list contents are rebuilt on the
        // next tick.
        downloadService.toggleTaskState(this, radios.get(position).file_url);
        adapter.notifyDataSetChanged();

    }


    public void refreshTasks() {
        // Before the service connects there is nothing to read, so the lists and views stay as
        // they were.
        if (downloadService == null) {
            return;
        }
        downloadTasks.clear();
        radios.clear();
        //把未完成的添加到任务列表中
        for (DownloadTask task : downloadService.getTasks()) {
            // Drops tasks in the DONE state and keeps all others, including paused ones.
            if (task.state != DownloadTaskState.DOWNLOAD_TASK_DONE) {
                downloadTasks.add(task);
            }
        }
        for (DownloadTask task : downloadTasks) {
            radios.add(task);
        }
        // Shows the empty layout instead of the list when no task remains.
        if (radios.size() == 0) {
            mDownloadingEmptyLayout.setVisibility(View.VISIBLE);
            mDownloadingLayout.setVisibility(View.GONE);
        } else {
            mDownloadingEmptyLayout.setVisibility(View.GONE);
            mDownloadingLayout.setVisibility(View.VISIBLE);
        }
        // adapter is null during the first call from startProgressTimer, which builds it
        // afterwards.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // Scans the full task list, done tasks included, for any WAITING or DOWNLOADING task; the
        // first match ends the loop.
        List<DownloadTask> taskListTemp = new ArrayList<DownloadTask>();
        // 判断是否有正在下载的任务或者等待的任务
        taskListTemp.addAll(downloadService.getTasks());
        boolean downloadingNow = false;
        for (DownloadTask task : taskListTemp) {
            if (task.state == DownloadTaskState.DOWNLOAD_TASK_WAITING
                    || task.state == DownloadTaskState.DOWNLOAD_TASK_DOWNLOADING) {
                downloadingNow = true;
                break;
            }
        }
        // if downloadingNow ,then the all operation is paused;
        if (downloadingNow) {
            isAllDownloading = true;
            mAllPauseIcon
                    .setImageResource(R.drawable.icon_audio_allpause);
            mPausedTx.setText("全部暂停");
        } else {
            isAllDownloading = false;
            mAllPauseIcon
                    .setImageResource(R.drawable.icon_audio_allstart);
            mPausedTx.setText("全部开始");
        }

    }

    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.downloading_paused:

                // The network is checked only when the flag is false, i.e. when the button offers
                // start all; pausing goes ahead offline.
                if (!isAllDownloading && !CommonUtils.isNetworkAvailable(context)) {
                    Toast.makeText(this,
                            "请检查网络", Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                // resetTasks receives the flag before it flips; toggleAllPause then updates flag,
                // icon and text together.
                downloadService.resetTasks(isAllDownloading);
                toggleAllPause();
                break;
            case R.id.delete:
                Intent intent = new Intent(this, DeleteBatchDownloadedActivity.class);
                intent.putExtra(DeleteBatchDownloadedActivity.IS_DELETE_DOWNLOADED_KEY,false);
                // The list is cast to Serializable for the extra. The false flag makes the batch
                // screen collect URLs and call removeTasks rather than delete files.
                intent.putExtra(DeleteBatchDownloadedActivity.DOWNLOAD_LIST_KEY,(Serializable)downloadTasks);
                startActivity(intent);

                break;
        }
    }

    private void toggleAllPause() {
        if (isAllDownloading) {
            isAllDownloading = false;
            mAllPauseIcon.setImageResource(R.drawable.icon_audio_allstart);

            mPausedTx.setText("全部开始");
        } else {
            isAllDownloading = true;
            mAllPauseIcon.setImageResource(R.drawable.icon_audio_allpause);

            mPausedTx.setText("全部暂停");
        }
    }


    //初始化actionBar
    public void initActionBar() {
        // Built once; the left area finishes the activity and the right area opens
        // FullScreenPlayerActivity.
        if (actionBar == null) {
            actionBar = new AudioActionBar(this);
            actionBar.getLeftIv().setImageResource(R.drawable.actionbar_icon_return);
            actionBar.getTitleTv().setText("正在下载");
            actionBar.getLeftParent().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            actionBar.getRightParent().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context,FullScreenPlayerActivity.class);
                    startActivity(intent);
                }
            });
        }
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(actionBar);
    }

    /**
     * Chains to the superclass first, then fills the list now that the service is available.
     */
    @Override
    public void onDownloadServiceConnected() {
        super.onDownloadServiceConnected();
        startProgressTimer();
    }

    /**
     * Each tick reloads the task lists, so progress and state changes appear without any user
     * action.
     */
    @Override
    public void onProgressTick() {
        super.onProgressTick();
        refreshTasks();
    }

    @Override
    public void onPlayerServiceConnected() {
        super.onPlayerServiceConnected();
        updateRightView();
    }

    /**
     * 更新actionbar上播放按钮的状态
     */
    public void updateRightView(){
        // Skipped while the inherited mediaController or the action bar is null. Both
        // onPlayerServiceConnected and onResume call it, so the indicator is set by whichever of
        // the two runs later.
        if(mediaController!=null && actionBar!=null){
            if(mediaController.getPlaybackState().getState()==3){
                actionBar.getRightView().setIsShowing(true);
            }else{
                actionBar.getRightView().setIsShowing(false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateRightView();
    }
}
