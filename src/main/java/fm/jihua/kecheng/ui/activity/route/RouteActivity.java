/*
 * Turns an incoming VIEW link into a single screen launch, then closes itself so only the target
 * screen is left. onCreate reads the intent. routeUri joins the link's host and path into one
 * route string and tests it against a chain of exact and regex checks, each leading to one
 * RouteHelper call. Routes that need an object build it from the query: getQueryKeys lists the
 * query names, parseParams copies the matching values into the public fields of a class, and
 * matchInt or matchGroup pull an id out of the path. Unmatched routes go to HomeActivity, as do
 * users who have no semester or no profile of their own yet.
 */
package fm.jihua.kecheng.ui.activity.route;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.rest.entities.ShareParam;
import fm.jihua.kecheng.rest.entities.bbs.BBSBoard;
import fm.jihua.kecheng.rest.entities.mall.StickerSetProduct;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.activity.home.HomeActivity;
import fm.jihua.kecheng.ui.activity.mall.MallFragment;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.utils.GsonUtils;
import fm.jihua.kecheng.utils.SemesterUtil;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RouteActivity extends BaseActivity {
    /**
     * Static, so one map is shared by every launch for the life of the process.
     */
    static final Map<String, Class<?>> paramTypes = new HashMap<String, Class<?>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initParamTypes();
        handleViewIntent();
        // Called right after routing, so this activity closes while the screen it started comes
        // up.
        finish();
    }

    private void initParamTypes() {
        // Filled only while empty, so later launches in the same process do not add the entry
        // again.
        if (paramTypes.size() == 0) {
            paramTypes.put("show_from_right", Boolean.TYPE);
        }
    }

    private void handleViewIntent() {
        Intent intent = getIntent();

        // Only a VIEW intent that carries a data link is routed. Any other launch starts nothing
        // before finish.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                AppLogger.d("route url :" + uri.toString());
                AppLogger.d("route scheme = " + uri.getScheme());

                routeUri(uri);
            }
        }
    }

    private void routeUri(Uri uri) {
        // Every route needs a current semester and the user's own profile. If either is missing, a
        // hint asks the user to register first and the home screen opens instead of the target.
        if (SemesterUtil.getInstance().getCurrentSemester() == null || App.getInstance().getMyself() == null) {
            Hint.show(this, "请先注册，然后再进行操作");
            startActivity(new Intent(this, HomeActivity.class));
            return;
        }

        // For a link with host users and path /42/calendar this gives "users/42/calendar". The
        // scheme is dropped, so only the host and path choose the route.
        String hostAndPath = getHostAndPath(uri);
        // The raw query is kept because the two image upload routes store it whole.
        String param = uri.getQuery();

        AppLogger.d("query = " + param);

        Set<String> keys = getQueryKeys(uri);

        if ("setting".equals(hostAndPath)) { // 设置
            RouteHelper.openSettings(this);
        } else if ("user_detail".equals(hostAndPath)) { // 个人信息
            RouteHelper.openCurrentProfile(this);
        } else if ("boards".equals(hostAndPath)) { // 板块
            RouteHelper.openBbsBoards(this);
        } else if ("user_verify".equals(hostAndPath)) {
            RouteHelper.openIdentification(this, false);
        } else if ("user_notes".equals(hostAndPath)) { // 笔记
            RouteHelper.openMyNotes(this);
        } else if ("addcourse".equals(hostAndPath)) {
            RouteHelper.openAddCourses(this, 1);
        } else if ("semester".equals(hostAndPath)) {
            RouteHelper.openSemesters(this);
        } else if (hostAndPath.matches("users/(.*)/calendar")) {
            String userId = matchGroup("users/(.*)/calendar", hostAndPath);
            RouteHelper.openWeekByUserId(this, userId, false);
        } else if (hostAndPath.matches("users/(.*)")) { // 他人信息
           // The greedy group takes everything after "users/", so "users/42" gives "42".
           String userId = matchGroup("users/(.*)", hostAndPath);
            RouteHelper.openProfileById(this, userId);
        } else if (hostAndPath.matches("courses/(.*)")) { // 课程
            String courseId = matchGroup("courses/(.*)", hostAndPath);
            RouteHelper.openCourse(this, courseId, false);
        } else if (hostAndPath.matches("boards/(\\d*)/posts")) {
            BBSBoard boardObj = parseParams(BBSBoard.class, keys, uri);
            boardObj.id =  matchInt("boards/(\\d*)/posts", hostAndPath);
            RouteHelper.openBbsPosts(this, boardObj, false);
        } else if(hostAndPath.matches("products/stickers/(\\d*)")){
            StickerSetProduct stickerSetProductObj = parseParams(StickerSetProduct.class,keys, uri);
            stickerSetProductObj.id = matchInt("products/stickers/(\\d*)",hostAndPath);
            RouteHelper.openStickerSetProduct(this,stickerSetProductObj,-1);
        }else if(hostAndPath.matches("posts/(.*)")) {
            String postId = matchGroup("posts/(.*)", hostAndPath);
            // Only the post id is known from a link, so no post object is passed.
            RouteHelper.openPostComment(this,null,postId,false,-1);
        }else if(hostAndPath.equals("handpainted_map")) {
            RouteHelper.openHandDrawnMap(this);
        }else if(hostAndPath.equals("product")){
            RouteHelper.openFragment(this,MallFragment.class);
        }else if(hostAndPath.equals("bbs_message_center")){
            RouteHelper.openBbsChat(this);
        }else if(hostAndPath.matches("chat/users/(.*)")){
            String chat_name = matchGroup("chat/users/(.*)",hostAndPath);
            RouteHelper.openChat(this,chat_name);
        }else if(hostAndPath.equals("share")){
            RouteHelper.openShare(this,parseParams(ShareParam.class,keys,uri));
        }else if(hostAndPath.equals("upload_image")){
            UploadImageParam uploadImageParam = parseParams(UploadImageParam.class,keys,uri);
            // The whole raw query is stored alongside the fields parsed from it.
            uploadImageParam.param = param;
            RouteHelper.openUploadImage(this,uploadImageParam);
        }else if(hostAndPath.equals("update_image")){
            UploadImageParam uploadImageParam = parseParams(UploadImageParam.class,keys,uri);
            // Same as upload_image, except that is_update marks the upload as an update.
            uploadImageParam.is_update = true;
            uploadImageParam.param = param;
            RouteHelper.openUploadImage(this,uploadImageParam);
        }else if(hostAndPath.equals("webview")){//内嵌的浏览器页面
            // getQueryParameter returns the decoded value, or null when there is no url parameter,
            // and that value is passed on as it is.
            String url = uri.getQueryParameter("url");
            RouteHelper.openClassboxWeb(this,url,null);
        } else if(hostAndPath.equals("deal_webview")){
            String url = uri.getQueryParameter("url");
            RouteHelper.openDealWeb(this, url, null);
        } else if (hostAndPath.equals("exams")) {
            RouteHelper.openExam(this);
        } else if(hostAndPath.equals("bind_mobile")){
            RouteHelper.openBindMobile(this);
        } else if(hostAndPath.equals("outlink_webview")){
            // Opens the same deal web screen as deal_webview.
            String url = uri.getQueryParameter("url");
            RouteHelper.openDealWeb(this,url,null);
        } else if("copy_course".equals(hostAndPath)) {
            // The short names u, s and g carry the user, semester and timetable group ids. A name
            // missing from the query gives null.
            String userId = keys.contains("u") ? uri.getQueryParameter("u") : null;
            String semesterId = keys.contains("s") ? uri.getQueryParameter("s") : null;
            String courseGroupId = keys.contains("g") ? uri.getQueryParameter("g") : null;

            RouteHelper.openCopyCourses(this, userId, semesterId, courseGroupId);
        } else {
            // Any route not matched above opens the home screen.
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
        }
    }

    /**
     * For each public field of clazz (getFields includes inherited public ones) whose name appears
     * in keys, puts the query value into a map as a string. The map is then written as JSON and
     * parsed back as clazz, so turning the strings into field types is left to the JSON parser.
     * For example, id=7&name=x with fields id and name becomes {"id":"7","name":"x"}.
     */
    private <T> T parseParams(Class<T> clazz, Set<String> keys, Uri uri) {
        Map<String, String> map = new HashMap<String, String>();
        Field[] fields = clazz.getFields();
        for(Field field : fields){
            String key = field.getName();
            if(keys.contains(key)){
                Log.e("map.put", key + " = " + uri.getQueryParameter(key));
                map.put(key, uri.getQueryParameter(key));
            }
        }
        String json = GsonUtils.toJson(map);
        return GsonUtils.getInstance().fromJson(json, clazz);
    }


    /**
     * Returns group 1 of the last match, parsed as an int; "boards/15/posts" gives 15. No match
     * gives 0. An unparsable run, such as the empty digits of "boards//posts" or a number beyond
     * int range, also gives 0.
     */
    private int matchInt(String patternStr,String hostAndPath){
        int id = 0;
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(hostAndPath);
        while (matcher.find()) {
            try {
                id = Integer.valueOf(matcher.group(1));
            } catch (NumberFormatException e) {
                id = 0;
            }
        }
        return id;
    }

    /**
     * Returns group 1 of the last match found, or an empty string when nothing matches.
     */
    private String matchGroup(String patternStr,String hostAndPath){
        String group = "";
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(hostAndPath);
        while (matcher.find()) {
            group = matcher.group(1);
        }
        return group;
    }

    private String getHostAndPath(Uri uri) {
        String host = uri.getHost();
        AppLogger.d("host = " + host);
        String path = uri.getPath();
        AppLogger.d("path = " + path);
        // Plain string concatenation: a null host or path becomes the text "null", which matches
        // no route, so such a link falls through to home.
        String hostAndPath = host + path;
        AppLogger.d("host + path = " + host + path);
        return hostAndPath;
    }

    /**
     * Returns the decoded query names in first-seen order, each name only once, as a set that
     * cannot be modified. A link without a query gives an empty set. For example, "a=1&b&c=3"
     * gives a, b and c.
     */
    public Set<String> getQueryKeys(Uri uri) {
        String query = uri.getEncodedQuery();
        if (query == null) {
            return Collections.emptySet();
        }

        Set<String> names = new LinkedHashSet<String>();
        int start = 0;
        do {
            // Each pass handles one name=value pair, which ends at the next '&' or at the end of
            // the query.
            int next = query.indexOf('&', start);
            int end = (next == -1) ? query.length() : next;

            int separator = query.indexOf('=', start);
            // An '=' found past this pair's end belongs to a later pair, so here the name runs to
            // the pair's end. A pair with no '=' is all name, as with b above.
            if (separator > end || separator == -1) {
                separator = end;
            }

            String name = query.substring(start, separator);
            names.add(Uri.decode(name));

            // Moves past the '&'. A trailing '&', as in "a=1&", ends the loop without adding an
            // empty name.
            start = end + 1;
        } while (start < query.length());

        return Collections.unmodifiableSet(names);
    }
}
