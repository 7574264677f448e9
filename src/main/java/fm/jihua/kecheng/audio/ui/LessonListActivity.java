/*
 * Shows one channel's lessons in a pull-to-refresh list. Pages are requested through
 * CommonDataAdapter and arrive in deliver, which rebuilds lessons, the parallel playList and the
 * pull modes. Without a channel name in the intent the screen runs in audition mode: the header is
 * hidden, the title reads "试听", and only audition lessons are kept. Row callbacks play or pause
 * through the player service's media controller, open the full-screen or detail screens, or
 * enqueue downloads. The player callback and the base class's progress tick keep the adapter's
 * playing state and download tasks current, and ids of opened lessons are restored from
 * preferences and saved back in onPause.
 */
package fm.jihua.kecheng.audio.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.audio.adapter.ChannelLessonAdapter;
import fm.jihua.kecheng.audio.bean.AudioContent;
import fm.jihua.kecheng.audio.bean.ChannelLessons;
import fm.jihua.kecheng.audio.bean.CheckLessonIdList;
import fm.jihua.kecheng.audio.bean.DownloadTask;
import fm.jihua.kecheng.audio.bean.Lesson;
import fm.jihua.kecheng.audio.ui.view.AudioActionBar;
import fm.jihua.kecheng.audio.utils.AudioUtils;
import fm.jihua.kecheng.audio.utils.WifiCheckDialogHelper;
import fm.jihua.kecheng.cbpath.utils.JsonUtils;
import fm.jihua.kecheng.cbpath.view.ui.cutom.ScrollListView;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class LessonListActivity extends PlayBaseActivity implements DataCallback {
    TextView titleTv;
    TextView numTitleTv;
    ImageView introduceIv;
    ScrollListView lessonsListView;
    PullToRefreshScrollView scrollView;
    RelativeLayout headerLayout;
    private Activity activity;

    private Context context;
    private int channelId;
    private String channelName;
    /**
     * Ids of lessons whose detail page was opened. The adapter holds the same list to mark those
     * rows, and it is stored as JSON under checkedItemKey.
     */
    private CheckLessonIdList checkedLessons;
    private ChannelLessonAdapter channelAdapter;
    private CommonDataAdapter dataAdapter;

    /**
     * The last successful page response; a pull-up asks for the page after its current_page.
     */
    private ChannelLessons channelLessons;
    private SharedPreferences preferences;
    public final String checkedItemKey = "checked_item";
    /**
     * The adapter is given this very list, so it is only cleared and appended to, never replaced.
     */
    private List<Lesson> lessons = new ArrayList<>();
    /**
     * Rebuilt in deliver with one entry per lesson in the same order, so a row index from the
     * adapter points at the matching entry here and in lessons.
     */
    ArrayList<AudioContent> playList = new ArrayList<>();

    private String channelPic = "";
    private boolean auditionOnly = false;
    private MediaControllerCompat.Callback mediaCallback;

    /**
     * Also shared with the adapter; refreshDownloadTasks refills it in place.
     */
    private List<DownloadTask> downloadTasks = new ArrayList<>();
    private AudioActionBar actionBar;
    private AudioContent currentAudio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_list);
        // Injection must come before initViews, which writes to headerLayout, titleTv and the list
        // view.
        ButterKnife.inject(this);
        context = this;
        activity = this;
        initViews();
        // Both bindings use this activity as their one ServiceConnection; the base class tells
        // them apart by binder type.
        bindDownloadService();
        bindPlayerService();
    }

    /**
     * The base timer calls this every 500 ms while the screen is resumed, so download progress in
     * the rows stays current.
     */
    @Override
    public void onProgressTick() {
        super.onProgressTick();
        refreshDownloadTasks();
    }

    public void initViews() {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // An empty value, including the first run with nothing stored, yields a new empty id list.
        String checkedItemString = preferences.getString(checkedItemKey, "");
        if (!TextUtils.isEmpty(checkedItemString)) {
            checkedLessons = JsonUtils.fromJson(checkedItemString, CheckLessonIdList.class);
        } else {
            checkedLessons = new CheckLessonIdList();
        }
        if (getIntent() != null) {
            // Falls back to -1 when the intent carries no channel id.
            channelId = getIntent().getIntExtra("channel_id", -1);
            channelName = getIntent().getStringExtra("channel_name");
            channelPic = getIntent().getStringExtra("channel_pic");
        }

        // A missing or empty name selects audition mode, which changes the adapter mode, the
        // header, the lesson filter in deliver and the action bar title.
        auditionOnly = TextUtils.isEmpty(channelName);
        if (auditionOnly) {
            channelAdapter = new ChannelLessonAdapter(lessons, this, true, downloadTasks, checkedLessons.list);
        } else {
            channelAdapter = new ChannelLessonAdapter(lessons, this, false, downloadTasks, checkedLessons.list);
        }

        if (TextUtils.isEmpty(channelName)) {
            headerLayout.setVisibility(View.GONE);
        } else {
            headerLayout.setVisibility(View.VISIBLE);
            if (channelName != null) {
                titleTv.setText(channelName);
            }
        }
        dataAdapter = new CommonDataAdapter(this, this);
        lessonsListView.setAdapter(channelAdapter);
        // Pull-down sets refreshing so deliver replaces the list with page 1; pull-up clears it so
        // the next page is appended.
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // pull down
                refreshing = true;
                if (CommonUtils.isNetworkAvailable(context)) {
                    dataAdapter.getChannelLessons(channelId, 1);
                    UIUtil.showLoading(activity);
                } else {
                    Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
                    // When offline the refresh is ended at once, so the pull header does not stay
                    // in its refreshing state.
                    scrollView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // pull up
                refreshing = false;
                if (CommonUtils.isNetworkAvailable(context)) {
                    // For example, after page 2 has arrived current_page is 2, so this asks for
                    // page 3.
                    dataAdapter.getChannelLessons(channelId, channelLessons.current_page + 1);
                    UIUtil.showLoading(activity);
                } else {
                    Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
                    scrollView.onRefreshComplete();
                }
            }
        });
        // Only the layout shown when pulling from the end gets this label.
        scrollView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");

        // The clicked lesson is matched with the service's current audio by file URL. For the same
        // item, playing pauses, paused resumes, and any other state restarts it; a different item
        // starts from clickIndex. A new start may first ask for confirmation when AudioUtils says
        // so.
        channelAdapter.setOnPlayClickListener(new ChannelLessonAdapter.OnPlayClickListener() {
            @Override
            public void onPlayClick(final int clickIndex) {
                if (CommonUtils.isNetworkAvailable(context)) {
                    // click the same item exist
                    AudioContent currentAudio = playerService.getCurrentAudio();
                    // This local hides the currentAudio field and is read fresh from the service
                    // on each click.
                    boolean isCurrentItem = currentAudio != null && lessons.get(clickIndex).file_url.equals(currentAudio.file_url);
                    if (isCurrentItem) {
                        // play or pause current item
                        if (mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING) {
                            mediaController.getTransportControls().pause();
                        } else if (mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PAUSED) {
                            mediaController.getTransportControls().play();
                        } else if (AudioUtils.shouldConfirmPlay(context, currentAudio.file_url)) {
                            new WifiCheckDialogHelper(context, new WifiCheckDialogHelper.AfterConfirm() {
                                @Override
                                public void onConfirm() {
                                    playItem(clickIndex);
                                    // playItem only marks the row; setPlaylist hands the whole
                                    // playList to the service to play from clickIndex.
                                    playerService.setPlaylist(playList, clickIndex);
                                }
                            }).showDialog(false);
                        } else {
                            playItem(clickIndex);
                            playerService.setPlaylist(playList, clickIndex);
                        }
                    } else {
                        // click a new item
                        if (AudioUtils.shouldConfirmPlay(context, playList.get(clickIndex).file_url)) {
                            new WifiCheckDialogHelper(context, new WifiCheckDialogHelper.AfterConfirm() {
                                @Override
                                public void onConfirm() {
                                    playItem(clickIndex);
                                    playerService.setPlaylist(playList, clickIndex);
                                }
                            }).showDialog(false);
                        } else {
                            playItem(clickIndex);
                            playerService.setPlaylist(playList, clickIndex);
                        }

                    }
                } else {
                    Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Opens the full-screen player at the tapped position; the confirmation dialog is skipped
        // when the row is already the current audio or Wi-Fi is connected.
        channelAdapter.setOnControlClickListener(new ChannelLessonAdapter.OnControlClickListener() {
            @Override
            public void onControlClick(final int clickIndex) {
                if (playerService.getCurrentAudio().file_url.equals(lessons.get(clickIndex).file_url)) {
                    openFullScreenPlayer(clickIndex);
                } else if (CommonUtils.isWifiConnected(context)) {
                    openFullScreenPlayer(clickIndex);
                } else {
                    new WifiCheckDialogHelper(context, new WifiCheckDialogHelper.AfterConfirm() {
                        @Override
                        public void onConfirm() {
                            openFullScreenPlayer(clickIndex);
                        }
                    }).showDialog(false);
                }
            }
        });
        channelAdapter.setOnDetailClickListener(new ChannelLessonAdapter.OnDetailClickListener() {
            @Override
            public void onDetailClick(int id) {
                // The id is recorded before the refresh so the row shows as opened on return;
                // onPause saves it.
                checkedLessons.list.add(id);
                channelAdapter.notifyDataSetChanged();
                Intent intent = new Intent(context, LessonDetailActivity.class);
                intent.putExtra("lesson_id", id);
                startActivity(intent);
            }
        });
        channelAdapter.setOnDownClickListener(new ChannelLessonAdapter.OnDownClickListener() {
            @Override
            public void onDownClick(int id) {
                // The callback's value is used as a position in lessons, not as a lesson id.
                Lesson lesson = lessons.get(id);
                downloadService.enqueueTask(new DownloadTask(lesson.id, lesson.title, lesson.file_size, lesson.file_url, lesson.published_at, lesson.duration,
                        false), (Context) LessonListActivity.this);
            }
        });

        // Starts the first page request as soon as the views and listeners are ready.
        loadLessons();
    }


    /**
     * Marks the row as playing by its file URL and changes only what the adapter displays; the
     * real state later comes back through updatePlayState.
     */
    public void playItem(int pos) {
        channelAdapter.setPlayingState(lessons.get(pos).file_url, PlaybackStateCompat.STATE_PLAYING);
        channelAdapter.notifyDataSetChanged();
    }


    /**
     * Passes the full playList and the start position, so the full-screen player can move through
     * the whole channel.
     */
    public void openFullScreenPlayer(int clickPosition) {
        Intent intent = new Intent(LessonListActivity.this, FullScreenPlayerActivity.class);
        intent.putExtra("play_list", playList);
        intent.putExtra("current_item", clickPosition);
        startActivity(intent);
    }

    /**
     * Requests page 1 with refreshing still false, which appends to the still-empty list.
     */
    private void loadLessons() {
        dataAdapter.getChannelLessons(channelId, 1);
        UIUtil.showLoading(this);
    }

    /**
     * The callback refreshes row states and the action bar's playing indicator on pause and play
     * only; other states are ignored.
     */
    @Override
    public void onPlayerServiceConnected() {
        mediaCallback = new MediaControllerCompat.Callback() {
            @Override
            public void onMetadataChanged(MediaMetadataCompat metadata) {
                super.onMetadataChanged(metadata);

            }

            @Override
            public void onPlaybackStateChanged(PlaybackStateCompat state) {
                switch (state.getState()) {
                    case PlaybackStateCompat.STATE_PAUSED:
                        updatePlayState();
                        actionBar.getRightView().setIsShowing(false);
                        break;
                    case PlaybackStateCompat.STATE_PLAYING:
                        updatePlayState();
                        actionBar.getRightView().setIsShowing(true);
                        break;
                }
            }
        };
        mediaController.registerCallback(mediaCallback);
        // Callbacks fire only on later changes, so the rows are synced once with the state at
        // connect time.
        updatePlayState();

        // Set up again here so the right view reflects the now-available media controller.
        setupActionBar();
    }

    /**
     * When paused, an empty URL is passed so no row matches and none shows as playing; otherwise
     * the current file is marked with its actual state. Nothing changes while the service has no
     * current audio.
     */
    public void updatePlayState() {
        currentAudio = playerService.getCurrentAudio();
        if (currentAudio != null) {
            if (mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PAUSED) {
                channelAdapter.setPlayingState("", mediaController.getPlaybackState().getState());
            } else {
                channelAdapter.setPlayingState(currentAudio.file_url, mediaController.getPlaybackState().getState());
            }
            channelAdapter.notifyDataSetChanged();
        }

    }


    /**
     * Only the introduce image is wired here, through the injector's debounced listener.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.introduce:
                Intent intent = new Intent(LessonListActivity.this, ChannelDetailActivity.class);
                intent.putExtra("channel_id", channelId);
                startActivity(intent);
                break;
        }
    }


    /**
     * Set only by the pull listeners; it stays false for the first load, so that page appends to
     * the empty list.
     */
    boolean refreshing = false;

    @Override
    public void deliver(Message msg) {
        // Messages with what 187 carry a ChannelLessons in obj; others are ignored.
        switch (msg.what) {
            case 187: {
                final ChannelLessons channelLessons = (ChannelLessons) msg.obj;
                // A null or unsuccessful response leaves every list unchanged, but the refresh and
                // the loading indicator are still ended below.
                if (channelLessons != null && channelLessons.success) {
                    LessonListActivity.this.channelLessons = channelLessons;
                    if (refreshing) {
                        lessons.clear();
                    }
                    // Filtering each page in audition mode means a full page of 20 may add fewer
                    // rows.
                    if (auditionOnly) {
                        for (Lesson lesson : channelLessons.lessons) {
                            if (lesson.is_an_audition) {
                                lessons.add(lesson);
                            }
                        }
                    } else {
                        lessons.addAll(channelLessons.lessons);
                    }
                    channelAdapter.notifyDataSetChanged();
                    scrollView.onRefreshComplete();
                    // Rebuilt from the whole lessons list rather than only the new page, so
                    // positions keep matching rows after an append.
                    playList = new ArrayList<AudioContent>();
                    for (Lesson lesson : lessons) {
                        playList.add(new AudioContent(lesson.id, lesson.cover_image_url, lesson.title, "", lesson.file_url, lesson.published_at,
                                lesson.file_size,
                                lesson.duration, false));
                    }
                    if(channelName != null){
                        // Counts the rows shown; for example, two full pages give "已更新 40 期".
                        numTitleTv.setText("已更新 " + lessons.size() + " 期");
                    }
                    UIUtil.hideLoading(this);
                    // a full page means more lessons may follow
                    if (channelLessons.lessons.size() == 20) {
                        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
                // Repeated outside the success branch so a failed load also ends the refresh and
                // the loading indicator.
                scrollView.onRefreshComplete();
                UIUtil.hideLoading(this);
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reinstalls the custom bar and resyncs its indicator, since playback may have changed
        // while the screen was away.
        setupActionBar();
    }

    void setupActionBar() {
        // The bar and its listeners are built once and reused on every later resume.
        if (actionBar == null) {
            actionBar = new AudioActionBar(this);
            actionBar.getLeftIv().setImageResource(R.drawable.actionbar_icon_return);
            if (!auditionOnly) {
                actionBar.getTitleTv().setText("专栏详情");
            } else {
                actionBar.getTitleTv().setText("试听");
            }
            actionBar.getLeftParent().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Opens the player with no playlist extras, unlike openFullScreenPlayer.
            actionBar.getRightParent().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FullScreenPlayerActivity.class);
                    startActivity(intent);
                }
            });
        }
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(actionBar);

        AudioUtils.syncPlayState(mediaController, actionBar.getRightView());
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Saved on every pause; apply writes in the background without blocking.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(checkedItemKey, JsonUtils.toJson(checkedLessons));
        editor.apply();
    }

    @Override
    protected void onDestroy() {
        // The player may never have connected, leaving the controller or the callback unset. The
        // callback is removed before super.onDestroy unbinds the services.
        if (mediaController != null && mediaCallback != null) {
            mediaController.unregisterCallback(mediaCallback);
        }
        super.onDestroy();
    }

    // 获取当前下载服务下载文件列表
    // 更新当前本地文件列表
    private void refreshDownloadTasks() {
        // Ticks that come before the download service connects are skipped.
        if(downloadService != null){
            downloadTasks.clear();
            downloadTasks.addAll(downloadService.getTasks());
            channelAdapter.notifyDataSetChanged();
        }
    }
}
