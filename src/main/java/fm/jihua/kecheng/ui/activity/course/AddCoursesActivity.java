/*
 * Hosts the two add-course pages in a tabbed view pager and handles QR scanning from its menu.
 * onCreate sets the layout, builds a CourseDataAdapter around CourseDataCallback, binds the views,
 * and then sets up the pager, the tabs and the start page from the intent. The scan item starts
 * CaptureActivity for a result. onActivityResult sorts the scanned text into a download link, a
 * server link with two captured values, or anything else, then routes it or opens it in a browser.
 * Fragments call onDataChanged, and finish turns that flag into RESULT_OK for the caller.
 */
package fm.jihua.kecheng.ui.activity.course;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;

import com.viewpagerindicator.TabPageIndicator;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.adapter.CourseDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.courses.CoursesResult;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.activity.home.CourseListActivity;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.ui.helper.SwipeBackHelper;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.consts.ServerConst;

import java.io.Serializable;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddCoursesActivity extends BaseActivity implements AddCourseFragmentListener {
    /**
     * These page indexes equal the positions in AddCoursesPagerAdapter: 0 builds the import page
     * and 1 builds the free-add page.
     */
    public static int PAGE_IMPORT = 0;
    public static int PAGE_FREEDOM = 1;
    public static String PAGER_INDEX_EXTRA = "show_pager_index";
    // Extras of the callers: how the screen was opened (guide or normal animation) and whether
    // the user chose to add courses by hand.
    public static String KEY_MODE = "key_mode";
    public static int MODE_NORMAL = 0;
    public static int MODE_GUIDE = 1;
    public static String IS_MANUAL_ADDED = "is_manual_added";
    /**
     * The whole scanned string is matched against the server URL prefix, and the two greedy groups
     * capture the g and s values. A scan ending in /sc?g=abc&s=xyz gives abc and xyz, while
     * g=a&s=b&s=c gives a&s=b and c.
     */
    public static String SCAN_RESULT_PATTERN = ServerConst.buildServerUrl() + "/sc\\?g=(.*)&s=(.*)";
    String lastImportUrl;
    ViewPager viewPager;
    TabPageIndicator tabPageIndicator;
    /**
     * Set by fragments through onDataChanged and read in finish; it stays false unless a page
     * reports a change.
     */
    private boolean dataChanged = false;
    CourseDataAdapter courseDataAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.createSwipeBack(this, R.layout.activity_add_courses, 1);
        courseDataAdapter = new CourseDataAdapter(this, new CourseDataCallback(this));
        // Must run after createSwipeBack has set the layout, because it looks up viewPager and
        // tabPageIndicator, and before initActionBar, which dereferences them.
        ButterKnife.inject(this);
        initActionBar();
    }

    private void initActionBar() {
        viewPager.setAdapter(new AddCoursesPagerAdapter(getSupportFragmentManager()));
        tabPageIndicator.setViewPager(viewPager);
        tabPageIndicator.setVisibility(View.VISIBLE);
        // Without the extra, the free-add page opens; an import index also records in App that the
        // import page was opened.
        int index = getIntent().getIntExtra(PAGER_INDEX_EXTRA, PAGE_FREEDOM);
        if(index == PAGE_IMPORT){
            App.getInstance().setImportPageOpened(true);
        }
        viewPager.setCurrentItem(index);
    }

    @Override
    public void finish() {
        // Only a reported change sets RESULT_OK; otherwise no result is set, so the caller
        // receives the default RESULT_CANCELED.
        if(dataChanged){
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    public void onDataChanged() {
        dataChanged = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_course, menu);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // This is the request code that onOptionsItemSelected passes when it starts
            // CaptureActivity, which sets RESULT_OK only together with a non-empty result extra.
            case 18901:
                if (resultCode == RESULT_OK) {
                    int type = 0; // 0 无法识别, 1 下载链接, 2 服务器链接
                    String geziId = null, secretCode = null,userInfoUrl = null;
                    // Handle successful scan
                    String result = data.getStringExtra("result");
                    if(result != null){
                        // matches tests the whole string; find then scans it again, and group 1
                        // takes everything after the fixed download prefix.
                        if(result.matches("http://www.courses-app.example/download\\?s=qm&(.*)")) {
                            Pattern pattern = Pattern.compile("http://www.courses-app.example/download\\?s=qm&(.*)");
                            Matcher matcher = pattern.matcher(result);
                            while (matcher.find()) {
                                userInfoUrl = matcher.group(1);
                            }
                            type = 1;
                        }
                        // This check runs after the download check, so a string that matched both
                        // patterns ends up as type 2.
                        if(result.matches(SCAN_RESULT_PATTERN)) {
                            Pattern pattern = Pattern.compile(SCAN_RESULT_PATTERN);
                            Matcher matcher = pattern.matcher(result);
                            while (matcher.find()) {
                                geziId = matcher.group(1);
                                secretCode = matcher.group(2);
                            }
                            type = 2;
                        }
                    }
                    // A type is acted on only if its groups were captured. An unrecognized
                    // non-null string falls through to the browser, and a null result is only
                    // logged.
                    if(type == 1 && userInfoUrl != null){
                        lastImportUrl = userInfoUrl;
                        RouteHelper.route(this, userInfoUrl, null, null);
                    }else if(type == 2 && geziId != null && secretCode != null) {
                        RouteHelper.route(this, (String) null, secretCode, geziId);
                    }else if(result != null){
                        openInBrowser(result);
                    }
                    AppLogger.logInfo("dev","扫描结果 = " + result);
                } else if (resultCode == RESULT_CANCELED) {
                    AppLogger.logInfo("dev","没有扫描出结果");
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.scan_qrcode:
                Intent intent = new Intent(this, CaptureActivity.class);
                intent.putExtra("show_button",true);
                // The extra makes CaptureActivity show its hint view, whose click opens the screen
                // with the user's own code.
                startActivityForResult(intent, 18901);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 使用第三方app(浏览器)打开网页
     */
    private void openInBrowser(String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        // The BROWSABLE and DEFAULT categories limit matches to activities that accept web links.
        // If none exists, startActivity throws ActivityNotFoundException, which is caught and
        // logged, so the scan result is dropped without a visible message.
        intent.addCategory("android.intent.category.BROWSABLE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLogger.logInfo("dev","无法打开扫描结果 = " + url);
        }
    }

    static class AccessMarker {}

    /**
     * 课表数据回调
     */
    static class CourseDataCallback implements DataCallback {

        final AddCoursesActivity activity;

        CourseDataCallback(AddCoursesActivity activity) {
            this.activity = activity;
        }

        @Override
        public void deliver(Message msg) {
            // Progress is dismissed for every message, including ones the switch ignores.
            UIUtil.dismissProgress(activity);
            Log.i("KECHENGBIAO", "DataCallback Message:" + msg.what);
            switch (msg.what) {
                case 1:
                    CoursesResult result = (CoursesResult) msg.obj;
                    // Message 1 carries a CoursesResult. When it has courses, they are passed as a
                    // serializable list to CourseListActivity, which is started with request code
                    // 100.
                    if (result != null && result.courses != null) {
                        Intent intent = new Intent(activity, CourseListActivity.class);
                        intent.putExtra("TITLE", activity.getString(R.string.copy_courses));
                        intent.putExtra("course_list", (Serializable) Arrays.asList(result.courses));
                        activity.startActivityForResult(intent, 100);
                    } else {
                        AppLogger.logWarn("getcourses fail");
                        // An error hint appears only for a finished, unsuccessful result with a
                        // non-empty error. Any other failure, including a null result, only logs
                        // the warning.
                        if (result != null && !result.success && result.finished &&
                                !CommonUtils.isEmpty(result.error)) {
                            Hint.show(activity, result.error);
                        }
                    }
                    break;
            }
        }
    }
}
