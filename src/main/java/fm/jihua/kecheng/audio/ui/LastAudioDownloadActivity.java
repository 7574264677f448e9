/*
 * Lets the user pick episodes from the list sent by the radio list screen and queue them with the
 * download service. Nothing loads until the download service connects; then the intent list and
 * current tasks are read and the list is built. selected maps a row index to a checked flag and is
 * shared with the adapter. selectedCount and selectedSize are updated by row taps and the
 * select-all toggle; they drive the info text and whether the confirm button is clickable. Rows
 * whose file URL matches a known task cannot be picked.
 */
package fm.jihua.kecheng.audio.ui;

import android.app.Activity;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.audio.adapter.AgoRadioAdapter;
import fm.jihua.kecheng.audio.bean.DownloadTask;
import fm.jihua.kecheng.audio.bean.Radio;
import fm.jihua.kecheng.audio.utils.AudioUtils;
import fm.jihua.kecheng.ui.view.KechengActionbar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LastAudioDownloadActivity extends PlayBaseActivity implements ServiceConnection, AdapterView.OnItemClickListener {
    /**
     * Intent extra key under which the caller stores a serializable List of Radio.
     */
    public static String RADIO_LIST_KEY = "last_radio_list";

    private KechengActionbar actionBar;
    ListView downloadListView;
    TextView downloadInfo;
    TextView confirmButton;

    private AgoRadioAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_last_audio_down);
        ButterKnife.inject(this);
        setupActionBar();
        bindDownloadService();
    }

    private List<Radio> radios = new ArrayList<>();
    /**
     * Keyed by index in radios, where a missing key and false both mean unchecked. The adapter
     * holds this map, so it is only updated or cleared in place.
     */
    private HashMap<Integer, Boolean> selected = new HashMap<>();

    private List<DownloadTask> downloadTasks = new ArrayList<>();

    private int selectedCount = 0;
    /**
     * Total in megabytes; for example, a file of 5,242,880 bytes adds 5.0.
     */
    private float selectedSize = 0f;
    private boolean allSelected = false;

    /**
     * Called from onDownloadServiceConnected, because loadRadios reads the service's tasks.
     */
    public void startProgressTimer() {
        loadRadios();
        setupList();
    }

    private void setupList() {
        adapter = new AgoRadioAdapter(radios, this, selected,downloadTasks);
        downloadListView.setAdapter(adapter);
        // Initial text with nothing chosen; the confirm button also starts unclickable until a
        // selection makes the count positive.
        downloadInfo.setText("已选择 0 条，共 0 M");
        confirmButton.setText("下载");
        downloadListView.setOnItemClickListener(this);

        final Activity activity = this;
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds one task for each index whose flag is true, in list order, and queues
                // them all in one call.
                List<DownloadTask> tasks = new ArrayList<>();
                Radio radio;
                for (int i = 0; i < radios.size(); i++) {
                    radio = radios.get(i);
                    Boolean isSelected = selected.get(i);
                    if (isSelected != null && isSelected) {
                        tasks.add(new DownloadTask(radio.id, radio.title, radio.file_size,
                                radio.file_url, radio.published_at, radio.duration, true));
                    }
                }
                downloadService.enqueueTasks(tasks, activity);
            }
        });
        confirmButton.setClickable(false);
    }

    private void loadRadios() {
        if (getIntent() != null) {
            // The unchecked cast relies on the caller storing a List of Radio under
            // RADIO_LIST_KEY.
            radios.addAll((List<Radio>) getIntent().getSerializableExtra(RADIO_LIST_KEY));
        }

        // Snapshot of the service's tasks; this class fills it only here and uses it to block rows
        // already queued.
        downloadTasks.clear();
        downloadTasks.addAll(downloadService.getTasks());
    }

    void setupActionBar() {
        if (actionBar == null) {
            actionBar = new KechengActionbar(this);
            actionBar.setLeftText("全选");
            actionBar.setTitle("批量下载");
            actionBar.getLeftTextButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggling on recounts from zero and checks every row with no matching task;
                    // toggling off clears the map, with count and size already reset to zero.
                    allSelected = !allSelected;
                    selectedCount = 0;
                    selectedSize = 0f;
                    if (allSelected) {
                        for (int i = 0; i < radios.size(); i++) {
                            boolean isDownloading = false;
                            for (DownloadTask task : downloadTasks) {
                                if (radios.get(i).file_url.equals(task.file_url)) {
                                    isDownloading = true;
                                    break;
                                }
                            }
                            if (!isDownloading) {
                                selected.put(i, true);
                                selectedCount++;
                                // For example, files of 3 MB and 1.5 MB give a selectedSize of
                                // 4.5.
                                selectedSize += (radios.get(i)).file_size / (float) (1024 * 1024);
                            }
                            actionBar.setLeftText("全不选");
                        }
                    } else {
                        selected.clear();
                        actionBar.setLeftText("全选");
                    }

                    adapter.notifyDataSetChanged();
                    downloadInfo.setText("已选择 " + selected.size() + " 条，共 " +
                            (selectedSize == 0f ? 0 : new DecimalFormat("#.00").format(selectedSize)) + "M");

                    if (selectedCount > 0) {
                        confirmButton.setBackgroundResource(R.drawable.audio_download_btn_background_selete);
                        confirmButton.setClickable(true);
                    } else {
                        confirmButton.setBackgroundResource(R.drawable.audio_download_btn_background);
                        confirmButton.setClickable(false);
                    }
                }
            });
            actionBar.setRightImage(R.drawable.icon_close);
            actionBar.getRightButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(actionBar);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Taps on rows that match a queued task are ignored.
        for (DownloadTask task : downloadTasks) {
            if (task.file_url.equals(radios.get(i).file_url)) {
                return;
            }
        }
        Boolean isSelected = selected.get(i);
        // Unchecking stores false rather than removing the key, and subtracts the same megabyte
        // amount that checking added.
        if (isSelected != null && isSelected) {
            selected.put(i, false);
            selectedSize -= (radios.get(i)).file_size / (float) (1024 * 1024);
            selectedCount--;
        } else {
            selected.put(i, true);
            selectedCount++;
            selectedSize += (radios.get(i)).file_size / (float) (1024 * 1024);
        }
        downloadInfo.setText("已选择 " + selectedCount + " 条，共" +
                (selectedSize == 0f ? 0 : new DecimalFormat("#.00").format(selectedSize)) + "M");
        if (selectedCount > 0) {
            confirmButton.setBackgroundResource(R.drawable.audio_download_btn_background_selete);
            confirmButton.setClickable(true);
        } else {
            confirmButton.setBackgroundResource(R.drawable.audio_download_btn_background);
            confirmButton.setClickable(false);
        }
        // Everything counts as selected when each item is either checked or already downloaded
        isSelected = true;
        // Unlike the tap guard, isDownloaded also counts cached files. For example, with three
        // rows where two are checked and the third is cached, allSelected becomes true, so the
        // next toggle deselects.
        for (int j = 0; j < radios.size(); j++) {
            Boolean selectedObj = selected.get(j);
            if (selectedObj == null || !selectedObj) {
                if (!isDownloaded(radios.get(j))) {
                    isSelected = false;
                }
            }
        }
        if (isSelected) {
            allSelected = true;
            actionBar.getLeftTextButton().setText("全不选");
        } else {
            allSelected = false;
            actionBar.getLeftTextButton().setText("全选");
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDownloadServiceConnected() {
        super.onDownloadServiceConnected();
        startProgressTimer();
    }

    /**
     * True when a queued task shares the radio's URL or AudioUtils reports the file cached.
     */
    private boolean isDownloaded(Radio radio) {
        for (DownloadTask task : downloadTasks) {
            if (radio.file_url.equals(task.file_url)) {
                return true;
            }
        }
        if (AudioUtils.isMusicCached(this, radio.file_url)) {
            return true;
        }
        return false;
    }
}
