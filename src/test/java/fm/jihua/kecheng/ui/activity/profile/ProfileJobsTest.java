package fm.jihua.kecheng.ui.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.google.gson.Gson;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.data.utils.MySelfUtil;
import fm.jihua.kecheng.rest.adapter.BBSGenericDataAdapter;
import fm.jihua.kecheng.rest.adapter.CommonGenericDataAdapter;
import fm.jihua.kecheng.rest.entities.LoginResult;
import fm.jihua.kecheng.rest.entities.WrappedResult;
import fm.jihua.kecheng.rest.entities.bbs.BBSBoard;
import fm.jihua.kecheng.rest.entities.bbs.SecretPost;
import fm.jihua.kecheng.rest.entities.bbs.SecretPostResult;
import fm.jihua.kecheng.rest.entities.profile.MySelf;
import fm.jihua.kecheng.rest.entities.profile.VerifyInfoResult;
import fm.jihua.kecheng.ui.activity.authentication.IdentificationActivity;
import fm.jihua.kecheng.ui.activity.authentication.IdentificationIntroActivity;
import fm.jihua.kecheng.ui.activity.authentication.IdentifiedActivity;
import fm.jihua.kecheng.ui.activity.authentication.VerifyFragment;
import fm.jihua.kecheng.ui.activity.secretpost.BBSPostsActivity;
import fm.jihua.kecheng.ui.activity.secretpost.PostCommentActivity;
import fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.Recorder;
import fm.jihua.kecheng.ui.activity.setting.EditPasswordActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.context;
import static fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.signIn;
import static fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The earlier profile screens opened from what reaches them (the BBS posts screen, which the exam
 * details' board row opens, and a post's comments): another user's profile, the own profile with its
 * editor, friends and badges, and the student identity verification, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /** Signs an already registered user in again, as the start-up keeps it. */
    static MySelf logIn(Recorder recorder, String mobile) throws InterruptedException {
        new CommonGenericDataAdapter<Context>(context(), recorder).loginWithCredentials(mobile, "secret12");
        LoginResult login = (LoginResult) recorder.await(7);
        assertTrue(login.success);
        Gson gson = new Gson();
        MySelf self = gson.fromJson(gson.toJson(login.user), MySelf.class);
        MySelfUtil.getInstance().saveSelf(self);
        return self;
    }

    /** The board's posts screen as the exam details' board row opens it, with its list filled. */
    static BBSPostsActivity postsOf(int boardId) throws Exception {
        BBSBoard board = new BBSBoard();
        board.id = boardId;
        board.name = "Board";
        Intent intent = new Intent(context(), BBSPostsActivity.class).putExtra("SecretPostBoard", board);
        final BBSPostsActivity posts = Robolectric.buildActivity(BBSPostsActivity.class, intent).setup().get();
        waitFor(() -> list(posts) != null && list(posts).getAdapter().getCount() > list(posts).getHeaderViewsCount());
        return posts;
    }

    /** The first list with an adapter under the view. */
    static ListView list(View view) {
        if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = list(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static ListView list(BBSPostsActivity posts) {
        return list(posts.getWindow().getDecorView());
    }

    /** A post author's avatar opens their profile, where their friend request is accepted. */
    @Test
    public void postAuthorsProfileAcceptsTheirFriendRequest() throws Exception {
        Recorder recorder = new Recorder();
        signIn(recorder, "13720000101");
        String me = MySelfUtil.getInstance().getSelf().id;
        signIn(recorder, "13720000102");
        int boardId = Backend.get().addBoard("Profile board", "authors");
        SecretPost post = new SecretPost();
        post.content = "hello from Bob";
        new BBSGenericDataAdapter<Context>(context(), recorder).createPost(post, boardId, 0);
        assertTrue(((SecretPostResult) ((WrappedResult) recorder.await(2)).result).success);
        new CommonGenericDataAdapter<Context>(context(), recorder).loadFriendRequest(me, "add");
        recorder.await(16);
        logIn(recorder, "13720000101");

        BBSPostsActivity posts = postsOf(boardId);
        ListView list = list(posts);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        row.findViewById(R.id.avatar).performClick();
        Intent open = shadowOf(posts).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), open.getComponent().getClassName());
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, open).setup().get();
        TextView sent = (TextView) profile.findViewById(R.id.tv_sent);
        waitFor(() -> "通过好友请求".equals(sent.getText().toString()));
        sent.performClick();
        waitFor(() -> "已是好友".equals(sent.getText().toString()));
    }

    /** A board with one post of the signed-in user's, its posts screen open. */
    static BBSPostsActivity boardWithMyPost(Recorder recorder, String content) throws Exception {
        int boardId = Backend.get().addBoard("Board " + content, content);
        SecretPost post = new SecretPost();
        post.content = content;
        new BBSGenericDataAdapter<Context>(context(), recorder).createPost(post, boardId, 0);
        assertTrue(((SecretPostResult) ((WrappedResult) recorder.await(2)).result).success);
        return postsOf(boardId);
    }

    /**
     * The own profile from the avatar of one's own comment: the edit screen changes grade, major,
     * class, birthday, status, career, degree and signature through their pickers and saves them on
     * leaving.
     */
    @Test
    public void ownProfileFromOwnCommentEditsAndSavesTheProfile() throws Exception {
        Recorder recorder = new Recorder();
        signIn(recorder, "13720000103");
        BBSPostsActivity posts = boardWithMyPost(recorder, "my post");
        ListView list = list(posts);
        int at = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(at, null, list), at, list.getAdapter().getItemId(at));
        Intent open = shadowOf(posts).getNextStartedActivity();
        final PostCommentActivity post = Robolectric.buildActivity(PostCommentActivity.class, open).setup().get();
        waitFor(() -> list(post.getWindow().getDecorView()) != null && list(post.getWindow().getDecorView()).getAdapter().getCount() > 0);
        ((EditText) post.findViewById(R.id.post_comment_input)).setText("me again");
        post.findViewById(R.id.post_comment_send).performClick();
        final ListView comments = list(post.getWindow().getDecorView());
        waitFor(() -> comments.getAdapter().getCount() - comments.getHeaderViewsCount() == 2);
        View row = comments.getAdapter().getView(comments.getAdapter().getCount() - 1, null, comments);
        row.findViewById(R.id.avatar).performClick();
        open = shadowOf(post).getNextStartedActivity();
        assertEquals(MyProfileActivity.class.getName(), open.getComponent().getClassName());

        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class, open).setup().get();
        assertEquals("Ann", ((TextView) profile.findViewById(R.id.name_text_view)).getText().toString());
        shadowOf(profile).clickMenuItem(R.id.action_edit);
        ShadowActivity.IntentForResult edit = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(MyProfile.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(3024, edit.requestCode);
        MyProfile editor = Robolectric.buildActivity(MyProfile.class, edit.intent).setup().get();

        pick(editor, R.id.grade_lay, ChooseListActivity.class, a -> clickRow(a, 1));
        pick(editor, R.id.major_lay, ChooseSpecialtyActivity.class, a -> clickRow(a, 0));
        pick(editor, R.id.class_lay, ChooseClassActivity.class, a -> {
            a.classEdit.setText("计算机1班");
            button(a).performClick();
        });
        pick(editor, R.id.birthday_lay, ChooseBirthdayActivity.class, a -> {
            a.datePicker.updateDate(2001, 2, 25);
            a.visibleBox.setChecked(true);
            button(a).performClick();
        });
        pick(editor, R.id.status_lay, ChooseStatusActivity.class, a -> {
            a.listView.setItemChecked(0, true);
            button(a).performClick();
        });
        pick(editor, R.id.career_lay, ChooseListActivity.class, a -> clickRow(a, 0));
        pick(editor, R.id.degree_lay, ChooseListActivity.class, a -> clickRow(a, 2));
        pick(editor, R.id.signature_lay, EditTextActivity.class, a -> {
            a.editView.setText("好好学习");
            shadowOf(a).clickMenuItem(R.id.action_done);
        });

        // leaving saves the profile on the server and answers the profile screen, which shows it
        editor.onBackPressed();
        waitFor(editor::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(editor).getResultCode());
        shadowOf(profile).receiveResult(edit.intent, android.app.Activity.RESULT_OK, new Intent());
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 1;
        assertEquals(year + "年入学  硕士", text(profile, R.id.tv_grade));
        assertEquals("哲学  计算机1班", text(profile, R.id.tv_major));
        assertEquals("2001-03-25, 白羊座", text(profile, R.id.tv_astrology_status));
        assertEquals("目前状态：考研", text(profile, R.id.tv_current_status));
        assertEquals("目标行业：互联网/IT", text(profile, R.id.tv_target_industry));
        assertEquals("好好学习", text(profile, R.id.tv_personal_signature));
        MySelf saved = logIn(recorder, "13720000103");
        assertEquals("计算机1班", saved.class_name);
        assertEquals("考研", saved.life_situations[0]);
        assertEquals(year, saved.grade);
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The done button of a picker built in code. */
    static View button(android.app.Activity activity) {
        android.view.ViewGroup layout = (android.view.ViewGroup) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return layout.getChildAt(layout.getChildCount() - 1);
    }

    /** The own profile's friends row lists the friends on the server; a friend opens their profile. */
    @Test
    public void ownProfileListsFriendsAndOpensOne() throws Exception {
        Recorder recorder = new Recorder();
        signIn(recorder, "13720000104");
        String me = MySelfUtil.getInstance().getSelf().id;
        signIn(recorder, "13720000105");
        String bob = MySelfUtil.getInstance().getSelf().id;
        new CommonGenericDataAdapter<Context>(context(), recorder).loadFriendRequest(me, "add");
        recorder.await(16);
        logIn(recorder, "13720000104");
        new CommonGenericDataAdapter<Context>(context(), recorder).loadFriendRequest(bob, "add");
        recorder.await(16);

        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class,
                new Intent(context(), MyProfileActivity.class)).setup().get();
        waitFor(() -> profile.friendsParent.isClickable());
        assertEquals("1好友", profile.friendsTextView.getText().toString());
        profile.friendsParent.performClick();
        Intent open = shadowOf(profile).getNextStartedActivity();
        assertEquals(ProfileFriendsActivity.class.getName(), open.getComponent().getClassName());
        ProfileFriendsActivity friends = Robolectric.buildActivity(ProfileFriendsActivity.class, open).setup().get();
        final ListView list = list(friends.getWindow().getDecorView());
        waitFor(() -> list.getAdapter().getItem(list.getHeaderViewsCount()) instanceof fm.jihua.kecheng.rest.entities.profile.User);
        fm.jihua.kecheng.rest.entities.profile.User friend = (fm.jihua.kecheng.rest.entities.profile.User) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals(bob, friend.id);

        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        open = shadowOf(friends).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), open.getComponent().getClassName());
        ProfileActivity theirs = Robolectric.buildActivity(ProfileActivity.class, open).setup().get();
        TextView sent = (TextView) theirs.findViewById(R.id.tv_sent);
        waitFor(() -> "已是好友".equals(sent.getText().toString()));
    }

    /** A board's creator moderates it: the own profile shows the moderator badge, which explains itself. */
    @Test
    public void moderatorBadgeOfTheOwnProfileOpensItsIntroduction() throws Exception {
        Recorder recorder = new Recorder();
        signIn(recorder, "13720000107");
        new BBSGenericDataAdapter<Context>(context(), recorder).createBoard("Moderated board", "mine", null, null, null);
        recorder.await(22);

        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class,
                new Intent(context(), MyProfileActivity.class)).setup().get();
        waitFor(() -> profile.boardOwnerTextView.getVisibility() == View.VISIBLE);
        profile.boardOwnerTextView.performClick();
        Intent open = shadowOf(profile).getNextStartedActivity();
        assertEquals(MedalIntroActivity.class.getName(), open.getComponent().getClassName());
        MedalIntroActivity intro = Robolectric.buildActivity(MedalIntroActivity.class, open).setup().get();
        assertEquals(profile.getString(R.string.BOARD_OWNER_LABEL), intro.getTitle().toString());
        assertEquals(profile.getString(R.string.BOARD_OWNER_DESC), text(intro, R.id.tv_content));
    }

    /** Picks a picture from the album in the image dialog the screen shows, cropping when asked. */
    static void choosePicture(android.app.Activity activity, String name) throws Exception {
        File picture = new File(context().getCacheDir(), name + ".jpg");
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(picture));
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        shadowOf(activity).receiveResult(album.intent, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        if (crop != null && "com.android.camera.action.CROP".equals(crop.intent.getAction())) {
            File cropped = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(cropped));
            shadowOf(activity).receiveResult(crop.intent, android.app.Activity.RESULT_OK, new Intent());
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The student medal of the own profile leads to the verification: an avatar, the student card
     * and the department go to the server, and the page then shows the review as pending, which is
     * also where the medal leads afterwards.
     */
    @Test
    public void studentVerificationFromTheOwnProfile() throws Exception {
        // the picture compression's task runs in place (reading EXIF off the main thread needs a device)
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Recorder recorder = new Recorder();
        signIn(recorder, "13720000106");
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class,
                new Intent(context(), MyProfileActivity.class)).setup().get();
        IdentificationActivity verify = openVerification(profile);
        final android.widget.ViewFlipper flipper = (android.widget.ViewFlipper) verify.findViewById(R.id.flipper);
        waitFor(() -> flipper.getChildCount() == 1);
        View form = flipper.getChildAt(0);

        form.findViewById(R.id.avatar).performClick();
        choosePicture(verify, "avatar");
        form.findViewById(R.id.student_card_row).performClick();
        choosePicture(verify, "card");
        ((EditText) form.findViewById(R.id.name_input)).setText("安娜");
        ((EditText) form.findViewById(R.id.student_id)).setText("2024001");
        form.findViewById(R.id.department).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(verify).getNextStartedActivityForResult();
        assertEquals(ChooseDepartmentActivity.class.getName(), pick.intent.getComponent().getClassName());
        ChooseDepartmentActivity department = Robolectric.buildActivity(ChooseDepartmentActivity.class, pick.intent).setup().get();
        department.departmentEdit.setText("计算机学院");
        button(department).performClick();
        shadowOf(verify).receiveResult(pick.intent, shadowOf(department).getResultCode(), shadowOf(department).getResultIntent());
        assertEquals("计算机学院", ((TextView) form.findViewById(R.id.department)).getText().toString());

        form.findViewById(R.id.submit).performClick();
        waitFor(verify::isFinishing);
        Intent open = shadowOf(verify).getNextStartedActivity();
        assertEquals(IdentifiedActivity.class.getName(), open.getComponent().getClassName());
        IdentifiedActivity state = Robolectric.buildActivity(IdentifiedActivity.class, open).setup().get();
        assertEquals("正在审核", state.getTitle().toString());
        assertTrue(state.getSupportFragmentManager().findFragmentById(R.id.layout_container) instanceof VerifyFragment);
        assertTrue(MySelfUtil.getInstance().getSelf().has_avatar);
        new CommonGenericDataAdapter<Context>(context(), recorder).loadVerifyInfo();
        VerifyInfoResult sent = (VerifyInfoResult) recorder.await(121);
        assertEquals("安娜", sent.verify.request.real_name);
        assertEquals("2024001", sent.verify.request.student_id);
        assertEquals("计算机学院", sent.verify.request.department);

        // the medal now leads to the pending review straight away
        IdentificationActivity again = openVerification(profile);
        waitFor(again::isFinishing);
        open = shadowOf(again).getNextStartedActivity();
        assertEquals(IdentifiedActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("state", 0));
    }

    /**
     * The form is refused without an avatar, without a department (the form's second text, which the
     * screen checks first) and without the card photo; nothing is sent.
     */
    @Test
    public void verificationNeedsAvatarDepartmentAndCard() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Recorder recorder = new Recorder();
        signIn(recorder, "13720000108");
        IdentificationActivity verify = openVerification(Robolectric.buildActivity(MyProfileActivity.class,
                new Intent(context(), MyProfileActivity.class)).setup().get());
        final android.widget.ViewFlipper flipper = (android.widget.ViewFlipper) verify.findViewById(R.id.flipper);
        waitFor(() -> flipper.getChildCount() == 1);
        View form = flipper.getChildAt(0);
        ((EditText) form.findViewById(R.id.name_input)).setText("安娜");
        ((EditText) form.findViewById(R.id.student_id)).setText("2024002");

        form.findViewById(R.id.submit).performClick();
        assertEquals("请上传头像", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.avatar).performClick();
        choosePicture(verify, "avatar2");
        form.findViewById(R.id.submit).performClick();
        assertEquals(verify.getString(R.string.please_input_id), ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.department)).setText("数学系");
        form.findViewById(R.id.submit).performClick();
        assertEquals(verify.getString(R.string.please_select_student_card_avatar), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!verify.isFinishing());
        new CommonGenericDataAdapter<Context>(context(), recorder).loadVerifyInfo();
        assertEquals(0, ((VerifyInfoResult) recorder.await(121)).verify.status);
    }

    /** Changing the password with a wrong old one: the server's refusal shows, the screen stays, the password holds. */
    @Test
    public void wrongOldPasswordKeepsThePassword() throws Exception {
        Recorder recorder = new Recorder();
        signIn(recorder, "13720000109");
        // as the account settings open it for a user with a password
        Intent open = new Intent(context(), EditPasswordActivity.class).putExtra("has_password", true);
        EditPasswordActivity edit = Robolectric.buildActivity(EditPasswordActivity.class, open).setup().get();
        android.view.ViewGroup form = (android.view.ViewGroup) ((android.view.ViewGroup) edit.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("wrong12");
        ((EditText) form.getChildAt(1)).setText("newpass12");
        ((EditText) form.getChildAt(2)).setText("newpass12");
        button(edit).performClick();
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!edit.isFinishing());
        logIn(recorder, "13720000109"); // the old password still signs in
    }

    /** The student medal of the own profile, its intro page and the intro's button. */
    static IdentificationActivity openVerification(MyProfileActivity profile) throws Exception {
        Thread.sleep(600); // the medal ignores a second tap in quick succession
        profile.studentMedalTextView.performClick();
        Intent open = shadowOf(profile).getNextStartedActivity();
        assertEquals(IdentificationIntroActivity.class.getName(), open.getComponent().getClassName());
        IdentificationIntroActivity intro = Robolectric.buildActivity(IdentificationIntroActivity.class, open).setup().get();
        intro.findViewById(R.id.action_btn).performClick();
        open = shadowOf(intro).getNextStartedActivity();
        assertEquals(IdentificationActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(IdentificationActivity.class, open).setup().get();
    }

    interface Action<T> {
        void on(T activity) throws Exception;
    }

    /** Taps a row of the edit screen, runs the picker it opens and hands its answer back. */
    static <T extends android.app.Activity> void pick(MyProfile editor, int row, Class<T> type, Action<T> action) throws Exception {
        editor.findViewById(row).performClick();
        ShadowActivity.IntentForResult next = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        T picker = Robolectric.buildActivity(type, next.intent).setup().get();
        action.on(picker);
        assertTrue(picker.isFinishing());
        shadowOf(editor).receiveResult(next.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    static void clickRow(android.app.Activity activity, int position) {
        ListView list = list(activity.getWindow().getDecorView());
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }
}
