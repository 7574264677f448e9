package fm.jihua.kecheng.data.utils;

import android.database.sqlite.SQLiteDatabase;

import fm.jihua.kecheng.rest.entities.notes.Note;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's notes in the "new_notes" table of the "kechengbiao" database. The table
 * holds only the current user's notes (it is cleared with the user data on logout), so the user
 * arguments name the owner for the caller and select nothing.
 */
public class NoteStore {

    private final DatabaseHelper helper;

    public NoteStore(DatabaseHelper helper) {
        this.helper = helper;
    }

    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    public ArrayList<Note> getNotes(String userId) {
        return helper.getAllNotes(db());
    }

    /** Replaces the synced notes with the server's list; notes not yet uploaded stay. */
    public void saveNotes(String userId, List<Note> notes) {
        helper.replaceUnsyncedNotes(db(), notes);
    }

    public Note findByServerId(String userId, int serverId) {
        return helper.getNoteByServerId(db(), serverId);
    }

    public void removeNote(String userId, Note note) {
        helper.deleteNote(db(), note);
    }

    public void updateNote(String userId, Note note) {
        helper.updateNote(db(), note);
    }

    public void updateFavor(int userNumber, int noteId, boolean isFavor, long favorCount) {
        helper.updateNoteFavor(db(), noteId, isFavor, favorCount);
    }
}
