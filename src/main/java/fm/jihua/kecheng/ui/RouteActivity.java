/*
 * Entry activity for ACTION_VIEW deep links; it handles the link and finishes at once. The link's
 * host and path are joined into a route key and compared against the route constants. A matching
 * route opens its screen, and any other key opens the default page. Users with no token are told
 * to register and are sent to the splash screen instead.
 */
package fm.jihua.kecheng.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.ui.course.ChooseImportResultActivity;
import fm.jihua.kecheng.ui.wallet.TasksListActivity;
import fm.jihua.kecheng.utils.AppLogger;
import fm.jihua.kecheng.utils.Bubble;
import fm.jihua.kecheng.utils.RouteHelper;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class RouteActivity extends AppCompatActivity {
    /**
     * Route keys are host plus path. A link with host "task_list" and an empty path matches
     * taskListRoute, but a trailing "/" gives "task_list/", which matches nothing and falls to the
     * default page.
     */
    public static String scoreInquiryRoute = "score_inquiry";
    public static String examCalendarRoute = "exam_calendar";
    public static String myQiuzhiRoute = "myqiuzhi";
    public static String shareCalendarCopyRoute = "share_calendar_copy";
    public static String taskListRoute = "task_list";
    public static String myWalletRoute = "my_wallet";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent();
        // The activity finishes whether or not a route was dispatched; any activity it started
        // stays open.
        finish();
    }

    private void handleIntent() {
        Intent intent = getIntent();
        // An action other than VIEW, or missing data, does nothing before finish.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                AppLogger.d("route url :" + uri.toString());
                AppLogger.d("route scheme = " + uri.getScheme());

                dispatchRoute(uri);
            }

        }
    }

    private String buildRouteKey(Uri uri) {
        String host = uri.getHost();
        AppLogger.d("host = " + host);
        String path = uri.getPath();
        AppLogger.d("path = " + path);

        AppLogger.d("host + path = " + host + path);
        // A null host or path is joined as the text "null", so such a link never matches a route
        // constant.
        return host + path;
    }

    /**
     * Returns the distinct decoded parameter names in first-seen order. For "a=1&b&a=2": the
     * segment "a=1" gives "a"; in "b" the next '=' lies past the segment end, so the name is "b";
     * the repeat "a" is dropped. The result is {a, b}, and an absent query gives an empty set.
     */
    public Set<String> parseQueryParams(Uri uri) {
        String query = uri.getEncodedQuery();
        if (query == null) {
            return Collections.emptySet();
        }

        Set<String> names = new LinkedHashSet<String>();
        int start = 0;
        do {
            int next = query.indexOf('&', start);
            int end = (next == -1) ? query.length() : next;

            int separator = query.indexOf('=', start);
            // An '=' found past this segment's end belongs to a later pair, so the whole segment
            // is taken as the name.
            if (separator > end || separator == -1) {
                separator = end;
            }

            String name = query.substring(start, separator);
            names.add(Uri.decode(name));
            // 跳过查询分隔符 (&)
            start = end + 1;
        } while (start < query.length());

        return Collections.unmodifiableSet(names);
    }

    private void dispatchRoute(Uri uri) {
        // Without a token the link is dropped rather than resumed after registration.
        if(TextUtils.isEmpty(App.getInstance().getToken())) {
            Bubble.showShort("请先注册，然后再进行操作");
            Intent intent = new Intent(this, BaseSplashActivity.class);
            startActivity(intent);
            return;
        }
        String route = buildRouteKey(uri);
        AppLogger.d("query = " + uri.getQuery());

        parseQueryParams(uri);

        if(route.equals(scoreInquiryRoute)) {//查分
            RouteHelper.openScoreInquiry(this);
        } else if (route.equals(examCalendarRoute)) {//考试日历
            RouteHelper.openExamCalendar(this);
        } else if (route.equals(shareCalendarCopyRoute)) {//拷贝日历
            // getQueryParameter returns null when the parameter is absent, and that null is passed
            // on as the extra.
            String sourceGuid =
                uri.getQueryParameter("source_calendar_guid");
            String sourceSemesterName =
                uri.getQueryParameter("source_semester_name");

            Intent intent = new Intent(this, ChooseImportResultActivity.class);
            intent.putExtra(ChooseImportResultActivity.copyCourseKey,
                sourceGuid);
            intent.putExtra(ChooseImportResultActivity.importSemesterNameKey,
                sourceSemesterName);
            intent.putExtra(ChooseImportResultActivity.isWebCopyKey,
                true);
            startActivity(intent);
        } else if (route.equals(taskListRoute)) { //任务列表
            startActivity(new Intent(this, TasksListActivity.class));
        } else if (route.equals(myWalletRoute)) { //我的钱包
            RouteHelper.openMyWallet(this);

        } else {//默认页面
            // Any unmatched route key, including those with a trailing slash, opens the default
            // page.
            RouteHelper.openDefaultPage(this);
        }
    }
}
