/*
 * Static launchers that each build an Intent for one screen, put that screen's extras under fixed
 * key strings, and start it. Launchers either go through startIntent, which uses
 * startActivityForResult for a positive request code, or call startActivity on the context
 * directly. Three of them also cast the context to Activity to set a transition. Overloads fill in
 * defaults and pass down to the fullest form. The methods after the divider comment are thin
 * aliases that forward to the launchers above, sometimes reordering or converting their arguments.
 */
package fm.jihua.kecheng.ui.activity.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.data.providers.UsersProvider;
import fm.jihua.kecheng.rest.SimpleImageDataItem;
import fm.jihua.kecheng.rest.entities.ImageDataItem;
import fm.jihua.kecheng.rest.entities.ShareParam;
import fm.jihua.kecheng.rest.entities.bbs.BBSBoard;
import fm.jihua.kecheng.rest.entities.bbs.SecretPost;
import fm.jihua.kecheng.rest.entities.courses.Course;
import fm.jihua.kecheng.rest.entities.courses.CoursesResult;
import fm.jihua.kecheng.rest.entities.examination.Examination;
import fm.jihua.kecheng.rest.entities.mall.Product;
import fm.jihua.kecheng.rest.entities.profile.Avatar;
import fm.jihua.kecheng.rest.entities.profile.MySelf;
import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.ui.activity.authentication.IdentificationActivity;
import fm.jihua.kecheng.ui.activity.common.FragmentWrapperActivity;
import fm.jihua.kecheng.ui.activity.course.AddCoursesActivity;
import fm.jihua.kecheng.ui.activity.course.CopyCoursesActivity;
import fm.jihua.kecheng.ui.activity.course.CourseActivity;
import fm.jihua.kecheng.ui.activity.friend.MyFriendsActivity;
import fm.jihua.kecheng.ui.activity.friend.SentAddFriendRequestActivity;
import fm.jihua.kecheng.ui.activity.friend.UserListActivity;
import fm.jihua.kecheng.ui.activity.home.WeekActivity;
import fm.jihua.kecheng.ui.activity.imageviewer.BBSImageViewerActivity;
import fm.jihua.kecheng.ui.activity.imageviewer.ChatImageViewActivity;
import fm.jihua.kecheng.ui.activity.imageviewer.ImageViewerActivity;
import fm.jihua.kecheng.ui.activity.mall.StickerSetProductActivity;
import fm.jihua.kecheng.ui.activity.message.ChatActivity;
import fm.jihua.kecheng.ui.activity.mobile.BindMobileActivity;
import fm.jihua.kecheng.ui.activity.note.MyNotesActivity;
import fm.jihua.kecheng.ui.activity.plugin.examination.EditExaminationsActivity;
import fm.jihua.kecheng.ui.activity.plugin.examination.ExamActivity;
import fm.jihua.kecheng.ui.activity.plugin.handmap.HandDrawnMapActivity;
import fm.jihua.kecheng.ui.activity.profile.MedalIntroActivity;
import fm.jihua.kecheng.ui.activity.profile.MyProfileActivity;
import fm.jihua.kecheng.ui.activity.profile.PrivacyActivity;
import fm.jihua.kecheng.ui.activity.profile.ProfileActivity;
import fm.jihua.kecheng.ui.activity.profile.ProfileFriendsActivity;
import fm.jihua.kecheng.ui.activity.profile.RequestProfileActivity;
import fm.jihua.kecheng.ui.activity.secretpost.BBSChatActivity;
import fm.jihua.kecheng.ui.activity.secretpost.BBSPostsActivity;
import fm.jihua.kecheng.ui.activity.secretpost.PostCommentActivity;
import fm.jihua.kecheng.ui.activity.secretpost.board.BBSBoardsActivity;
import fm.jihua.kecheng.ui.activity.semester.ImageViewInfo;
import fm.jihua.kecheng.ui.semester.SemesterActivity;
import fm.jihua.kecheng.ui.setting.SettingActivity;
import fm.jihua.kecheng.ui.share.ShareAdapterActivity;
import fm.jihua.kecheng.ui.widget.webview.ClassboxWebActivity;
import fm.jihua.kecheng.ui.widget.webview.DealWebActivity;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.GsonUtils;

import java.util.ArrayList;

public class RouteHelper {

    /**
     * A positive requestCode casts context to Activity and starts for a result, so any caller
     * passing one must hand in an Activity. Zero or a negative code starts plainly; the short
     * overloads pick this by passing -1.
     */
    private static void startIntent(Context context, Intent intent, int requestCode) {
        if (requestCode > 0) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    private static void startIntent(Context context, Intent intent) {
        startIntent(context, intent, -1);
    }

    /**
     * Generic launcher with no extras, usable for any screen class.
     */
    public static void openActivity(Context context, Class<?> clazz) {
        Intent intent = new Intent(context, clazz);
        startIntent(context, intent);
    }

    public static void openProfile(Context context, User user) {
        openProfile(context, user, -1);
    }

    /**
     * The user's own id opens MyProfileActivity with no extras. Anyone else opens ProfileActivity,
     * which receives the whole User under "USER". user must not be null, because its id is read
     * first.
     */
    public static void openProfile(Context context, User user, int requestCode) {

        Intent intent;
        if (MySelf.isMySelf(user.id)) {
            intent = new Intent(context, MyProfileActivity.class);
        } else {
            intent = new Intent(context, ProfileActivity.class);
            intent.putExtra("USER", user);
        }

        startIntent(context, intent, requestCode);
    }

    public static void openProfileById(Context context, String id) {
        openProfileById(context, id, -1);
    }

    /**
     * Unlike openProfile, only the id string is sent, under "id", so the profile screen gets no
     * preloaded User.
     */
    public static void openProfileById(Context context, String id, int requestCode) {

        Intent intent;
        if (MySelf.isMySelf(id)) {
            intent = new Intent(context, MyProfileActivity.class);
        } else {
            intent = new Intent(context, ProfileActivity.class);
            intent.putExtra("id", id);
        }
        // After starting, the context is cast to Activity to set the enter and exit animations, so
        // this method needs an Activity even when requestCode is not positive.
        startIntent(context, intent, requestCode);
        ((Activity) context).overridePendingTransition(2130968629, 2130968630);
    }

    /**
     * Same choice as openProfileById, but other users go to RequestProfileActivity. The context is
     * also cast to Activity here for the transition.
     */
    public static void openRequestProfile(Context context, String id, int requestCode) {

        Intent intent;
        if (MySelf.isMySelf(id)) {
            intent = new Intent(context, MyProfileActivity.class);
        } else {
            intent = new Intent(context, RequestProfileActivity.class);
            intent.putExtra("id", id);
        }

        startIntent(context, intent, requestCode);
        ((Activity) context).overridePendingTransition(2130968629, 2130968630);
    }

    public static void openCurrentProfile(Context context) {
        // The current user goes through openProfile, whose own-id check picks the screen. A null
        // current user fails there when its id is read.
        User currentUser = App.getInstance().getCurrentUser();
        RouteHelper.openProfile(context, currentUser);
    }

    public static void openSettings(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        startIntent(context, intent);
    }

    public static void openBbsBoards(Context context) {
        startIntent(context, new Intent(context, BBSBoardsActivity.class));
    }


    /**
     * Any of the three ids may be null, as they are when RouteActivity gets a link that lacks
     * them. The group id goes under "gezi_id", and the screen title is always the same fixed text.
     */
    public static void openCopyCourses(Context context, String userId, String semesterId, String courseGroupId) {
        Intent intent = new Intent(context, CopyCoursesActivity.class);

        intent.putExtra("user_id", userId);
        intent.putExtra("gezi_id", courseGroupId);
        intent.putExtra("semester_id", semesterId);
        intent.putExtra("TITLE", "复制课程");
        startIntent(context, intent);
    }

    /**
     * Variant for courses that are already loaded: the CoursesResult itself is sent instead of
     * ids.
     */
    public static void openCopyCourses(Context context, CoursesResult coursesResult) {
        Intent intent = new Intent(context, CopyCoursesActivity.class);

        intent.putExtra("courses_result", coursesResult);
        intent.putExtra("TITLE", "复制课程");
        startIntent(context, intent);
    }

    public static void openIdentification(Context context, boolean reAuth) {
        openIdentification(context, reAuth, -1);
    }

    /**
     * The flag goes under "re_auth". The short overload passes -1, so that path starts plainly and
     * returns no result.
     */
    public static void openIdentification(Context context, boolean reAuth, int requestCode) {
        Intent intent = new Intent(context, IdentificationActivity.class);
        intent.putExtra("re_auth", reAuth);
        startIntent(context, intent, requestCode);
    }

    public static void openMyNotes(Context context) {
        Intent intent = new Intent(context, MyNotesActivity.class);
        startIntent(context, intent);
    }

    /**
     * manualAdded travels as an int under the key constant that AddCoursesActivity declares;
     * RouteActivity passes 1.
     */
    public static void openAddCourses(Context context, int manualAdded) {
        Intent intent = new Intent(context, AddCoursesActivity.class);
        intent.putExtra(AddCoursesActivity.IS_MANUAL_ADDED, manualAdded);
        startIntent(context, intent);
    }

    /**
     * Turns the semester screen's show_animation extra off, then casts the context to Activity for
     * the transition, so the caller must pass an Activity.
     */
    public static void openSemesters(Context context) {
        Intent intent = new Intent(context, SemesterActivity.class);
        intent.putExtra("show_animation",false);
        startIntent(context,intent);
        ((Activity) context).overridePendingTransition(2130968629, 2130968630);
    }

    public static void openCourse(Context context, String id, boolean isFromWeixin) {
        openCourse(context, id, isFromWeixin, -1);
    }

    /**
     * The course id travels as a string under "id", together with the isFromWeixin flag.
     */
    public static void openCourse(Context context, String id, boolean isFromWeixin, int requestCode) {
        Intent intent = new Intent(context, CourseActivity.class);
        intent.putExtra("BUNDLE_KEY_IS_FROM_WEIXIN", isFromWeixin);
        intent.putExtra("id", id);
        startIntent(context, intent, requestCode);
    }

    /**
     * The board object is sent whole under "SecretPostBoard". When it comes from a link, its id is
     * taken from the path and its other fields from the query.
     */
    public static void openBbsPosts(Context context, BBSBoard boardObj, boolean useHistoryData) {
        Intent intent = new Intent(context, BBSPostsActivity.class);
        intent.putExtra("SecretPostBoard", boardObj);
        intent.putExtra("useHistoryData", useHistoryData);
        startIntent(context, intent);
    }

    public static void openPrivacy(Context context, User user, String title, String content) {
        openPrivacy(context, user, title, content, -1);
    }

    /**
     * User, title and content travel under "USER", "TITLE" and "CONTENT".
     */
    public static void openPrivacy(Context context, User user, String title, String content, int requestCode) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        intent.putExtra("USER", user);
        intent.putExtra("TITLE", title);
        intent.putExtra("CONTENT", content);
        startIntent(context, intent, requestCode);
    }

    /**
     * Passes isFromWeixin as false to the full overload.
     */
    public static void openWeek(Context context, User user, CoursesResult coursesResult, int requestCode) {
        openWeek(context, user, coursesResult, false, requestCode);
    }

    /**
     * Sends both the user and a preloaded CoursesResult. openWeekByUserId below sends only an id,
     * under "USER_ID", and has no request code.
     */
    public static void openWeek(Context context, User user, CoursesResult coursesResult, boolean isFromWeixin, int requestCode) {
        Intent intent = new Intent(context, WeekActivity.class);
        intent.putExtra("USER", user);
        intent.putExtra("BUNDLE_KEY_IS_FROM_WEIXIN", isFromWeixin);
        intent.putExtra("CoursesResult", coursesResult);
        startIntent(context, intent, requestCode);
    }

    public static void openWeekByUserId(Context context, String user_id, boolean isFromWeixin) {
        Intent intent = new Intent(context, WeekActivity.class);
        intent.putExtra("USER_ID", user_id);
        intent.putExtra("BUNDLE_KEY_IS_FROM_WEIXIN", isFromWeixin);

        startIntent(context, intent);
    }

    /**
     * The product goes under "PRODUCT". RouteActivity passes -1, so links start this screen
     * plainly.
     */
    public static void openStickerSetProduct(Context context, Product product, int requestCode) {
        Intent intent = new Intent(context, StickerSetProductActivity.class);
        intent.putExtra("PRODUCT", product);
        startIntent(context, intent, requestCode);
    }

    /**
     * Fills isShowTop with false, then the next overload fills shouldAnonymous with 0, before the
     * full form runs.
     */
    public static void openPostComment(Context context, SecretPost postItem, String id, boolean isClickComment, int requestCode) {
        openPostComment(context, postItem, id, isClickComment, false, requestCode);
    }

    public static void openPostComment(Context context, SecretPost postItem, String id, boolean isClickComment, boolean isShowTop, int requestCode) {
        openPostComment(context, postItem, id, isClickComment, isShowTop, 0, requestCode);
    }

    /**
     * postItem may be null when only the id is known, as it is from RouteActivity. Both the object
     * and the id are put into the intent.
     */
    public static void openPostComment(Context context, SecretPost postItem, String id, boolean isClickComment, boolean isShowTop, int shouldAnonymous, int requestCode) {
        Intent intent = new Intent(context, PostCommentActivity.class);
        intent.putExtra("intent_is_click_comment", isClickComment);
        intent.putExtra("intent_post_item", postItem);
        intent.putExtra("show_top", isShowTop);
        intent.putExtra("should_anonymous", shouldAnonymous);
        intent.putExtra("id", id);
        startIntent(context, intent, requestCode);
    }

    /**
     * The id is set as chat_name on a throwaway User, and that User's jabber Uri becomes the
     * intent data. A null or empty id, as judged by CommonUtils.isEmpty, starts the chat screen
     * with no data.
     */
    public static void openChat(Context context, String userId) {
        Intent intent = new Intent(context, ChatActivity.class);
        if(!CommonUtils.isEmpty(userId)){
            User user = new User();
            user.chat_name = userId;
            intent.setData(user.getJabberUri());
        }
        startIntent(context, intent);
    }

    public static void openBbsChat(Context context){
        Intent intent = new Intent(context,BBSChatActivity.class);
        startIntent(context,intent);
    }

    /**
     * Opens the fragment with no plugin name.
     */
    public static void openFragment(Context context, Class<?> clazz) {
        RouteHelper.openFragmentWrapper(context, clazz, null);
    }

    public static void openHandDrawnMap(Context context){
        Intent intent = new Intent(context,HandDrawnMapActivity.class);
        startIntent(context,intent);
    }

    public static void openMedalIntro(Context context,String contentText,String contentTitle){
        Intent intent = new Intent(context, MedalIntroActivity.class);
        intent.putExtra("content_text", contentText);
        intent.putExtra("content_title", contentTitle);
        startIntent(context, intent);
    }

    public static void openShare(Context context, ShareParam shareParam){
        Intent intent = new Intent(context, ShareAdapterActivity.class);
        // the share screen reads the current generation's ShareParam, which has these fields too
        Gson gson = GsonUtils.getGson();
        // The JSON round trip matches fields by their serialized names. Gson by default skips JSON
        // members that the target class lacks.
        intent.putExtra("SHARE_PARAM", gson.fromJson(gson.toJson(shareParam), fm.jihua.kecheng.entities.ShareParam.class));
        startIntent(context, intent);
    }

    public static void openUploadImage(Context context,UploadImageParam param){
        // Upload and update both open this screen; the parameter object, sent under
        // "UPLOADIMAGE_PARAM", tells them apart through is_update.
        Intent intent = new Intent(context,UploadImageActivity.class);
        intent.putExtra("UPLOADIMAGE_PARAM",param);
        startIntent(context,intent);
    }

    /**
     * The fragment class is sent as its name string. plugin_name is added only when it is
     * non-empty. The screen is always started plainly, with no request code.
     */
    public static void openFragmentWrapper(Context context, Class<?> clazz, String pluginName) {
        Intent intent = new Intent(context, FragmentWrapperActivity.class);
        intent.putExtra("class_name", clazz.getName());
        if (!TextUtils.isEmpty(pluginName)) {
            intent.putExtra("plugin_name", pluginName);
        }
        context.startActivity(intent);
    }

    /**
     * The URL is passed exactly as given, null included. The remind key is added only when it is
     * non-empty. No task flag is added here, unlike in openDealWeb.
     */
    public static void openClassboxWeb(Context context,String createUrl,String remindMarkKey){
        Intent intent = new Intent(context,ClassboxWebActivity.class);
        intent.putExtra("URL",createUrl);
        if(!TextUtils.isEmpty(remindMarkKey)){
            intent.putExtra("EXTRA_REMIND_MARK_KEY",remindMarkKey);
        }
        context.startActivity(intent);
    }

    public static void openDealWeb(Context context, String url, String remindMarkKey) {
        Intent intent = new Intent(context, DealWebActivity.class);
        intent.putExtra("URL",url);
        if(!TextUtils.isEmpty(remindMarkKey)){
            intent.putExtra("EXTRA_REMIND_MARK_KEY",remindMarkKey);
        }
        //在常规 Activity 上下文之外启动应用，则必须设置FLAG_ACTIVITY_NEW_TASK标记
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Wraps one URL as a one-item gallery: a single placeholder SimpleImageDataItem and a single
     * ImageViewInfo whose originalUri is the parsed URL. It opens at position 0 with zero margins
     * and no animation, using the same extra keys as openImageViewer, spellings included.
     */
    public static void openBbsImageViewer(Context context, String simpleImageUrl) {
        ArrayList<SimpleImageDataItem> imageDataList = new ArrayList<SimpleImageDataItem>();
        imageDataList.add(new SimpleImageDataItem());

        ArrayList<ImageViewInfo> imageViewInfos = new ArrayList<ImageViewInfo>();
        ImageViewInfo imageViewInfo = new ImageViewInfo();
        imageViewInfo.originalUri = Uri.parse(simpleImageUrl);
        imageViewInfos.add(imageViewInfo);

        Intent intent = new Intent(context, BBSImageViewerActivity.class);
        intent.putParcelableArrayListExtra("imageview_infos", imageViewInfos);
        intent.putExtra("image_data_list", imageDataList);
        intent.putExtra("enter_postion", 0);
        intent.putExtra("top_margin", 0);
        intent.putExtra("botton_margin", 0);
        intent.putExtra("animation",false);
        context.startActivity(intent);
    }

    /**
     * Passes zero margins and turns animation on.
     */
    public static void openImageViewer(Context context, ArrayList<ImageViewInfo> imageViewInfos,
            ArrayList<? extends ImageDataItem> imageDataList, int enterPosition) {
        openImageViewer(context, imageViewInfos, imageDataList, enterPosition, 0, 0, true);
    }

    public static void openImageViewer(Context context, ArrayList<ImageViewInfo> imageViewInfos,
            ArrayList<? extends ImageDataItem> imageDataList, int enterPosition,
            int topMargin, int bottomMargin,boolean hasAnimation) {
        // enterPosition and the two lists are passed as given; nothing here checks the position
        // against the list sizes.
        Intent intent = new Intent(context, ImageViewerActivity.class);
        intent.putParcelableArrayListExtra("imageview_infos", imageViewInfos);
        intent.putExtra("image_data_list", imageDataList);
        intent.putExtra("enter_postion", enterPosition);
        intent.putExtra("top_margin", topMargin);
        intent.putExtra("botton_margin", bottomMargin);
        intent.putExtra("animation",hasAnimation);
        context.startActivity(intent);
    }

    public static void openChatImageViewer(Context context,ArrayList<ImageViewInfo> imageViewInfos,
                                   ArrayList<? extends ImageDataItem> imageDataList, int enterPosition){
        // Passes zero top and bottom margins.
        openChatImage(context, imageViewInfos, imageDataList, enterPosition, 0, 0);
    }

    public static void openChatImage(Context context, ArrayList<ImageViewInfo> imageViewInfos,
            ArrayList<? extends ImageDataItem> imageDataList, int enterPosition,
            int topMargin, int bottomMargin) {
        // Same extras as openImageViewer, except that there is no "animation" flag.
        Intent intent = new Intent(context, ChatImageViewActivity.class);
        intent.putParcelableArrayListExtra("imageview_infos", imageViewInfos);
        intent.putExtra("image_data_list", imageDataList);
        intent.putExtra("enter_postion", enterPosition);
        intent.putExtra("top_margin", topMargin);
        intent.putExtra("botton_margin", bottomMargin);
        context.startActivity(intent);
    }


    /**
     * The user id goes under "user_id", and the screen is started plainly with no request code.
     */
    public static void openSentFriendRequest(Context context, String userId) {
        Intent intent = new Intent(context, SentAddFriendRequestActivity.class);
        intent.putExtra("user_id", userId);
        context.startActivity(intent);
    }

    public static void openProfileFriends(Context context, User user) {
        Intent intent = new Intent(context, ProfileFriendsActivity.class);
        intent.putExtra("USER", user);
        context.startActivity(intent);
    }

    public static void openMyFriends(Context context) {
        Intent intent = new Intent(context, MyFriendsActivity.class);
        startIntent(context, intent);
    }

    /**
     * The provider type, the extra string, the title and a preloaded user list all travel together
     * in one intent.
     */
    public static void openUserList(Context context, UsersProvider.UsersProviderType type, String extra, String title, ArrayList<User> data) {
        Intent intent = new Intent(context, UserListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("extra", extra);
        intent.putExtra("title", title);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    /**
     * Builds a new public Examination with the course's id and name, and opens the editor with
     * IS_EDIT false.
     */
    public static void openNewExamination(Context context,Course course){
        Examination examination = new Examination();
        examination.course_id=course.id;
        examination.name=course.name;
        examination.is_public=true;

        Intent intent = new Intent(context, EditExaminationsActivity.class);
        intent.putExtra("EXAMINATION", examination);
        intent.putExtra("IS_EDIT", false);
        startIntent(context, intent);
    }

    /**
     * IS_EDIT takes the value of isInternalTask unchanged.
     */
    public static void openEditExamination(Context context,Examination examination,boolean isInternalTask ){
        Intent intent = new Intent(context, EditExaminationsActivity.class);
        intent.putExtra("EXAMINATION", examination);
        intent.putExtra("IS_EDIT",isInternalTask);
        startIntent(context, intent);

    }

    /**
     * A whole list goes under "EXAMINATIONS" instead of a single examination, and IS_EDIT is true.
     */
    public static void openEditExaminations(Context context,ArrayList<Examination> examinations){
        Intent intent = new Intent(context, EditExaminationsActivity.class);
        intent.putExtra("EXAMINATIONS", examinations);
        intent.putExtra("IS_EDIT", true);
        startIntent(context, intent);
    }


    public static void openExam(Context context) {
        Intent intent = new Intent(context, ExamActivity.class);
        startIntent(context, intent);
    }

    public static void openBindMobile(Context context){
        Intent intent = new Intent(context, BindMobileActivity.class);
        // The TYPE value selects the bind-mobile mode of that screen.
        intent.putExtra("type_key", BindMobileActivity.TYPE.BIND_MOBILE);
        startIntent(context, intent);
    }

    // the names the earlier screens call ///////////////////////////////////

    /** The user's own profile. */
    public static void openProfile(Context context) {
        openCurrentProfile(context);
    }

    /** A fragment shown as a screen (FragmentWrapperActivity) under title. */
    public static void openFragmentWithTitle(Context context, Class<?> clazz, String title) {
        // The title is handed over as openFragmentWrapper's plugin name, so it travels under
        // "plugin_name" and is left out when empty.
        openFragmentWrapper(context, clazz, title);
    }

    public static void showUserProfile(Context context, String id, int requestCode) {
        // Forwards to openProfileById, so this alias also needs an Activity because of its
        // transition cast.
        openProfileById(context, id, requestCode);
    }

    public static void showFriends(Context context, User user) {
        openProfileFriends(context, user);
    }

    public static void showCourses(Context context, User user, CoursesResult coursesResult, int requestCode) {
        // Reaches the full openWeek with isFromWeixin set to false.
        openWeek(context, user, coursesResult, requestCode);
    }

    public static void showIntroduction(Context context, String title, String content) {
        // openMedalIntro takes the content before the title, so the two arguments swap places
        // here.
        openMedalIntro(context, content, title);
    }

    /** The avatars (or other images) of a gallery, opened at index. */
    public static void showImageGallery(Context context, ArrayList<ImageViewInfo> imageViewInfos, ArrayList<?> items, int index) {
        // Accepts a mixed list: ImageDataItem entries are kept, Avatar entries are wrapped in
        // AvatarImageItem, and any other entry is skipped. So the result can be shorter than
        // items, and later positions shift. For example, [avatar, "x", avatar] gives two entries,
        // and position 2 no longer points at the second avatar.
        ArrayList<ImageDataItem> dataItems = new ArrayList<ImageDataItem>();
        for (Object item : items) {
            if (item instanceof ImageDataItem) {
                dataItems.add((ImageDataItem) item);
            } else if (item instanceof Avatar) {
                dataItems.add(new AvatarImageItem((Avatar) item));
            }
        }
        openImageViewer(context, imageViewInfos, dataItems, index);
    }

    public static void showImage(Context context, String url) {
        // Opens the single-URL viewer on the board image screen.
        openBbsImageViewer(context, url);
    }

    public static void startActivity(Context context, Class<?> clazz) {
        openActivity(context, clazz);
    }

    public static void openFriends(Context context) {
        openMyFriends(context);
    }

    public static void openNotes(Context context) {
        openMyNotes(context);
    }

    public static void openSemester(Context context) {
        openSemesters(context);
    }

    /** A web page in the app's browser screen, titled title until the page names itself. */
    public static void openWebPage(Context context, String url, String title) {
        // Unlike openClassboxWeb, the title goes under "TITLE", no remind key is set, and the
        // start goes through startIntent.
        Intent intent = new Intent(context, ClassboxWebActivity.class);
        intent.putExtra("URL", url);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("TITLE", title);
        }
        startIntent(context, intent);
    }

    public static void openUrl(Context context, String url, String title) {
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            openWebPage(context, url, title);
        } else if (url != null) {
            // If no installed app handles the link, startActivity throws
            // ActivityNotFoundException.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startIntent(context, intent);
        }
    }

    public static void openJsShare(Context context, ShareParam shareParam) {
        openShare(context, shareParam);
    }

    /**
     * A scanned code: a link (the courses of a page) opens in the browser screen; a timetable code
     * (gezi id and its secret code) opens the copy-courses screen of that timetable.
     */
    public static void route(Context context, String url, String secretCode, String geziId) {
        // A non-empty url wins even when geziId is also given. If both are empty, nothing opens.
        // secretCode is passed along even when it is null.
        if (!TextUtils.isEmpty(url)) {
            openWebPage(context, url, null);
        } else if (!TextUtils.isEmpty(geziId)) {
            Intent intent = new Intent(context, CopyCoursesActivity.class);
            intent.putExtra("gezi_id", geziId);
            intent.putExtra("secret_code", secretCode);
            intent.putExtra("TITLE", "复制课程");
            startIntent(context, intent);
        }
    }

    /**
     * Adapts an Avatar to ImageDataItem for the gallery. It is Serializable because the list it
     * sits in is put into the intent as a Serializable extra.
     */
    static class AvatarImageItem implements ImageDataItem, java.io.Serializable {
        private final Avatar avatar;

        AvatarImageItem(Avatar avatar) {
            this.avatar = avatar;
        }

        @Override
        public int getId() {
            // The Avatar's id is a string: "37" gives 37, and a non-numeric or null id gives 0.
            try {
                return Integer.parseInt(avatar.id);
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        @Override
        public String getOriginUrl() {
            return avatar.origin_avatar_url;
        }

        @Override
        public String getLargeUrl() {
            return avatar.large_avatar_url;
        }

        @Override
        public String getTinyUrl() {
            return avatar.tiny_avatar_url;
        }

        @Override
        public String getFilePath() {
            // An avatar has no local file here, so the path is always null.
            return null;
        }
    }
}
