/*
 * Scans a QR code with the camera and returns its text to the caller. The camera opens in
 * initCamera once a preview surface exists. onResume opens it directly when hasSurface is set;
 * otherwise it registers for surfaceCreated, which sets the flag and opens it then. onPause stops
 * the decode handler and closes the camera driver, and onDestroy shuts down the inactivity timer
 * and releases the beep player. handleDecode beeps and vibrates, stores a non-empty text under the
 * result extra with RESULT_OK, and finishes in every case.
 */
package fm.jihua.kecheng.ui.activity.course;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zxing.camera.CameraManager;
import com.zxing.decoding.CaptureActivityHandler;
import com.zxing.decoding.InactivityTimer;
import com.zxing.view.ViewfinderView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.course.MyTwoDimensionCodeActivity;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.ui.helper.SwipeBackHelper;

import java.io.IOException;
import java.util.Vector;

public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {
  private boolean hasSurface;
  private InactivityTimer inactivityTimer;
  private MediaPlayer mediaPlayer;
  private boolean playBeep;
  private boolean vibrate;
  private CaptureActivityHandler handler;
  private ViewfinderView viewfinderView;
  private TextView emptyHintView;
  private boolean showButton;

  @Override
  public void onCreate(Bundle icicle) {
    super.onCreate(icicle);
    SwipeBackHelper.createSwipeBack(this, R.layout.activity_capture);
    // Initialized here, before onResume, initCamera and onPause call CameraManager.get.
    CameraManager.init(getApplication());

    showButton = getIntent().getBooleanExtra("show_button",false);
    viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
    emptyHintView = (TextView) findViewById(R.id.text_hint);
    // The hint view is visible only when the caller passes show_button as true; its click listener
    // is attached in onResume.
    emptyHintView.setVisibility(showButton ? View.VISIBLE : View.GONE);
    hasSurface = false;
    inactivityTimer = new InactivityTimer(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
    SurfaceHolder surfaceHolder = surfaceView.getHolder();
    // hasSurface means surfaceCreated has already run and surfaceDestroyed has not, so the camera
    // is opened here directly; otherwise the activity waits for the callback.
    if (hasSurface) {
      initCamera(surfaceHolder);
    } else {
      surfaceHolder.addCallback(this);
      surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }
    decodeFormats = null;
    characterSet = null;

    playBeep = true;
    AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
    // Any ringer mode other than normal turns the beep off for this resume, while vibration stays
    // on in every mode.
    if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
      playBeep = false;
    }
    initBeepSound();
    vibrate = true;

    emptyHintView.setOnClickListener(new OpenMyCodeClickListener(this));
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (handler != null) {
      handler.quitSynchronously();
      // Nulling the handler lets initCamera build a new one on the next resume, since it only
      // creates one when the field is null.
      handler = null;
    }
    CameraManager.get().closeDriver();
  }

  @Override
  protected void onDestroy() {
    inactivityTimer.shutdown();
    if (mediaPlayer != null) {
      mediaPlayer.release();
      mediaPlayer = null;
    }
    super.onDestroy();
  }

  public void handleDecode(Result rawResult, Bitmap barcode) {
    inactivityTimer.onActivity();
    playBeepAndVibrate();
    String resultString = rawResult.getText();
    // An empty text sets no result, so the caller receives RESULT_CANCELED and only logs it;
    // finish still runs.
    if (resultString.equals("")) {
      Hint.showLong(CaptureActivity.this, "Scan failed!");
    } else {
      Intent resultIntent = new Intent();
      Bundle bundle = new Bundle();
      bundle.putString("result", resultString);
      resultIntent.putExtras(bundle);
      setResult(RESULT_OK, resultIntent);
    }
    finish();
  }

  private void initCamera(SurfaceHolder surfaceHolder) {
    try {
      // If opening the driver throws, a hint is shown and no handler is created, so decoding waits
      // until a later resume or surface creation tries again.
      CameraManager.get().openDriver(surfaceHolder);
    } catch (IOException ioe) {
      Hint.showLong(CaptureActivity.this, "Camera unavailable!");
      return;
    } catch (RuntimeException e) {
      Hint.showLong(CaptureActivity.this, "Camera unavailable!");
      return;
    }
    if (handler == null) {
      handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
    }
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    // The flag stops the camera from being opened twice if surfaceCreated arrives again before
    // surfaceDestroyed.
    if (!hasSurface) {
      hasSurface = true;
      initCamera(holder);
    }
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    hasSurface = false;
  }

  public ViewfinderView getViewfinderView() {
    return viewfinderView;
  }

  public Handler getHandler() {
    return handler;
  }

  public void drawViewfinder() {
    viewfinderView.drawViewfinder();
  }

  /**
   * When the beep has finished playing, rewind to queue up another one.
   */
  private final MediaPlayer.OnCompletionListener completionListener = new BeepCompletionListener(this);

  /**
   * 在播放beep音频之前初始化MediaPlayer
   */
  private void initBeepSound() {
    // The player is built once and then kept. If the ringer was not normal at the first resume, it
    // is built at a later resume that allows the beep.
    if (playBeep && mediaPlayer == null) {
      setVolumeControlStream(AudioManager.STREAM_MUSIC);
      mediaPlayer = new MediaPlayer();
      mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      mediaPlayer.setOnCompletionListener(completionListener);
      AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
      try {
        // The raw resource's offset and length are passed because openRawResourceFd gives a
        // descriptor into the package file rather than a file of its own.
        mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(),
            file.getLength());
        file.close();
        mediaPlayer.setVolume(0.10f, 0.10f);
        mediaPlayer.prepare();
      } catch (IOException e) {
        // On failure the player is dropped; playBeepAndVibrate then skips the sound because it
        // checks for null.
        mediaPlayer.release();
        mediaPlayer = null;
      }
    }
  }

  /**
   * 播放声音和振动的提醒
   */
  private void playBeepAndVibrate() {
    if (playBeep && mediaPlayer != null) {
      mediaPlayer.start();
    }
    if (vibrate) {
      Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
      vibrator.vibrate(200L);
    }
  }

  /**
   * onResume sets both fields to null, and initCamera passes them to the CaptureActivityHandler it
   * creates.
   */
  private Vector<BarcodeFormat> decodeFormats;
  private String characterSet;

  static class OpenMyCodeClickListener implements View.OnClickListener {
    final CaptureActivity activity;

    OpenMyCodeClickListener(CaptureActivity captureActivity) {
      this.activity = captureActivity;
    }

    @Override
    public void onClick(View view) {
      this.activity.startActivity(new Intent(this.activity, MyTwoDimensionCodeActivity.class));
    }
  }

  static class BeepCompletionListener implements MediaPlayer.OnCompletionListener {
    final CaptureActivity activity;

    BeepCompletionListener(CaptureActivity captureActivity) {
      this.activity = captureActivity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
      mediaPlayer.seekTo(0);
    }
  }
}
