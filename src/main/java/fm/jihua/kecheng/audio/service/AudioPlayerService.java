/*
 * Plays a playlist of audio items in the background and exposes them through a media session. UI
 * screens, notification buttons, focus changes and receivers all send commands through
 * mediaController's transport controls, which land in sessionCallback. The callback reads the
 * stored playbackState to choose between rebuilding the player with play() and resuming the
 * prepared one. play() prefers a cached local file over streaming the URL, prepares asynchronously
 * and saves the current item and list to default SharedPreferences; onPrepared starts playback and
 * restores a saved position keyed by file_url, and onCompletion marks the track finished and
 * advances. playlist, currentIndex, prepared, switching and playbackState are shared across all
 * these paths, and every receiver registered in onCreate is unregistered in onDestroy.
 */
package fm.jihua.kecheng.audio.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.devbrackets.android.exomedia.EMAudioPlayer;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.audio.bean.AudioContent;
import fm.jihua.kecheng.audio.bean.AudioList;
import fm.jihua.kecheng.audio.ui.FullScreenPlayerActivity;
import fm.jihua.kecheng.audio.utils.AudioUtils;
import fm.jihua.kecheng.cbpath.utils.JsonUtils;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.MonitorUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioPlayerService extends Service implements
        AudioManager.OnAudioFocusChangeListener,
        OnCompletionListener, OnErrorListener, OnPreparedListener {
    /**
     * Intent actions put on the notification's PendingIntents and matched in onStartCommand; they
     * can be case labels there because final fields initialized from literals are constant
     * expressions.
     */
    public final String playAction = "play";
    public final String pauseAction = "pause";
    public final String nextAction = "next";
    public final String cancelAction = "cancel";
    /**
     * Distinct request codes keep the notification's three service PendingIntents from replacing
     * one another under FLAG_UPDATE_CURRENT.
     */
    public final int nextRequestCode = 10001;
    public final int playRequestCode = 10002;
    public final int cancelRequestCode = 10003;
    /**
     * Used for every notify and cancel, so one ongoing player notification exists at a time.
     */
    public final int notificationId = 11004;
    AudioManager audioManager;
    private Bitmap lockScreenBitmap;
    private EMAudioPlayer player;
    private PlaybackStateCompat playbackState;
    private MediaSessionCompat mediaSession;
    private WifiManager.WifiLock wifiLock;
    private PowerManager.WakeLock wakeLock;
    private Context context;
    private NetworkStatusReceiver networkReceiver;
    private HeadsetPlugReceiver headsetReceiver;
    private SharedPreferences preferences;
    /**
     * Owned by the service and replaced in place by setPlaylist; getPlaylist hands out this live
     * list.
     */
    private List<AudioContent> playlist = new ArrayList<>();
    /**
     * Index into playlist; only the skip methods and onCompletion check it against the list bounds
     * before moving it.
     */
    private int currentIndex = 0;
    /**
     * Set only on a transient loss, so a later AUDIOFOCUS_GAIN resumes only playback that focus
     * loss paused.
     */
    private boolean pausedByFocusLoss = false;
    /**
     * Tells onPlay's PAUSED branch that the track changed, so it rebuilds the player instead of
     * resuming the old one.
     */
    boolean switching = false;
    MediaControllerCompat mediaController;
    /**
     * True from onPrepared until the next play(); position and duration reads return 0 while it is
     * false.
     */
    boolean prepared = false;
    /**
     * Chooses the notification's play/pause icon and the action its button sends.
     */
    boolean playing = false;
    public StopReceiver stopReceiver;
    /**
     * Set by stopPlayback so the next onPause does not repost the notification that the cancel
     * action is removing; onPause clears it.
     */
    boolean stoppedByUser = false;
    /**
     * Set on each onPlay; savePosition logs whole seconds elapsed since this time.
     */
    private long playStartTime;
    private ScreenStateReceiver screenReceiver;
    private Binder binder = new ServiceBinder();

    /**
     * Lets clients bound in the same process call the service instance directly.
     */
    public class ServiceBinder extends Binder {
        public AudioPlayerService getService() {
            return AudioPlayerService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }


    /**
     * Builds a fresh player for currentIndex. It clears prepared so readers see 0 until
     * onPrepared, then loads either the cached file or the remote URL.
     */
    public void play() {
        if (playlist == null || playlist.size() == 0) {
            return;
        }
        prepared = false;
        String path = AudioUtils.getMusicPath(context, playlist.get(currentIndex).file_url);
        Uri musicUri = null;
        // A file at the cache path means the track is played locally and needs no network.
        File file = new File(path);
        if (file.exists()) {
            musicUri = Uri.parse(path);
        }

        // Releasing first keeps a single player instance, so listeners from an older player cannot
        // fire.
        releasePlayer();
        createPlayer();
        if (musicUri != null) {
            player.setDataSource(this.context, musicUri);
        } else {
            // Without network it returns after the toast: the new player is left without a data
            // source, no locks are taken and playbackState is not changed.
            if (!CommonUtils.isNetworkAvailable(context)) {
                Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
                return;
            }
            Uri url = Uri.parse(playlist.get(currentIndex).file_url);
            player.setDataSource(this.context, url);
        }
        // Locks are held from prepare until pause, completion, error or stop release them.
        acquireLocks();
        MonitorUtils.getInstance().logEvent("radio_play_android", "" + playlist.get(currentIndex).id);
        player.prepareAsync();
        // The current item and the whole list are saved so onCreate can rebuild the playlist and
        // index after the service restarts.
        AudioList list = new AudioList();
        list.list.addAll(playlist);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("last_audio", JsonUtils.toJson(getCurrentAudio()));
        edit.putString("playing_list", JsonUtils.toJson(list));
        edit.apply();
    }

    /**
     * Stores the playback position under the track's file_url for onPrepared to restore, then logs
     * the listening time: started 90,500 ms earlier gives 90 seconds.
     */
    public void savePosition() {
        if (playlist.size() > 0) {
            SharedPreferences.Editor edit = preferences.edit();
            edit.putInt(playlist.get(currentIndex).file_url, getPlaybackPosition());
            edit.apply();

            MonitorUtils.getInstance().logEventValue("audio_playing_time_android", "1", (System.currentTimeMillis() - playStartTime) / 1000L);

        }
    }

    /**
     * Publishes PLAYING or PAUSED to the session with an unknown position. onPlay and onPause
     * switch on this stored state, and mediaController reads it back, so every state change has to
     * pass through here.
     */
    private void updatePlaybackState(boolean isPlaying) {
        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder().setActions(631L);
        if (isPlaying) {
            stateBuilder.setState(PlaybackStateCompat.STATE_PLAYING, -1, SystemClock.elapsedRealtime());
        } else {
            stateBuilder.setState(PlaybackStateCompat.STATE_PAUSED, -1, SystemClock.elapsedRealtime());
        }
        this.playbackState = stateBuilder.build();
        mediaSession.setPlaybackState(this.playbackState);
    }

    /**
     * The name and source arguments are not used; it only marks the session as playing once a
     * session exists.
     */
    public void refreshSession(String name, String source) {
        if (mediaSession != null) {
            updatePlaybackState(true);
        }
    }

    /**
     * Clients use this token to build their own MediaControllerCompat for the same session.
     */
    public MediaSessionCompat.Token getSessionToken() {
        return mediaSession.getSessionToken();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Focus events go through the transport controls, so they take the same onPlay/onPause
        // paths as user commands.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                if (player != null && !player.isPlaying() && pausedByFocusLoss) {
                    pausedByFocusLoss = false;
                    mediaController.getTransportControls().play();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (player != null && player.isPlaying()) {
                    pausedByFocusLoss = true;
                    mediaController.getTransportControls().pause();
                }
                break;
            // A permanent loss pauses and clears pausedByFocusLoss, so a later gain does not
            // resume on its own.
            case AudioManager.AUDIOFOCUS_LOSS:
                if (player != null && player.isPlaying()) {
                    pausedByFocusLoss = false;
                    mediaController.getTransportControls().pause();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called before each start or resume, from onPrepared and from onPlay's resume branch.
     */
    private void requestAudioFocus() {
        audioManager = (AudioManager) context.getSystemService(this.AUDIO_SERVICE);
        int r = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (r != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.context = this;
        audioManager = (AudioManager) getSystemService(this.AUDIO_SERVICE);
        // Starting in STATE_NONE makes the first onPlay go straight to play().
        playbackState = new PlaybackStateCompat.Builder()
                .setActions(631L).setState(PlaybackStateCompat.STATE_NONE, 0, 1.0f).build();
        // Enables the receiver component that the session's media-button PendingIntent targets.
        ComponentName eventReceiver = new ComponentName(getPackageName(), MediaButtonReceiver.class.getName());
        PackageManager pm = getPackageManager();
        pm.setComponentEnabledSetting(eventReceiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.setComponent(eventReceiver);
        PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(this, 0, mediaButtonIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        // Session callbacks are delivered on the main thread, where the player and toasts are also
        // used.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mediaSession = new MediaSessionCompat(this, "ClassBoxAudioPlayServer", eventReceiver, null);
        mediaSession.setMediaButtonReceiver(mediaPendingIntent);
        mediaSession.setCallback(sessionCallback, mainHandler);
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setPlaybackState(playbackState);
        mediaSession.setActive(true);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        try {
            // A controller on the service's own session, so internal commands pass through
            // sessionCallback like external ones.
            mediaController = new MediaControllerCompat(this, mediaSession.getSessionToken());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        //preferences
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The last item is added first so it can be found in the saved list: with last_audio B and
        // saved list [A, B, C], currentIndex becomes 1 and the playlist becomes [A, B, C]. If no
        // URL matches, currentIndex stays 0.
        String json = preferences.getString("last_audio", "");
        if (!TextUtils.isEmpty(json)) {
            AudioContent last = JsonUtils.fromJson(json, AudioContent.class);
            playlist.add(last);
        }
        String lastplaylist = preferences.getString("playing_list", "");
        if (!TextUtils.isEmpty(lastplaylist)) {
            AudioList audiolist = JsonUtils.fromJson(lastplaylist, AudioList.class);
            for (int i = 0; i < audiolist.list.size(); i++) {
                if (audiolist.list.get(i).file_url.equals(playlist.get(0).file_url)) {
                    currentIndex = i;
                }
            }
            playlist.clear();
            playlist.addAll(audiolist.list);
        }
        // A "stop_self" broadcast tears the service down through StopReceiver.
        stopReceiver = new StopReceiver();
        registerReceiver(stopReceiver, new IntentFilter("stop_self"));

        //listen headset state
        headsetReceiver = new HeadsetPlugReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.HEADSET_PLUG");
        registerReceiver(headsetReceiver, intentFilter);

        //listen network status
        networkReceiver = new NetworkStatusReceiver();
        IntentFilter networkIntentFilter = new IntentFilter();
        networkIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkReceiver, networkIntentFilter);

        //listen screen on
        screenReceiver = new ScreenStateReceiver();
        IntentFilter screenIntentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, screenIntentFilter);

        // Started as well as bound, so playback goes on when the screens that bound it unbind.
        startService(new Intent(this, AudioPlayerService.class));
    }

    /**
     * The service itself handles prepared, completion and error events for each new player.
     */
    public void createPlayer() {
        player = new EMAudioPlayer(context);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
    }

    /**
     * Nulling the field is what the player != null checks elsewhere rely on to tell that no player
     * exists.
     */
    public void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onDestroy() {
        // Pausing through the controller first lets onPause save the position while the player
        // still exists; everything is then released and the receivers from onCreate are
        // unregistered.
        if (player != null && player.isPlaying()) {
            mediaController.getTransportControls().pause();
        }
        releasePlayer();
        releaseLocks();
        audioManager.abandonAudioFocus(this);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notificationId);
        unregisterReceiver(stopReceiver);
        unregisterReceiver(networkReceiver);
        unregisterReceiver(headsetReceiver);
        unregisterReceiver(screenReceiver);
        mediaSession.release();
        super.onDestroy();
    }

    /**
     * Returns 0 until onPrepared has run for the current player.
     */
    public int getPlaybackPosition() {
        if (player != null && prepared) {
            return player.getCurrentPosition();
        } else {
            return 0;
        }
    }

    /** The length of the current track in ms, 0 unless a prepared player exists. */
    public int getDuration() {
        if (player != null && prepared) {
            return player.getDuration();
        }
        return 0;
    }

    /**
     * Replaces the list and index, then decides how to start. A different URL while playing or
     * paused sets switching and plays, so the player is rebuilt, and the old track's position is
     * saved. The same track while paused resumes, and the same track while playing is left alone.
     * Any other state plays from scratch.
     */
    public void setPlaylist(List<AudioContent> playlist, int position) {
        // Captured before the list is cleared so the old track can be compared with the new one.
        AudioContent currentAudio = getCurrentAudio();
        this.playlist.clear();
        this.playlist.addAll(playlist);
        currentIndex = position;
        int state = mediaController.getPlaybackState().getState();
        if (state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_PAUSED) {
            if (currentAudio != null) {
                if (!currentAudio.file_url.equals(this.playlist.get(position).file_url)) {
                    switching = true;
                    mediaController.getTransportControls().play();
                    if (player != null && prepared) {
                        SharedPreferences.Editor edit = preferences.edit();
                        edit.putInt(currentAudio.file_url, player.getCurrentPosition());
                        edit.apply();
                    }
                } else if (state == PlaybackStateCompat.STATE_PAUSED) {
                    mediaController.getTransportControls().play();
                }
            }
        } else {
            mediaController.getTransportControls().play();
        }
    }

    public AudioContent getCurrentAudio() {
        // With an empty list it returns a placeholder with id -1 and empty strings, so callers can
        // read fields without null checks; currentIndex itself is not range-checked here.
        return (playlist != null && playlist.size() > 0) ? (playlist.get(currentIndex)) : new AudioContent(-1, "", "", "", "", -1, -1, -1, false);
    }

    /**
     * Holds the last duration read from a prepared player, so getLastPosition still returns it
     * after the player is released.
     */
    int lastPosition = 0;

    public int getLastPosition() {
        if (player != null && prepared) {
            lastPosition = player.getDuration();
        }
        return lastPosition;
    }

    /**
     * Does nothing when no player exists; it is not gated on prepared.
     */
    public void seekTo(int position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    private MediaSessionCompat.Callback sessionCallback = new MediaSessionCompat.Callback() {

        @Override
        public void onCommand(String command, Bundle extras, ResultReceiver cb) {
            Uri url = extras.getParcelable("playing_audio_url");
            onPlayFromUri(url, null);
        }

        @Override
        public void onPlayFromUri(Uri uri, Bundle extras) {
        }

        // Both branches defer to the base implementation, which turns media key events into the
        // transport callbacks below.
        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
            KeyEvent ke = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            boolean ret = false;

            if (ke == null) {
                ret = super.onMediaButtonEvent(mediaButtonEvent);
            } else {
                int keycode = ke.getKeyCode();
                int action = ke.getAction();

                ret = super.onMediaButtonEvent(mediaButtonEvent);
            }
            return ret;
        }

        // Branches on the stored state. NONE, STOPPED and PLAYING always rebuild with play();
        // PLAYING therefore restarts the current track, and onPrepared seeks back to its saved
        // position.
        @Override
        public void onPlay() {
            playing = true;
            playStartTime = System.currentTimeMillis();
            switch (playbackState.getState()) {
                case PlaybackStateCompat.STATE_NONE:
                case PlaybackStateCompat.STATE_STOPPED:
                    play();
                    break;
                case PlaybackStateCompat.STATE_PAUSED:
                    // A track change or a released player, for example after onCompletion or
                    // onError, needs a new player rather than start().
                    if (switching || player == null) {
                        play();
                        switching = false;
                    } else {

                        // With no cached file and no network nothing happens and the state stays
                        // PAUSED. A cached track is always rebuilt from the local file, while a
                        // prepared stream simply resumes without buffering again.
                        if (AudioUtils.isMusicCached(context, getCurrentAudio().file_url) || CommonUtils.isNetworkAvailable(context)) {
                            requestAudioFocus();
                            if (AudioUtils.isMusicCached(context, getCurrentAudio().file_url)) {
                                play();
                            } else if (prepared) {
                                player.start();
                                acquireLocks();
                            } else {
                                play();
                            }
                            // Only this resume branch sets PLAYING here; the rebuild paths set it
                            // later in onPrepared through refreshSession.
                            updatePlaybackState(true);
                            // A loaded cover goes to LockScreenTarget, which updates the session
                            // metadata and reposts the notification.
                            if (playlist.size() > 0 && !TextUtils.isEmpty(playlist.get(currentIndex).pic_url)) {
                                Picasso.with(context).load(playlist.get(currentIndex).pic_url).into(new LockScreenTarget());
                            }
                        }
                    }
                    break;
                case PlaybackStateCompat.STATE_PLAYING:
                    play();
                    break;
            }
        }

        @Override
        public void onPause() {

            // Only a PLAYING state touches the player. PAUSED is published in every case, so a
            // repeated pause is harmless.
            switch (playbackState.getState()) {
                case PlaybackStateCompat.STATE_PLAYING:
                    player.pause();
                    releaseLocks();
                    playing = false;
                    // The notification is redrawn with the play icon because playing is now false;
                    // after a cancel action it is skipped so the notification stays removed.
                    if (lockScreenBitmap != null && !stoppedByUser) {
                        showNotification(lockScreenBitmap);
                    }
                    stoppedByUser = false;
                    // Saving here means every pause stores the position that onPrepared later
                    // restores.
                    savePosition();
                    break;
            }
            updatePlaybackState(false);

        }

        @Override
        public void onSkipToNext() {
            // With 3 items at index 2, next is 3, which is not below the size, so only a toast is
            // shown.
            int next = currentIndex + 1;
            if (next < playlist.size()) {
                // Pausing first saves the old track's position and publishes PAUSED, so setting
                // switching sends onPlay down the rebuild path for the new index.
                onPause();
                if (mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PAUSED) {
                    switching = true;
                }
                currentIndex = next;
                onPlay();
            } else {
                Toast.makeText(context, "已经是最后一项了", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onSkipToPrevious() {
            // At index 0, previous is -1 and only a toast is shown; otherwise it uses the same
            // pause, switching, play sequence as onSkipToNext.
            int previous = currentIndex - 1;
            if (previous >= 0) {
                onPause();
                if (mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PAUSED) {
                    switching = true;
                }
                currentIndex = previous;
                onPlay();
            } else {
                Toast.makeText(context, "已经是第一项了", Toast.LENGTH_SHORT).show();
            }
        }
    };

    public List<AudioContent> getPlaylist() {
        return playlist;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Runs once the async prepare finishes. It takes focus, starts playback, requests the cover,
     * publishes PLAYING, restores the saved position and broadcasts the playing URL.
     */
    @Override
    public void onPrepared() {
        requestAudioFocus();
        prepared = true;
        player.start();
        if (!TextUtils.isEmpty(playlist.get(currentIndex).pic_url)) {
            Picasso.with(context).load(playlist.get(currentIndex).pic_url).into(new LockScreenTarget());
        }
        refreshSession(getCurrentAudio().name, "课程格子");
        // Defaults to -1 when this file_url has no saved position.
        int lastPosition = preferences.getInt(playlist.get(currentIndex).file_url, -1);

        int offsetPosition = player.getDuration() - lastPosition;
        // -1 means no position was stored and -3600 is what onCompletion writes when a track ends,
        // so a finished track starts over. Otherwise it seeks only if player.getDuration() is more than 2000
        // past the saved value: saved 5000 with g() at 6500 gives 1500, so no seek.
        if (lastPosition != -1 && lastPosition != -3600 && (offsetPosition > 2000)) {
            seekTo(lastPosition);
        }
        // Announces the playing file_url through the "playing_audio_action" broadcast.
        Intent intent = new Intent();
        intent.setAction("playing_audio_action");
        intent.putExtra("playing_audio_url", getCurrentAudio().file_url);
        sendBroadcast(intent);
    }

    /**
     * Marks the track finished with -3600 so its next prepare starts from the beginning, and drops
     * the player, locks, focus and notification.
     */
    @Override
    public void onCompletion() {
        // Publishing PAUSED first makes the check below set switching, so onPlay rebuilds the
        // player for the next index.
        updatePlaybackState(false);
        releasePlayer();
        releaseLocks();
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(getCurrentAudio().file_url, -3600);
        edit.apply();
        audioManager.abandonAudioFocus(this);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notificationId);
        int next = currentIndex + 1;
        // With 5 items at index 4, next is 5 and playback stops with a toast.
        if (next < playlist.size()) {
            if (mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PAUSED) {
                switching = true;
            }
            currentIndex = next;
            mediaController.getTransportControls().play();
        } else {
            Toast.makeText(context, "已经是最后一首了", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * An error after prepare replays the track: PLAYING rebuilds directly, and PAUSED with a null
     * player rebuilds too. An error during prepare gives up and publishes PAUSED. Returning true
     * reports the error as handled.
     */
    @Override
    public boolean onError() {
        boolean wasPrepared = prepared;
        releasePlayer();
        if (wasPrepared) {
            mediaController.getTransportControls().play();
        } else {
            releaseLocks();
            updatePlaybackState(false);
        }
        return true;
    }

    /**
     * Receives the cover image for the current track and fans it out to the session metadata and
     * the notification.
     */
    private class LockScreenTarget implements Target {

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            // Kept so onPause can repost the notification without loading the image again.
            lockScreenBitmap = bitmap;
            updateMetadata(bitmap);
            showNotification(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    }

    /**
     * Sets the title, a fixed artist string and the cover art as the session metadata.
     */
    private void updateMetadata(Bitmap bitmap) {
        if (mediaSession != null) {
            MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder();
            metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, getCurrentAudio().name);
            metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, "课程格子");
            metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, bitmap);
            mediaSession.setMetadata(metadataBuilder.build());
        }
    }

    /**
     * Releasing first keeps each lock at a single hold, since a repeated acquire on these
     * reference-counted locks would otherwise need a matching number of releases. The partial wake
     * lock keeps the CPU running and the Wi-Fi lock keeps the radio up while streaming.
     */
    public void acquireLocks() {
        releaseLocks();
        PowerManager mgr = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                "ClassBox_WakelockTag");

        WifiManager wifiMgr = (WifiManager) getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        wifiLock = wifiMgr.createWifiLock(WifiManager.WIFI_MODE_FULL,
                "ClassBox_WifiLockTage");
        wifiLock.acquire();

        wakeLock.acquire();
    }


    /**
     * The isHeld checks make it a no-op when the locks were never taken or are already released,
     * so it can be called from every teardown path.
     */
    public void releaseLocks() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }

        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restarted service can receive a null intent, and a plain startService from onCreate
        // has no action; both fall through with nothing to do.
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            switch (action) {
                case playAction:
                    mediaController.getTransportControls().play();
                    break;
                case nextAction:
                    mediaController.getTransportControls().skipToNext();
                    break;
                case pauseAction:
                    mediaController.getTransportControls().pause();
                    break;
                // The cancel button pauses with stoppedByUser set, so onPause does not repost the
                // notification, and then removes it.
                case cancelAction:
                    stopPlayback();
                    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(notificationId);
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * FLAG_UPDATE_CURRENT reuses the PendingIntent for this request code and replaces its extras.
     */
    private PendingIntent getActionIntent(int requestCode, String action) {
        Intent intent = new Intent(this, AudioPlayerService.class);
        intent.setAction(action);
        return PendingIntent.getService(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Builds the ongoing custom notification. When playing, the middle button shows the pause icon
     * and sends pauseAction; otherwise it shows the start icon and sends playAction.
     */
    private void showNotification(Bitmap cover) {
        Intent activityIntent = new Intent(getApplicationContext(), FullScreenPlayerActivity.class);
        // Tapping the notification body opens the full-screen player.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 123, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews bigViews = new RemoteViews(getPackageName(),
                R.layout.notification_content_play_service);

        bigViews.setBitmap(R.id.large_image, "setImageBitmap", cover);
        bigViews.setTextViewText(R.id.title, getCurrentAudio().name);
        if (playing) {
            bigViews.setImageViewResource(R.id.play, R.drawable.icon_audio_notification_pause);
        } else {
            bigViews.setImageViewResource(R.id.play, R.drawable.icon_audio_notification_start);
        }
        bigViews.setOnClickPendingIntent(R.id.next, getActionIntent(nextRequestCode, nextAction));
        bigViews.setOnClickPendingIntent(R.id.cancel, getActionIntent(cancelRequestCode, cancelAction));
        bigViews.setOnClickPendingIntent(R.id.play, getActionIntent(playRequestCode, playing ? pauseAction : playAction));
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);

        mBuilder.setContent(bigViews);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setSmallIcon(R.drawable.icon);
        mBuilder.setAutoCancel(false);
        mBuilder.setOngoing(true);
        // Category and public visibility are set only from API 21, so the notification content
        // shows on the lock screen.
        if (Build.VERSION.SDK_INT >= 21) {
            mBuilder.setCategory("status");
            mBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(notificationId, mBuilder.build());
    }

    /**
     * Does nothing unless a player is actually playing; stoppedByUser is read and reset by the
     * onPause that follows.
     */
    public void stopPlayback() {
        if (player != null) {
            if (player.isPlaying()) {
                stoppedByUser = true;
                mediaController.getTransportControls().pause();
            }
        }
    }

    /**
     * Tears down without saving the position, then calls stopSelf. Because the player is released
     * first, the pause step in a following onDestroy finds no player.
     */
    class StopReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("stop_self")) {
                updatePlaybackState(false);
                NotificationManager manager = (NotificationManager)
                        getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notificationId);
                releasePlayer();
                releaseLocks();
                stopSelf();
            }
        }
    }

    /**
     * Only warns with a toast when Wi-Fi is lost during playback; the stream is not paused.
     */
    class NetworkStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!CommonUtils.isWifiConnected(AudioPlayerService.this.context) && (mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING)) {
                Toast.makeText(AudioPlayerService.this.context, "wifi已断开，可能无法继续播放", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Enabled in onCreate and targeted by the session's media-button PendingIntent; its onReceive
     * ignores the broadcast.
     */
    public static class MediaButtonReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //do nothing
        }
    }

    public class HeadsetPlugReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // State 0 means unplugged: playback pauses through the controller, so onPause saves
            // the position. Plugging in (state 1) does not resume.
            if (intent.hasExtra("state")) {
                if (intent.getIntExtra("state", 0) == 0) {
                    mediaController.getTransportControls().pause();
                } else if (intent.getIntExtra("state", 0) == 1) {
                }
            }
        }
    }

    /**
     * When the screen turns on during playback, the cover is loaded again, which refreshes the
     * metadata and reposts the notification.
     */
    class ScreenStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_SCREEN_ON)) {
                if (mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING) {
                    if (!TextUtils.isEmpty(playlist.get(currentIndex).pic_url)) {
                        if (playlist.size() > 0) {
                            Picasso.with(AudioPlayerService.this.context).load(playlist.get(currentIndex).pic_url).into(new LockScreenTarget());
                        }
                    }
                }

            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            }
        }

    }
}
