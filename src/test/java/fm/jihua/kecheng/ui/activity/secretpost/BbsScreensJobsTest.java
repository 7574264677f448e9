package fm.jihua.kecheng.ui.activity.secretpost;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import android.appwidget.AppWidgetManager;
import android.widget.EditText;
import fm.jihua.kecheng.KechengAppWidgetProvider;
import fm.jihua.kecheng.data.utils.CoursesUtils;
import fm.jihua.kecheng.rest.entities.bbs.BBSBoard;
import fm.jihua.kecheng.rest.entities.bbs.BBSTag;
import fm.jihua.kecheng.rest.entities.bbs.BBSBoardsSearchResult;
import fm.jihua.kecheng.rest.entities.bbs.BoardDetailsResult;
import fm.jihua.kecheng.ui.LaunchJobsTest;
import fm.jihua.kecheng.ui.activity.secretpost.board.BBSBoardsActivity;
import fm.jihua.kecheng.ui.activity.secretpost.board.BBSBoardsSearchActivity;
import fm.jihua.kecheng.ui.activity.secretpost.board.BoardAgreementActivity;
import fm.jihua.kecheng.ui.activity.secretpost.board.BoardApplyForActivity;
import fm.jihua.kecheng.ui.view.SimpleSearchView;
import fm.jihua.kecheng.ui.widget.linearlistview.GroupedLinearListView;
import fm.jihua.kecheng.utils.DefaultSPHelper;
import fm.jihua.kecheng.utils.SemesterUtil;
import java.util.List;
import org.robolectric.RuntimeEnvironment;


import fm.jihua.chat.service.Message;
import fm.jihua.kecheng.BeemService;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.data.utils.MySelfUtil;
import fm.jihua.kecheng.rest.adapter.BBSGenericDataAdapter;
import fm.jihua.kecheng.rest.adapter.CommonGenericDataAdapter;
import fm.jihua.kecheng.rest.adapter.ExamDataAdapter;
import fm.jihua.kecheng.rest.entities.Pictures;
import fm.jihua.kecheng.rest.entities.WrappedResult;
import fm.jihua.kecheng.rest.entities.bbs.BbsDeatilsResult;
import fm.jihua.kecheng.rest.entities.bbs.SecretPost;
import fm.jihua.kecheng.rest.entities.bbs.SecretPostResult;
import fm.jihua.kecheng.rest.entities.examination.AddExaminationResult;
import fm.jihua.kecheng.rest.entities.examination.Examination;
import fm.jihua.kecheng.rest.entities.profile.AvatarOrFile;
import fm.jihua.kecheng.rest.entities.profile.MySelf;
import fm.jihua.kecheng.rest.entities.profile.UploadAvatatsResult;
import fm.jihua.kecheng.ui.RouteActivity;
import fm.jihua.kecheng.ui.activity.home.ChatMessageAdapterActivity;
import fm.jihua.kecheng.ui.activity.imageviewer.BBSImageViewerActivity;
import fm.jihua.kecheng.ui.activity.imageviewer.ImageViewerActivity;
import fm.jihua.kecheng.ui.activity.plugin.examination.ExamActivity;
import fm.jihua.kecheng.ui.activity.plugin.examination.ExaminationDetailActivity;
import fm.jihua.kecheng.ui.activity.profile.MyProfileActivity;
import fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.Recorder;
import fm.jihua.kecheng.ui.activity.secretpost.board.BoardIntroductionActivity;
import fm.jihua.kecheng.ui.activity.semester.ImageViewInfo;
import fm.jihua.kecheng.ui.home.HomeActivity;
import fm.jihua.kecheng.ui.widget.linearlistview.LinearListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.lang.reflect.Method;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.context;
import static fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.createPost;
import static fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.waitFor;
import static fm.jihua.kecheng.ui.course.CoursesJobsTest.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The BBS screens the running program reaches: classbox2://exam_calendar opens the exam plugin,
 * a public exam's details link to its board's posts, and from there the board introduction, the
 * hot list, a new post's picture choice and a post's comments (reply, image viewer) open. The chat
 * service's notification opens through ChatMessageAdapterActivity. The home-screen widget's BBS
 * button opens the board list (the earlier home screen with TO_BBS), from which the board search,
 * the application for a new board and a school board's tag picker open.
 */
@RunWith(RobolectricTestRunner.class)
public class BbsScreensJobsTest {

    private Recorder recorder;

    @Before
    public void fresh() {
        Backend.stop();
        Backend.start();
        recorder = new Recorder();
    }

    /** The activity the given one started last, built from that very intent. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Signs up, joins a schoolmate's exam named after a new board (a shared exam shows its board),
     * then walks classbox2://exam_calendar -> exam list -> exam details -> the board's link.
     */
    BBSPostsActivity openBoardFromExam(String board) throws Exception {
        // a schoolmate puts the exam in; this user joins it (as the exam plugin's editor saves it)
        signUp("论坛大学");
        Backend.get().addBoard(board, "the exam's board");
        Examination exam = new Examination();
        exam.name = board;
        exam.room = "A101";
        exam.setStartTimeLong(System.currentTimeMillis() + 5L * 24 * 3600 * 1000);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new ExamDataAdapter(host, recorder).addExam(exam);
        Examination theirs = ((AddExaminationResult) recorder.await(72)).exam;
        signUp("论坛大学");
        new ExamDataAdapter(host, recorder).saveExam(theirs);
        assertTrue(((AddExaminationResult) recorder.await(72)).success);

        RouteActivity route = Robolectric.buildActivity(RouteActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("classbox2://exam_calendar"))).setup().get();
        ExamActivity exams = next(route, ExamActivity.class);
        final ListView list = (ListView) exams.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 1);
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        final ExaminationDetailActivity details = next(exams, ExaminationDetailActivity.class);
        waitFor(() -> details.findViewById(R.id.exam_board_layout).getVisibility() == View.VISIBLE);
        assertEquals(board, ((TextView) details.findViewById(R.id.tv_exam_board_name)).getText().toString());
        details.findViewById(R.id.exam_board_layout).performClick();
        return next(details, BBSPostsActivity.class);
    }

    /** The board's introduction from its posts' menu shows the board, its followers and that it has no moderator. */
    @Test
    public void examBoardOpensItsIntroduction() throws Exception {
        BBSPostsActivity posts = openBoardFromExam("高数期末");
        new BBSGenericDataAdapter<Context>(context(), recorder).subscribeBoard(posts.board, true);
        recorder.await(8);
        shadowOf(posts).clickMenuItem(R.id.menu_board_introduction);
        final BoardIntroductionActivity intro = next(posts, BoardIntroductionActivity.class);
        assertEquals("高数期末", ((TextView) intro.findViewById(R.id.name)).getText().toString());
        assertEquals("the exam's board", ((TextView) intro.findViewById(R.id.introduction)).getText().toString());
        final LinearListView followers = (LinearListView) intro.findViewById(R.id.user_grid_view);
        waitFor(() -> followers.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, intro.findViewById(R.id.lord_empty).getVisibility());
    }

    /** A verified user not yet following the board follows it from the introduction's menu. */
    @Test
    public void introductionFollowsTheBoard() throws Exception {
        BBSPostsActivity posts = openBoardFromExam("历史期末");
        MySelf self = MySelfUtil.getInstance().getSelf();
        self.is_verified = true;
        MySelfUtil.getInstance().saveSelf(self);
        shadowOf(posts).clickMenuItem(R.id.menu_board_introduction);
        final BoardIntroductionActivity intro = next(posts, BoardIntroductionActivity.class);
        shadowOf(intro).clickMenuItem(R.id.action_follow);
        final LinearListView followers = (LinearListView) intro.findViewById(R.id.user_grid_view);
        waitFor(() -> followers.getAdapter().getCount() == 1);
        new BBSGenericDataAdapter<Context>(context(), recorder).loadBoardDetails(false, posts.board.id);
        assertTrue(((BoardDetailsResult) recorder.await(11)).board.is_subscribed);
    }

    static BBSBaseListFragment listOf(FragmentActivity activity, Class<?> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (BBSBaseListFragment) fragment;
            }
        }
        return null;
    }

    /** The hot tab's header opens the board's hot list by week, which lists this week's post. */
    @Test
    public void hotTabOpensTheHotListOfTheWeek() throws Exception {
        BBSPostsActivity posts = openBoardFromExam("线代期末");
        createPost(recorder, posts.board.id, "hot this week");
        // the 全部/热门 tabs sit above the lists
        assertTrue(posts.tabPageIndicator.isShown() && posts.tabPageIndicator.getBottom() <= posts.viewPager.getTop());
        posts.viewPager.setCurrentItem(1);
        waitFor(() -> listOf(posts, BBSHotListFragment.class) != null
                && ((BBSHotListFragment) listOf(posts, BBSHotListFragment.class)).headerView.getVisibility() == View.VISIBLE);
        ((BBSHotListFragment) listOf(posts, BBSHotListFragment.class)).headerView.findViewById(R.id.weekFrameLayout).performClick();
        final BBSHotListActivity hot = next(posts, BBSHotListActivity.class);
        assertEquals(1, hot.viewPager.getCurrentItem());
        waitFor(() -> {
            for (Fragment fragment : hot.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof BBSBaseListFragment && ((BBSBaseListFragment) fragment).isVisible()) {
                    for (SecretPost post : ((BBSBaseListFragment) fragment).posts) {
                        if ("hot this week".equals(post.content)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        });
    }

    /** The hot list's month page, whose view the pager lets go and makes again, stops hearing of posts once its screen closes. */
    @Test
    public void hotListPageMadeAgainStopsListeningWhenItsScreenCloses() throws Exception {
        BBSPostsActivity posts = openBoardFromExam("化学期末");
        String postId = createPost(recorder, posts.board.id, "hot this month");
        posts.viewPager.setCurrentItem(1);
        waitFor(() -> listOf(posts, BBSHotListFragment.class) != null
                && ((BBSHotListFragment) listOf(posts, BBSHotListFragment.class)).headerView.getVisibility() == View.VISIBLE);
        ((BBSHotListFragment) listOf(posts, BBSHotListFragment.class)).headerView.findViewById(R.id.monthFrameLayout).performClick();
        ActivityController<BBSHotListActivity> screen = Robolectric.buildActivity(BBSHotListActivity.class, shadowOf(posts).getNextStartedActivity()).setup();
        BBSBaseListFragment month = listOf(screen.get(), BBSMonthListFragment.class);
        waitFor(() -> month.posts.size() == 1);
        screen.get().viewPager.setCurrentItem(0, false); // the month page is two away: its view goes
        shadowOf(Looper.getMainLooper()).idle();
        screen.get().viewPager.setCurrentItem(2, false); // and is made again
        shadowOf(Looper.getMainLooper()).idle();
        screen.pause().stop().destroy();
        BBSPostBroadcastHelper.sendCommentCountChange(context(), postId, 5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, month.posts.get(0).comments_count);
    }

    /** A post of the board opens with its comments; tapping a comment opens the reply screen, whose reply reaches the post. */
    @Test
    public void replyToACommentFromThePost() throws Exception {
        BBSPostsActivity posts = openBoardFromExam("英语期末");
        String postId = createPost(recorder, posts.board.id, "who has the notes?");
        new BBSGenericDataAdapter<Context>(context(), recorder).createPostComment(postId, "me", false, null, null);
        recorder.await(16);
        BBSPostsFragment list = (BBSPostsFragment) listOf(posts, BBSPostsFragment.class);
        list.loadPage(1, false);
        waitFor(() -> list.posts.size() == 1);
        ListView listView = list.listView.getRefreshableView();
        // the post's row shows its bar: reply count and like
        assertTrue(shown(listView, listView.getHeaderViewsCount()).findViewById(R.id.tv_like).isShown());
        listView.performItemClick(null, listView.getHeaderViewsCount(), 0);
        final PostCommentActivity comments = next(posts, PostCommentActivity.class);
        waitFor(() -> comments.comments.size() == 1);

        comments.listView.performItemClick(null, 1, 1);
        final BBSCreateNewCommentActivity reply = next(comments, BBSCreateNewCommentActivity.class);
        assertEquals("me", reply.postComment.content);
        reply.editText.setText("thanks!");
        shadowOf(reply).clickMenuItem(0x5b);
        waitFor(reply::isFinishing);

        // the post opened again lists the reply under its comments
        listView.performItemClick(null, listView.getHeaderViewsCount(), 0);
        final PostCommentActivity again = next(posts, PostCommentActivity.class);
        waitFor(() -> again.comments.size() == 2);
        assertEquals("thanks!", again.comments.get(1).content);
    }

    /**
     * The row at position as the list shows it: a click on a detached row would leave ButterKnife's
     * click guard (shared by all screens) shut, since it opens again only from the attached view.
     */
    static View shown(ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps an item of the list dialog on screen. */
    static void clickChoice(int index) {
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getChildAt(index), index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static File png(String name) throws Exception {
        File file = new File(context().getCacheDir(), name + ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A post with a picture, sent as the new-post screen sends it; returns its id. */
    String picturePost(int boardId, String content) throws Exception {
        File file = png("post" + content.hashCode());
        SecretPost post = new SecretPost();
        post.content = content;
        Pictures picture = new Pictures();
        picture.setFilePath(file.getPath());
        post.pictures = new Pictures[]{picture};
        new BBSGenericDataAdapter<Context>(context(), recorder).createPostWithImage(post, boardId, 0);
        SecretPostResult created = (SecretPostResult) ((WrappedResult) recorder.await(2)).result;
        assertTrue(created.success);
        return created.post.id;
    }

    /** The post's picture opens in the BBS image viewer, whose like button likes the post. */
    @Test
    public void postPictureOpensTheViewerThatLikesThePost() throws Exception {
        BBSPostsActivity posts = openBoardFromExam("物理期末");
        String postId = picturePost(posts.board.id, "my notes");
        BBSPostsFragment list = (BBSPostsFragment) listOf(posts, BBSPostsFragment.class);
        list.loadPage(1, false);
        waitFor(() -> list.posts.size() == 1);
        ListView listView = list.listView.getRefreshableView();
        listView.performItemClick(null, listView.getHeaderViewsCount(), 0);
        final PostCommentActivity comments = next(posts, PostCommentActivity.class);
        waitFor(() -> comments.post != null && comments.post.getPictures() != null);

        shown(comments.listView, 0).findViewById(R.id.image).performClick();
        BBSImageViewerActivity viewer = next(comments, BBSImageViewerActivity.class);
        ImageViewInfo shown = (ImageViewInfo) viewer.getIntent().getParcelableArrayListExtra("imageview_infos").get(0);
        assertEquals(comments.post.getImageItems().get(0).getOriginUrl(), shown.originalUri.toString());
        View like = viewer.findViewById(R.id.like_button);
        assertEquals(View.VISIBLE, like.getVisibility());
        like.performClick();
        waitFor(() -> {
            new BBSGenericDataAdapter<Context>(context(), recorder).loadBbsDetails(postId, false, "posts");
            return ((BbsDeatilsResult) recorder.await(6)).post.is_user_favor;
        });
    }

    /**
     * The new-post screen (the board's post menu) takes a vote picture from the user's earlier
     * pictures: the picture screen lists them and hands the tapped one back.
     */
    @Test
    public void votePictureFromTheAlternativePictures() throws Exception {
        BBSPostsActivity posts = openBoardFromExam("化学期末");
        picturePost(posts.board.id, "earlier picture");
        shadowOf(posts).clickMenuItem(R.id.menu_post_secret_post);
        Intent request = shadowOf(posts).peekNextStartedActivityForResult().intent;
        AddPostActivity add = Robolectric.buildActivity(AddPostActivity.class, request).setup().get();
        add.onTabClick(add.rightTab);
        add.onPicVotePicClick(add.leftVoteImage);
        clickChoice(2);
        Intent pick = shadowOf(add).peekNextStartedActivityForResult().intent;
        assertEquals(AlternativePicturesActivity.class.getName(), pick.getComponent().getClassName());
        final AlternativePicturesActivity pictures = Robolectric.buildActivity(AlternativePicturesActivity.class, pick).setup().get();
        final GridView grid = (GridView) pictures.findViewById(R.id.gridview);
        waitFor(() -> grid.getAdapter().getCount() == 1);
        String url = (String) grid.getAdapter().getItem(0);
        grid.performItemClick(null, 0, 0);
        assertTrue(pictures.isFinishing());
        Intent result = shadowOf(pictures).getResultIntent();
        assertEquals(url, result.getStringExtra("image_url"));
        assertTrue(result.getBooleanExtra("is_left", false));
    }

    /** Another app (the camera, the crop screen) reaches the app's file only through a content address the intent grants it. */
    static Uri grantedTo(Intent otherApp, Uri uri, int grant) {
        assertEquals("content", uri.getScheme());
        assertEquals(grant, otherApp.getFlags() & grant);
        return uri;
    }

    /** A vote picture taken with the camera goes through the camera and the crop screen, and the cropped photo shows. */
    @Test
    public void votePictureTakenWithTheCamera() throws Exception {
        BBSPostsActivity posts = openBoardFromExam("生物期末");
        shadowOf(posts).clickMenuItem(R.id.menu_post_secret_post);
        AddPostActivity add = Robolectric.buildActivity(AddPostActivity.class, shadowOf(posts).peekNextStartedActivityForResult().intent).setup().get();
        add.onTabClick(add.rightTab);
        add.onPicVotePicClick(add.leftVoteImage);
        clickChoice(0); // 手机拍照
        Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
        Uri photo = grantedTo(camera, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try (OutputStream out = context().getContentResolver().openOutputStream(photo)) {
            Files.copy(png("photo").toPath(), out);
        }
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(add).getNextStartedActivityForResult().intent;
        Bitmap taken = BitmapFactory.decodeStream(context().getContentResolver().openInputStream(grantedTo(crop, crop.getData(), Intent.FLAG_GRANT_READ_URI_PERMISSION)));
        Uri cropped = grantedTo(crop, crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT), Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try (OutputStream out = context().getContentResolver().openOutputStream(cropped)) {
            Bitmap.createBitmap(taken, 0, 0, 30, 30).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(add).receiveResult(crop, Activity.RESULT_OK, null);
        assertEquals(30, ((BitmapDrawable) add.leftVoteImage.getDrawable()).getBitmap().getWidth());
    }

    /**
     * A chat message that arrives while its chat is not on screen raises the chat service's
     * notification; its tap goes through ChatMessageAdapterActivity, which (no task of the app
     * running beneath) opens the home screen with the chat's address.
     */
    @Test
    public void chatNotificationOpensThroughTheAdapterScreen() throws Exception {
        signUp("论坛大学");
        BeemService service = Robolectric.buildService(BeemService.class).create().get();
        Message message = new Message(0, "bob@chat.example/phone", "me@chat.example", "hello", System.currentTimeMillis(), 1, Message.TYPE_CHAT, null);
        Method received = fm.jihua.chat.service.BeemService.class.getDeclaredMethod("onMessageReceived", Message.class);
        received.setAccessible(true);
        received.invoke(service, message);

        NotificationManager notifications = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getNotification(message.getAddress().hashCode());
        assertNotNull(shown);
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(ChatMessageAdapterActivity.class.getName(), tap.getComponent().getClassName());
        ChatMessageAdapterActivity adapter = Robolectric.buildActivity(ChatMessageAdapterActivity.class, tap).setup().get();
        assertTrue(adapter.isFinishing());
        Intent home = shadowOf(adapter).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("TO_CHAT", false));
        assertEquals("xmpp:" + message.getAddress(), home.getDataString());
    }

    /** The avatar of one's own comment opens the own profile, whose avatar opens in the image viewer. */
    @Test
    public void ownAvatarFromACommentOpensInTheImageViewer() throws Exception {
        BBSPostsActivity posts = openBoardFromExam("生物期末");
        MySelf self = MySelfUtil.getInstance().getSelf();
        File avatar = png("avatar");
        new CommonGenericDataAdapter<Context>(context(), recorder).uploadAvatars(
                Collections.singletonList(new AvatarOrFile("avatar", avatar.getPath())), self.id);
        UploadAvatatsResult uploaded = (UploadAvatatsResult) recorder.await(14);
        assertTrue(uploaded.success);
        String postId = createPost(recorder, posts.board.id, "anyone?");
        new BBSGenericDataAdapter<Context>(context(), recorder).createPostComment(postId, "me", false, null, null);
        recorder.await(16);
        BBSPostsFragment list = (BBSPostsFragment) listOf(posts, BBSPostsFragment.class);
        list.loadPage(1, false);
        waitFor(() -> list.posts.size() == 1);
        ListView listView = list.listView.getRefreshableView();
        listView.performItemClick(null, listView.getHeaderViewsCount(), 0);
        final PostCommentActivity comments = next(posts, PostCommentActivity.class);
        waitFor(() -> comments.comments.size() == 1);

        shown(comments.listView, 1).findViewById(R.id.avatar).performClick();
        final MyProfileActivity profile = next(comments, MyProfileActivity.class);
        waitFor(() -> {
            profile.findViewById(R.id.avatar_image_view).performClick();
            return shadowOf(profile).peekNextStartedActivity() != null;
        });
        ImageViewerActivity viewer = next(profile, ImageViewerActivity.class);
        ImageViewInfo shown = (ImageViewInfo) viewer.getIntent().getParcelableArrayListExtra("imageview_infos").get(0);
        assertEquals(uploaded.images[0].origin_avatar_url, shown.originalUri.toString());
    }

    /**
     * The home-screen widget during the term, with a course but none today, offers the BBS; its
     * button opens the earlier home screen with TO_BBS: the intent its tap starts.
     */
    public static Intent bbsButtonOfTheWidget() throws Exception {
        fm.jihua.kecheng.ui.course.CoursesJobsTest.addCourse("高数", java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.MONDAY ? 2 : 1); // not today
        fm.jihua.kecheng.ui.course.CoursesJobsTest.sync();
        waitFor(() -> CoursesUtils.getInstance().getCourses().size() == 1); // in the earlier full data that the sync fetches
        assertTrue(SemesterUtil.getInstance().isInSemester());

        AppWidgetManager widgets = AppWidgetManager.getInstance(context());
        int id = shadowOf(widgets).createWidget(KechengAppWidgetProvider.class, R.layout.appwidget_3x1);
        new KechengAppWidgetProvider().onReceive(context(), new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(widgets).getViewFor(id).findViewById(R.id.image_btn_bbs_week).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(fm.jihua.kecheng.ui.activity.home.HomeActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("TO_BBS", false));
        return open;
    }

    /** Widget -> earlier home (TO_BBS), which opens the board list. */
    static BBSBoardsActivity boardsFromWidget() throws Exception {
        Activity home = Robolectric.buildActivity(fm.jihua.kecheng.ui.activity.home.HomeActivity.class, bbsButtonOfTheWidget()).setup().get();
        Intent next;
        while ((next = shadowOf(home).getNextStartedActivity()) != null
                && !BBSBoardsActivity.class.getName().equals(next.getComponent().getClassName())) {
            // the home screen may start others first
        }
        assertNotNull("home did not open the boards", next);
        return Robolectric.buildActivity(BBSBoardsActivity.class, next).setup().get();
    }

    /** The row of the board list showing the board called name, or -1. */
    static int rowOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof BBSBoard && name.equals(((BBSBoard) item).name)) {
                return i;
            }
        }
        return -1;
    }

    static ListView boardList(BBSBoardsActivity boards) {
        View root = boards.getSupportFragmentManager().findFragmentById(R.id.bbs_boards_container).getView();
        return ((com.handmark.pulltorefresh.library.PullToRefreshListView) root.findViewById(R.id.board_list)).getRefreshableView();
    }

    /** Widget -> home (TO_BBS) -> boards: the boards of the user's school, not another's; a tap opens the board's posts. */
    @Test
    public void widgetOpensTheBoardsOfTheSchool() throws Exception {
        signUp("论坛大学");
        Backend.get().addSchoolBoard("论坛大学", "校园集市", "buy and sell");
        Backend.get().addSchoolBoard("别的大学", "别校集市", "not ours");
        Backend.get().addBoard("全国吐槽", "everyone");
        BBSBoardsActivity boards = boardsFromWidget();
        ListView list = boardList(boards);
        waitFor(() -> rowOf(list, "校园集市") >= 0 && rowOf(list, "全国吐槽") >= 0);
        assertEquals(-1, rowOf(list, "别校集市"));
        int at = rowOf(list, "校园集市");
        list.performItemClick(null, at, at);
        BBSPostsActivity posts = next(boards, BBSPostsActivity.class);
        assertEquals("校园集市", posts.board.name);
    }

    /**
     * Boards -> search: the hot keywords list the boards, a tapped one finds its board; a name no
     * board has leads through the agreement to the application, which the stand-in holds.
     */
    @Test
    public void searchAndApplyForANewBoard() throws Exception {
        signUp("论坛大学");
        Backend.get().addSchoolBoard("论坛大学", "校园集市", "buy and sell");
        BBSBoardsActivity boards = boardsFromWidget();
        MySelf self = MySelfUtil.getInstance().getSelf();
        self.is_verified = true; // the user's identification was approved (IdentificationActivity's job)
        MySelfUtil.getInstance().saveSelf(self);
        shadowOf(boards).clickMenuItem(0x61);
        BBSBoardsSearchActivity search = next(boards, BBSBoardsSearchActivity.class);
        GridView hot = (GridView) search.findViewById(R.id.hot_keywords);
        waitFor(() -> hot.getAdapter().getCount() == 1);
        assertEquals("校园集市", hot.getAdapter().getItem(0));
        hot.performItemClick(null, 0, 0);
        SimpleSearchView query = (SimpleSearchView) search.getSupportActionBar().getCustomView();
        query.getChildAt(1).performClick();
        GroupedLinearListView found = (GroupedLinearListView) search.findViewById(R.id.list_view);
        waitFor(() -> found.getVisibility() == View.VISIBLE && LaunchJobsTest.showsText(found, "校园集市"));

        query.setText("摄影社");
        query.getChildAt(1).performClick();
        waitFor(() -> !LaunchJobsTest.showsText(found, "校园集市"));
        ((android.view.ViewGroup) found.getChildAt(found.getChildCount() - 1)).getChildAt(0).performClick();
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        BoardAgreementActivity agreement = next(search, BoardAgreementActivity.class);
        agreement.findViewById(R.id.agreement_btn).performClick();
        Intent request = shadowOf(agreement).peekNextStartedActivityForResult().intent;
        BoardApplyForActivity apply = next(agreement, BoardApplyForActivity.class);
        assertEquals("摄影社", ((EditText) apply.findViewById(R.id.name_edit_text)).getText().toString());
        ((EditText) apply.findViewById(R.id.introduce_edit_text)).setText("photos of the campus");
        ((EditText) apply.findViewById(R.id.user_name_edit_text)).setText("Ann");
        ((EditText) apply.findViewById(R.id.number_edit_text)).setText("13912345678");
        ((EditText) apply.findViewById(R.id.justification_edit_text)).setText("many of us take photos");
        apply.findViewById(R.id.apply_btn).performClick();
        waitFor(apply::isFinishing);
        new BBSGenericDataAdapter<Context>(context(), recorder).searchBoards("摄影社");
        assertEquals("photos of the campus", ((BBSBoardsSearchResult) recorder.await(13)).open_boards[0].desc);
        shadowOf(agreement).receiveResult(request, shadowOf(apply).getResultCode(), shadowOf(apply).getResultIntent());
        assertTrue(agreement.isFinishing());
    }

    /** The intent as the system hands it to the other screen: a copy, its extras parcelled. */
    static Intent parcelled(Intent intent) {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /**
     * The school board opens from the list with its tags; its tag row opens the tag picker, and
     * the one tag picked comes back and narrows the board's posts to it.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void schoolBoardTagsPickedFilterItsPosts() throws Exception {
        signUp("论坛大学");
        int boardId = Backend.get().addSchoolBoard("论坛大学", "校园集市", "buy and sell", "求购", "出售");
        BBSBoardsActivity boards = boardsFromWidget();
        ListView list = boardList(boards);
        waitFor(() -> rowOf(list, "校园集市") >= 0);
        int at = rowOf(list, "校园集市");
        list.performItemClick(null, at, at);
        BBSPostsActivity posts = next(boards, BBSPostsActivity.class);
        List<BBSTag> tags = (List<BBSTag>) posts.getIntent().getSerializableExtra("bbs_tags");
        assertEquals(2, tags.size());
        for (int i = 0; i < 2; i++) {
            SecretPost post = new SecretPost();
            post.content = tags.get(i).name + " post";
            new BBSGenericDataAdapter<Context>(context(), recorder).createPost(post, boardId, tags.get(i).id);
            assertTrue(((SecretPostResult) ((WrappedResult) recorder.await(2)).result).success);
        }
        BBSPostsFragment fragment = (BBSPostsFragment) listOf(posts, BBSPostsFragment.class);
        fragment.loadPage(1, false);
        waitFor(() -> fragment.posts.size() == 2);

        shadowOf(Looper.getMainLooper()).idle();
        LinearListView row = (LinearListView) fragment.getView().findViewById(R.id.bbs_tags);
        assertEquals(2, row.getChildCount());
        row.getChildAt(0).performClick();
        Intent request = shadowOf(posts).getNextStartedActivityForResult().intent;
        BBSTagSelectActivity select = Robolectric.buildActivity(BBSTagSelectActivity.class, parcelled(request)).setup().get();
        select.findViewById(R.id.un_select_all).performClick();
        ListView choices = (ListView) select.findViewById(R.id.list_view);
        View second = shown(choices, 1);
        choices.performItemClick(second, 1, 1);
        shadowOf(select).clickMenuItem(R.id.done);
        assertTrue(select.isFinishing());
        shadowOf(posts).receiveResult(request, Activity.RESULT_OK, parcelled(shadowOf(select).getResultIntent()));
        waitFor(() -> fragment.posts.size() == 1);
        assertEquals("出售 post", fragment.posts.get(0).content);
        assertEquals(String.valueOf(tags.get(1).id), DefaultSPHelper.getInstance().getString("selected_tag"));
    }
}
