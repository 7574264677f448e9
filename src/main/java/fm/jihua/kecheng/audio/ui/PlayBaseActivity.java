/*
 * Base for screens that use the audio player and download services. It binds them with itself as
 * the shared connection, stores playerService, mediaController and downloadService once each
 * connects, and then calls the matching hook for subclasses. While the screen is resumed, a Timer
 * posts a message every 500 ms to a main-thread Handler, which calls onProgressTick; onPause
 * cancels the timer. Each service field stays null until its service connects.
 */
package fm.jihua.kecheng.audio.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.media.session.MediaControllerCompat;

import fm.jihua.kecheng.audio.service.AudioPlayerService;
import fm.jihua.kecheng.audio.service.DownloadFileService;
import fm.jihua.kecheng.cbpath.view.ui.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public abstract class PlayBaseActivity extends BaseActivity implements ServiceConnection {

    /**
     * Used to build the media controller; set in onCreate before any binding is requested.
     */
    public Context hostContext;
    public AudioPlayerService playerService;
    protected DownloadFileService downloadService;
    public MediaControllerCompat mediaController;

    private Timer progressTimer;
    /**
     * Private message code; the handler ignores any other.
     */
    private final int progressMessageWhat = 10121;
    private Handler progressHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostContext = this;

        bindPlayerService();
    }


    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Both bindings share this connection, so the binder's type decides which service has
        // connected.
        if (service instanceof AudioPlayerService.ServiceBinder) {
            try {
                playerService = ((AudioPlayerService.ServiceBinder) service).getService();
                // If this constructor throws, mediaController stays null, yet
                // onPlayerServiceConnected still runs.
                mediaController = new MediaControllerCompat(hostContext, playerService.getSessionToken());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            onPlayerServiceConnected();
        } else if (service instanceof DownloadFileService.ServiceBinder) {
            downloadService = ((DownloadFileService.ServiceBinder) service).getService();
            onDownloadServiceConnected();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Nulling the reference makes a second pause skip the cancel.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startProgressTimer();
    }

    @Override
    protected void onDestroy() {
        // One connection serves both bindings, so a single unbind releases them.
        getApplicationContext().unbindService(this);
        super.onDestroy();
    }


    public void bindPlayerService() {
        Intent intent = new Intent(this, AudioPlayerService.class);
        // Binds through the application context, which matches the unbind in onDestroy that must
        // use the same context.
        getApplicationContext().bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    public void bindDownloadService() {
        Intent intent = new Intent(this, DownloadFileService.class);
        getApplicationContext().bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    private void startProgressTimer() {
        // A fresh timer and handler are made on each resume, since the previous timer was
        // cancelled in onPause.
        progressTimer = new Timer();
        // The handler is created on the main thread during onResume, so onProgressTick runs there;
        // the timer thread only sends the message.
        progressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == progressMessageWhat) {
                    onProgressTick();
                }
            }
        };
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                progressHandler.sendEmptyMessage(progressMessageWhat);
            }
        }, 0, 500);
    }

    public void onPlayerServiceConnected() {
    }

    public void onDownloadServiceConnected() {
    }
// for override
    public void onProgressTick(){}

}
