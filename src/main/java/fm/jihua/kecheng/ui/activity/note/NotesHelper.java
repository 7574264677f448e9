package fm.jihua.kecheng.ui.activity.note;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;

import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.rest.entities.notes.Note;
import fm.jihua.kecheng.rest.entities.notes.NoteImage;
import fm.jihua.kecheng.utils.DirManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Note screens' helpers: the local copies of note images (private directory, keyed by url), the
 * "my notes" list with one header item before the notes of each course, and saving to Pictures.
 */
public class NotesHelper {

    /** The id notes are grouped under (the screen groups by course). */
    public interface HeaderIdProvider {
        String getHeaderId(Note note);
    }

    // images ////////////////////////////////////////////////////////////////

    /** Where an image downloaded from url is kept, or null for no url. */
    public static File findCachedFile(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return DirManager.getNoteImageFile(context, url);
    }

    public static File findTinyImageFile(Context context, NoteImage image) {
        return image == null ? null : findCachedFile(context, image.tiny);
    }

    public static File findLargeImageFile(Context context, NoteImage image) {
        return image == null ? null : findCachedFile(context, image.large_thumb);
    }

    /** The user's own file of the image if it is still there, else the cached large or full image. */
    public static File findImageFile(Context context, NoteImage image) {
        if (image == null) {
            return null;
        }
        if (!TextUtils.isEmpty(image.getFilePath())) {
            File own = new File(image.getFilePath());
            if (own.exists()) {
                return own;
            }
        }
        File large = findLargeImageFile(context, image);
        if (large != null && large.exists()) {
            return large;
        }
        return findCachedFile(context, image.image);
    }

    /** Gives target's images the local file paths the same images have in source. */
    public static void copyImageFilePaths(Note target, Note source) {
        if (target == null || source == null || target.images == null || source.images == null) {
            return;
        }
        for (NoteImage image : target.images) {
            for (NoteImage local : source.images) {
                boolean same = (image.id > 0 && image.id == local.id)
                        || (!TextUtils.isEmpty(image.image) && image.image.equals(local.image));
                if (same && !TextUtils.isEmpty(local.getFilePath())) {
                    image.setFilePath(local.getFilePath());
                    break;
                }
            }
        }
    }

    /** Saves bitmap as JPEG in the public Pictures/kecheng directory; returns the path or null. */
    public static String saveBitmapToPictures(Activity activity, String fileName, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "kecheng");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, fileName);
        if (!saveBitmap(bitmap, file)) {
            return null;
        }
        MediaScannerConnection.scanFile(activity.getApplicationContext(), new String[]{file.getAbsolutePath()}, null, null);
        return file.getAbsolutePath();
    }

    static boolean saveBitmap(Bitmap bitmap, File file) {
        FileOutputStream out = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            AppLogger.logException(e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    // screens ///////////////////////////////////////////////////////////////

    public static void openNoteDetail(Activity activity, Note note, boolean showCourseName) {
        Intent intent = new Intent(activity, NoteDetailActivity.class);
        intent.putExtra("BUNDLE_KEY_NOTE", note);
        intent.putExtra("show_course_name", showCourseName);
        activity.startActivity(intent);
    }

    /** Removes the deleted note's cached images and tells the lists (NoteEvent remove). */
    public static void deleteNote(Context context, Note note) {
        if (note.images != null) {
            for (NoteImage image : note.images) {
                deleteQuietly(findTinyImageFile(context, image));
                deleteQuietly(findLargeImageFile(context, image));
                deleteQuietly(findCachedFile(context, image.image));
            }
        }
        NoteEventUtils.notifyRemoved(note);
    }

    private static void deleteQuietly(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    // the list with headers /////////////////////////////////////////////////

    static Note createHeader(Note note, String headerId) {
        Note header = new Note();
        header.isHeader = true;
        header.courseId = headerId;
        header.course_name = note.course_name;
        header.created_at = note.created_at;
        return header;
    }

    private static String idOf(Note note, HeaderIdProvider provider) {
        String id = provider.getHeaderId(note);
        return id == null ? "" : id;
    }

    /** Appends notes (sorted so that each group is together), a header before each group. */
    public static void addNotesWithHeaders(List<Note> target, List<Note> notes, HeaderIdProvider provider) {
        String current = null;
        for (Note note : notes) {
            String id = idOf(note, provider);
            if (current == null || !current.equals(id)) {
                target.add(createHeader(note, id));
                current = id;
            }
            target.add(note);
        }
    }

    private static int findHeader(List<Note> notes, String headerId) {
        for (int i = 0; i < notes.size(); i++) {
            Note n = notes.get(i);
            if (n.isHeader && headerId.equals(n.courseId == null ? "" : n.courseId)) {
                return i;
            }
        }
        return -1;
    }

    /** Puts the note first under its group's header (a new group goes on top); returns its position. */
    public static int insertNoteUnderHeader(Note note, List<Note> notes, HeaderIdProvider provider) {
        String id = idOf(note, provider);
        int header = findHeader(notes, id);
        if (header < 0) {
            notes.add(0, createHeader(note, id));
            notes.add(1, note);
            return 1;
        }
        notes.add(header + 1, note);
        return header + 1;
    }

    private static boolean isSameNote(Note a, int databaseId, int serverId) {
        if (a.isHeader || a.isEmpty) {
            return false;
        }
        return (databaseId > 0 && a.getDatabaseId() == databaseId) || (serverId > 0 && a.getServerId() == serverId);
    }

    /** Removes the note, and its header when no note of that group is left. */
    public static void removeNoteAndHeader(List<Note> notes, int databaseId, int serverId, HeaderIdProvider provider) {
        for (int i = 0; i < notes.size(); i++) {
            Note n = notes.get(i);
            if (isSameNote(n, databaseId, serverId)) {
                notes.remove(i);
                removeHeaderIfEmpty(notes, idOf(n, provider));
                return;
            }
        }
    }

    private static void removeHeaderIfEmpty(List<Note> notes, String headerId) {
        int header = findHeader(notes, headerId);
        if (header < 0) {
            return;
        }
        for (int i = header + 1; i < notes.size() && !notes.get(i).isHeader; i++) {
            if (notes.get(i).isNormalNote()) {
                return;
            }
        }
        notes.remove(header);
    }

    /**
     * Puts the new version of a note in place of the old one; a note that changed group moves under
     * its new header. With addIfMissing a note not in the list is inserted.
     */
    public static void replaceNote(List<Note> notes, Note note, boolean addIfMissing, HeaderIdProvider provider) {
        for (int i = 0; i < notes.size(); i++) {
            Note old = notes.get(i);
            if (isSameNote(old, note.getDatabaseId(), note.getServerId())) {
                if (idOf(old, provider).equals(idOf(note, provider))) {
                    notes.set(i, note);
                } else {
                    notes.remove(i);
                    removeHeaderIfEmpty(notes, idOf(old, provider));
                    insertNoteUnderHeader(note, notes, provider);
                }
                return;
            }
        }
        if (addIfMissing) {
            insertNoteUnderHeader(note, notes, provider);
        }
    }
}
