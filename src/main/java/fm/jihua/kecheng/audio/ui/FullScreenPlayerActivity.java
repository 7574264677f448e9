/*
 * Full-screen audio player screen that drives a media session and mirrors its state in the UI.
 * onCreate inflates and injects the views, initView wires the play button, the seek bar and a
 * main-thread handler, and then the player and download services are bound. Once the player
 * service connects, bindMediaController registers a playback callback and refreshPlayInfo hands
 * over the intent's playlist. refreshPlayInfo also starts a 500 ms timer whose ticks move the seek
 * bar and show a loading circle when playback stalls. State is read from the inherited
 * playerService, mediaController and downloadService, which must be bound before these handlers
 * run.
 */
package fm.jihua.kecheng.audio.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.audio.adapter.PlayIngListAdapter;
import fm.jihua.kecheng.audio.bean.AudioContent;
import fm.jihua.kecheng.audio.bean.DownloadTask;
import fm.jihua.kecheng.audio.bean.DownloadTaskState;
import fm.jihua.kecheng.audio.ui.view.AudioActionBar;
import fm.jihua.kecheng.audio.ui.view.CircleView;
import fm.jihua.kecheng.audio.utils.AudioUtils;
import fm.jihua.kecheng.audio.utils.WifiCheckDialogHelper;
import fm.jihua.kecheng.cbpath.utils.PicassUtils;
import fm.jihua.kecheng.utils.MonitorUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fields without modifiers are assigned by the generated view injector, so they stay
 * package-visible.
 */
public class FullScreenPlayerActivity extends PlayBaseActivity {

    TextView titleText;
    ImageView picImage;
    ImageView playListImage;
    ImageView preImage;
    ImageView playImage;
    ImageView nextImage;
    ImageView downloadImage;
    SeekBar playSeekBar;
    TextView playingTimeText;
    TextView allTimeText;
    LinearLayout playLayout;
    TextView downloadProgressText;
    LinearLayout noContentLayout;
    CircleView loadingCircle;

    /**
     * Index and list come from the intent; playIndex stays -1 when the extra is absent, which
     * keeps refreshPlayInfo from replacing the service's playlist.
     */
    private int playIndex;
    private List<AudioContent> playList;
    private AudioContent currentContent;

    private AudioActionBar actionBar;

    /**
     * A timer thread ticking every 500 ms and the main-looper handler it posts to. Both are
     * created in initView, so startProgressTimer2 can cancel the previous timer unconditionally.
     */
    private Timer progressTimer2;
    private Handler progressHandler2;

    /**
     * True while the user drags the seek bar, so timer ticks don't pull the thumb back to the
     * playback position.
     */
    private boolean seeking = false;
    private MediaControllerCompat.Callback mediaCallback;

    /**
     * The position seen on the previous tick and the number of consecutive ticks it has stayed
     * unchanged; together they detect a stalled stream.
     */
    private int lastPosition = 0;
    private int sameProgressTicks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);
        // Injection has to precede initView, which dereferences the injected views.
        ButterKnife.inject(this);
        initView();
        MonitorUtils.getInstance().onEvent("lesson_playing_android", "1");
        // Service binding is asynchronous, so anything needing playerService or mediaController
        // waits for onPlayerServiceConnected.
        bindPlayerService();
        bindDownloadService();
    }

    @Override
    public void onPlayerServiceConnected() {
        // The controller callback is registered before refreshPlayInfo, which reads the
        // controller's playback state.
        bindMediaController();
        refreshPlayInfo();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        playList = new ArrayList<>();
        if (getIntent() != null) {
            playIndex = getIntent().getIntExtra("current_item", -1);
            // If the intent lacks play_list, the cast yields null, which refreshPlayInfo treats as
            // no playlist to hand over.
            playList = (ArrayList<AudioContent>) getIntent().getSerializableExtra(
                    "play_list");
        }
        // 设置点击按钮
        playImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses when playing. Otherwise it shows the loading circle and disables the
                // button until the PLAYING callback or a timer tick re-enables it.
                if(mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING) {
                    mediaController.getTransportControls().pause();
                } else {
                    loadingCircle.setVisibility(View.VISIBLE);
                    playImage.setClickable(false);

                    AudioContent content = playerService.getCurrentAudio();
                    // When AudioUtils.shouldConfirmPlay returns true for the file URL, play is
                    // requested only from the WifiCheckDialogHelper confirm callback.
                    if(AudioUtils.shouldConfirmPlay(hostContext, content.file_url)) {
                        new WifiCheckDialogHelper(hostContext, new WifiCheckDialogHelper.AfterConfirm() {
                            @Override
                            public void onConfirm() {
                                mediaController.getTransportControls().play();
                            }
                        }).showDialog(false);
                    } else {
                        mediaController.getTransportControls().play();
                    }
                }
            }
        });

        // 设置播放进度条
        int actionBarWith = (int) getResources().getDimension(R.dimen.home_actionbar_width);
        Drawable thumb = ResourcesCompat.getDrawable(getResources(), R.drawable.btn_slide, null);
        // The thumb bounds are fixed at 10 by 10 pixels before the thumb is set on the seek bar.
        thumb.setBounds(0, 0, 10, 10);
        playSeekBar.setThumb(thumb);
        playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is false for the setProgress calls made by the timer handler, so only
                // drags mark the bar as seeking.
                seeking = fromUser;
                // The position is in the same unit as the seek bar and is formatted as
                // minutes:seconds, with hours in front for audio of an hour or longer. For example,
                // 75000 ms shows as "01:15".
                SimpleDateFormat sf = new SimpleDateFormat(playSeekBar.getMax() >= 3600000 ? "HH:mm:ss" : "mm:ss");
                // SimpleDateFormat treats the millisecond count as a date since the epoch, and
                // formatting in UTC keeps the local offset out of the shown time. For example,
                // 3725000 ms with a max of at least 3600000 shows as "01:02:05".
                sf.setTimeZone(TimeZone.getTimeZone("UTC"));
                // During a drag the label follows the thumb; otherwise it shows the service's own
                // position.
                if (fromUser) {
                    playingTimeText.setText(sf.format(playSeekBar.getProgress()));
                } else {
                    playingTimeText.setText(sf.format(playerService.getPlaybackPosition()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the thumb always seeks. From a non-playing state it requests play
                // first, so dragging a paused track resumes it.
                if (mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING) {
                    playerService.seekTo(seekBar.getProgress());
                } else {
                    mediaController.getTransportControls().play();
                    playerService.seekTo(seekBar.getProgress());
                }
                // Cleared after the seek so the next tick can move the thumb again.
                seeking = false;
            }
        });

        // 进度计时器
        progressTimer2 = new Timer();
        // The handler runs on the main looper because a TimerTask runs on the timer's own thread,
        // and views may only be touched from the UI thread.
        progressHandler2 = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int currentPosition = playerService.getPlaybackPosition();
                if (!seeking) {
                    playSeekBar.setProgress(currentPosition);
                }

                // A changed position resets the stall counter and refreshes the play/pause icon;
                // the icon is updated only on such ticks.
                if(lastPosition == currentPosition) {
                    sameProgressTicks ++;
                } else {
                    lastPosition = currentPosition;
                    sameProgressTicks = 0;

                    if(mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING) {
                        playImage.setImageResource(R.drawable.btn_pause_full_screen);
                    } else {
                        playImage.setImageResource(R.drawable.btn_play_full_screen);
                    }
                }

                // Trace: a position held at 12000 ms for five ticks gives sameProgressTicks 5,
                // about 2.5 s, and while the state is PLAYING the circle shows and the play button
                // is disabled. Every other tick hides the circle and re-enables the button, which
                // also undoes the disabling done by the click handlers.
                if(sameProgressTicks > 4) {
                    if(mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING) {
                        loadingCircle.setVisibility(View.VISIBLE);
                        playImage.setClickable(false);
                    } else {
                        loadingCircle.setVisibility(View.GONE);
                        playImage.setClickable(true);
                    }
                }
                else {
                    loadingCircle.setVisibility(View.GONE);
                    playImage.setClickable(true);
                }
            }
        };
    }

    private void refreshPlayInfo() {
        // The service's playlist is replaced only when the intent supplied both an index and a
        // list; the circle stays up until the PLAYING callback or a tick hides it.
        if(playIndex != -1 && playList != null) {
            loadingCircle.setVisibility(View.VISIBLE);
            playerService.setPlaylist(playList, playIndex);
            playImage.setClickable(false);
        }

        // Read after setPlaylist, so the current audio reflects the intent's selection when one
        // was given.
        currentContent = playerService.getCurrentAudio();

        // The player controls show only for audio with a non-empty file_url; otherwise the
        // empty-content layout takes their place.
        if (currentContent != null && !TextUtils.isEmpty(currentContent.file_url)) {
            playLayout.setVisibility(View.VISIBLE);
            noContentLayout.setVisibility(View.GONE);
        } else {
            playLayout.setVisibility(View.GONE);
            noContentLayout.setVisibility(View.VISIBLE);
        }

        // The title falls back to 没有播放内容 when no audio is current.
        titleText.setText(currentContent == null ? "没有播放内容" : currentContent.name);

        // 启动定时任务
        if (mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING || mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PAUSED) {
            startProgressTimer2();  //  起一个定时器用来扫进度条
        } else {
            // Any state other than PLAYING or PAUSED zeroes both time labels and locks the seek
            // bar.
            playingTimeText.setText("00:00");
            allTimeText.setText("00:00");
            playSeekBar.setEnabled(false);
        }
    }

    /**
     * Only refreshes the title and cover from the service's current audio, falling back to
     * pic_radioplay when pic_url is empty. It does nothing before the service is bound or when no
     * audio is current.
     */
    public void startProgressTimer() {
        if(playerService != null) {
            AudioContent content = playerService.getCurrentAudio();

            if(content != null) {
                titleText.setText(content.name);

                if (TextUtils.isEmpty(content.pic_url)) {
                    picImage.setImageResource(R.drawable.pic_radioplay);
                } else {
                    PicassUtils.loadImage(this, content.pic_url, picImage);
                }
            }
        }
    }

    private void bindMediaController() {
        // PLAYING hides the circle and re-enables play. It also restarts the timer, so the seek
        // bar max and duration label match the new track, and updates the icon, action bar and
        // title. PAUSED swaps the icon back. Other states are left to the timer ticks.
        mediaCallback = new MediaControllerCompat.Callback() {
            @Override
            public void onPlaybackStateChanged(PlaybackStateCompat state) {
                switch (state.getState()) {
                    case PlaybackStateCompat.STATE_PLAYING:
                        loadingCircle.setVisibility(View.GONE);
                        playImage.setClickable(true);
                        startProgressTimer2();
                        playImage.setImageResource(R.drawable.btn_pause_full_screen);
                        startProgressTimer();
                        break;
                    case PlaybackStateCompat.STATE_PAUSED:
                        playImage.setImageResource(R.drawable.btn_play_full_screen);
                        setupActionBar();
                        startProgressTimer();
                        break;
                }
            }

            @Override
            public void onMetadataChanged(MediaMetadataCompat metadata) {
                super.onMetadataChanged(metadata);
            }
        };

        // The action bar, button icon, title and picture are synced right away from the current
        // state rather than waiting for a callback.
        mediaController.registerCallback(mediaCallback);
        setupActionBar();
        updatePlayButton();
        startProgressTimer();
    }

    /**
     * Receives the clicks forwarded by the injected listeners.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download:
                // Enqueues a DownloadTask built from the current audio; nothing happens when no
                // audio is current.
                AudioContent content = playerService.getCurrentAudio();
                if (content != null) {
                    DownloadTask task = new DownloadTask(content.id, content.name, content.file_size, content.file_url,
                            content.published_at, content.duration, content.isRadio);
                    downloadService.enqueueTask(task, hostContext);
                }
                break;
            case R.id.play:
                if(mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING) {
                    mediaController.getTransportControls().pause();
                } else {
                    loadingCircle.setVisibility(View.VISIBLE);
                    playImage.setClickable(false);

                    AudioContent content2 = playerService.getCurrentAudio();
                    if(AudioUtils.shouldConfirmPlay(hostContext, content2.file_url)) {
                        new WifiCheckDialogHelper(hostContext, new WifiCheckDialogHelper.AfterConfirm() {
                            @Override
                            public void onConfirm() {
                                mediaController.getTransportControls().play();
                            }
                        }).showDialog(false);
                    } else {
                        mediaController.getTransportControls().play();
                    }
                }
                break;
            case R.id.next:
                // Next and previous show the loading circle and block the play button until the
                // new track reports PLAYING or a timer tick clears it.
                loadingCircle.setVisibility(View.VISIBLE);
                playImage.setClickable(false);
                mediaController.getTransportControls().skipToNext();
                break;
            case R.id.pre:
                loadingCircle.setVisibility(View.VISIBLE);
                playImage.setClickable(false);
                mediaController.getTransportControls().skipToPrevious();
                break;
            case R.id.list:
                showPlayListDialog();
                break;
            default:
                break;
        }
    }

    public void startProgressTimer2() {
        // A cancelled java.util.Timer cannot be scheduled again, so a fresh Timer replaces it.
        // Cancelling first keeps repeated calls from stacking tick sources.
        progressTimer2.cancel();
        progressTimer2 = new Timer();
        progressTimer2.schedule(new TimerTask() {
            @Override
            public void run() {
                progressHandler2.sendEmptyMessage(0);   // every 500 ms
            }
        }, 0, 500);
        // The pattern is chosen from the duration, so position and total share one format; for
        // example, a 5400000 ms track shows its total as "01:30:00".
        SimpleDateFormat sf = new SimpleDateFormat(playerService.getDuration() >= 3600000 ? "HH:mm:ss" : "mm:ss");
        sf.setTimeZone(TimeZone.getTimeZone("UTC"));
        playingTimeText.setText(sf.format(playerService.getPlaybackPosition()));
        allTimeText.setText(sf.format(playerService.getDuration()));

        // The seek bar max equals the duration, so progress values and playback positions share
        // milliseconds.
        playSeekBar.setMax(playerService.getDuration());
        playSeekBar.setEnabled(true);
        setupActionBar();
    }

    /**
     * 显示播放列表
     */
    public void showPlayListDialog() {
        final AppCompatDialog dialog = new AppCompatDialog(this, R.style.CompatAudioDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_play_list, null);
        ListView listView = (ListView) view.findViewById(R.id.list);
        // The adapter is built over the service's playlist and is told the playing file URL.
        final PlayIngListAdapter adapter = new PlayIngListAdapter(playerService.getPlaylist(), this);
        adapter.setPlayingUrl(playerService.getCurrentAudio().file_url);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                // The selection is applied off the UI thread. The playlist is copied into a new
                // list before setPlaylist, so the service receives a new list object together with
                // the chosen position.
                new Thread() {
                    public void run() {
                        List<AudioContent> list = new ArrayList<>();
                        list.addAll(playerService.getPlaylist());
                        playerService.setPlaylist(list, position);
                        dialog.dismiss();
                    }
                }.start();
            }
        });
        final TextView cancel = (TextView) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);

        // Full width, content height and zero decor padding make the dialog span the screen edge
        // to edge, and gravity anchors it to the bottom.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.setContentView(view);

        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
        adapter.notifyDataSetChanged();
        // Scrolls the list to the current item once the dialog is showing.
        listView.setSelection(playerService.getCurrentIndex());
        // The size is applied again after show, so the window keeps its full-width, wrap-height
        // layout.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    void setupActionBar() {
        // A new action bar view is built on each call and replaces the previous custom view.
        actionBar = new AudioActionBar(this);
        actionBar.getLeftIv().setImageResource(R.drawable.actionbar_icon_return);
        // The title shows a 1-based position; for example, index 2 in a five-item list gives
        // 正在播放（3/5）. An empty list drops the counter.
        if(playerService.getPlaylist().size() != 0) {
            actionBar.getTitleTv().setText("正在播放（" + (playerService.getCurrentIndex() + 1) + "/" + playerService.getPlaylist().size() + "）");
        } else {
            actionBar.getTitleTv().setText("正在播放");
        }

        actionBar.getLeftParent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBar.getRightView().setVisibility(View.INVISIBLE);

        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(actionBar);
    }

    void updatePlayButton() {
        // Guards calls from onResume, which can come before mediaController is available.
        if(mediaController == null) return;
        if(mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING) {
            playImage.setImageResource(R.drawable.btn_pause_full_screen);
        } else {
            playImage.setImageResource(R.drawable.btn_play_full_screen);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updatePlayButton();
        // Refreshes the title and cover when the screen returns to the foreground.
        startProgressTimer();
    }

    @Override
    protected void onDestroy() {
        // Stopping the timer and dropping queued ticks keeps the handler from touching views after
        // destruction. The callback is unregistered only if it was registered.
        progressTimer2.cancel();
        progressHandler2.removeCallbacksAndMessages(null);
        if (mediaController != null && mediaCallback != null) {
            mediaController.unregisterCallback(mediaCallback);
        }
        super.onDestroy();
    }

    @Override
    public void onProgressTick() {
        super.onProgressTick();
        updateDownloadButton();
    }

    private void updateDownloadButton() {
        AudioContent content = playerService.getCurrentAudio();
        if(downloadService == null || content == null) return;
        // The first task with the same file_url decides the indicator. Done and paused show their
        // icons, progress above 0 shows a percentage such as "42%", and anything else shows the
        // waiting icon.
        for(DownloadTask task : downloadService.getTasks()) {
            if(content.file_url.equals(task.file_url)) {
                if(task.state == DownloadTaskState.DOWNLOAD_TASK_DONE) {
                    downloadImage.setVisibility(View.VISIBLE);
                    downloadImage.setImageResource(R.drawable.icon_full_screen_finish);
                    downloadProgressText.setVisibility(View.GONE);
                } else if(task.state == DownloadTaskState.DOWNLOAD_TASK_PAUSE) {
                        downloadImage.setVisibility(View.VISIBLE);
                        downloadImage.setImageResource(R.drawable.icon_full_screen_pause);
                        downloadProgressText.setVisibility(View.GONE);
                } else if(task.progress > 0) {
                    downloadImage.setVisibility(View.GONE);
                    downloadProgressText.setVisibility(View.VISIBLE);
                    downloadProgressText.setText(task.progress + "%");
                } else {
                    downloadImage.setVisibility(View.VISIBLE);
                    downloadImage.setImageResource(R.drawable.icon_full_screen_waiting);
                    downloadProgressText.setVisibility(View.GONE);
                }

                // While a matching task exists, the button's listener is replaced by one that does
                // nothing, so tapping no longer enqueues.
                downloadImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                return;
            }
        }

        // With no matching task, the download icon shows and a tap enqueues a task for the current
        // audio.
        downloadImage.setVisibility(View.VISIBLE);
        downloadImage.setImageResource(R.drawable.icon_full_screen_download);
        downloadProgressText.setVisibility(View.GONE);
        downloadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioContent content = playerService.getCurrentAudio();
                if (content != null) {
                    DownloadTask task = new DownloadTask(content.id, content.name, content.file_size, content.file_url,
                            content.published_at, content.duration, content.isRadio);
                    downloadService.enqueueTask(task, hostContext);
                }
            }
        });
    }
}
