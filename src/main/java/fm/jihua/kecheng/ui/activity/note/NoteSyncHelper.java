/*
 * Binds a context to OfflineNoteService and, once bound, can start the service or tell it to skip
 * a note. Call connect() first: binder stays null until the connection callback runs, and until
 * then the start and update calls do nothing. With startOnConnect set, the service is started as
 * soon as binding completes. unbind() releases the binding that connect() made.
 */
package fm.jihua.kecheng.ui.activity.note;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class NoteSyncHelper {
    private Context context;
    private ServiceConnection connection;
    /**
     * Assigned in onServiceConnected.
     */
    OfflineNoteService.OfflineNoteServiceBinder binder;
    boolean startOnConnect = false;

    public void setStartOnConnect(boolean startOnConnect) {
        this.startOnConnect = startOnConnect;
    }

    public NoteSyncHelper(Context context) {
        this.context = context;
    }

    public void connect() {
        bindToService();
    }

    public void unbind() {
        // Without a prior connect() there is no connection, so there is nothing to unbind.
        if (connection != null) {
            context.unbindService(connection);
        }
    }

    public void startOfflineService() {
        if (binder != null) {
            Intent intent = new Intent(context, OfflineNoteService.class);
            context.startService(intent);
        }
    }

    /**
     * Returns true when the id was passed to ignoreNote. That happens whenever the service is
     * idle, and during a sync only for a different note. For example, while note 7 syncs, id 7
     * returns false and id 3 returns true; when not bound, the result is false.
     */
    public boolean updateSyncState(int id) {
        boolean modified = false;
        if (binder != null) {
            OfflineNoteService s = binder.getService();
            if (s.isSyncing()) {
                if (s.getCurrentNoteId() != id) {
                    modified = true;
                    s.ignoreNote(id);
                }
            } else {
                modified = true;
                s.ignoreNote(id);
            }
        }
        return modified;
    }

    private void bindToService() {
        Intent serviceIntent = new Intent(context, OfflineNoteService.class);
        connection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder = (OfflineNoteService.OfflineNoteServiceBinder) service;
                if (startOnConnect) {
                    startOfflineService();
                }
            }
        };
        // BIND_AUTO_CREATE creates the service for the binding if needed; startService is what
        // keeps it running independently of the binding.
        context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
    }

}
