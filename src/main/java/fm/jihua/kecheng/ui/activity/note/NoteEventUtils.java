/*
 * Posts NoteEvent objects on the default EventBus for a note's removal, successful add or
 * successful update. Add and update also attach the previous version of the note; removal carries
 * only the note itself.
 */
package fm.jihua.kecheng.ui.activity.note;

import de.greenrobot.event.EventBus;

import fm.jihua.kecheng.rest.entities.eventbus.NoteEvent;
import fm.jihua.kecheng.rest.entities.notes.Note;

/**
 * Simple Utility toolkit for notifying note event
 */
public class NoteEventUtils {

    public static void notifyRemoved(Note note) {
        EventBus.getDefault().post(new NoteEvent(note, NoteEvent.Type.remove));
    }

    public static void notifyAdded(Note newInfo, Note previousInfo) {
        NoteEvent event = new NoteEvent(newInfo, NoteEvent.Type.addSuccess);
        event.setPreviousNote(previousInfo);
        EventBus.getDefault().post(event);
    }

    public static void notifyUpdated(Note newInfo, Note previousInfo) {
        NoteEvent event = new NoteEvent(newInfo, NoteEvent.Type.updateSuccess);
        event.setPreviousNote(previousInfo);
        EventBus.getDefault().post(event);
    }
}
