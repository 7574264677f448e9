package fm.jihua.kecheng.ui.activity.note;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.data.utils.NoteStore;
import fm.jihua.kecheng.rest.entities.BaseResult;
import fm.jihua.kecheng.rest.entities.notes.Note;
import fm.jihua.kecheng.rest.entities.notes.NoteImage;
import fm.jihua.kecheng.rest.service.RestService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Sends the notes written or changed offline. On start it walks the user's stored notes that need
 * upload, one at a time on a worker thread: a deleted note leaves the store, the images of an added
 * or changed note are uploaded and the note becomes normal. A note the user is editing meanwhile is
 * passed to ignoreNote() (see NoteSyncHelper) and skipped in this run.
 */
public class OfflineNoteService extends Service {
    private final OfflineNoteServiceBinder binder = new OfflineNoteServiceBinder();
    private final Set<Integer> ignored = new HashSet<Integer>();
    private volatile boolean syncing;
    private volatile int currentNoteId = -1;

    public class OfflineNoteServiceBinder extends Binder {
        public OfflineNoteService getService() {
            return OfflineNoteService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!syncing) {
            syncing = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        syncAll();
                    } finally {
                        syncing = false;
                        currentNoteId = -1;
                        stopSelf();
                    }
                }
            }, "OfflineNoteService").start();
        }
        return START_NOT_STICKY;
    }

    public boolean isSyncing() {
        return syncing;
    }

    /** The database id of the note being sent, -1 between notes. */
    public int getCurrentNoteId() {
        return currentNoteId;
    }

    public void ignoreNote(int databaseId) {
        synchronized (ignored) {
            ignored.add(databaseId);
        }
    }

    private boolean isIgnored(int databaseId) {
        synchronized (ignored) {
            return ignored.contains(databaseId);
        }
    }

    private void syncAll() {
        App app = App.getInstance();
        String userId = app.getCurrentUserId();
        NoteStore store = app.getNoteStorage();
        List<Note> notes = new ArrayList<Note>(store.getNotes(userId));
        for (Note note : notes) {
            if (!note.isNeedUpload() || isIgnored(note.getDatabaseId())) {
                continue;
            }
            currentNoteId = note.getDatabaseId();
            try {
                if (note.getSyncStatus() == Note.SYNC_DELETE) {
                    // A note the server has is deleted there first; the row goes once that is done.
                    BaseResult result = note.getServerId() > 0 ? RestService.getInstance().deleteNote(note.getId()) : null;
                    if (note.getServerId() <= 0 || (result != null && result.success)) {
                        store.removeNote(userId, note);
                    }
                    continue;
                }
                if (note.getServerId() <= 0) {
                    // Not known to the server yet: it is sent with the next full notes upload.
                    continue;
                }
                List<NoteImage> images = note.images == null ? new ArrayList<NoteImage>() : note.images;
                BaseResult result = images.isEmpty() ? null : RestService.getInstance().uploadNoteImages(images, note.getId());
                if (images.isEmpty() || (result != null && result.success)) {
                    Note previous = note;
                    note.setSyncStatus(Note.SYNC_NORMAL);
                    store.updateNote(userId, note);
                    NoteEventUtils.notifyUpdated(note, previous);
                }
            } catch (Exception e) {
                AppLogger.logException(e);
            } finally {
                currentNoteId = -1;
            }
        }
        synchronized (ignored) {
            ignored.clear();
        }
    }
}
