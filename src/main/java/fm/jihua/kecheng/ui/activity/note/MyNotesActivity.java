/*
 * Lists the current user's notes in a grid, grouped under course headers. onCreate binds a
 * MyNoteGridAdapter to the notes list and shows the locally stored notes. It also connects a
 * NoteSyncHelper that starts syncing on connect and registers with EventBus; onDestroy releases
 * both. showNotes filters and sorts the notes, then NotesHelper groups them under headers keyed by
 * course id. A server fetch is requested only when no stored note needs upload. Its result arrives
 * in deliver, has image paths copied with local notes, is saved, and is shown again from storage.
 * NoteEvent callbacks then edit the notes list in place and notify the adapter.
 */
package fm.jihua.kecheng.ui.activity.note;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import de.greenrobot.event.EventBus;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.data.utils.CoursesUtils;
import fm.jihua.kecheng.imagechooser.SimpleScrollListener;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.courses.Course;
import fm.jihua.kecheng.rest.entities.eventbus.NoteEvent;
import fm.jihua.kecheng.rest.entities.notes.Note;
import fm.jihua.kecheng.rest.entities.notes.NotesResult;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.helper.SwipeBackHelper;
import fm.jihua.kecheng.utils.DirManager;
import fm.jihua.kecheng.utils.FileUtils;
import fm.jihua.kecheng.utils.FirstStatusManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyNotesActivity extends BaseActivity implements DataCallback {
    /**
     * The display list, including header entries. Its contents are cleared and rebuilt on each
     * reload.
     */
    private final List<Note> notes = new ArrayList<Note>();
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object obj = parent.getAdapter().getItem(position);
            // The adapter disables padding cells so they never reach this listener. Only header
            // entries need to be filtered out here.
            if (obj != null && (obj instanceof Note)) {
                Note note = (Note) obj;
                if (!note.isHeader) {
                    NotesHelper.openNoteDetail(MyNotesActivity.this,note, true);
                }
            }
        }
    };
    private MyNoteGridAdapter adapter;
    /**
     * Supplies the grouping key to NotesHelper, which here is the note's course id.
     */
    private final NotesHelper.HeaderIdProvider headerIdProvider = new NotesHelper.HeaderIdProvider() {
        @Override
        public String getHeaderId(Note note) {
            return MyNotesActivity.this.getHeaderId(note);
        }
    };
    private NoteSyncHelper syncHelper;
    private CommonDataAdapter dataAdapter;
    GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is only marked as visited. Nothing else in this class reads it.
        if (FirstStatusManager.getInstance().isFirst("install_default_notes")) {
            FirstStatusManager.getInstance().markVisited("install_default_notes");
        }
        SwipeBackHelper.createSwipeBack(this, R.layout.activity_my_notes);
        gridView = (GridView) findViewById(R.id.grid);
        adapter = new MyNoteGridAdapter(this);
        adapter.setItems(notes);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setOnScrollListener(new SimpleScrollListener(this));
        initActionBar();

        syncHelper = new NoteSyncHelper(this);
        // Syncing begins once the helper connects, with no separate start call.
        syncHelper.setStartOnConnect(true);
        syncHelper.connect();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        syncHelper.unbind();
        super.onDestroy();
    }

    private void initActionBar() {
        App app = App.getInstance();
        // This local list shadows the notes field. The upload check below runs on the raw stored
        // notes, not on the display list with its headers.
        ArrayList<Note> notes = app.getNoteStorage().getNotes(app.getCurrentUserId());
        showNotes(notes);
        if (dataAdapter == null) {
            dataAdapter = new CommonDataAdapter(this, this);
        }
        // Only fetch from the server when no local note is waiting to be uploaded
        boolean noNeedUpload = true;
        // An empty store counts as nothing to upload, so the server fetch still runs.
        if (!notes.isEmpty()) {
            for (Note note : notes) {
                if (note.isNeedUpload()) {
                    noNeedUpload = false;
                    break;
                }
            }
        }
        if (noNeedUpload) {
            // The progress dialog appears only when nothing is displayed yet. deliver dismisses
            // it.
            if (this.notes.isEmpty()) {
                UIUtil.showProgress(this);
            }
            AppLogger.logDebug("[MyNote] : nothing to sync, do update");
            dataAdapter.getNotes(false);
        } else {
            AppLogger.logDebug("[MyNote]: ***** need to sync, skip update *****");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.note_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    List<Course> courses;
    /**
     * A null note maps to "", the same key as a note with an empty course id.
     */
    private String getHeaderId(Note note) {
        if (note != null) {
            return note.courseId;
        }
        return "";
    }

    private void showNotes(List<Note> notes) {
        this.notes.clear();
        // With no stored notes, the note image directory is deleted from disk and the cleared list
        // is shown.
        if (notes.size() == 0) {
            final File sdCard = DirManager.getNoteImageDir(this);
            if (sdCard != null && sdCard.exists()) {
                FileUtils.getInstance().delete(sdCard);
            }
            adapter.notifyDataSetChanged();
        } else {
            List<Note> list = new ArrayList<Note>();
            for (Note n : notes) {
                // Notes whose sync status is 3 are never displayed.
                if (n.getSyncStatus() != 3) {
                    list.add(n);
                }
            }
            // Sorting puts notes with the same course id next to each other before NotesHelper
            // adds the headers.
            Collections.sort(list,noteComparator);

            NotesHelper.addNotesWithHeaders(this.notes, list, headerIdProvider);
            adapter.notifyDataSetChanged();
        }
    }

    private void handleNotesResult(Message message) {
        NotesResult result = (NotesResult) message.obj;
        if (result != null && result.success) {
            notes.clear();
            final List<Note> results = Arrays.asList(result.notes);
            final App app = App.getInstance();
            List<Note> localNotes = app.getNoteStorage().getNotes(app.getCurrentUserId());
            // Matches a remote note with a local note by a positive server id; the first match
            // wins. Local notes with a server id of 0 or less are never matched.
            for (Note remote : results) {
                for (Note local : localNotes) {
                    if (local.getServerId() > 0 && local.getServerId() == remote.getServerId())  {
                        NotesHelper.copyImageFilePaths(remote, local);
                        break;
                    }
                }
            }
            app.getNoteStorage().saveNotes(app.getCurrentUserId(), results);
            // Redisplays what storage returns after saving, not the raw server array.
            showNotes(app.getNoteStorage().getNotes(app.getCurrentUserId()));
        }
    }

    @Override
    public void deliver(Message message) {
        switch (message.what) {
            case 124: {
                // Dismisses the progress dialog before handling, even when the result is null or
                // unsuccessful. In those cases the displayed notes are left as they are.
                UIUtil.dismissProgress(this);
                handleNotesResult(message);
            }
            break;
        }
    }

    public void onEvent(NoteEvent event) {
        switch (event.getType()) {
            case add: {
                // The returned position is used to scroll. Posting waits until the grid has
                // processed the data change.
                final int position = NotesHelper.insertNoteUnderHeader(event.getNote(), notes, headerIdProvider);
                adapter.notifyDataSetChanged();
                gridView.post(new Runnable() {
                    @Override
                    public void run() {
                        gridView.setSelection(position);
                    }
                });
                break;
            }
            case remove:
                // Removes the note by both its database id and its server id.
                NotesHelper.removeNoteAndHeader(notes, event.getNote().getDatabaseId(),
                        event.getNote().getServerId(), headerIdProvider);
                adapter.notifyDataSetChanged();
                break;
            case update:
                NotesHelper.replaceNote(notes, event.getNote(), true, headerIdProvider);
                adapter.notifyDataSetChanged();
                break;
            case updateSuccess:
            case addSuccess:
                // Replaces the old note with the new one at the same index. At each index a
                // positive server id match is tried first, then a positive database id match. If
                // nothing matches, the list is not changed and the adapter is not notified.
                final Note oldNote = event.getPreviousNote();
                final Note newNote = event.getNote();
                for (int i = 0; i < notes.size(); i++) {
                    if (oldNote.getServerId() > 0 && notes.get(i).getServerId() == oldNote.getServerId()) {
                        notes.remove(i);
                        notes.add(i,newNote);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                    if (oldNote.getDatabaseId() > 0 && notes.get(i).getDatabaseId() == oldNote.getDatabaseId()) {
                        notes.remove(i);
                        notes.add(i,newNote);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
                break;
        }
    }
    // Notes of current courses first, then by course id descending, then newest first
    private Comparator<Note> noteComparator = new Comparator<Note>() {
        // Filled only on the first comparison while courses is still null. Later sorts reuse this
        // set.
        private final Map<String,Boolean> courseIds = new HashMap<String, Boolean>();
        @Override
        public int compare(Note lhs, Note rhs) {
            if (courses == null) {
                courses = CoursesUtils.getInstance().getCourses();
                for (Course course : courses) {
                    courseIds.put(course.id,true);
                }
            }
            boolean leftInCourses = courseIds.containsKey(lhs.courseId);
            boolean rightInCourses = courseIds.containsKey(rhs.courseId);
            int result = 0;
            // Notes of current courses come first. For example, a note whose course is in the set
            // sorts before one whose course is not.
            if (rightInCourses && !leftInCourses) {
                result = 1;
            } else if (!rightInCourses && leftInCourses) {
                result = -1;
            } else {
                // Notes with empty course ids sort last, and two such notes compare equal whatever
                // their created_at values.
                if (TextUtils.isEmpty(lhs.courseId) && TextUtils.isEmpty(rhs.courseId)) {
                    result = 0;
                } else if (TextUtils.isEmpty(lhs.courseId)) {
                    result = 1;
                } else if (TextUtils.isEmpty(rhs.courseId)) {
                    result = -1;
                } else {
                    if ((rightInCourses && leftInCourses) || (!rightInCourses && !leftInCourses)) {
                        // Course ids sort in descending order, so "b" comes before "a". Within the
                        // same course id, newer notes come first, so created_at 200 sorts before
                        // 100.
                        if (lhs.courseId.compareTo(rhs.courseId) < 0) {
                            result = 1;
                        } else if (lhs.courseId.compareTo(rhs.courseId) > 0) {
                            result = -1;
                        } else {
                            if (lhs.created_at > rhs.created_at) {
                                result = -1;
                            } else if (lhs.created_at < rhs.created_at) {
                                result = 1;
                            }
                        }
                    }
                }
            }
            return result;
        }
    };
}
