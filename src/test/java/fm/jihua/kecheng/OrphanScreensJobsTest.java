package fm.jihua.kecheng;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import fm.jihua.kecheng.audio.AudioFragment;
import fm.jihua.kecheng.audio.AudioJobsTest;
import fm.jihua.kecheng.audio.bean.DownloadList;
import fm.jihua.kecheng.audio.bean.DownloadTask;
import fm.jihua.kecheng.audio.bean.DownloadTaskState;
import fm.jihua.kecheng.audio.bean.Radio;
import fm.jihua.kecheng.audio.service.AudioPlayerService;
import fm.jihua.kecheng.audio.service.DownloadFileService;
import fm.jihua.kecheng.audio.ui.AudioMeActivity;
import fm.jihua.kecheng.audio.ui.DeleteBatchDownloadedActivity;
import fm.jihua.kecheng.audio.ui.DownloadingActivity;
import fm.jihua.kecheng.audio.ui.FullScreenPlayerActivity;
import fm.jihua.kecheng.audio.ui.LessonDetailActivity;
import fm.jihua.kecheng.audio.ui.LessonListActivity;
import fm.jihua.kecheng.audio.ui.LastAudioActivity;
import fm.jihua.kecheng.audio.ui.LastAudioDownloadActivity;
import fm.jihua.kecheng.audio.utils.AudioUtils;
import fm.jihua.kecheng.audio.ui.view.AudioActionBar;
import fm.jihua.kecheng.cbpath.utils.JsonUtils;
import fm.jihua.kecheng.data.providers.UsersProvider;
import fm.jihua.kecheng.ui.activity.profile.ProfileActivity;
import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.rest.entities.profile.MySelf;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.adapter.CourseGenericDataAdapter;
import fm.jihua.kecheng.rest.adapter.ExamDataAdapter;
import fm.jihua.kecheng.rest.entities.courses.Course;
import fm.jihua.kecheng.rest.entities.courses.CourseUnit;
import fm.jihua.kecheng.rest.entities.sticker.Sticker;
import fm.jihua.kecheng.rest.entities.sticker.UserSticker;
import fm.jihua.kecheng.rest.entities.examination.AddExaminationResult;
import fm.jihua.kecheng.rest.entities.examination.Examination;
import fm.jihua.kecheng.ui.RouteActivity;
import fm.jihua.kecheng.ui.activity.common.FragmentWrapperActivity;
import fm.jihua.kecheng.ui.activity.friend.UserListActivity;
import fm.jihua.kecheng.ui.activity.plugin.examination.ChooseExaminationActivity;
import fm.jihua.kecheng.ui.activity.plugin.examination.ChooseNationalExamFragment;
import fm.jihua.kecheng.ui.activity.plugin.examination.EditExaminationsActivity;
import fm.jihua.kecheng.ui.activity.plugin.examination.ExamActivity;
import fm.jihua.kecheng.ui.activity.plugin.examination.ExaminationDetailActivity;
import fm.jihua.kecheng.ui.activity.semester.AgoTimetableActivity;
import fm.jihua.kecheng.utils.SemesterUtil;
import fm.jihua.kecheng.ui.view.KechengActionbar;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest;
import fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.Recorder;

import static fm.jihua.kecheng.ui.activity.mall.MallJobsTest.signIn;
import static fm.jihua.kecheng.ui.course.CoursesJobsTest.signUp;
import static fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static fm.jihua.kecheng.ui.course.CoursesJobsTest.bound;
import static fm.jihua.kecheng.ui.activity.secretpost.BbsScreensJobsTest.next;

/**
 * Earlier-generation screens that only a route or FragmentWrapperActivity's class_name extra reaches, opened the way
 * their callers open them: the exam plugin's details, exam mates, edit and quit (classbox2://exam_calendar), and the
 * radio tab's past episodes, batch download and player, and its "me" page with subscriptions, downloads, batch delete
 * and paused downloads (FragmentWrapperActivity with class_name AudioFragment).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AudioJobsTest.SessionBridge.class, AudioJobsTest.ControllerBridge.class}) // the player's session seen by its controllers
public class OrphanScreensJobsTest {
    private static final String SCHOOL = "孤页大学";

    private static ExamActivity examCalendar() {
        RouteActivity route = Robolectric.buildActivity(RouteActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("classbox2://exam_calendar"))).setup().get();
        return next(route, ExamActivity.class);
    }

    /** An exam that the signed-in user puts in (a classmate, when another user signs in afterwards). */
    private static Examination addExam(String name, String room) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Examination exam = new Examination();
        exam.name = name;
        exam.room = room;
        exam.setStartTimeLong(System.currentTimeMillis() + 6L * 24 * 3600 * 1000);
        final AddExaminationResult[] added = {null};
        new ExamDataAdapter(host, m -> added[0] = m.what == 72 ? (AddExaminationResult) m.obj : added[0]).addExam(exam);
        waitFor(() -> added[0] != null && added[0].success);
        return added[0].exam;
    }

    private static int shown(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Opens the first exam of the pending tab, as a tap on it does. */
    private static ExaminationDetailActivity openFirstPending(ExamActivity exams) throws Exception {
        ListView pending = (ListView) exams.findViewById(R.id.list_view);
        waitFor(() -> shown(pending) == 1);
        pending.performItemClick(null, pending.getHeaderViewsCount(), 0);
        return next(exams, ExaminationDetailActivity.class);
    }

    @Test
    public void aSchoolmatesExamIsJoinedFromTheChooserAndItsDetailsListTheExamMates() throws Exception {
        Backend.stop();
        signUp(SCHOOL);
        Examination theirs = addExam("大学英语六级", "C301");
        signUp(SCHOOL);

        ExamActivity exams = examCalendar();
        shadowOf(exams).clickMenuItem(R.id.action_add);
        ChooseExaminationActivity choose = next(exams, ChooseExaminationActivity.class);
        ((ViewPager) choose.findViewById(R.id.viewpager)).setCurrentItem(1);
        ListView list = null;
        for (Fragment page : choose.getSupportFragmentManager().getFragments()) {
            if (page instanceof ChooseNationalExamFragment) {
                list = (ListView) page.getView().findViewById(R.id.list_view);
            }
        }
        final ListView schoolmates = list;
        waitFor(() -> shown(schoolmates) == 1);
        schoolmates.performItemClick(null, schoolmates.getHeaderViewsCount(), 0);
        EditExaminationsActivity join = next(choose, EditExaminationsActivity.class);
        join.findViewById(R.id.on_save_click).performClick();
        waitFor(join::isFinishing);

        // the exam update broadcast (PrepareExamReceiver) puts it on the pending tab; its details list both takers
        ExaminationDetailActivity detail = openFirstPending(exams);
        TextView takers = (TextView) detail.findViewById(R.id.tv_join_users);
        waitFor(() -> "参加（2）".contentEquals(takers.getText()));
        assertEquals("大学英语六级", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        waitFor(() -> { // the takers' avatars come in their own request
            detail.findViewById(R.id.icon_show_at_fiend).performClick();
            return shadowOf(detail).peekNextStartedActivity() != null;
        });
        UserListActivity mates = next(detail, UserListActivity.class);
        assertEquals(UsersProvider.UsersProviderType.examUsers, mates.getIntent().getSerializableExtra("type"));
        assertEquals(String.valueOf(theirs.id), mates.getIntent().getStringExtra("extra"));
        assertEquals("共同参加", mates.getTitle().toString());
        // both takers are listed; the one who made the exam opens their profile
        ListView takersList = (ListView) mates.findViewById(R.id.list_view);
        List<String> shown = new java.util.ArrayList<>();
        for (int i = 0; i < takersList.getAdapter().getCount(); i++) {
            if (takersList.getAdapter().getItem(i) instanceof User) {
                shown.add(((User) takersList.getAdapter().getItem(i)).id);
            }
        }
        assertEquals(2, shown.size());
        int other = shown.get(0).equals(MySelf.get().id) ? 1 : 0;
        takersList.performItemClick(takersList.getAdapter().getView(other, null, takersList), other, other);
        Intent profile = shadowOf(mates).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(shown.get(other), ((User) profile.getSerializableExtra("USER")).id);
    }

    @Test
    public void anExamIsEditedFromItsDetailsAndThenLeft() throws Exception {
        Backend.stop();
        signUp(SCHOOL);
        addExam("概率论", "D101");
        ExamActivity exams = examCalendar();
        ExaminationDetailActivity detail = openFirstPending(exams);
        TextView room = (TextView) detail.findViewById(R.id.tv_room);
        assertEquals("D101", room.getText().toString());

        detail.findViewById(R.id.layout_exam_detail_right).performClick();
        EditExaminationsActivity edit = next(detail, EditExaminationsActivity.class);
        ((EditText) edit.findViewById(R.id.room_edit_text)).setText("E202");
        edit.findViewById(R.id.on_save_click).performClick();
        waitFor(edit::isFinishing);
        // the changed exam comes back to the details through the exam update broadcast
        waitFor(() -> "E202".contentEquals(room.getText()));

        detail.findViewById(R.id.bt_quit_exam).performClick();
        waitFor(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        ListView pending = (ListView) exams.findViewById(R.id.list_view);
        waitFor(() -> shown(pending) == 0);
    }

    // ---- radio ----

    private static String audioUrl(String name) {
        return System.getProperty("kecheng.server") + "/files/audio/" + name + ".mp3";
    }

    private static void radio(String title) {
        JsonObject r = new JsonObject();
        r.addProperty("title", title);
        r.addProperty("file_url", audioUrl(title));
        r.addProperty("duration", 90);
        r.addProperty("file_size", 2048);
        r.addProperty("published_at", System.currentTimeMillis() / 1000);
        Backend.get().addRadio(r);
        media(title);
    }

    /** The audio file on the stand-in and the media Robolectric's player knows for it, streamed or downloaded. */
    private static void media(String title) {
        Backend.get().putFile("audio/" + title + ".mp3", "audio/mpeg", new byte[2048]);
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(90000, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audioUrl(title)), info);
        // once downloaded, the player plays the file
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AudioUtils.getMusicPath(RuntimeEnvironment.getApplication(), audioUrl(title))), info);
    }

    private static int channel(String title, String... lessons) {
        JsonObject c = new JsonObject();
        c.addProperty("title", title);
        c.addProperty("total_fee", 0);
        JsonArray list = new JsonArray();
        for (String name : lessons) {
            JsonObject l = new JsonObject();
            l.addProperty("title", name);
            l.addProperty("file_url", audioUrl(name));
            l.addProperty("duration", 90);
            l.addProperty("file_size", 2048);
            l.addProperty("introduction", "<p>" + name + "</p>");
            list.add(l);
            media(name);
        }
        return Backend.get().addAudioChannel(c, list);
    }

    /** Confirms the question asked off Wi-Fi (WifiCheckDialogHelper). */
    private static void confirmOffWifi() {
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask != null && ask.isShowing());
        ask.findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list row that shows the episode of this title. */
    private static int row(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Radio && title.equals(((Radio) item).title)) {
                return i;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** A number no other test of the shared stand-in has signed up with. */
    private static String newMobile() {
        return "137" + (10000000 + new java.util.Random().nextInt(89999999));
    }

    private static FragmentActivity radioTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentWrapperActivity.class);
        intent.putExtra(FragmentWrapperActivity.EXTRA_CLASS_NAME, AudioFragment.class.getName());
        return Robolectric.buildActivity(FragmentWrapperActivity.class, intent).setup().get();
    }

    @Test
    public void pastEpisodesOfTheRadioTabAreBatchDownloadedAndPlayed() throws Exception {
        new AudioJobsTest().forgetSessions();
        Backend.start();
        signIn(newMobile());
        AudioPlayerService player = bound(AudioPlayerService.class);
        DownloadFileService downloads = bound(DownloadFileService.class);
        radio("episode-one");
        radio("episode-two");

        FragmentActivity tab = radioTab();
        ListView channels = ((com.handmark.pulltorefresh.library.PullToRefreshListView) tab.findViewById(R.id.channel_lv)).getRefreshableView();
        channels.getAdapter().getView(0, null, channels).findViewById(R.id.last).performClick();
        LastAudioActivity past = next(tab, LastAudioActivity.class);
        ListView episodes = ((com.handmark.pulltorefresh.library.PullToRefreshListView) past.findViewById(R.id.list)).getRefreshableView();
        waitFor(() -> shown(episodes) >= 2);

        ((AudioActionBar) past.getSupportActionBar().getCustomView()).getRightTwoParent().performClick();
        LastAudioDownloadActivity pick = next(past, LastAudioDownloadActivity.class);
        ListView rows = (ListView) pick.findViewById(R.id.list);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() >= 2);
        rows.performItemClick(null, row(rows, "episode-two"), 0);
        pick.findViewById(R.id.confirm).performClick();
        confirmOffWifi();
        waitFor(pick::isFinishing);
        File file = new File(AudioUtils.getMusicPath(RuntimeEnvironment.getApplication(), audioUrl("episode-two")));
        waitFor(() -> file.length() == 2048);
        assertEquals(DownloadTaskState.DOWNLOAD_TASK_DONE, downloads.findTask(audioUrl("episode-two")).state);

        // a tap on the downloaded episode plays it in the full-screen player
        int at = row(episodes, "episode-two");
        episodes.performItemClick(null, at, episodes.getAdapter().getItemId(at));
        FullScreenPlayerActivity full = next(past, FullScreenPlayerActivity.class);
        waitFor(() -> player.getDuration() == 90000);
        assertEquals(audioUrl("episode-two"), player.getCurrentAudio().file_url);
        assertEquals("episode-two", ((TextView) full.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void myRadioPageOpensASubscribedLessonAndDeletesItsDownloadInBatch() throws Exception {
        new AudioJobsTest().forgetSessions();
        Backend.start();
        signIn(newMobile());
        AudioPlayerService player = bound(AudioPlayerService.class);
        DownloadFileService downloads = bound(DownloadFileService.class);
        int id = channel("Evening class", "class-one");
        Recorder subscribed = new Recorder(); // subscribing to a free channel, as its detail screen does
        new CommonDataAdapter(Robolectric.buildActivity(Activity.class).setup().get(), subscribed).createChannelCharge(id, "alipay");
        subscribed.await(188);

        FragmentActivity tab = radioTab();
        ((AudioActionBar) ((FragmentWrapperActivity) tab).getSupportActionBar().getCustomView()).getLeftParent().performClick();
        Intent openMe = shadowOf(tab).getNextStartedActivity();
        assertEquals(AudioMeActivity.class.getName(), openMe.getComponent().getClassName());
        ActivityController<AudioMeActivity> meScreen = Robolectric.buildActivity(AudioMeActivity.class, openMe).setup();
        AudioMeActivity me = meScreen.get();
        ListView channels = (ListView) me.findViewById(R.id.channel_lv);
        waitFor(() -> shown(channels) == 1);
        assertEquals("the subscribed list shows its row under the tabs, beside the playing bars", 1, channels.getChildCount());
        channels.performItemClick(null, 0, 0);
        LessonListActivity lessons = next(me, LessonListActivity.class);
        ListView rows = (ListView) lessons.findViewById(R.id.lessons);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.detail).performClick();

        meScreen.pause().stop();
        LessonDetailActivity detail = next(lessons, LessonDetailActivity.class);
        waitFor(() -> "class-one".contentEquals(((TextView) detail.findViewById(R.id.title)).getText()));
        detail.findViewById(R.id.download).performClick();
        confirmOffWifi();
        File file = new File(AudioUtils.getMusicPath(RuntimeEnvironment.getApplication(), audioUrl("class-one")));
        waitFor(() -> file.length() == 2048);
        detail.findViewById(R.id.player).performClick();
        waitFor(() -> player.getDuration() == 90000);
        assertEquals(audioUrl("class-one"), player.getCurrentAudio().file_url);

        // back on my page, the downloads tab lists the lesson; batch delete removes its file
        meScreen.restart().start().resume();
        ((ViewPager) me.findViewById(R.id.viewPager)).setCurrentItem(1);
        ListView done = (ListView) me.findViewById(R.id.downloaded_list);
        waitFor(() -> done.getAdapter() != null && done.getAdapter().getCount() == 1);
        me.findViewById(R.id.delete_parent).performClick();
        DeleteBatchDownloadedActivity delete = next(me, DeleteBatchDownloadedActivity.class);
        ((KechengActionbar) delete.getSupportActionBar().getCustomView()).getLeftTextButton().performClick();
        delete.findViewById(R.id.confirm).performClick();
        assertTrue(delete.isFinishing());
        assertTrue(!file.exists());
        assertEquals(null, downloads.findTask(audioUrl("class-one")));
    }

    @Test
    public void aDownloadPausedInAnEarlierRunIsResumedFromMyRadioPage() throws Exception {
        new AudioJobsTest().forgetSessions();
        Backend.start();
        signIn(newMobile());
        radio("episode-paused");
        // the download queue as the service saved it when the app last stopped: one episode paused half way
        DownloadTask paused = new DownloadTask(7, "episode-paused", 2048, audioUrl("episode-paused"), 0, 90, true);
        paused.state = DownloadTaskState.DOWNLOAD_TASK_PAUSE;
        paused.progress = 50;
        DownloadList saved = new DownloadList();
        saved.list.add(paused);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(DownloadFileService.taskListKey, JsonUtils.toJson(saved)).commit();
        bound(AudioPlayerService.class);
        DownloadFileService downloads = bound(DownloadFileService.class);

        FragmentActivity tab = radioTab();
        ((AudioActionBar) ((FragmentWrapperActivity) tab).getSupportActionBar().getCustomView()).getLeftParent().performClick();
        AudioMeActivity me = next(tab, AudioMeActivity.class);
        ((ViewPager) me.findViewById(R.id.viewPager)).setCurrentItem(1);
        TextView pending = (TextView) me.findViewById(R.id.download_num);
        waitFor(() -> "1".contentEquals(pending.getText()));
        me.findViewById(R.id.downloading).performClick();

        DownloadingActivity downloading = next(me, DownloadingActivity.class);
        ListView rows = (ListView) downloading.findViewById(R.id.downloading_list);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        TextView all = (TextView) downloading.findViewById(R.id.downloading_paused);
        assertEquals("全部开始", all.getText().toString());
        all.performClick();
        File file = new File(AudioUtils.getMusicPath(RuntimeEnvironment.getApplication(), audioUrl("episode-paused")));
        waitFor(() -> file.length() == 2048);
        assertEquals(DownloadTaskState.DOWNLOAD_TASK_DONE, downloads.findTask(audioUrl("episode-paused")).state);
        waitFor(() -> rows.getAdapter().getCount() == 0); // the list keeps unfinished downloads only
    }

    // ---- orphans2: BBS profile, friend chooser, goals and ranking ----

    private static android.content.Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in an already registered user and keeps the user as the start-up does. */
    private static void logIn(String mobile) throws Exception {
        Recorder recorder = new Recorder();
        new fm.jihua.kecheng.rest.adapter.CommonGenericDataAdapter<android.content.Context>(app(), recorder).loginWithCredentials(mobile, "secret12");
        fm.jihua.kecheng.rest.entities.LoginResult login = (fm.jihua.kecheng.rest.entities.LoginResult) recorder.await(7);
        com.google.gson.Gson gson = new com.google.gson.Gson();
        fm.jihua.kecheng.data.utils.MySelfUtil.getInstance().saveSelf(gson.fromJson(gson.toJson(login.user), fm.jihua.kecheng.rest.entities.profile.MySelf.class));
    }

    private static boolean lists(FragmentActivity wrapper, String content) {
        for (Fragment f : wrapper.getSupportFragmentManager().getFragments()) {
            if (f instanceof fm.jihua.kecheng.ui.activity.secretpost.BBSBaseListFragment) {
                for (fm.jihua.kecheng.rest.entities.bbs.SecretPost p : org.robolectric.util.ReflectionHelpers.<List<fm.jihua.kecheng.rest.entities.bbs.SecretPost>>getField(f, "posts")) {
                    if (content.equals(p.content)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * My BBS profile (no extras) counts my post and my reply, lists them on its two rows, and its message centre shows a
     * reply pushed to me, whose answer goes back to the stand-in.
     */
    @Test
    public void myBbsProfileListsMyPostAndReplyAndAnswersAPushedReply() throws Exception {
        Backend.start();
        signIn(newMobile());
        Recorder recorder = new Recorder();
        fm.jihua.kecheng.rest.adapter.BBSGenericDataAdapter<android.content.Context> bbs = new fm.jihua.kecheng.rest.adapter.BBSGenericDataAdapter<>(app(), recorder);
        fm.jihua.kecheng.rest.entities.bbs.SecretPost draft = new fm.jihua.kecheng.rest.entities.bbs.SecretPost();
        draft.content = "my own post";
        bbs.createPost(draft, Backend.get().addBoard("Board P", "profile"), 0);
        fm.jihua.kecheng.rest.entities.bbs.SecretPost post = ((fm.jihua.kecheng.rest.entities.bbs.SecretPostResult) ((fm.jihua.kecheng.rest.entities.WrappedResult) recorder.await(2)).result).post;
        bbs.createPostComment(post.id, "my reply", false, null, null);
        fm.jihua.kecheng.rest.entities.PostComment reply = ((fm.jihua.kecheng.rest.entities.CreatePostCommentResult) recorder.await(16)).comment;

        fm.jihua.kecheng.ui.activity.secretpost.BBSMyProfileActivity profile = Robolectric.buildActivity(
                fm.jihua.kecheng.ui.activity.secretpost.BBSMyProfileActivity.class, new Intent(app(), fm.jihua.kecheng.ui.activity.secretpost.BBSMyProfileActivity.class)).setup().get();
        waitFor(() -> "格子分：7".contentEquals(((TextView) profile.findViewById(R.id.point)).getText()));
        assertEquals("1", ((TextView) profile.findViewById(R.id.mypost_count)).getText().toString());
        assertEquals("1", ((TextView) profile.findViewById(R.id.my_comment_count)).getText().toString());
        profile.findViewById(R.id.mypost_count_parent).performClick();
        FragmentActivity mine = next(profile, FragmentWrapperActivity.class);
        waitFor(() -> lists(mine, "my own post"));
        profile.findViewById(R.id.my_comment_count_parent).performClick();
        FragmentActivity replied = next(profile, FragmentWrapperActivity.class);
        waitFor(() -> lists(replied, "my own post"));

        // a reply pushed by the chat service is stored as it stores it; the message centre offers to answer it
        fm.jihua.kecheng.rest.entities.bbs.BbsPush push = new fm.jihua.kecheng.rest.entities.bbs.BbsPush();
        push.post = post;
        push.comment = reply;
        App.getInstance().getDatabaseHelper().saveMessage(new fm.jihua.chat.service.Message(0, fm.jihua.chat.service.Message.toAddress(post.id),
                App.getInstance().getMyJid(), new com.google.gson.Gson().toJson(push), System.currentTimeMillis(), 1, "post", post.id));
        shadowOf(profile).clickMenuItem(R.id.action_message);
        fm.jihua.kecheng.ui.activity.secretpost.BBSChatActivity chat = next(profile, fm.jihua.kecheng.ui.activity.secretpost.BBSChatActivity.class);
        ListView messages = (ListView) chat.findViewById(R.id.lv);
        assertEquals(1, messages.getAdapter().getCount());
        messages.performItemClick(null, 0, 0);
        ListView choices = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        fm.jihua.kecheng.ui.activity.secretpost.BBSCreateNewCommentActivity answer = next(chat, fm.jihua.kecheng.ui.activity.secretpost.BBSCreateNewCommentActivity.class);
        ((EditText) answer.findViewById(R.id.input_field)).setText("answered");
        shadowOf(answer).clickMenuItem(0x5b);
        waitFor(answer::isFinishing);
        bbs.getProfile();
        assertEquals(2, ((fm.jihua.kecheng.rest.entities.bbs.BBSProfileResult) recorder.await(7)).comments_count);
    }

    /**
     * The friend chooser, started for a result with the extras it reads, lists the friends kept by FriendsUtil: a
     * friend of the wrong sex is refused with the given hint, one of the asked sex comes back as the result.
     */
    @Test
    public void theFriendChooserReturnsAFriendOfTheAskedSex() throws Exception {
        Backend.start();
        String mine = newMobile();
        String me = signIn(mine).user.id;
        String ann = signIn(newMobile()).user.id; // sex 1
        Recorder recorder = new Recorder();
        fm.jihua.kecheng.rest.adapter.CommonGenericDataAdapter<android.content.Context> friends = new fm.jihua.kecheng.rest.adapter.CommonGenericDataAdapter<>(app(), recorder);
        friends.loadFriendRequest(me, "add");
        recorder.await(16);
        logIn(mine);
        friends.loadFriendRequest(ann, "add");
        recorder.await(16);
        friends.fetchFriendsInfo("");
        recorder.await(153);

        for (int sex = 0; sex < 2; sex++) {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            host.startActivityForResult(new Intent(host, fm.jihua.kecheng.ui.activity.friend.ChooseFriendsActivity.class)
                    .putExtra("choose_sex", sex).putExtra("choose_error_hint", "只能选女生").putExtra("empty_text", "还没有好友"), 7);
            Intent open = shadowOf(host).getNextStartedActivityForResult().intent;
            fm.jihua.kecheng.ui.activity.friend.ChooseFriendsActivity choose = Robolectric.buildActivity(
                    fm.jihua.kecheng.ui.activity.friend.ChooseFriendsActivity.class, open).setup().get();
            ListView list = (ListView) choose.findViewById(R.id.id_e7);
            assertEquals(1, shown(list));
            list.performItemClick(null, 0, 0);
            if (sex == 0) {
                assertEquals("只能选女生", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
                assertTrue(!choose.isFinishing());
            } else {
                assertTrue(choose.isFinishing());
                assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
                assertEquals(ann, ((fm.jihua.kecheng.rest.entities.profile.User) shadowOf(choose).getResultIntent().getSerializableExtra("user")).id);
            }
        }
    }

    private static fm.jihua.kecheng.cbpath.view.ui.RankActivity ranking(int myRank, int myScore, String... names) {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        String avatar = Backend.get().putFile("cbpath/avatars/rank.png", "image/png", png.toByteArray());
        JsonObject rank = new JsonObject();
        JsonObject me = new JsonObject();
        me.addProperty("rank", myRank);
        me.addProperty("total_score", myScore);
        me.addProperty("avatar_url", avatar);
        rank.add("my_rank", me);
        JsonArray list = new JsonArray();
        for (int i = 0; i < names.length; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("name", names[i]);
            row.addProperty("rank", i + 1);
            row.addProperty("score", 100 - i);
            row.addProperty("avatar_url", avatar);
            list.add(row);
        }
        rank.add("ranklist", list);
        return Robolectric.buildActivity(fm.jihua.kecheng.cbpath.view.ui.RankActivity.class,
                new Intent(app(), fm.jihua.kecheng.cbpath.view.ui.RankActivity.class).putExtra("Rank", rank.toString())).setup().get();
    }

    /** The month's ranking from its "Rank" JSON extra: my place in the header, the list, and its rules page; out of the top 100 or unscored, my place is not shown. */
    @Test
    public void theMonthlyRankingShowsMyPlaceTheListAndItsRules() throws Exception {
        Backend.start();
        fm.jihua.kecheng.cbpath.view.ui.RankActivity ranking = ranking(2, 99, "Bo", "Ann");
        assertEquals("2", ((TextView) ranking.findViewById(R.id.my_rank)).getText().toString());
        assertEquals("99", ((TextView) ranking.findViewById(R.id.my_score)).getText().toString());
        assertEquals(android.view.View.VISIBLE, ranking.findViewById(R.id.rank_layout).getVisibility());
        assertEquals(android.view.View.GONE, ranking.findViewById(R.id.no_rank).getVisibility());
        assertEquals(android.view.View.GONE, ranking.findViewById(R.id.empty).getVisibility());
        ListView list = (ListView) ranking.findViewById(R.id.rank_lv);
        assertEquals(2, shown(list));
        android.view.View second = list.getAdapter().getView(2, null, list);
        assertEquals("2", ((TextView) second.findViewById(R.id.order)).getText().toString());
        assertEquals("Ann", ((TextView) second.findViewById(R.id.name)).getText().toString());
        assertEquals("99", ((TextView) second.findViewById(R.id.score)).getText().toString());
        ((KechengActionbar) ranking.getSupportActionBar().getCustomView()).getRightButton().performClick();
        next(ranking, fm.jihua.kecheng.cbpath.view.ui.RankAboutActivity.class);

        for (int[] out : new int[][]{{150, 3}, {7, 0}}) {
            fm.jihua.kecheng.cbpath.view.ui.RankActivity unranked = ranking(out[0], out[1]);
            assertEquals(android.view.View.VISIBLE, unranked.findViewById(R.id.no_rank).getVisibility());
            assertEquals(android.view.View.GONE, unranked.findViewById(R.id.rank_layout).getVisibility());
            assertEquals(android.view.View.VISIBLE, unranked.findViewById(R.id.empty).getVisibility());
        }
    }

    /**
     * The standalone goals screen (no extras) logs in to the goal server, shows the empty hint, then the project taken
     * up; a tap opens the project, a long press checks it in for today on the goal server.
     */
    @Test
    public void theGoalsScreenListsMyProjectOpensItAndChecksItIn() throws Exception {
        backend.CBPathServerApi.install();
        String userId = String.valueOf(100000000 + new java.util.Random().nextInt(800000000));
        fm.jihua.kecheng.rest.entities.profile.MySelf self = new fm.jihua.kecheng.rest.entities.profile.MySelf();
        self.id = userId;
        fm.jihua.kecheng.data.utils.MySelfUtil.getInstance().saveSelf(self);
        ActivityController<fm.jihua.kecheng.cbpath.view.ui.CBPathActivity> screen = Robolectric.buildActivity(
                fm.jihua.kecheng.cbpath.view.ui.CBPathActivity.class, new Intent(app(), fm.jihua.kecheng.cbpath.view.ui.CBPathActivity.class)).setup();
        fm.jihua.kecheng.cbpath.view.ui.CBPathActivity goals = screen.get();
        waitFor(() -> goals.findViewById(R.id.no_project_img).getVisibility() == android.view.View.VISIBLE);
        String token = goals.getToken();

        String projectId = fm.jihua.kecheng.cbpath.CBPathJobsTest.seedGoals()[0]; // taken up elsewhere (the categories)
        final boolean[] taken = {false};
        fm.jihua.kecheng.cbpath.model.ModelFactory.getInstance().getNewProjectDetailsModel().modifyProject(token, projectId, new retrofit2.Callback<okhttp3.ResponseBody>() {
            @Override public void onResponse(retrofit2.Call<okhttp3.ResponseBody> call, retrofit2.Response<okhttp3.ResponseBody> response) { taken[0] = response.isSuccessful(); }
            @Override public void onFailure(retrofit2.Call<okhttp3.ResponseBody> call, Throwable t) { }
        });
        waitFor(() -> taken[0]);
        screen.pause().resume();
        ListView projects = (ListView) goals.findViewById(R.id.project_path);
        waitFor(() -> shown(projects) == 1);
        assertEquals("每天背单词", ((TextView) projects.getAdapter().getView(0, null, projects).findViewById(R.id.cbpath_project_name)).getText().toString());
        projects.performItemClick(null, 0, 0);
        Intent open = shadowOf(goals).getNextStartedActivity();
        assertEquals(fm.jihua.kecheng.cbpath.view.ui.ProjectDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(projectId, open.getStringExtra("ProjectId"));

        projects.getOnItemLongClickListener().onItemLongClick(projects, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.check_in).performClick();
        waitFor(() -> backend.CBPathServerApi.get().projectsOf(userId).get(0).getAsJsonObject().get("today_checkin").getAsBoolean());
    }

    @Test
    public void aSemestersTimetableIsDrawnWithItsCoursesAndTheStickersPlacedOnIt() throws Exception {
        signUp(SCHOOL);
        Recorder recorder = new Recorder();
        Course course = new Course();
        course.name = "高等数学";
        new CourseGenericDataAdapter<android.content.Context>(app(), recorder).addCourse(course,
                java.util.Collections.singletonList(new CourseUnit(1, "1-2", "A101", "1-16")));
        recorder.await(3);
        int set = Backend.get().addProduct(new com.google.gson.JsonParser().parse(
                "{\"type\":1,\"name\":\"Cats\",\"stickers\":[{\"id\":71,\"name\":\"cat1\",\"width\":1,\"height\":1}]}").getAsJsonObject());
        Sticker cat = new Sticker();
        cat.id = 71;
        UserSticker placed = new UserSticker(cat);
        placed.screen_x = 3;
        placed.screen_y = 3;
        new CommonDataAdapter(Robolectric.buildActivity(Activity.class).setup().get(), recorder).pasteSticker(placed);
        recorder.await(50);

        Intent open = new Intent(app(), AgoTimetableActivity.class).putExtra("SEMESTER_ID", SemesterUtil.getInstance().getActiveSemester().id);
        AgoTimetableActivity timetable = Robolectric.buildActivity(AgoTimetableActivity.class, open).setup().get();
        BbsJobsTest.waitFor(() -> ReflectionHelpers.getField(timetable, "timetableBitmap") != null); // drawn 300 ms after the reply
        assertEquals("高等数学", ReflectionHelpers.<List<Course>>getField(timetable, "courses").get(0).name);
        UserSticker shown = ReflectionHelpers.<List<UserSticker>>getField(timetable, "stickers").get(0);
        assertEquals("cat1", shown.sticker.name);
        assertEquals(set, shown.sticker.product_id);
        assertEquals(3, shown.screen_x);
    }
}
