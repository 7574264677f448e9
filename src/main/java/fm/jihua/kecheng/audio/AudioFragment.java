/*
 * Shows the radio tab: a pull-to-refresh list of channels under a header that presents the current
 * radio episode, its play control and the saved listening progress. onCreateView builds the views
 * and binds AudioPlayerService, and onServiceConnected attaches a MediaControllerCompat callback
 * and starts the first load through CommonDataAdapter. Results come back in deliver, where a Radio
 * fills the header and an IntroduceChannel page fills the list. The list is revealed only once
 * both radioLoaded and channelsLoaded are set. Channel ids missing from a JSON snapshot in
 * SharedPreferences are marked new until tapped, and play taps may go through a Wi-Fi confirmation
 * that calls back onConfirm.
 */
package fm.jihua.kecheng.audio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.audio.adapter.IntroduceChannelsAdapter;
import fm.jihua.kecheng.audio.bean.AudioContent;
import fm.jihua.kecheng.audio.bean.Channel;
import fm.jihua.kecheng.audio.bean.IntroduceChannel;
import fm.jihua.kecheng.audio.bean.Radio;
import fm.jihua.kecheng.audio.event.DataSetChangeEvent;
import fm.jihua.kecheng.audio.service.AudioPlayerService;
import fm.jihua.kecheng.audio.ui.AudioMeActivity;
import fm.jihua.kecheng.audio.ui.ChannelDetailActivity;
import fm.jihua.kecheng.audio.ui.FullScreenPlayerActivity;
import fm.jihua.kecheng.audio.ui.LastAudioActivity;
import fm.jihua.kecheng.audio.ui.LessonListActivity;
import fm.jihua.kecheng.audio.ui.view.AudioActionBar;
import fm.jihua.kecheng.audio.utils.AudioUtils;
import fm.jihua.kecheng.audio.utils.WifiCheckDialogHelper;
import fm.jihua.kecheng.cbpath.utils.JsonUtils;
import fm.jihua.kecheng.function_mark.RemindMarkManager;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.MonitorUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class AudioFragment extends Fragment implements ServiceConnection, AdapterView.OnItemClickListener, WifiCheckDialogHelper.AfterConfirm, DataCallback {


    ImageView playImage;
    TextView titleText;
    TextView dataText;
    RelativeLayout audioLayout;
    private Context context;
    PullToRefreshListView channelListView;
    private AudioActionBar actionBar;
    private CommonDataAdapter dataAdapter;
    private IntroduceChannel introduceChannel;
    private IntroduceChannelsAdapter channelsAdapter;
    private AudioContent currentContent;
    private MediaControllerCompat.Callback mediaCallback;
    private Radio currentRadio;
    TextView progressText;
    private SharedPreferences preferences;
    /**
     * Preference key of the JSON snapshot of the channel page that later pages are compared with
     * to find new channels.
     */
    private final String channelListKey = "channel_list";
    AudioPlayerService playerService;
    /**
     * Ids shown as new. The same list is handed to channelsAdapter, and an id is removed once its
     * channel is tapped.
     */
    List<Integer> newChannelIds = new ArrayList<Integer>();
    private MediaControllerCompat mediaController;
    /**
     * Backing list of channelsAdapter: cleared and refilled on a refresh, appended to on a pull-up
     * page.
     */
    private List<Channel> channels = new ArrayList<Channel>();
    /**
     * When true, the next channel page replaces the list and is compared with the snapshot; when
     * false it is appended. It starts true so the first load replaces the list.
     */
    private boolean refreshing = true;
    /**
     * Both flags must be true before the refresh ends and the list is shown; a pull-down resets
     * them.
     */
    private boolean channelsLoaded = false;
    private boolean radioLoaded = false;
    /**
     * Set by each play tap and read by onConfirm to choose between resuming and starting a new
     * playlist.
     */
    private boolean isCurrentPlaying = false;
    RelativeLayout loadingLayout;
    LinearLayout loadErrorLayout;
    Button reloadButton;

    public static AudioFragment newInstance() {
        AudioFragment fragment = new AudioFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public AudioFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio, container, false);
        // onCreateView can run again for the same fragment while onDestroy unregisters only once,
        // so a second registration is avoided.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initViews(view);
        initPlayerService();
        return view;
    }
    /**
     * Shows the tip dialog at most once, and only when "is_upgrade_user" is true, which is also
     * the default when the key is missing. The shown flag is written before the dialog opens, so
     * the dialog is not shown again however it is closed; tapping its layout dismisses it.
     */
    private void showCbpathMoveTip() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean isUpdradeUser = sharedPreferences.getBoolean("is_upgrade_user", true);
        if (!isUpdradeUser) {
            return;
        }
        boolean hasShwn = sharedPreferences.getBoolean("has_shown_cbpath_move_top", false);
        if (hasShwn) {
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("has_shown_cbpath_move_top", true);
        editor.apply();
        final AppCompatDialog dialog = new AppCompatDialog(getActivity(), R.style.CompatAudioDialog);
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.show_cbpath_move_tip_dialog, null);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(layout);
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The callback is removed before the controller is dropped. Nulling it makes
        // updatePlayState skip and stops play taps from reaching the player until the service
        // connects again.
        if (mediaController != null) {
            mediaController.unregisterCallback(mediaCallback);
            mediaController = null;
        }
        // Unbinding must use the application context because initPlayerService bound through it.
        getActivity().getApplicationContext().unbindService(this);
    }
    private void initViews(View view) {
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        channelListView = (PullToRefreshListView) view.findViewById(R.id.channel_lv);
        loadErrorLayout=(LinearLayout)view.findViewById(R.id.load_error);
        loadingLayout=(RelativeLayout)view.findViewById(R.id.loading_layout);
        reloadButton=(Button)view.findViewById(R.id.reload_button);
        // The error view is swapped back for the list only when the network is available;
        // otherwise the user just gets a toast.
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CommonUtils.isNetworkAvailable(context)){
                    channelListView.setVisibility(View.VISIBLE);
                    loadErrorLayout.setVisibility(View.GONE);
                    reloadList();
                }else{
                    Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        });
        View header = LayoutInflater.from(context).inflate(R.layout.audio_fragment_listview_header, channelListView, false);
        View footer = LayoutInflater.from(context).inflate(R.layout.audio_fragment_listview_footer, channelListView, false);
        // Binds the header's play, name, data, audio and progress views and their clicks to this
        // fragment, so those fields exist only after initViews.
        ButterKnife.inject(this, header);
        header.setLayoutParams(params);
        footer.setLayoutParams(params);
        channelListView.addFooterView(footer);
        channelListView.addHeaderView(header);
        dataAdapter = new CommonDataAdapter(getActivity(), this);
        channelListView.setPullToRefreshOverScrollEnabled(true);
        // Pull-down reloads page 1 and clears both loaded flags, so the refresh indicator waits
        // for the radio and the channels again. Pull-up loads the page after
        // introduceChannel.current_page, for example page 3 after page 2, with refreshing false so
        // the page is appended. Pull-up does nothing until a first page has arrived.
        channelListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (CommonUtils.isNetworkAvailable(getActivity())) {
                    dataAdapter.clearData();
                    dataAdapter.loadPage(1);
                    channelsLoaded = false;
                    radioLoaded = false;
                    refreshing = true;
                }else {
                    Toast.makeText(context,"请检查网络",Toast.LENGTH_SHORT).show();
                    // No load was started, so the indicator is ended here.
                    channelListView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (introduceChannel != null) {
                    if (CommonUtils.isNetworkAvailable(getActivity())) {
                        dataAdapter.clearData();
                        dataAdapter.loadPage(introduceChannel.current_page + 1);
                        refreshing = false;
                    } else {
                        Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
                        channelListView.onRefreshComplete();
                    }
                }
            }
        });
        // Label of the pull-from-end indicator used for paging.
        channelListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
        channelsAdapter = new IntroduceChannelsAdapter(channels, getActivity(), true);
        channelListView.setFocusable(false);
        channelListView.setAdapter(channelsAdapter);
        channelsAdapter.setNewChannelIds(newChannelIds);
        channelListView.setOnItemClickListener(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // While a finger drags the list, Picasso requests tagged "PICASSO_TAG" are paused. In
        // every other scroll state (fling or idle) they resume.
        channelListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Picasso picasso=Picasso.with(context);
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    picasso.pauseTag("PICASSO_TAG");
                } else {
                    picasso.resumeTag("PICASSO_TAG");
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Hides the list behind the loading view until deliver has received both the radio and the
     * channel page, then starts again from page 1.
     */
    private void reloadList() {
        refreshing = true;
        channelListView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        dataAdapter.clearData();
        dataAdapter.loadPage(1);
    }

    private void initPlayerService() {
        // On playing, the action bar indicator turns on, the progress line is hidden, and the
        // header shows pause only if the service's current audio is this radio, play otherwise. On
        // paused, the indicator turns off, the saved progress is shown, and play is shown for this
        // radio. Other states are ignored, and nothing changes before the action bar and the radio
        // exist.
        mediaCallback = new MediaControllerCompat.Callback() {
            @Override
            public void onPlaybackStateChanged(PlaybackStateCompat state) {
                int playState = state.getState();
                switch (playState) {
                    case PlaybackStateCompat.STATE_PLAYING:
                        if (actionBar != null && currentRadio != null) {
                            actionBar.getRightView().setIsShowing(true);
                            if (playerService.getCurrentAudio().file_url.equals(currentRadio.file_url)) {
                                playImage.setImageResource(R.drawable.btn_pause);
                            } else {
                                playImage.setImageResource(R.drawable.btn_play);
                            }
                            progressText.setVisibility(View.GONE);
                        }
                        break;
                    case PlaybackStateCompat.STATE_PAUSED:
                        if (actionBar != null && currentRadio != null) {
                            actionBar.getRightView().setIsShowing(false);
                            progressText.setVisibility(View.VISIBLE);
                            updateProgressText();
                            if (playerService.getCurrentAudio().file_url.equals(currentRadio.file_url)) {
                                playImage.setImageResource(R.drawable.btn_play);
                            }
                        }
                        break;
                }
            }

            @Override
            public void onMetadataChanged(MediaMetadataCompat metadata) {
                super.onMetadataChanged(metadata);
            }
        };
        // Binding with BIND_AUTO_CREATE starts the service if needed; the rest of the setup waits
        // for onServiceConnected.
        Intent intent = new Intent(getActivity(), AudioPlayerService.class);
        getActivity().getApplicationContext().bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibldToUser) {
        // The hint can arrive before the fragment is attached, hence the activity check. Each time
        // the tab becomes visible, the action bar is installed, the indicator is synced, the
        // offline error is shown when there is no network, the tip may appear, and a tab event is
        // reported.
        if (isVisibldToUser && getActivity() != null) {
            initActionBar();
            updatePlayState();
            // The hint can also precede onCreateView, when the list does not exist yet.
            if(channelListView != null && !CommonUtils.isNetworkAvailable(getActivity())){
                channelListView.setVisibility(View.GONE);
                loadErrorLayout.setVisibility(View.VISIBLE);
            }
            showCbpathMoveTip();
            MonitorUtils.getInstance().reportEvent("stream_tab_android","1");
        }
        super.setUserVisibleHint(isVisibldToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        updatePlayState();
        // Going offline while away shows the error view on return; it is hidden again only through
        // the reload button.
        if(!CommonUtils.isNetworkAvailable(context)){
            channelListView.setVisibility(View.GONE);
            loadErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The custom action bar is built once and reused, but it is installed again each time the tab
     * is shown. The host activity must be a BaseActivity.
     */
    void initActionBar() {
        if (actionBar == null) {
            actionBar = new AudioActionBar(getActivity());
            actionBar.getLeftIv().setImageResource(R.drawable.actionbar_icon_me);
            actionBar.getTitleTv().setText("电台");
            actionBar.getLeftParent().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), AudioMeActivity.class);
                    getActivity().startActivity(intent);
                }
            });
            actionBar.getRightParent().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), FullScreenPlayerActivity.class);
                    getActivity().startActivity(intent);
                }
            });
        }
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((BaseActivity) getActivity()).getSupportActionBar().setCustomView(actionBar);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Only the service's own binder is accepted. The controller is built from the service's
        // session token, then the callback is registered, the current audio is remembered and the
        // first list load starts, so loading always waits for this connection.
        if (service instanceof AudioPlayerService.ServiceBinder) {
            try {
                playerService = ((AudioPlayerService.ServiceBinder) service).getService();
                mediaController = new MediaControllerCompat(context, playerService.getSessionToken());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            mediaController.registerCallback(mediaCallback);
            currentContent = playerService.getCurrentAudio();
            reloadList();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }


    /**
     * Handles the header clicks routed by the view injector: the play button, the audio row and
     * the last view.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.play:
                // A null radio means it has not loaded, so only a toast is shown. When the
                // service's current audio is this radio, a playing stream pauses and a paused one
                // resumes. Any other state plays, possibly after a Wi-Fi dialog when
                // AudioUtils.shouldConfirmPlay says so. For a different audio, a one-item playlist
                // built from the radio replaces the service's playlist at index 0, again possibly
                // after the dialog.
                if (currentRadio != null) {
                    WifiCheckDialogHelper wifiCheckDialogHelper = new WifiCheckDialogHelper(getActivity(), this);
                    if (playerService != null && mediaController != null) {
                        currentContent = playerService.getCurrentAudio();
                        isCurrentPlaying = currentContent != null && currentContent.file_url.equals(currentRadio.file_url);
                        if (isCurrentPlaying) {
                            if (mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING) {
                                mediaController.getTransportControls().pause();
                            } else if (mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PAUSED) {
                                mediaController.getTransportControls().play();
                            } else {
                                if (AudioUtils.shouldConfirmPlay(getContext(), currentRadio.file_url)) {
                                    wifiCheckDialogHelper.showDialog(false);
                                } else {
                                    mediaController.getTransportControls().play();
                                }
                            }
                        } else {
                            if (AudioUtils.shouldConfirmPlay(getContext(), currentRadio.file_url)) {
                                wifiCheckDialogHelper.showDialog(false);
                            } else {
                                List<AudioContent> contentList = new ArrayList<>();
                                AudioContent content = new AudioContent(currentRadio.id, currentRadio.cover_image_url, currentRadio.title,
                                        "", currentRadio.file_url, currentRadio.published_at, currentRadio.file_size, currentRadio.duration, true);
                                contentList.add(content);
                                playerService.setPlaylist(contentList, 0);
                            }
                        }
                    }
                } else {
                    Toast.makeText(context, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
                break;
            // Opens the full-screen player with a one-item play_list and current_item 0; playback
            // is not started from here.
            case R.id.audio:
                if (currentRadio != null) {
                    Intent intent = new Intent(getActivity(), FullScreenPlayerActivity.class);
                    ArrayList<AudioContent> contentList = new ArrayList<AudioContent>();
                    AudioContent content = new AudioContent(currentRadio.id, currentRadio.cover_image_url, currentRadio.title,
                            "", currentRadio.file_url, currentRadio.published_at, currentRadio.file_size, currentRadio.duration, true);
                    contentList.add(content);
                    intent.putExtra("current_item", 0);
                    intent.putExtra("play_list", contentList);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.last:
                startActivity(new Intent(getActivity(), LastAudioActivity.class));
                break;
        }
    }

    @Override
    public void deliver(Message message) {
        switch (message.what) {
            // The flag is set even when the radio failed, so a failed radio does not hold back the
            // list reveal.
            case 183:
                radioLoaded = true;
                Radio radio = (Radio) message.obj;
                if (radio != null && radio.success) {
                    currentRadio = radio;
                    titleText.setText(currentRadio.title);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(currentRadio.duration >= 3600 ? "HH:mm:ss" : "mm:ss");
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    // Duration is in seconds and is converted to milliseconds for the formatter:
                    // 754 s becomes 754000 ms, which prints as 12:34, and 3725 s prints as
                    // 01:02:05.
                    String time = simpleDateFormat.format(currentRadio.duration * 1000L);
                    // The byte size becomes MiB with two decimals: 5242880 bytes gives 5.00M, and
                    // the header reads "12:34 | 5.00M". The pattern "#.00" drops a leading zero,
                    // so 524288 bytes gives .50M.
                    DecimalFormat decimalFormat=new DecimalFormat("#.00");
                    float fileSize = (float)currentRadio.file_size / (1024f*1024f);
                    String timeAndData = time + " | "+decimalFormat.format(fileSize)+"M";
                    dataText.setText(timeAndData);
                    updateProgressText();
                    // The play icon is only adjusted when the service's current audio is this
                    // radio.
                    if (playerService != null && mediaController != null &&
                            playerService.getCurrentAudio().file_url.equals(currentRadio.file_url)) {
                        if (mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING) {
                            playImage.setImageResource(R.drawable.btn_pause);
                        } else {
                            playImage.setImageResource(R.drawable.btn_play);
                        }
                    }
                }
                if (radioLoaded && channelsLoaded) {
                    channelListView.onRefreshComplete();
                    channelListView.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                }
                break;
            case 185:
                channelsLoaded = true;
                IntroduceChannel channel = (IntroduceChannel) message.obj;
                if (channel != null && channel.success) {
                    // Exactly 20 channels is treated as a full page and enables pull-up paging. A
                    // shorter page is taken as the last one, leaving only pull-down.
                    if (channel.channels.size() == 20) {
                        channelListView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        channelListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    introduceChannel = channel;
                    if (refreshing) {
                        this.channels.clear();
                    }
                    this.channels.addAll(channel.channels);
                    // New channels are found by comparing page one's ids with the saved snapshot.
                    // On the first load ever there is no snapshot, so this page is saved and
                    // nothing is marked.
                    String savedValue = preferences.getString(channelListKey, "");
                    if (refreshing && !TextUtils.isEmpty(savedValue)) {
                        IntroduceChannel channelSaved = JsonUtils.fromJson(savedValue, IntroduceChannel.class);
                        if (channelSaved.channels != null) {
                            newChannelIds.clear();
                            //查找元素
                            for (Channel channel1 : channel.channels) {
                                boolean newChannel = true;
                                for (Channel channel2 : channelSaved.channels) {
                                    if (channel1.id == channel2.id) {
                                        newChannel = false;
                                    }
                                }
                                if (newChannel) {
                                    newChannelIds.add(channel1.id);
                                    RemindMarkManager.getInstance().showMark(RemindMarkManager.Category.AUDIO_NEW_CHANNEL);
                                    channelsAdapter.setNewChannelIds(newChannelIds);
                                }
                            }
                        }

                    } else if (refreshing) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString(channelListKey, JsonUtils.toJson(introduceChannel));
                        editor.apply();
                    }
                    channelsAdapter.notifyDataSetChanged();
                }
                if (radioLoaded && channelsLoaded) {
                    channelListView.onRefreshComplete();
                    channelListView.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id is used as the index into channels and negative ids are ignored, so the
        // adapter's item id must equal the channel's position in that list.
        if (id >= 0) {
            Channel channel = channels.get((int) id);
            MonitorUtils.getInstance().reportEvent("channel_android",""+channel.id);
            // A paid channel opens its lesson list with id, name and cover. Any other channel
            // opens its detail page and reports an extra event.
            if (channel.paid) {
                Intent intent = new Intent(getActivity(), LessonListActivity.class);
                intent.putExtra("channel_id", channel.id);
                intent.putExtra("channel_name", channel.title);
                intent.putExtra("channel_pic", channel.cover_image_url);
                getActivity().startActivity(intent);
            } else {
                MonitorUtils.getInstance().reportEvent("channel_info_android",""+channel.id);
                Intent intent = new Intent(getActivity(), ChannelDetailActivity.class);
                intent.putExtra("channel_id", channel.id);
                getActivity().startActivity(intent);
            }
            // If the tapped channel was marked new, the current page is saved as the new snapshot
            // and the id is unmarked. Other channels on that page then stop counting as new from
            // the next refresh on, though they stay marked until then.
            int channelId = -1;
            for (int channelId1 : newChannelIds) {
                if (channelId1 == channel.id) {
                    channelId = channelId1;
                    saveChannels();
                }
            }
            if (channelId != -1) {
                // The cast to Integer calls remove(Object), which removes the id value rather than
                // the element at that index.
                newChannelIds.remove((Integer) channelId);
                channelsAdapter.setNewChannelIds(newChannelIds);
                channelsAdapter.notifyDataSetChanged();
                RemindMarkManager.getInstance().clearMark(RemindMarkManager.Category.AUDIO_NEW_CHANNEL);
            }
        }
    }

    /**
     * Overwrites the snapshot with the last loaded channel page as JSON.
     */
    public void saveChannels() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(channelListKey, JsonUtils.toJson(introduceChannel));
        editor.apply();
    }

    /**
     * The preference keyed by the episode's file URL holds a position in milliseconds. A missing
     * value (-1) hides the line, and -3600 shows the finished text. Anything else is formatted:
     * 754000 gives "已听至 12:34", and 3600000 or more switches to HH:mm:ss. The UTC zone keeps the
     * formatter from adding a local offset.
     */
    public void updateProgressText() {
        if (currentRadio != null) {
            int progress = preferences.getInt(currentRadio.file_url, -1);
            if (progress == -1) {
                progressText.setVisibility(View.GONE);
            } else if (progress == -3600) {
                progressText.setVisibility(View.VISIBLE);
                progressText.setText("已听完");
            } else {
                progressText.setVisibility(View.VISIBLE);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(progress >= 3600000 ? "HH:mm:ss" : "mm:ss");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                String text = "已听至 " + simpleDateFormat.format(progress);
                progressText.setText(text);
            }
        }
    }

    /**
     * Runs after the Wi-Fi dialog is confirmed and reuses isCurrentPlaying from the last play tap:
     * it either resumes the current stream or starts a one-item playlist of this radio.
     */
    @Override
    public void onConfirm() {
        if (isCurrentPlaying) {
            mediaController.getTransportControls().play();
        } else {
            List<AudioContent> contentList = new ArrayList<>();
            AudioContent audioContent = new AudioContent(currentRadio.id, currentRadio.cover_image_url, currentRadio.title,
                    "", currentRadio.file_url, currentRadio.published_at, currentRadio.file_size, currentRadio.duration, true);
            contentList.add(audioContent);
            playerService.setPlaylist(contentList, 0);
        }
    }

    /**
     * Each DataSetChangeEvent posted on the default EventBus reloads the list from page 1.
     */
    public void onEvent(DataSetChangeEvent event){
        reloadList();
    }
    /**
     * Keeps the action bar indicator in step with playback; it does nothing until both the action
     * bar and the controller exist.
     */
    void updatePlayState(){
        if (actionBar != null && mediaController != null) {
            if (mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING) {
                actionBar.getRightView().setIsShowing(true);
            } else {
                actionBar.getRightView().setIsShowing(false);
            }
        }
    }
}
