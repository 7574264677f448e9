package fm.jihua.kecheng.ui.activity.note;

import fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.Condition;
import fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.Recorder;
import static fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.context;
import static fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.signIn;
import static fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.waitFor;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.Message;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.data.utils.MySelfUtil;
import fm.jihua.kecheng.rest.adapter.BaseDataAdapter;
import fm.jihua.kecheng.rest.adapter.CommonGenericDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.BaseResult;
import fm.jihua.kecheng.rest.entities.LoginResult;
import fm.jihua.kecheng.rest.entities.RegisterV3Result;
import fm.jihua.kecheng.rest.entities.notes.Note;
import fm.jihua.kecheng.rest.entities.notes.NoteImage;
import fm.jihua.kecheng.rest.entities.notes.NotesResult;
import fm.jihua.kecheng.rest.entities.profile.MySelf;
import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.rest.service.RestService;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;
import fm.jihua.kecheng.ui.activity.route.UploadImageActivity;
import fm.jihua.kecheng.ui.course.CoursesJobsTest;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static fm.jihua.kecheng.ui.course.CoursesJobsTest.bound;

/**
 * The earlier notes jobs against the backend stand-in: a note made on the web side, with a picture
 * uploaded the way the upload-image screen does, is listed by the notes screen and opens in its
 * detail screen headed by its course; deleting
 * it there hides it at once and the note service deletes it on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class NotesJobsTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @SuppressWarnings("unchecked")
    static List<Note> shownNotes(MyNotesActivity activity) throws Exception {
        Field field = MyNotesActivity.class.getDeclaredField("notes");
        field.setAccessible(true);
        List<Note> shown = new ArrayList<Note>();
        for (Note note : (List<Note>) field.get(activity)) {
            if (!note.isHeader) {
                shown.add(note);
            }
        }
        return shown;
    }

    static MyNotesActivity openNotes() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RouteHelper.openMyNotes(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(MyNotesActivity.class, intent).setup().get();
    }

    @Test
    public void notesScreenListsOpensAndDeletesANote() throws Exception {
        Recorder recorder = new Recorder();
        JsonObject seeded = new JsonObject(); // the note as the web side makes it, with its course
        seeded.addProperty("course_guid", "course-math");
        seeded.addProperty("course_name", "高等数学");
        seeded.addProperty("content", "第三章习题");
        String guid = Backend.get().addNote(signIn(recorder, "13710000401", null).user.id, seeded);
        File file = new File(context().getCacheDir(), "note.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        CommonGenericDataAdapter<Context> adapter = new CommonGenericDataAdapter<Context>(context(), recorder);
        adapter.uploadNoteImages(Collections.singletonList(new NoteImage(NoteImage.From.camera, file.getPath())), guid);
        assertTrue(((BaseResult) recorder.await(145)).success);

        // The list, from the server.
        final MyNotesActivity notes = openNotes();
        waitFor(new Condition() {
            @Override
            public boolean met() throws Exception {
                return shownNotes(notes).size() == 1;
            }
        });

        // A tap on the note opens its detail screen.
        GridView grid = (GridView) notes.findViewById(R.id.grid);
        int position = 0;
        while (!(grid.getAdapter().getItem(position) instanceof Note) || ((Note) grid.getAdapter().getItem(position)).isHeader) {
            position++;
        }
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        Intent intent = shadowOf(notes).getNextStartedActivity();
        final NoteDetailActivity detail = Robolectric.buildActivity(NoteDetailActivity.class, intent).setup().get();
        assertEquals(1, detail.note.images.size());
        assertEquals("高等数学的笔记", ((TextView) detail.findViewById(R.id.courseNameText)).getText().toString());
        assertEquals("第三章习题", ((TextView) detail.findViewById(R.id.noteContentText)).getText().toString());

        // Delete, confirmed: the screen closes, the list drops the note, and it stays hidden when
        // the list opens again (a pending delete keeps the list from refetching).
        detail.deleteNote();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return detail.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertTrue(shownNotes(notes).isEmpty());
        assertTrue(shownNotes(openNotes()).isEmpty());

        // The note service sends the delete.
        Robolectric.buildService(OfflineNoteService.class).create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 5000;
        NotesResult remote;
        do {
            Thread.sleep(100);
            adapter.getNotes(false);
            remote = (NotesResult) recorder.await(124);
        } while (remote.notes.length > 0 && System.currentTimeMillis() < end);
        assertEquals(0, remote.notes.length);
    }

    /** A web page's update_image link for a note: the picture chosen there replaces the note's one, and the list shows it only. */
    @Test
    public void updateImageLinkReplacesTheNotesPicture() throws Exception {
        String guid = Backend.get().addNote(CoursesJobsTest.signUp("测试大学"), new JsonObject());
        Recorder recorder = new Recorder();
        CommonGenericDataAdapter<Context> adapter = new CommonGenericDataAdapter<Context>(context(), recorder);
        adapter.uploadNoteImages(Collections.singletonList(new NoteImage(NoteImage.From.camera, jpeg("old.jpg").getPath())), guid);
        recorder.await(145);
        adapter.getNotes(false);
        String old = ((NotesResult) recorder.await(124)).notes[0].images.get(0).image;

        UploadImageActivity upload = Robolectric.buildActivity(UploadImageActivity.class,
                fm.jihua.kecheng.ui.activity.OldJobsTest.route("classbox://update_image?" + guid)).setup().get();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1); // choose a photo
        Intent album = shadowOf(upload).getNextStartedActivityForResult().intent;
        shadowOf(upload).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg("new.jpg"))));
        Intent crop = shadowOf(upload).getNextStartedActivityForResult().intent;
        jpeg("new.jpg").renameTo(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(upload).receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitFor(upload::isFinishing);

        MyNotesActivity notes = openNotes();
        waitFor(() -> shownNotes(notes).size() == 1);
        List<NoteImage> shown = shownNotes(notes).get(0).images;
        assertEquals(1, shown.size());
        assertTrue(!old.equals(shown.get(0).image));
    }

    private static File jpeg(String name) throws Exception {
        File file = new File(context().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** A classmate's note, opened as the earlier screens open one, is reported: a reason dialog closed unpicked sends nothing, a picked reason is sent. */
    @Test
    public void classmatesNoteIsReportedWithTheReasonPicked() throws Exception {
        Recorder recorder = new Recorder();
        JsonObject seeded = new JsonObject();
        seeded.addProperty("course_name", "高等数学");
        seeded.addProperty("content", "Bob的习题答案");
        Backend.get().addNote(CoursesJobsTest.signUp("测试大学"), seeded);
        new CommonGenericDataAdapter<Context>(context(), recorder).getNotes(false);
        Note note = ((NotesResult) recorder.await(124)).notes[0];
        String me = CoursesJobsTest.signUp("测试大学");
        waitFor(() -> me.equals(MySelf.get().id)); // the earlier data the sync fetches
        bound(OfflineNoteService.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NotesHelper.openNoteDetail(host, note, true);
        NoteDetailActivity detail = Robolectric.buildActivity(NoteDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        detail.findViewById(R.id.menuLayout).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 复制, 举报
        ShadowDialog.getLatestDialog().cancel();
        detail.findViewById(R.id.menuLayout).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ListView reasons = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        reasons.performItemClick(null, 2, 2); // 人身攻击
        waitFor(() -> "已举报".equals(ShadowToast.getTextOfLatestToast()));
        List<JsonObject> reports = new ArrayList<JsonObject>();
        for (JsonObject e : Backend.get().received()) {
            if ("report".equals(e.get("kind").getAsString())) {
                reports.add(e);
            }
        }
        assertEquals(1, reports.size());
        assertEquals("notes/" + note.getId(), reports.get(0).get("item").getAsString());
        assertEquals("3", reports.get(0).get("reason").getAsString());
    }
}
