package fm.jihua.kecheng.ui.activity.course;

import android.media.MediaPlayer;

/**
 * Rewinding lets the prepared player start again on the next decode without another prepare.
 */
class CaptureActivity$2 implements MediaPlayer.OnCompletionListener {
    final CaptureActivity activity;

    CaptureActivity$2(CaptureActivity captureActivity) {
        this.activity = captureActivity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        mediaPlayer.seekTo(0);
    }
}
