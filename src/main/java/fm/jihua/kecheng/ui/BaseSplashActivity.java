/*
 * Splash screen that drives startup. onCreate binds the views, loads the splash images, tracks a
 * page view and initializes channel analytics, then checks runtime permissions. Once permissions
 * are settled, proceedToMain makes sure App is initialized, on a worker thread if needed, and runs
 * nextStepRunnable on the UI thread. That runnable checks the guide, then registration, then sync.
 * A check that launches its own screen stops the chain; if all pass, HomeActivity starts. When
 * online, the sync callback starts HomeActivity instead.
 */
package fm.jihua.kecheng.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eguan.monitor.EguanMonitorAgent;
import com.eguan.monitor.manager.PushInfoManager;
import com.jalsavan.analytics.HMTAgent;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.device.TelephonyUtil;
import fm.jihua.kecheng.entities.TrackEvent;
import fm.jihua.kecheng.net.AfterSyncCallback;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.ui.activity.guide.GuideActivity;
import fm.jihua.kecheng.ui.home.HomeActivity;
import fm.jihua.kecheng.ui.register.RegisterActivity;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.ui.activity.guide.GuideManager;
import fm.jihua.kecheng.utils.MonitorUtils;
import fm.jihua.kecheng.utils.PicassoUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

public class BaseSplashActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks{
    @BindView(R.id.top) ImageView imgTop;
    @BindView(R.id.bottom) ImageView imgBottom;

    public String lastStartTimeKey = "last_start_time";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_splash_acitivty);
        // Binding must follow setContentView so that imgTop and imgBottom exist before initViews
        // loads images into them.
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        PicassoUtil.loadResourceImage(R.drawable.img_splash_top1, imgTop);
        PicassoUtil.loadResourceImage(R.drawable.img_splash_bottom1, imgBottom);

        // The timestamp is in seconds: currentTimeMillis divided by 1000.
        TrackEvent event = new TrackEvent("startScreenPv", System.currentTimeMillis() / 1000, "");
        MonitorUtils.getInstance().track(event);

        initChannelAnalytics();

        // A false result means a permission request is pending. Startup then continues from
        // onPermissionsGranted or onPermissionsDenied.
        if (checkPermissions()) {
            proceedToMain();
        }
    }

    private void proceedToMain() {
        // When App is not yet initialized, init runs off the UI thread before the next step.
        if (!App.getInstance().isInitialized()) {
            runAfterInit(nextStepRunnable);
        } else {
            nextStepRunnable.run();
        }
    }

    /**
     * App.init runs on a new thread; the runnable is then posted back to the UI thread, because it
     * starts activities.
     */
    private void runAfterInit(final Runnable runnable) {
        Thread th = new Thread(new Runnable(){

            @Override
            public void run() {
                App.getInstance().init();
                BaseSplashActivity.this.runOnUiThread(runnable);
            }
        });
        th.start();
    };

    /**
     * Returns true when offline, so the caller starts home directly. When online it starts a sync
     * and returns false; both sync callbacks start home, so home starts exactly once either way.
     */
    private boolean checkSync() {
        if (CommonUtils.isNetworkAvailable(this)) {
            DataManager.getInstance().syncAppData(new AfterSyncCallback() {
                @Override
                public void onSyncComplete() {
                    startHome();
                }

                @Override
                public void onSyncError() {
                    startHome();
                }
            });
            return false;
        } else {
            return true;
        }
    }

    /**
     * An empty token sends the user to RegisterActivity and stops the chain.
     */
    private boolean checkRegistered() {
        if(TextUtils.isEmpty(App.getInstance().getToken())) {
            Intent intent = new Intent(App.getInstance(), RegisterActivity.class);
            startActivity(intent);
            return false;
        } else {
            return true;
        }
    }

    private boolean checkGuide() {
        if (GuideManager.getInstance().shouldShowGuide()) {
            Intent guideIntent = new Intent(App.getInstance(), GuideActivity.class);
            startActivity(guideIntent);
            return false;
        } else {
            return true;
        }
    }

    public void startHome() {
        Intent homeIntent = new Intent(App.getInstance(), HomeActivity.class);
        // setFlags replaces any existing flags with NO_ANIMATION only.
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(homeIntent);
    }


    /**
     * 初始化渠道分析
     */
    private void initChannelAnalytics() {
        // Maps the build's channel ID to the channel name reported to the analytics SDKs.
        Map<String, String> channelMap = new HashMap<>();
        //应用宝
        channelMap.put("yingyongbao", "YingYongBao");
        //豌豆荚
        channelMap.put("wandoujia", "WanDouJia");
        //360
        channelMap.put("360", "Qihoo360 Mobile Assistant");
        //华为
        channelMap.put("huawei", "Huawei Application Market");
        //百度
        channelMap.put("baidu", "Baidu Mobile Assistant");
        //小米
        channelMap.put("xiaomi", "Xiaomi AppStore");
        //VIVO
        channelMap.put("vivo", "VIVO AppStore");
        //OPPO
        channelMap.put("oppo", "OPPO AppStore");
        //三星
        channelMap.put("samsung", "Galaxy Apps");
        //锤子
        channelMap.put("smartisan", "Smartisan AppStore");
        //乐视
        channelMap.put("letv", "LeTV Store");
        //联想
        channelMap.put("le", "Lenovo Store");
        //魅族
        channelMap.put("meizu", "Meizu AppStore");
        //kecheng
        channelMap.put("kecheng", "kecheng");

        channelMap.put("web", "kecheng");
        channelMap.put("local", "kecheng");

        String currentChannelId = TelephonyUtil.getChannelId();
        // For example, "xiaomi" maps to "Xiaomi AppStore". An unknown ID such as "foo" has no
        // entry and falls back to "kecheng".
        String channel = TextUtils.isEmpty(channelMap.get(currentChannelId)) ? "kecheng" : channelMap.get(currentChannelId);

        EguanMonitorAgent.getInstance().initEguan(this, "YOUR_EGUAN_APP_KEY",channel);

        EguanMonitorAgent.getInstance().onCreate(this, new PushInfoManager.PushListener() {
            @Override
            public void execute(String title, String description) {
            }
        });

        // Unlike the Eguan call, this uses the raw lookup, so an unknown channel ID passes null
        // here.
        HMTAgent.setChannelId(this, channelMap.get(currentChannelId));
        HMTAgent.initialize(this, 0);
    }

    /**
     * Identifies this permission request when it is passed to EasyPermissions.
     */
    private static final int PERMISSION_REQUEST_CODE = 342;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls back onPermissionsGranted and/or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Returns true when no prompt is needed: the API level is below 23, the guide is not due, or
     * all three permissions are already held. Otherwise it requests them and returns false.
     */
    public boolean checkPermissions() {
        if(Build.VERSION.SDK_INT < 23) {
            return true;
        }

        boolean shouldShowGuide = GuideManager.getInstance().shouldShowGuide();
        if(!shouldShowGuide) {
            return true;
        }

        String[] pers = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
        };
        if(EasyPermissions.hasPermissions(this, pers)) {
            return true;
        }

        EasyPermissions.requestPermissions(this, "应用正常运行所必要的权限",
            PERMISSION_REQUEST_CODE,
            pers);
        return false;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Continues only when all three were granted in this callback. On a partial grant
        // EasyPermissions also calls onPermissionsDenied, and that dialog continues startup
        // instead.
        if(perms == null || perms.size() != 3) {
            return;
        }
        proceedToMain();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Both buttons continue startup; the positive one first opens this app's settings page.
        // Cancelling the dialog with back continues too.
        new AlertDialog.Builder(this)
            .setCancelable(true)
            .setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                proceedToMain();
            }
        })
            .setTitle("提示")
            .setMessage("App运行需要这些的权限，否则可能无法正常使用，请前往设置->应用管理，" +
                " 打开权限")
            .setPositiveButton("好", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A "package:" URI with this app's package name opens its system app-details page.
                Uri packageURI = Uri.parse("package:" + getPackageName());
                Intent intent = new Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                startActivity(intent);

                // Startup continues right away, behind the settings screen, without waiting for
                // the user to change anything there.
                proceedToMain();
                dialog.dismiss();
            }
        }).setNegativeButton("不行", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                proceedToMain();
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * The && chain short-circuits in order: guide, then registration, then sync. For example, with
     * the guide not due, a token present and no network, all three return true and home starts
     * here.
     */
    Runnable nextStepRunnable = new Runnable() {
        @Override
        public void run() {
            if (checkGuide() && checkRegistered() && checkSync()) {
                startHome();
            }
        }
    };

}
