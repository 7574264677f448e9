/*
 * Event pairing a note with what happened to it, both fixed at construction. The earlier state of
 * the note can be attached afterwards.
 */
package fm.jihua.kecheng.rest.entities.eventbus;

import fm.jihua.kecheng.rest.entities.notes.Note;

public class NoteEvent {
	
	public enum Type {
		add,
		remove,
		update,
		addSuccess,
		updateSuccess,
		addFavor,
		removeFavor,
	}
	
	private final Note mNote;
	private final Type mType;
	
	/**
	 * Filled only through setPreviousNote, so it is null for events that never set it.
	 */
	private Note mPreviousNote;
	
	public NoteEvent(Note note, Type type) {
		mNote = note;
		mType = type;
	}

	public Note getNote() {
		return mNote;
	}

	public Type getType() {
		return mType;
	}
	
	public void setPreviousNote(Note previousNote) {
		mPreviousNote = previousNote;
	}
	
	public Note getPreviousNote() {
		return mPreviousNote;
	}

}
