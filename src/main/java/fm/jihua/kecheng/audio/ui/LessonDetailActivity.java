/*
 * Shows one lesson's title, date, duration, size, HTML introduction and listening progress, and
 * lets the user play it, open the full-screen player or queue a download. startProgressTimer
 * requests the lesson through CommonDataAdapter and binds the download and player services; the
 * adapter answers through deliver, which stores the lesson and calls showLesson. Once the player
 * service connects, a MediaControllerCompat callback keeps the play icon and the action-bar
 * indicator in step with playback, and each progress tick refreshes the download icon. onClick,
 * isCurrentLesson, updateProgressText and updateDownloadState check that lesson is non-null, since
 * it stays null until a load succeeds.
 */
package fm.jihua.kecheng.audio.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.audio.bean.AudioContent;
import fm.jihua.kecheng.audio.bean.DownloadTask;
import fm.jihua.kecheng.audio.bean.DownloadTaskState;
import fm.jihua.kecheng.audio.bean.Lesson;
import fm.jihua.kecheng.audio.ui.view.AudioActionBar;
import fm.jihua.kecheng.audio.utils.AudioUtils;
import fm.jihua.kecheng.audio.utils.WifiCheckDialogHelper;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.MonitorUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * The activity is its own DataCallback, so the adapter created in startProgressTimer reports back
 * to deliver.
 */
public class LessonDetailActivity extends PlayBaseActivity implements DataCallback {

    /**
     * MIME type and charset passed to WebView.loadData for the lesson introduction.
     */
    final String contentType ="text/html; charset=UTF-8";
    TextView titleTv;
    TextView dataTv;
    ImageView playerIv;
    TextView infoTv;
    TextView progressTv;
    ImageView downloadIv;
    WebView contentWebView;

    RelativeLayout controlLayout;

    ScrollView scrollView;

    TextView downloadProgressTx;
    LinearLayout contentLayout;
    LinearLayout emptyLayout;
    Button reloadButton;
    private CommonDataAdapter adapter;
    /**
     * Default shared preferences, read by updateProgressText, which looks up each lesson's
     * listening position under its file URL; only the networked path of startProgressTimer assigns
     * it.
     */
    private SharedPreferences prefs;
    private Lesson lesson;
    private AudioActionBar actionBar;
    /**
     * Kept so that onDestroy can unregister the same instance that onPlayerServiceConnected
     * registered.
     */
    private MediaControllerCompat.Callback mediaCallback;
    /**
     * Reused snapshot of the download service's tasks, cleared and refilled on every
     * updateDownloadState call.
     */
    private List<DownloadTask> downloadTasks = new ArrayList<DownloadTask>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_detail);
        ButterKnife.inject(this);
        // Loading starts right after injection, because it already touches emptyLayout,
        // contentLayout and reloadButton.
        startProgressTimer();
    }

    /**
     * Checks the network and then takes one of two paths: it either loads the lesson and binds the
     * services, or shows the error layout with a reload button that calls this method again, so
     * the user can retry any number of times.
     */
    public void startProgressTimer() {
        if (CommonUtils.isNetworkAvailable(hostContext)) {
            emptyLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            prefs = PreferenceManager.getDefaultSharedPreferences(this);
            adapter = new CommonDataAdapter(this, this);
            // courseId stays 0 when there is no intent and becomes -1 when the lesson_id extra is
            // absent; only -1 skips the request.
            int courseId = 0;
            if (getIntent() != null) {
                courseId = getIntent().getIntExtra("lesson_id", -1);
            }
            if (courseId != -1) {
                adapter.getLessonDetail(courseId);
            }
            // The progress dialog opened here is closed in deliver when the lesson answer arrives.
            UIUtil.showProgress(this);
            // Both services are bound on every successful attempt; the player connection later
            // leads to onPlayerServiceConnected.
            bindDownloadService();
            bindPlayerService();
        } else {
            Toast.makeText(hostContext, "请检查网络", Toast.LENGTH_SHORT).show();
            emptyLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            reloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startProgressTimer();
                }
            });
        }
    }

    @Override
    public void deliver(Message msg) {
        // Only message 189 is handled; any other what value leaves the progress dialog open.
        switch (msg.what) {
            case 189: // lesson detail loaded
                Lesson temp = (Lesson) msg.obj;
                // A null or unsuccessful result leaves lesson unchanged, so the views stay empty,
                // but the dialog is still closed below.
                if (temp != null && temp.success) {
                    lesson = temp;

                    // Logs the read event with the lesson id turned into a string.
                    MonitorUtils.getInstance().logEvent("lesson_read_android", lesson.id + "");
                    showLesson();
                    UIUtil.dismissProgress(this);
                }
                UIUtil.dismissProgress(this);
                break;
        }
    }

    /**
     * Fills the views from lesson; it is called only from deliver, after lesson has been assigned.
     */
    private void showLesson() {
        titleTv.setText(lesson.title);
        dataTv.setText(AudioUtils.formatUpdateTime(lesson.published_at, false));
        contentWebView.setVisibility(View.GONE);
        contentWebView.loadData(lesson.introduction, contentType, null);
        contentWebView.setVisibility(View.VISIBLE);

        // Durations of an hour or more get an hour field: 3725 s formats as 01:02:05.
        SimpleDateFormat format = new SimpleDateFormat(lesson.duration >= 3600 ? "HH:mm:ss" : "mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The duration is in seconds and is multiplied by 1000 for the formatter, and UTC keeps
        // the local zone offset out of the elapsed time. The size is bytes divided by 1024*1024,
        // so 5242880 bytes shows as 5.00M.
        infoTv.setText(format.format(lesson.duration * 1000L) + " | " + (new DecimalFormat("#.00")).format(lesson.file_size / (1024f * 1024f)) + "M");

        updateProgressText();
        // The icon is set here only when the player already holds this lesson; otherwise it is
        // left as it is.
        if (isCurrentLesson()) {
            if (mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING) {
                playerIv.setImageResource(R.drawable.btn_pause);
            } else {
                playerIv.setImageResource(R.drawable.btn_play);
            }
        }

        final LessonDetailActivity activity = this;
        // This listener queues a download, and it stays active until updateDownloadState finds a
        // task with the same file URL and replaces it.
        downloadIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadTask task = new DownloadTask(lesson.id, lesson.title, lesson.file_size, lesson.file_url, lesson.published_at, lesson.duration, false);
                downloadService.enqueueTask(task, (Context) activity);
            }
        });

    }

    @Override
    public void onPlayerServiceConnected() {
        mediaCallback = new MediaControllerCompat.Callback() {

            @Override
            public void onMetadataChanged(MediaMetadataCompat metadata) {
                super.onMetadataChanged(metadata);
            }

            @Override
            public void onPlaybackStateChanged(PlaybackStateCompat state) {
                // Only the paused and playing states are handled; other states leave the icon and
                // indicator unchanged. On pause the progress text is also refreshed, since
                // updateProgressText rereads the saved position.
                switch (state.getState()) {
                    case PlaybackStateCompat.STATE_PAUSED:
                        updateProgressText();
                        playerIv.setImageResource(R.drawable.btn_play);
                        actionBar.getRightView().setIsShowing(false);
                        break;

                    case PlaybackStateCompat.STATE_PLAYING:
                        playerIv.setImageResource(R.drawable.btn_pause);
                        actionBar.getRightView().setIsShowing(true);
                        break;
                }
            }
        };
        mediaController.registerCallback(mediaCallback);

        // Syncs the icon once at connection time, because the callback only fires on later state
        // changes.
        if (isCurrentLesson()) {
            if (mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING) {
                playerIv.setImageResource(R.drawable.btn_pause);
            } else {
                playerIv.setImageResource(R.drawable.btn_play);
            }
        }
        setupActionBar();
    }

    /**
     * Shared click handler for the player and control views bound by the injector. Nothing happens
     * until lesson has loaded, and without a network only a toast is shown.
     */
    public void onClick(final View v) {
        if (lesson != null) {
            switch (v.getId()) {
                case R.id.player:
                    if (CommonUtils.isNetworkAvailable(hostContext)) {
                        // playing means the player's current item is this lesson, not that audio
                        // is running. If this lesson is playing, it pauses; if paused, it resumes;
                        // in any other case it starts fresh, first asking for confirmation when
                        // AudioUtils.shouldConfirmPlay requires it.
                        boolean playing = isCurrentLesson();
                        if (mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING && playing) {
                            mediaController.getTransportControls().pause();
                        } else if (mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PAUSED && playing) {
                            mediaController.getTransportControls().play();
                        } else if (AudioUtils.shouldConfirmPlay(this, lesson.file_url)) {
                            WifiCheckDialogHelper wifiHelper = new WifiCheckDialogHelper(this, new WifiCheckDialogHelper.AfterConfirm() {
                                @Override
                                public void onConfirm() {
                                    playLesson();
                                }
                            });
                            wifiHelper.showDialog(false);
                        } else {
                            playLesson();
                        }
                    } else {
                        Toast.makeText(hostContext, "请检查网络", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.control:
                    if (CommonUtils.isNetworkAvailable(hostContext)) {
                        // On Wi-Fi the full-screen player opens at once. On other networks it also
                        // opens directly when this lesson is already playing or paused, and
                        // otherwise only after the confirmation dialog.
                        if (CommonUtils.isWifiConnected(hostContext)) {
                            openFullScreenPlayer();
                        } else {
                            boolean playing = isCurrentLesson();
                            if (mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING && playing) {
                                openFullScreenPlayer();
                            } else if (mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PAUSED && playing) {
                                openFullScreenPlayer();
                            } else {
                                WifiCheckDialogHelper wifiHelper = new WifiCheckDialogHelper(hostContext, new WifiCheckDialogHelper.AfterConfirm() {
                                    @Override
                                    public void onConfirm() {
                                        openFullScreenPlayer();
                                    }
                                });
                                wifiHelper.showDialog(false);
                            }
                        }
                    } else {
                        Toast.makeText(hostContext, "请检查网络", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } else {
            Toast.makeText(hostContext, "加载失败请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hands FullScreenPlayerActivity a one-item play list built from lesson, starting at index 0.
     */
    public void openFullScreenPlayer() {
        Intent intent = new Intent(this, FullScreenPlayerActivity.class);
        ArrayList<AudioContent> contentList = new ArrayList<AudioContent>();
        contentList.add(new AudioContent(lesson.id, lesson.cover_image_url, lesson.title, "", lesson.file_url, lesson.published_at, lesson.file_size, lesson.duration, false));
        intent.putExtra("current_item", 0);
        intent.putExtra("play_list", contentList);
        startActivity(intent);
    }

    /**
     * Compares file URLs rather than ids, and relies on playerService being set whenever lesson is
     * non-null.
     */
    public boolean isCurrentLesson() {
        if (lesson != null) {
            AudioContent audioContent = playerService.getCurrentAudio();
            return audioContent != null && audioContent.file_url.equals(lesson.file_url);
        }
        return false;
    }

    /**
     * Reads the saved position in milliseconds, keyed by file URL. The value -1, which also covers
     * a missing entry, hides the label; -3600 shows a fixed text; any other value is formatted, so
     * 125000 gives 02:05 and 3725000 gives 01:02:05.
     */
    public void updateProgressText() {
        if (lesson != null) {
            int pos = prefs.getInt(lesson.file_url, -1);
            if (pos == -1) {
                progressTv.setVisibility(View.GONE);
            } else if (pos == -3600) {
                progressTv.setVisibility(View.VISIBLE);
                progressTv.setText("已听完");
            } else {
                progressTv.setVisibility(View.VISIBLE);
                SimpleDateFormat format = new SimpleDateFormat(pos >= 3600000 ? "HH:mm:ss" : "mm:ss");
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                progressTv.setText("已听至 " + format.format(pos));
            }
        }
    }

    /**
     * Creates the custom action bar once and reuses it, so repeated calls from onResume and
     * onPlayerServiceConnected only reattach it and resync its right-hand play indicator. The
     * right side opens the full-screen player without play list extras.
     */
    void setupActionBar() {
        if (actionBar == null) {
            actionBar = new AudioActionBar(this);
            actionBar.getLeftIv().setImageResource(R.drawable.actionbar_icon_return);
            actionBar.getTitleTv().setText("全文");
            actionBar.getLeftParent().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            actionBar.getRightParent().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(hostContext, FullScreenPlayerActivity.class);
                    startActivity(intent);
                }
            });
        }

        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(actionBar);

        AudioUtils.syncPlayState(mediaController,actionBar.getRightView());
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupActionBar();
        // Each time the activity returns to the front, this scrolls slightly below the top and
        // hides the vertical scrollbar.
        scrollView.scrollTo(0, 20);
        scrollView.setVerticalScrollBarEnabled(false);
    }

    @Override
    protected void onDestroy() {
        // The callback exists only after the player has connected, so both values are checked;
        // unregistering stops the controller from calling into this activity's views after it is
        // destroyed.
        if (mediaController != null && mediaCallback != null) {
            mediaController.unregisterCallback(mediaCallback);
        }
        super.onDestroy();
    }

    /**
     * Replaces the player's playlist with this lesson alone at index 0; any resulting state change
     * reaches the UI through mediaCallback.
     */
    public void playLesson() {
        List<AudioContent> toAdd = new ArrayList<AudioContent>();
        toAdd.add(new AudioContent(lesson.id, lesson.cover_image_url, lesson.title, "", lesson.file_url, lesson.published_at, lesson.file_size, lesson.duration, false));
        playerService.setPlaylist(toAdd, 0);
    }

    /**
     * Returns early until both the download service and lesson exist. It then shows, for each task
     * with this lesson's file URL, a done icon, a paused icon, a percentage when progress is above
     * 0, or a waiting icon. For example, a task that is neither done nor paused with progress 42
     * hides the icon and shows 42%.
     */
    private void updateDownloadState() {
        if (downloadService == null || lesson == null) {
            return;
        }
        downloadTasks.clear();
        downloadTasks.addAll(downloadService.getTasks());
        for (DownloadTask task : downloadTasks) {
            if (lesson.file_url.equals(task.file_url)) {
                if (task.state == DownloadTaskState.DOWNLOAD_TASK_DONE) {
                    downloadIv.setVisibility(View.VISIBLE);
                    downloadIv.setImageResource(R.drawable.lesson_download_downloaded);
                    downloadProgressTx.setVisibility(View.GONE);
                } else if (task.state == DownloadTaskState.DOWNLOAD_TASK_PAUSE) {
                    downloadIv.setVisibility(View.VISIBLE);
                    downloadIv.setImageResource(R.drawable.lesson_download_pause);
                    downloadProgressTx.setVisibility(View.GONE);
                } else if (task.progress > 0) {
                    downloadIv.setVisibility(View.GONE);
                    downloadProgressTx.setVisibility(View.VISIBLE);
                    downloadProgressTx.setText(task.progress + "%");
                } else {
                    downloadIv.setVisibility(View.VISIBLE);
                    downloadIv.setImageResource(R.drawable.lesson_download_waiting);
                    downloadProgressTx.setVisibility(View.GONE);
                }
                // a lesson already in the download list is not queued again
                downloadIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        }
    }

    @Override
    public void onProgressTick() {
        // Runs on every progress tick from the base class, so the download icon and percentage
        // follow the service without a listener of their own.
        super.onProgressTick();
        updateDownloadState();
    }
}
