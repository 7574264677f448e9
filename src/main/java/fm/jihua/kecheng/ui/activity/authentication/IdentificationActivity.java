/*
 * Runs the student identification form. Unless it was opened for re-authentication, it first loads
 * verification info from the server. It then builds one or two IdentificationView pages inside a
 * ViewFlipper and submits what the user enters. The pages call back through CallbackListener, and
 * the avatar and student-card clicks open an ImageProvider chooser; the uploadingAvatar flag set
 * just before the chooser decides where the picked image goes. A user with no avatar has the
 * chosen avatar uploaded first, with the form values parked in the pending fields, and
 * MyDataCallback sends the verification info only after that upload succeeds. MyDataCallback also
 * sends the user to IdentifiedActivity when the status reports state 1 or 2.
 */
package fm.jihua.kecheng.ui.activity.authentication;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ViewFlipper;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.common.utils.ObjectUtils;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.profile.AvatarOrFile;
import fm.jihua.kecheng.rest.entities.profile.UploadAvatatsResult;
import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.rest.entities.profile.VerifyInfoResult;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.ui.helper.ImageProvider;
import fm.jihua.kecheng.ui.helper.SwipeBackHelper;
import fm.jihua.kecheng.ui.view.IdentificationView;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.ImageHlp;
import fm.jihua.kecheng.utils.LocalBroadcastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class IdentificationActivity extends BaseActivity implements IdentificationView.CallbackListener {

    /**
     * Holds the pages. setupViews adds the first page and flipView adds the others as they are
     * needed.
     */
    ViewFlipper flipper;

    /**
     * This is the page on screen. onSubmit branches on it: on avatarView a student-card file is
     * required, and on cardView the school, department, captcha and session_id rules apply.
     * onActivityResult forwards results only to this page.
     */
    IdentificationView currentView;
    /**
     * avatarView is built with type 1 and cardView with type 2. cardView stays null unless the
     * server reports import_usable or flipView creates it.
     */
    IdentificationView avatarView;
    IdentificationView cardView;

    /**
     * startAvatarUpload and startCardUpload set this before the chooser opens. onImageReady and
     * onError read it to pick the target page and the error text.
     */
    boolean uploadingAvatar;
    /**
     * Holds the last image that decoded as a valid avatar. onSubmit refuses to go on while it is
     * null and the user has no avatar on the server.
     */
    File avatarFile = null;
    private ImageProvider imageProvider;
    /**
     * Filled by the verify-info load in MyDataCallback. In edit mode no load is started, so
     * nothing assigns it.
     */
    VerifyInfoResult verifyInfo;
    CommonDataAdapter dataAdapter;
    /**
     * 编辑模式
     */
    boolean editMode;

    /**
     * Case 14 of MyDataCallback copies the returned avatar fields onto this object, so has_avatar
     * is true after a successful upload.
     */
    User user;
    /**
     * These form values are held across the avatar upload. Case 14 reads them to send the
     * verification info once the avatar is stored.
     */
    String pendingName;
    String pendingIdNumber;
    String pendingSchool;
    String pendingDepartment;
    String pendingCaptcha;
    File pendingFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.createSwipeBack(this, R.layout.l_identification);
        // This must run before the editMode check below, because it reads the re_auth extra that
        // sets editMode.
        initActionBar();
        findViews();
        // The adapter must exist before the load is scheduled in onPostCreate and before any
        // submit.
        dataAdapter = new CommonDataAdapter(this, new MyDataCallback(this));
        // In edit mode the form is built at once. Otherwise the screen stays untitled behind a
        // progress dialog until case 121 delivers the verify info and calls setupViews.
        if (editMode) {
            updateTitle();
            setupViews();
        } else {
            setTitle("");
            UIUtil.showProgress(this);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!editMode) {
            // The load starts 400 ms after creation. The task cancels its own Timer, so the Timer
            // runs exactly once.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    dataAdapter.loadVerifyInfo();
                    timer.cancel();
                }
            }, 400);
        }
    }

    public void initActionBar() {
        // IdentifiedFragment sets re_auth to true when it starts a re-authentication. Any other
        // launch defaults to false.
        editMode = getIntent().getBooleanExtra("re_auth", false);
        user = App.getInstance().getCurrentUser();
    }

    /**
     * Outside edit mode, verifyInfo must already be loaded, because its verify.request flags are
     * read here.
     */
    final void setupViews() {
        avatarView = new IdentificationView(this, 1, user);
        avatarView.setCallbackListener(this);
        if (!editMode) {
            avatarView.setData(verifyInfo);
            if (verifyInfo.verify.request.import_usable) {
                cardView = new IdentificationView(this, 2, user);
                cardView.setCallbackListener(this);
                cardView.setData(verifyInfo);
            }
        }
        // The card page comes first only when not editing and when the request is both imported
        // and import_usable. For example, imported=true with import_usable=false starts on
        // avatarView.
        if (editMode || !verifyInfo.verify.request.imported || !verifyInfo.verify.request.import_usable) {
            if (editMode) avatarView.enterEditMode();
            currentView = avatarView;
        } else {
            currentView = cardView;
        }
        flipper.addView(currentView);
        // imageProvider is created only here, so startAvatarUpload and startCardUpload do nothing
        // until setupViews has run.
        imageProvider = new ImageProvider(this);
        imageProvider.setCallback(new ImageProvider.ImageProviderCallback() {
            @Override
            public void onImageReady(File file) {
                Bitmap bitmap = null;
                if (file != null) {
                    bitmap = ImageHlp.decodeBitmap(file.getAbsolutePath());
                }
                // A null file and a file that fails to decode both produce the same invalid-image
                // hint.
                if (file == null || bitmap == null) {
                    Hint.showRes(IdentificationActivity.this, uploadingAvatar ? R.string.avatar_invalid : R.string.id_card_invalid);
                } else if (uploadingAvatar) {
                    avatarFile = file;
                    // The card page shows the avatar too, so both pages stay in step.
                    if (!editMode && cardView != null) {
                        cardView.showAvatar(file, bitmap);
                    }
                    avatarView.showAvatar(file, bitmap);
                } else {
                    // Student-card images always go to avatarView, the page whose submit requires
                    // the file.
                    avatarView.showStudentCard(file, bitmap);
                }
            }

            @Override
            public void onError(ImageProvider.ErrorType errorType) {
                Hint.showRes(IdentificationActivity.this, uploadingAvatar ? R.string.avatar_invalid : R.string.id_card_invalid);
            }
        });
    }

    final void updateTitle() {
        // In edit mode the second setTitle replaces this one.
        setTitle("领取学生勋章");
        if (editMode) {
            setTitle("修改学生信息");
        }

    }

    private void findViews() {
        flipper = (ViewFlipper) findViewById(R.id.flipper);
    }

    /**
     * Swaps to the other page, creating it first if it does not exist yet.
     */
    void flipView() {
        IdentificationView newView;
        if (currentView == cardView) {
            newView = avatarView;
        } else {
            newView = cardView;
        }
        if (newView == null) {
            if (currentView == cardView) {
                newView = avatarView = new IdentificationView(this, 1, user);
                newView.setCallbackListener(this);
            } else {
                newView = cardView = new IdentificationView(this, 2, user);
                newView.setCallbackListener(this);
            }
            flipper.addView(newView);
        }
        if (flipper.getChildCount() < 2) {
            // 确保 ViewFlipper 中有可翻转的另一页
            flipper.addView(newView);
        }
        // The old page turns from 0 to 90 degrees in 300 ms. The new page waits those 300 ms, then
        // turns from -90 to 0, so the change happens while the old page is edge-on.
        Animator flipOut = ObjectAnimator.ofFloat(currentView, "rotationY",
                0.0f, 90.0f)
                .setDuration(300);
        flipOut.setInterpolator(new AccelerateInterpolator(3.0f));

        currentView.setDrawingCacheEnabled(true);
        newView.setDrawingCacheEnabled(true);

        flipOut.addListener(flipOutListener);
        flipOut.start();

        Animator flipIn = ObjectAnimator.ofFloat(newView, "rotationY",
                -90.0f, 0.0f);
        flipIn.setDuration(300).setStartDelay(300);
        flipIn.setInterpolator(new DecelerateInterpolator(3.0f));
        flipIn.addListener(flipInListener);
        flipIn.start();
        // currentView switches at once, before either animation ends, so callbacks during the 600
        // ms flip already target the new page.
        currentView = newView;
        currentView.onHide();
    }

    @Override
    public void onEducationSystemClick() {
        flipView();
    }

    @Override
    public void onAvatarClick() {
        startAvatarUpload();
    }

    @Override
    public void onStudentCardClick() {
        startCardUpload();
    }

    @Override
    public void onSubmit(String name, String idNumber, String school, String department, File file, String captcha) {
        // An avatar is required when the server has none. It can come from a picked file or from
        // has_avatar already being set.
        if (!user.has_avatar && avatarFile == null) {
            Hint.showRes(this, 2131231644);
            return;
        }
        if (CommonUtils.isEmpty(idNumber)) {
            Hint.showRes(this, R.string.please_input_id);
            return;
        }
        // On avatarView a student-card photo must exist on disk. The other checks apply only on
        // cardView.
        if (currentView == avatarView) {
            if (file == null || !file.exists()) {
                Hint.showRes(this, R.string.please_select_student_card_avatar);
                return;
            }
        } else {
            // 信息完善后 不用再验证信息有效性
            if (!verifyInfo.verify.request.imported) {
                if (CommonUtils.isEmpty(school)) {
                    Hint.showRes(this, R.string.please_input_school);
                    return;
                }
                if (CommonUtils.isEmpty(department)) {
                    Hint.showRes(this, R.string.please_input_department);
                    return;
                }
            }
            // A captcha is required only after the server has returned one in a failed submit
            // (case 122).
            if (!CommonUtils.isEmpty(verifyInfo.captcha) && CommonUtils.isEmpty(captcha)) {
                Hint.showRes(this, R.string.please_input_captcha);
                return;
            }
        }
        // The progress dialog is closed by MyDataCallback.deliver on each reply.
        UIUtil.showProgress(this);

        // With no avatar the submit takes two steps: upload the avatar, then send the verify info
        // from case 14 using the pending values.
        if (!user.has_avatar) {
            this.pendingName = name;
            this.pendingIdNumber = idNumber;
            this.pendingSchool = school;
            this.pendingDepartment = department;
            this.pendingFile = file;
            this.pendingCaptcha = captcha;
            List<AvatarOrFile> avatars = new ArrayList<AvatarOrFile>();
            // avatarFile cannot be null here, because the check at the top returned early when it
            // was null and has_avatar was false.
            avatars.add(new AvatarOrFile(this.avatarFile.getName(), this.avatarFile.getAbsolutePath()));
            dataAdapter.uploadAvatars(avatars, user.getPrimaryKey());
        } else {
            // Only the card page sends session_id, which pairs the request with the captcha the
            // server issued earlier.
            if (currentView == cardView) {
                dataAdapter.uploadVerifyInfo(name, idNumber, school, department, file, captcha, verifyInfo.session_id);
            } else {
                dataAdapter.uploadVerifyInfo(name, idNumber, school, department, file, captcha, null);
            }
        }

    }

    /**
     * When the incoming page finishes turning, any view Animation attached to it is cleared.
     */
    Animator.AnimatorListener flipInListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            ObjectAnimator animatorT = (ObjectAnimator) animator;
            View target = (View) animatorT.getTarget();
            target.setAnimation(null);
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }
    };

    /**
     * Once the outgoing page reaches 90 degrees, showNext swaps the flipper's displayed child,
     * just as the incoming page starts its turn.
     */
    Animator.AnimatorListener flipOutListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            ObjectAnimator animatorT = (ObjectAnimator) animator;
            View target = (View) animatorT.getTarget();
            target.setAnimation(null);
            flipper.showNext();
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }
    };

    @Override
    public void finish() {
        super.finish();
        // The slide-out matches the slide-in that IdentifiedFragment uses when it opens edit mode.
        if (editMode) {
            overridePendingTransition(0, R.anim.slide_out_from_bottom);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are passed on: first to the image picker, then to the current
        // page. Exceptions from the page are logged and swallowed.
        if (resultCode == RESULT_OK) {
            if (imageProvider != null) {
                imageProvider.handleActivityResult(requestCode, resultCode, data);
            }
            try {
                currentView.onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void startAvatarUpload() {
        if (imageProvider != null) {
            uploadingAvatar = true;
            // Avatars are cropped after capture and student cards are not.
            imageProvider.setCropAfterCapture(true);
            imageProvider.showChooseDialog("上传头像");
        }
    }

    public void startCardUpload() {
        if (imageProvider != null) {
            uploadingAvatar = false;
            imageProvider.setCropAfterCapture(false);
            imageProvider.showChooseDialog("上传学生证");
        }
    }

    /**
     * Receives adapter replies keyed by message.what. Every reply first closes the progress
     * dialog.
     */
    static class MyDataCallback implements DataCallback {
        final IdentificationActivity activity;

        MyDataCallback(IdentificationActivity activity) {
            this.activity = activity;
        }

        @Override
        public void deliver(Message message) {
            UIUtil.dismissProgress(activity);
            switch (message.what) {
                // 获取认证信息
                case 121:
                    VerifyInfoResult result1 = (VerifyInfoResult) message.obj;
                    // This is assigned even when the result is null or failed.
                    activity.verifyInfo = result1;
                    if (result1 == null || !result1.success) {
                        Hint.showRes(activity, R.string.load_fail);
                    } else {
                        // If neither status 1 nor status 2 is set, the form is shown. Otherwise
                        // the activity hands off to IdentifiedActivity with state 1 when status 1
                        // is set, else 2.
                        if (!activity.verifyInfo.verify.getStatus(1) &&
                                !activity.verifyInfo.verify.getStatus(2)) {
                            activity.updateTitle();
                            activity.setupViews();
                        } else {
                            Intent intent = new Intent(activity, IdentifiedActivity.class);
                            intent.putExtra("state", activity.verifyInfo.verify.getStatus(1) ? 1 : 2);
                            activity.startActivity(intent);
                            // The transition is set to zero both before and after finish so that
                            // neither the start nor the close animates.
                            activity.overridePendingTransition(0, 0);
                            activity.finish();
                            activity.overridePendingTransition(0, 0);
                        }
                    }
                    break;
                // 上传头像
                case 14:
                    UploadAvatatsResult result3 = (UploadAvatatsResult) message.obj;
                    if (result3 == null || !result3.success) {
                        Hint.showRes(activity, R.string.set_fail);
                    } else {
                        // deliver just closed the dialog, so it is shown again to cover the
                        // verify-info request that follows.
                        UIUtil.showProgress(activity);
                        if (result3.user != null) {
                            activity.user.has_avatar = result3.user.has_avatar;
                            activity.user.origin_avatar_url = result3.user.origin_avatar_url;
                            activity.user.tiny_avatar_url = result3.user.tiny_avatar_url;
                        }
                        activity.dataAdapter.uploadVerifyInfo(activity.pendingName, activity.pendingIdNumber, activity.pendingSchool, activity.pendingDepartment, activity.pendingFile, activity.pendingCaptcha, null);
                    }
                    break;
                // 提交认证信息
                case 122:
                    VerifyInfoResult result2 = (VerifyInfoResult) message.obj;
                    if (result2 == null || !result2.success) {
                        // For a failure that still has a body sent from the card page, the captcha
                        // and session_id are refreshed so the next submit carries them.
                        if (result2 != null) {
                            if (activity.currentView == activity.cardView) {
                                activity.verifyInfo.captcha = result2.captcha;
                                activity.verifyInfo.session_id = result2.session_id;
                                if (!CommonUtils.isEmpty(result2.captcha)) {
                                    activity.cardView.showCaptcha(activity.verifyInfo.captcha);
                                }
                            }
                            if (activity.verifyInfo != null) {
                                activity.verifyInfo.notice = result2.notice;
                            }
                            if (!CommonUtils.isEmpty(result2.notice)) {
                                Hint.show(activity, result2.notice);
                            }
                        } else {
                            // result2 为 null
                            Hint.showRes(activity, R.string.set_fail);
                        }
                    } else {
                        Intent intent = new Intent(activity, IdentifiedActivity.class);
                        if (result2.verify.getStatus(1)) {
                            intent.putExtra("state", 1);
                        } else {
                            // A school-changed broadcast is sent only when the local user's school
                            // differs from App's current user's school.
                            if (!ObjectUtils.equalsDeep(activity.user.school, App.getInstance().getCurrentUser().school)) {
                                LocalBroadcastUtil.getInstance().sendSchoolChanged(activity);
                            }
                            intent.putExtra("state", 2);
                        }
                        // A first-time identification opens IdentifiedActivity. In edit mode,
                        // RESULT_OK goes back to IdentifiedActivity, which handles request 1000.
                        if (!activity.editMode) {
                            activity.startActivity(intent);
                            activity.overridePendingTransition(0, 0);
                        } else {
                            activity.setResult(Activity.RESULT_OK);
                            activity.overridePendingTransition(0, 0);
                        }
                        activity.finish();
                        activity.overridePendingTransition(0, 0);
                    }
                    break;
            }
        }
    }
}
