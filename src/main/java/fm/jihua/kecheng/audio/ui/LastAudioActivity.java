/*
 * Shows a paged list of past radio episodes and opens the full-screen player when one is tapped.
 * onCreate builds the list, requests page 1 through the data adapter and binds the player and
 * download services. Results arrive in deliver, which replaces the list after a pull-down or the
 * first load and appends after a pull-up. Once the player service connects, a media callback and
 * the action bar keep the adapter's highlighted row in step with playback. Each progress tick from
 * the base class reloads download tasks into the list the adapter shares.
 */
package fm.jihua.kecheng.audio.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.audio.adapter.AgoRadioAdapter;
import fm.jihua.kecheng.audio.bean.AgoRadio;
import fm.jihua.kecheng.audio.bean.AudioContent;
import fm.jihua.kecheng.audio.bean.DownloadTask;
import fm.jihua.kecheng.audio.bean.Radio;
import fm.jihua.kecheng.audio.ui.view.AudioActionBar;
import fm.jihua.kecheng.audio.utils.AudioUtils;
import fm.jihua.kecheng.audio.utils.WifiCheckDialogHelper;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LastAudioActivity extends PlayBaseActivity implements AdapterView.OnItemClickListener, DataCallback {
    private int page = 1;
    /**
     * Starts true so the first page delivered replaces radios instead of being appended to it.
     */
    private boolean refreshing = true;
    private boolean loadingMore = false;

    /**
     * Package-private so the generated injector can assign it.
     */
    PullToRefreshListView listView;

    /**
     * Last successful page response; its current_page picks the next page for pull-up. setupList
     * sets it to an empty object so it is non-null before any response.
     */
    private AgoRadio agoRadio;
    private AudioActionBar actionBar;

    private CommonDataAdapter dataAdapter;
    private AgoRadioAdapter adapter;

    /**
     * Shared with the adapter and passed to the download screen, so it is only cleared and
     * refilled, never reassigned.
     */
    private List<Radio> radios = new ArrayList<>();
    /**
     * Shared with the adapter and refilled in place on each progress tick.
     */
    private List<DownloadTask> downloadTasks = new ArrayList<>();

    private MediaControllerCompat.Callback mediaCallback;

    /**
     * Lets the anonymous refresh listeners pass this activity to UIUtil.showLoading.
     */
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_last_audio);
        ButterKnife.inject(this);
        activity = this;

        // Must run after ButterKnife.inject, because setupList reads listView.
        startProgressTimer();

        bindPlayerService();
        bindDownloadService();
    }

    /**
     * Builds the list before creating the data adapter and requesting page 1, so adapter and
     * listView exist before any result reaches deliver.
     */
    public void startProgressTimer() {
        setupList();
        initDataAdapter();
    }

    @Override
    protected void onDestroy() {
        // mediaCallback is only created once the player service connects, so both may still be
        // null if the screen closes first.
        if (mediaController != null && mediaCallback != null) {
            mediaController.unregisterCallback(mediaCallback);
        }
        super.onDestroy();
    }

    /**
     * Shows the loading indicator that deliver hides; this activity is the callback, so the page-1
     * result comes back through deliver.
     */
    private void initDataAdapter() {
        UIUtil.showLoading(this);
        dataAdapter = new CommonDataAdapter(this, this);
        dataAdapter.getAgoRadios(1);
    }

    @Override
    public void deliver(Message msg) {
        // Only message code 184 is handled, and its obj is read as an AgoRadio; other codes are
        // ignored.
        switch (msg.what) {
            case 184:
                AgoRadio newData = (AgoRadio) msg.obj;
                // The pull indicator and loading overlay are stopped even for a null or failed
                // response, which leaves radios unchanged.
                listView.onRefreshComplete();
                if (newData != null && newData.success) {
                    agoRadio = newData;
                    // A pull-down or the first load sets refreshing; clearing it here makes later
                    // pages append.
                    if(refreshing){
                        refreshing = false;
                        radios.clear();
                        radios.addAll(newData.audios);
                    } else{
                        radios.addAll(newData.audios);
                    }

                    // A full page of 20 means more items may follow
                    if (radios.size() % 20 == 0) {
                        // For example, 40 items after two pages keep pull-up enabled, while 47
                        // allow pull-down only. An empty list also gives a remainder of 0 and
                        // keeps pull-up on.
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    adapter.notifyDataSetChanged();
                }
                UIUtil.hideLoading(this);
                break;
        }
    }

    /**
     * Builds the action bar once and reuses it. It is called from onResume and after the player
     * connects, so later calls only re-attach it and re-sync the play indicator from the inherited
     * media controller.
     */
    void setupActionBar() {
        if (actionBar == null) {
            actionBar = new AudioActionBar(this);
            actionBar.getLeftIv().setImageResource(R.drawable.actionbar_icon_return);
            actionBar.getTitleTv().setText("格子电台");
            actionBar.getLeftParent().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
            actionBar.setRightTwoView(R.drawable.content_icon_download);
            actionBar.getRightTwoParent().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(hostContext, LastAudioDownloadActivity.class);
                    // The cast holds because radios is always the ArrayList created with the
                    // field; the download screen reads it back under RADIO_LIST_KEY.
                    intent.putExtra(LastAudioDownloadActivity.RADIO_LIST_KEY, (Serializable) radios);
                    hostContext.startActivity(intent);
                }
            });
        }
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(actionBar);
        AudioUtils.syncPlayState(mediaController, actionBar.getRightView());
    }

    private void setupList() {
        agoRadio = new AgoRadio();
        adapter = new AgoRadioAdapter(radios, this, null,downloadTasks);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // The arguments select the end (pull-up) loading layout only.
        listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without a network, a toast is shown and onRefreshComplete is called so the pull
                // indicator stops.
                if (CommonUtils.isNetworkAvailable(hostContext)) {
                    // Restarts from page 1 and marks refreshing, so deliver replaces radios
                    // instead of appending.
                    dataAdapter.getAgoRadios(1);
                    UIUtil.showLoading(activity);
                    refreshing = true;
                } else {
                    Toast.makeText(hostContext, "请检查网络", Toast.LENGTH_SHORT).show();
                    listView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (CommonUtils.isNetworkAvailable(hostContext)) {
                    if (agoRadio != null) {
                        loadingMore = true;
                        // Asks for the page after the last one received; for example, after page 2
                        // it requests page 3. refreshing stays false, so the result is appended.
                        dataAdapter.getAgoRadios(agoRadio.current_page + 1);
                        UIUtil.showLoading(activity);
                    }
                } else {
                    Toast.makeText(hostContext, "请检查网络", Toast.LENGTH_SHORT).show();
                    listView.onRefreshComplete();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int i, final long l) {
        // The row id l, not the position i, indexes radios. Tapping the audio the player already
        // holds plays it straight away. Any other audio asks AudioUtils.shouldConfirmPlay, and if
        // needed plays only after the Wi-Fi dialog is confirmed.
        if (!playerService.getCurrentAudio().file_url.equals(radios.get((int) l).file_url)) {
            if (AudioUtils.shouldConfirmPlay(this, radios.get((int) l).file_url)) {
                new WifiCheckDialogHelper(this, new WifiCheckDialogHelper.AfterConfirm() {
                    @Override
                    public void onConfirm() {
                        playAudio((int) l);
                    }
                }).showDialog(false);
            } else {
                playAudio((int) l);
            }
        } else {
            playAudio((int) l);
        }

    }

    /**
     * Keeps the order of radios, so an index into radios matches the same item in the playlist
     * passed to the player.
     */
    public ArrayList<AudioContent> toAudioContents(List<Radio> radios) {
        ArrayList<AudioContent> result = new ArrayList<>();
        for (Radio radio : radios) {
            result.add(new AudioContent(radio.id, radio.cover_image_url,
                    radio.title, "", radio.file_url, radio.published_at, radio.file_size, radio.duration, true));
        }
        return result;
    }

    @Override
    public void onPlayerServiceConnected() {
        // Only the paused and playing states update the action-bar indicator and the row
        // highlight; other states are ignored.
        mediaCallback = new MediaControllerCompat.Callback() {
            @Override
            public void onPlaybackStateChanged(PlaybackStateCompat state) {
                switch (state.getState()) {
                    case PlaybackStateCompat.STATE_PAUSED:
                        actionBar.getRightView().setIsShowing(false);
                        refreshPlayState();
                        break;
                    case PlaybackStateCompat.STATE_PLAYING:
                        actionBar.getRightView().setIsShowing(true);
                        refreshPlayState();
                        break;
                }
            }
        };
        // Syncs the highlight to the current state before registering for changes; setupActionBar
        // then attaches the bar and syncs its indicator.
        refreshPlayState();
        mediaController.registerCallback(mediaCallback);
        setupActionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-attaches the bar and refreshes the highlight on each resume, so playback changes made
        // on another screen show here.
        setupActionBar();
        refreshPlayState();
    }

    public void playAudio(int index) {
        // Highlights the tapped row at once, then opens the player with that index and the whole
        // list as the playlist.
        adapter.setPlayingUrl(radios.get(index).file_url);
        adapter.notifyDataSetChanged();
        Intent intent = new Intent(hostContext, FullScreenPlayerActivity.class);
        intent.putExtra("current_item", index);
        intent.putExtra("play_list", toAudioContents(radios));
        startActivity(intent);
    }

    public void loadDownloadTasks() {
        // Does nothing until the download service is bound; the list is refilled in place because
        // the adapter holds the same object.
        if (downloadService != null) {
            downloadTasks.clear();
            downloadTasks.addAll(downloadService.getTasks());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onProgressTick() {
        super.onProgressTick();
        // Each base-class tick also reloads download tasks, so rows reflect the current tasks.
        loadDownloadTasks();
    }

    public void refreshPlayState() {
        // Returns early before the list is built or the player service connects.
        if (adapter == null || playerService == null) {
            return;
        }
        if (mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING) {
            adapter.setPlayingUrl(playerService.getCurrentAudio().file_url);
        } else {
            // An empty URL matches no row, so nothing is highlighted unless playback is in the
            // playing state.
            adapter.setPlayingUrl("");
        }
        adapter.notifyDataSetChanged();
    }

}
