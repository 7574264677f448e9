// Stands in for ExoMedia 2.x (Maven Central only serves 5.0.0, which has no EMAudioPlayer): audio player over android.media.MediaPlayer.
package com.devbrackets.android.exomedia;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

import java.io.IOException;

/**
 * Plays one audio source (file path, file:// or content:// Uri, or a stream URL) with
 * android.media.MediaPlayer: setDataSource, prepareAsync, then start/pause/seekTo. Preparation,
 * completion and errors reach the listeners on the main thread. Durations and positions are in
 * milliseconds and 0 until prepared.
 */
public class EMAudioPlayer {
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final Context context;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private boolean hasSource;
    private boolean prepared;
    private boolean released;

    public EMAudioPlayer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                prepared = false;
                return reportError();
            }
        });
    }

    private boolean reportError() {
        return onErrorListener != null && onErrorListener.onError();
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    /** Sets what to play; a Uri without scheme is taken as a file path. */
    public void setDataSource(Context context, Uri uri) {
        if (released) {
            return;
        }
        prepared = false;
        mediaPlayer.reset();
        try {
            String scheme = uri.getScheme();
            if (scheme == null || "file".equals(scheme)) {
                mediaPlayer.setDataSource(uri.getPath());
            } else {
                mediaPlayer.setDataSource(context != null ? context : this.context, uri);
            }
            hasSource = true;
        } catch (IOException | RuntimeException e) {
            hasSource = false;
            reportError();
        }
    }

    /** Prepares the source in the background; the prepared listener is called when ready. */
    public void prepareAsync() {
        if (released || !hasSource) {
            return;
        }
        try {
            mediaPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            reportError();
        }
    }

    public boolean isPlaying() {
        return !released && prepared && mediaPlayer.isPlaying();
    }

    public void start() {
        if (!released && prepared) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (!released && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void seekTo(int milliseconds) {
        if (!released && prepared) {
            mediaPlayer.seekTo(milliseconds);
        }
    }

    public int getDuration() {
        return !released && prepared ? mediaPlayer.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return !released && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    /** Frees the player; it cannot be used afterwards. */
    public void release() {
        if (!released) {
            released = true;
            prepared = false;
            mediaPlayer.release();
        }
    }
}
