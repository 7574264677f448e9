package fm.jihua.kecheng.audio;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.pingplusplus.android.PaymentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.audio.bean.Channel;
import fm.jihua.kecheng.audio.bean.DownloadTaskState;
import fm.jihua.kecheng.audio.service.AudioPlayerService;
import fm.jihua.kecheng.audio.service.DownloadFileService;
import fm.jihua.kecheng.audio.utils.AudioUtils;
import fm.jihua.kecheng.audio.ui.ChannelDetailActivity;
import fm.jihua.kecheng.audio.ui.LessonListActivity;
import fm.jihua.kecheng.ui.activity.common.FragmentWrapperActivity;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import static fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.context;
import static fm.jihua.kecheng.ui.activity.mall.MallJobsTest.signIn;
import static fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.settle;
import static fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static fm.jihua.kecheng.ui.course.CoursesJobsTest.bound;

/**
 * The radio section against the backend stand-in: the channel list of the radio tab, a channel's
 * detail with its lessons, subscribing to a free channel, and playing a lesson through the player
 * service (EMAudioPlayer stand-in over MediaPlayer, Robolectric's ShadowMediaPlayer).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AudioJobsTest.SessionBridge.class, AudioJobsTest.ControllerBridge.class})
public class AudioJobsTest {

    // ---- Robolectric keeps each MediaController's state apart from the MediaSession it names
    // (ShadowMediaController holds its own). On a device the controller reads the session's playback
    // state and its transport controls reach the session's callback; these two shadows join them so.

    private static final List<SessionBridge> SESSIONS = new ArrayList<>();

    @Implements(MediaSession.class)
    public static class SessionBridge extends ShadowMediaSession {
        @RealObject
        MediaSession session;
        PlaybackState state;
        MediaSession.Callback callback;
        Handler handler;
        final List<ControllerBridge> controllers = new ArrayList<>();

        @Override
        @Implementation
        protected void __constructor__(Context context, String tag) {
            super.__constructor__(context, tag);
            SESSIONS.add(this);
        }

        @Implementation
        protected void setPlaybackState(PlaybackState playbackState) {
            state = playbackState;
            for (ControllerBridge c : new ArrayList<>(controllers)) {
                c.executeOnPlaybackStateChanged(playbackState);
            }
        }

        @Implementation
        protected void setCallback(MediaSession.Callback cb, Handler h) {
            callback = cb;
            handler = h == null ? new Handler(Looper.getMainLooper()) : h;
        }
    }

    @Implements(MediaController.class)
    public static class ControllerBridge extends ShadowMediaController {
        @RealObject
        MediaController controller;
        SessionBridge session;

        @Override
        @Implementation
        protected void __constructor__(Context context, MediaSession.Token token) {
            super.__constructor__(context, token);
            for (SessionBridge s : SESSIONS) {
                if (s.session.getSessionToken().equals(token)) {
                    session = s;
                    s.controllers.add(this);
                }
            }
            try {
                Class<?> binder = Class.forName("android.media.session.ISessionController");
                ReflectionHelpers.setField(controller, "mSessionBinder", Proxy.newProxyInstance(binder.getClassLoader(),
                        new Class<?>[]{binder}, (proxy, method, args) -> {
                            transport(method.getName(), args);
                            Class<?> r = method.getReturnType();
                            if (r == boolean.class) {
                                return Boolean.FALSE;
                            }
                            if (r == int.class) {
                                return Integer.valueOf(0);
                            }
                            return r == long.class ? (Object) Long.valueOf(0L) : null;
                        }));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        private void transport(String name, Object[] args) {
            if (session == null || session.callback == null) {
                return;
            }
            final MediaSession.Callback cb = session.callback;
            Runnable call = null;
            switch (name) {
                case "play": call = cb::onPlay; break;
                case "pause": call = cb::onPause; break;
                case "stop": call = cb::onStop; break;
                case "next": call = cb::onSkipToNext; break;
                case "previous": call = cb::onSkipToPrevious; break;
                case "seekTo":
                    final long to = (Long) args[args.length - 1];
                    call = () -> cb.onSeekTo(to);
                    break;
                default:
                    break;
            }
            if (call != null) {
                session.handler.post(call);
            }
        }

        @Override
        @Implementation
        protected PlaybackState getPlaybackState() {
            return session != null ? session.state : super.getPlaybackState();
        }
    }

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Before
    public void forgetSessions() {
        SESSIONS.clear();
    }

    private static String lessonUrl(String name) {
        return System.getProperty("kecheng.server") + "/files/audio/" + name + ".mp3";
    }

    private static int channel(String title, int fee, String... lessons) {
        JsonObject c = new JsonObject();
        c.addProperty("title", title);
        c.addProperty("subtitle", title + " every week");
        c.addProperty("introduction", "about " + title);
        c.addProperty("total_fee", fee);
        JsonArray list = new JsonArray();
        for (String name : lessons) {
            // a lesson given by its url has no file on the stand-in
            boolean url = name.startsWith("http");
            JsonObject l = new JsonObject();
            l.addProperty("title", name);
            l.addProperty("file_url", url ? name : lessonUrl(name));
            l.addProperty("duration", 60);
            l.addProperty("file_size", 1000);
            list.add(l);
            if (url) {
                continue;
            }
            Backend.get().putFile("audio/" + name + ".mp3", "audio/mpeg", new byte[4096]);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(lessonUrl(name)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        return Backend.get().addAudioChannel(c, list);
    }

    /** Confirms the question asked off Wi-Fi (WifiCheckDialogHelper), when it is shown. */
    private static void confirmOffWifi() {
        Dialog ask = ShadowDialog.getLatestDialog();
        if (ask != null && ask.isShowing()) {
            ask.findViewById(R.id.confirm).performClick();
        }
    }

    @Test
    public void aFreeChannelFromTheRadioTabIsSubscribedAndItsLessonPlays() throws Exception {
        signIn("13800000401");
        AudioPlayerService player = bound(AudioPlayerService.class);
        final int id = channel("Morning talk", 0, "lesson-one", "lesson-two");
        Intent intent = new Intent(context(), FragmentWrapperActivity.class);
        intent.putExtra("class_name", AudioFragment.class.getName());
        final FragmentActivity tab = Robolectric.buildActivity(FragmentWrapperActivity.class, intent).setup().get();
        final ListView channels = ((com.handmark.pulltorefresh.library.PullToRefreshListView) tab.findViewById(R.id.channel_lv)).getRefreshableView();
        waitFor(() -> channels.getAdapter() != null && channels.getAdapter().getCount() > channels.getHeaderViewsCount() + channels.getFooterViewsCount());
        int position = channels.getHeaderViewsCount();
        while (((Channel) channels.getAdapter().getItem(position)).id != id) {
            position++;
        }
        channels.performItemClick(null, position, channels.getAdapter().getItemId(position));

        Intent open = shadowOf(tab).getNextStartedActivity();
        assertEquals(ChannelDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getIntExtra("channel_id", -1));
        final ChannelDetailActivity detail = Robolectric.buildActivity(ChannelDetailActivity.class, open).setup().get();
        final ListView lessons = (ListView) detail.findViewById(R.id.last_update);
        waitFor(() -> lessons.getAdapter().getCount() == 2 && "Morning talk".contentEquals(((TextView) detail.findViewById(R.id.title)).getText()));
        detail.findViewById(R.id.pay).performClick();
        waitFor(() -> detail.isFinishing());

        Intent list = shadowOf(detail).getNextStartedActivity();
        assertEquals(LessonListActivity.class.getName(), list.getComponent().getClassName());
        final LessonListActivity lessonList = Robolectric.buildActivity(LessonListActivity.class, list).setup().get();
        final ListView rows = (ListView) lessonList.findViewById(R.id.lessons);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.play).performClick();
        confirmOffWifi();
        waitFor(() -> player.getDuration() == 60000);
        assertEquals(lessonUrl("lesson-two"), player.getCurrentAudio().file_url);
        final MediaControllerCompat controller = new MediaControllerCompat(context(), player.getSessionToken());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, controller.getPlaybackState().getState());
    }

    @Test
    public void aPaidChannelStaysUnsubscribedWhenThePaymentAnswersUnpaid() throws Exception {
        signIn("13800000403");
        bound(AudioPlayerService.class);
        int id = channel("Night course", 600, "course-one");
        Intent open = new Intent(context(), ChannelDetailActivity.class).putExtra("channel_id", id);
        final ChannelDetailActivity detail = Robolectric.buildActivity(ChannelDetailActivity.class, open).setup().get();
        waitFor(() -> "Night course".contentEquals(((TextView) detail.findViewById(R.id.title)).getText()));
        detail.findViewById(R.id.pay).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.alipay_pay).performClick();
        pay.findViewById(R.id.confirm).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult charge = shadowOf(detail).getNextStartedActivityForResult();
        assertTrue(charge.intent.getStringExtra(PaymentActivity.EXTRA_CHARGE).contains("\"amount\":600"));
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, charge.intent).setup().get();
        shadowOf(detail).receiveResult(charge.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        for (Intent next = shadowOf(detail).getNextStartedActivity(); next != null; next = shadowOf(detail).getNextStartedActivity()) {
            assertTrue(!LessonListActivity.class.getName().equals(next.getComponent().getClassName()));
        }
        assertTrue(!detail.isFinishing());
        // the channel is still unpaid for this user
        Intent again = new Intent(context(), ChannelDetailActivity.class).putExtra("channel_id", id);
        final ChannelDetailActivity reopened = Robolectric.buildActivity(ChannelDetailActivity.class, again).setup().get();
        waitFor(() -> "Night course".contentEquals(((TextView) reopened.findViewById(R.id.title)).getText()));
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.bottom).getVisibility());
    }

    @Test
    public void aChannelTakenOffTheServerIsNotReportedAsSubscribed() throws Exception {
        signIn("13800000407");
        bound(AudioPlayerService.class);
        int id = channel("Gone talk", 0, "gone-one");
        Intent open = new Intent(context(), ChannelDetailActivity.class).putExtra("channel_id", id);
        final ChannelDetailActivity detail = Robolectric.buildActivity(ChannelDetailActivity.class, open).setup().get();
        waitFor(() -> "Gone talk".contentEquals(((TextView) detail.findViewById(R.id.title)).getText()));
        // the channel is withdrawn while the screen shows it: the subscription is answered with success false
        java.util.Map<?, ?> channels = ReflectionHelpers.getField(ReflectionHelpers.getField(Backend.get(), "old"), "audioChannels");
        channels.remove(String.valueOf(id));
        detail.findViewById(R.id.pay).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("订阅失败", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        assertTrue(!detail.isFinishing());
    }

    @Test
    public void aChannelThatDoesNotLoadOffersNoPayButton() throws Exception {
        signIn("13800000408");
        bound(AudioPlayerService.class);
        int id = channel("Lost talk", 0, "lost-one");
        // the channel is withdrawn before its screen loads it: pay and audition would read a channel that is not there
        java.util.Map<?, ?> channels = ReflectionHelpers.getField(ReflectionHelpers.getField(Backend.get(), "old"), "audioChannels");
        channels.remove(String.valueOf(id));
        Intent open = new Intent(context(), ChannelDetailActivity.class).putExtra("channel_id", id);
        ChannelDetailActivity detail = Robolectric.buildActivity(ChannelDetailActivity.class, open).setup().get();
        settle(1000);
        assertEquals(View.GONE, detail.findViewById(R.id.bottom).getVisibility());
    }

    @Test
    public void aLessonOfASubscribedChannelIsDownloaded() throws Exception {
        signIn("13800000402");
        bound(AudioPlayerService.class);
        DownloadFileService downloads = bound(DownloadFileService.class);
        int id = channel("Evening talk", 0, "talk-one");
        Intent intent = new Intent(context(), LessonListActivity.class).putExtra("channel_id", id).putExtra("channel_name", "Evening talk");
        LessonListActivity lessonList = Robolectric.buildActivity(LessonListActivity.class, intent).setup().get();
        final ListView rows = (ListView) lessonList.findViewById(R.id.lessons);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.down).performClick();
        confirmOffWifi();
        final File file = new File(AudioUtils.getMusicPath(context(), lessonUrl("talk-one")));
        waitFor(() -> file.length() == 4096);
        assertEquals(DownloadTaskState.DOWNLOAD_TASK_DONE, downloads.findTask(lessonUrl("talk-one")).state);
    }

    @Test
    public void aLessonThatCannotBeReachedIsPausedAndTheNextOneStillDownloads() throws Exception {
        signIn("13800000405");
        bound(AudioPlayerService.class);
        DownloadFileService downloads = bound(DownloadFileService.class);
        // nothing listens on port 1, so the first download fails at once
        int id = channel("Dawn talk", 0, "http://127.0.0.1:1/dawn-one.mp3", "dawn-two");
        Intent intent = new Intent(context(), LessonListActivity.class).putExtra("channel_id", id).putExtra("channel_name", "Dawn talk");
        LessonListActivity lessonList = Robolectric.buildActivity(LessonListActivity.class, intent).setup().get();
        final ListView rows = (ListView) lessonList.findViewById(R.id.lessons);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            rows.getAdapter().getView(i, null, rows).findViewById(R.id.down).performClick();
            confirmOffWifi();
        }
        final File file = new File(AudioUtils.getMusicPath(context(), lessonUrl("dawn-two")));
        waitFor(() -> file.length() == 4096);
        assertEquals(DownloadTaskState.DOWNLOAD_TASK_PAUSE, downloads.findTask("http://127.0.0.1:1/dawn-one.mp3").state);
    }

    @Test
    public void aLessonTheServerDoesNotHaveIsNotSavedAsDownloaded() throws Exception {
        signIn("13800000406");
        bound(AudioPlayerService.class);
        DownloadFileService downloads = bound(DownloadFileService.class);
        int id = channel("Dusk talk", 0, lessonUrl("dusk-gone"));
        Intent intent = new Intent(context(), LessonListActivity.class).putExtra("channel_id", id).putExtra("channel_name", "Dusk talk");
        LessonListActivity lessonList = Robolectric.buildActivity(LessonListActivity.class, intent).setup().get();
        final ListView rows = (ListView) lessonList.findViewById(R.id.lessons);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.down).performClick();
        confirmOffWifi();
        waitFor(() -> downloads.findTask(lessonUrl("dusk-gone")).state != DownloadTaskState.DOWNLOAD_TASK_DOWNLOADING);
        assertEquals(DownloadTaskState.DOWNLOAD_TASK_PAUSE, downloads.findTask(lessonUrl("dusk-gone")).state);
        assertTrue(!new File(AudioUtils.getMusicPath(context(), lessonUrl("dusk-gone"))).exists());
    }

    @Test
    public void theRadioTabLoadsAgainWhenItsViewIsMadeAgain() throws Exception {
        signIn("13800000404");
        bound(AudioPlayerService.class);
        channel("Noon talk", 0, "noon-one");
        Intent intent = new Intent(context(), FragmentWrapperActivity.class);
        intent.putExtra("class_name", AudioFragment.class.getName());
        FragmentActivity tab = Robolectric.buildActivity(FragmentWrapperActivity.class, intent).setup().get();
        Fragment radio = tab.getSupportFragmentManager().findFragmentById(R.id.container);
        // a pager takes a tab's view down and makes it again when the user swipes away and back
        tab.getSupportFragmentManager().beginTransaction().detach(radio).commitNow();
        tab.getSupportFragmentManager().beginTransaction().attach(radio).commitNow();
        final ListView channels = ((com.handmark.pulltorefresh.library.PullToRefreshListView) radio.getView().findViewById(R.id.channel_lv)).getRefreshableView();
        waitFor(() -> channels.getAdapter() != null && channels.getAdapter().getCount() > channels.getHeaderViewsCount() + channels.getFooterViewsCount());
    }
}
