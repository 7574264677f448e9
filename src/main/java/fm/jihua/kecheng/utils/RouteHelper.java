package fm.jihua.kecheng.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obverix.musdk.MuSdk;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.ShareParam;
import fm.jihua.kecheng.entities.SignUpInfo;
import fm.jihua.kecheng.ui.activity.plugin.examination.ExamActivity;
import fm.jihua.kecheng.ui.exam.ImportScoreActivity;
import fm.jihua.kecheng.ui.home.HomeActivity;
import fm.jihua.kecheng.ui.register.ChooseProfessionActivity;
import fm.jihua.kecheng.ui.register.ChooseSchoolActivity;
import fm.jihua.kecheng.ui.register.ChooseYearActivity;
import fm.jihua.kecheng.ui.register.ConfirmInfoActivity;
import fm.jihua.kecheng.ui.register.RegisterActivity;
import fm.jihua.kecheng.ui.register.SignUpActivity;
import fm.jihua.kecheng.ui.setting.AgreementActivity;
import fm.jihua.kecheng.ui.setting.TableSettingActivity;
import fm.jihua.kecheng.ui.share.ShareAdapterActivity;
import fm.jihua.kecheng.ui.wallet.TasksListActivity;
import fm.jihua.kecheng.ui.wallet.WalletActivity;
import fm.jihua.kecheng.ui.webview.ClassboxWebActivity;
import fm.jihua.kecheng.ui.widget.webview.model.JsShare;

/**
 * 应用内页面跳转统一管理
 */
public class RouteHelper {
    /**
     * Any value of 0 or below makes startActivityMaybeForResult use plain startActivity.
     */
    public static final int NO_REQUEST_CODE = -1;// 无需获取Result，使用StartActivity(intent)即可；

    public static final String EXTRA_SIGN_UP_INFO = "sign_up_extra";
    public static final String EXTRA_SIGN_UP_RESELECT = "sign_up_reselect";

    public static void openWebPage(Context context, String url) {
        Intent intent = new Intent(context, ClassboxWebActivity.class);
        intent.putExtra("URL", url);
        // NEW_TASK lets this be started from a non-Activity context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openImportScore(Context context) {
        Intent intent = new Intent(context, ImportScoreActivity.class);
        context.startActivity(intent);
    }

    public static void openExam(Context context) {
        Intent intent = new Intent(context, ExamActivity.class);
        context.startActivity(intent);
    }

    public static void openScoreInquiry(Context context) {
        openImportScore(context);
    }

    public static void openExamCalendar(Context context) {
        openExam(context);
    }

    public static void openMyWallet(Context context) {
        openWallet(context);
    }

    public static void openDefaultPage(Context context) {
        openHome(context);
    }

    public static void openChooseSchool(Context context, SignUpInfo signupInfo, boolean haveProtecol) {
        Intent intent = newIntentFor(ChooseSchoolActivity.class);
        intent.putExtra(EXTRA_SIGN_UP_INFO, signupInfo);
        intent.putExtra(EXTRA_SIGN_UP_RESELECT, haveProtecol);
        startIntentSafely(context, intent);
    }

    public static void startChooseSchoolForResult(Activity activity, SignUpInfo signupInfo, int requestCode) {
        Intent intent = newIntentFor(ChooseSchoolActivity.class);
        intent.putExtra(EXTRA_SIGN_UP_INFO, signupInfo);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startChooseProfessionForResult(Activity activity, SignUpInfo signupInfo, int requestCode) {
        Intent intent = newIntentFor(ChooseProfessionActivity.class);
        intent.putExtra(EXTRA_SIGN_UP_INFO, signupInfo);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openChooseProfession(Activity activity, SignUpInfo signUpInfo, boolean haveProtecol) {
        Intent intent = newIntentFor(ChooseProfessionActivity.class);
        intent.putExtra(EXTRA_SIGN_UP_INFO, signUpInfo);
        intent.putExtra(EXTRA_SIGN_UP_RESELECT, haveProtecol);
        startIntentSafely(activity, intent);
    }

    public static void openChooseYear(Context context, SignUpInfo signUpInfo, boolean haveProtecol) {
        Intent intent = newIntentFor(ChooseYearActivity.class);
        intent.putExtra(EXTRA_SIGN_UP_INFO, signUpInfo);
        intent.putExtra(EXTRA_SIGN_UP_RESELECT, haveProtecol);
        startIntentSafely(context, intent);
    }

    public static void openConfirmInfo(Context context, SignUpInfo signUpInfo) {
        Intent intent = newIntentFor(ConfirmInfoActivity.class);
        intent.putExtra(EXTRA_SIGN_UP_INFO, signUpInfo);
        startIntentSafely(context, intent);
    }

    public static void openSignUpForResult(Context context, SignUpInfo signUpInfo, int requestCode) {
        Intent intent = newIntentFor(SignUpActivity.class);
        intent.putExtra(EXTRA_SIGN_UP_INFO, signUpInfo);
        startActivityMaybeForResult(context, intent, requestCode);
    }

    public static final String THEME_KEY = "theme";

    public static void openTableSetting(Context context) {
        startIntentSafely(context, new Intent(context, TableSettingActivity.class));
    }

    /** The first day of the week is set on the timetable settings screen. */
    public static void toWeekStartSetting(Context context) {
        openTableSetting(context);
    }

    public static void openHome(Context context) {
        startClassSafely(context, HomeActivity.class);
    }

    public static void openWallet(Context context) {
        startClassSafely(context, WalletActivity.class);
    }

    public static void openTasksList(Context context) {
        startClassSafely(context, TasksListActivity.class);
    }

    public static void openUserAgreement(Context context) {
        Intent intent = new Intent(context, AgreementActivity.class);
        intent.putExtra("title_key", "用户协议");
        intent.putExtra("url_KEY", "file:///android_asset/kechenggezi_user_agreement.html");
        context.startActivity(intent);

    }

    public static void openPrivacyPolicy(Context context) {
        Intent intent = new Intent(context, AgreementActivity.class);
        intent.putExtra("title_key", "隐私政策");
        intent.putExtra("url_KEY", "file:///android_asset/kechenggezi_privacy_policy.html");
        context.startActivity(intent);
    }

    public static void openRegister(Context context) {
        startClassSafely(context, RegisterActivity.class);
    }

    public static void openCampusUrl(Context context, String url, String defaultWebUrl) {
        routeUrl(context, url, defaultWebUrl, null);
    }

    public static void openClassboxUrl(Context context, String url) {
        routeUrl(context, url, System.getProperty("kecheng.server", "https://app.example"), null);

    }

    public static void routeUrl(Context context, String url, String defaultWebUrl, Intent intent) {
        AppLogger.log("Campus Url: " + url + ", " + defaultWebUrl);

        if (TextUtils.isEmpty(url)) {
            return;
        }

        Uri uri = Uri.parse(url);
        if (uri == null || uri.getScheme() == null) {
            return;
        }

        // Checked before the scheme, so http links containing either string go to MuSdk rather
        // than the web page.
        if (url.contains("cfcmu") || url.contains("obverix")) {
            MuSdk.init( App.getInstance() );
            MuSdk.openUrl(url, "");
        } else if (uri.getScheme().startsWith("http")) {
            if (intent == null) {
                openWebPage(context, url);
            } else {
                context.startActivity(intent);
            }
        } else if (uri.getScheme().startsWith("classbox2")) {
            // BROWSABLE and DEFAULT categories let activities that declare the classbox2 scheme in
            // their intent filters receive it.
            Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent1.addCategory(Intent.CATEGORY_BROWSABLE);
            intent1.addCategory(Intent.CATEGORY_DEFAULT);
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } else if (uri.getScheme().startsWith("package")) {
            String pkg = uri.getHost();
            if (isPackageInstalled(context, pkg)) {
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(pkg);
                if (launchIntent != null) {
                    launchIntent.putExtra(THEME_KEY, R.style.XTheme_Transparent_Popup);
                    context.startActivity(launchIntent);
                }
            } else {
                openWebPage(context, defaultWebUrl);
            }
        } else if (uri.getScheme().startsWith("open")) {
            Intent tmpIntent = CommonUtils.resolveIntent(context, uri);
            if (tmpIntent != null) {
                context.startActivity(tmpIntent);
            }
        } else if (!url.startsWith("http") && !url.startsWith("intent")) {
            Intent tmpIntent = CommonUtils.resolveIntent(context, uri);
            if (tmpIntent != null) {
                startIntentSafely(context, tmpIntent);
            }
        }
    }

    /**
     * A missing package raises NameNotFoundException, which is swallowed so the result is false.
     */
    private static boolean isPackageInstalled(Context context, String pkg) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return info != null;
    }

    /**
     * A page's share request: its fields are the share fields, so they are copied into a
     * ShareParam for the share screen.
     */
    public static void openJsShare(Context activity, JsShare jsShare) {
        if (jsShare == null) {
            return;
        }
        Gson gson = new Gson();
        openShare(activity, gson.fromJson(gson.toJson(jsShare), ShareParam.class));
    }

    public static void openShare(Context activity, ShareParam param) {
        Intent intent = new Intent(activity, ShareAdapterActivity.class);
        intent.putExtra("SHARE_PARAM", param);
        startActivityMaybeForResult(activity, intent, NO_REQUEST_CODE);

    }

    /**
     * A requestCode above 0 requires the context to be an Activity, or the cast fails.
     */
    public static void startActivityMaybeForResult(Context activity, Intent intent, int requestCode) {
        if (requestCode > 0) {
            ((Activity) activity).startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Returns false only for a null context; the start itself is not checked.
     */
    public static boolean startIntentSafely(Context activity, Intent intent) {
        if (activity != null) {
            startActivityMaybeForResult(activity, intent, RouteHelper.NO_REQUEST_CODE);
            return true;
        }
        return false;
    }

    public static boolean startClassSafely(Context activity, Class<?> cls) {
        if (activity != null) {
            startIntentSafely(activity, newIntentFor(cls));
            return true;
        }
        return false;
    }

    /**
     * Built from the application context, so the caller's context is needed only to start it.
     */
    private static Intent newIntentFor(Class<?> cls) {
        return new Intent(App.getInstance(), cls);
    }

    public static void openEditYearForResult(Context context, SignUpInfo signUpInfo, int requestCode) {
        Intent intent = newIntentFor(ChooseYearActivity.class);
        intent.putExtra(EXTRA_SIGN_UP_INFO, signUpInfo);
        intent.putExtra("is_edit_uear", true);
        startActivityMaybeForResult(context, intent, requestCode);
    }

}
