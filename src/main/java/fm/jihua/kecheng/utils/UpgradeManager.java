/*
 * Decides from a server update result whether to offer a new version, downloads the package with
 * ThinDownloadManager and hands the finished file to the system installer. Callers store the
 * result with setUpdateResult and then call checkUpdate, which may open the update dialog. That
 * dialog's upgrade button starts the download and registers this object as the download listener.
 * dialogType, set while the dialog is built, routes each later step: 1 (update_type 0) reports
 * progress in a non-cancelable progress dialog, and 2 (any other type) reports it in a
 * notification with id 0. The completion and failure callbacks release the download manager and
 * call reset.
 */
package fm.jihua.kecheng.utils;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.ThinDownloadManager;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.function_mark.RemindMarkManager;
import fm.jihua.kecheng.rest.entities.UpdateResult;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.helper.Hint;

public class UpgradeManager implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, DownloadStatusListenerV1 {
    /**
     * Set true just before the update dialog is shown, and cleared by the "later" button, a dialog
     * cancel, onDismiss or reset. After the upgrade button it stays true until the download ends,
     * so checkUpdate shows a tip instead of a second dialog.
     */
    boolean dialogShowing = false;


    private BaseActivity activity;

    //更新结果
    UpdateResult updateResult;

    /**
     * Created only on the forced path; onDownloadFailed checks it for null, and the other
     * callbacks touch it only when dialogType is 1.
     */
    ProgressDialog progressDialog;

    //dialog的类型，1：强制弹框，2：可忽略弹框
    private int dialogType;

    /**
     * Holds the id returned by downloadManager.add; -1 means nothing was queued, which the
     * progress dialog's button checks before cancelling and exiting.
     */
    int downloadId = -1;

    /**
     * A fresh manager is created for each download and released in both the completion and the
     * failure callback.
     */
    ThinDownloadManager downloadManager;


    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    /**
     * Copies of the stored ignore flag and of whether the server version differs from the ignored
     * one, taken in checkUpdate and reused by showUpdateDialog to preset the checkbox.
     */
    private boolean ignoreDialog;
    private boolean versionChanged;


    /**
     * Holder idiom: the instance is built when getInstance first touches this nested class, and
     * the JVM runs that class initialization once.
     */
    private static class SingletonHolder {
        public static final UpgradeManager instance = new UpgradeManager();
    }

    UpgradeManager() {
    }

    public static UpgradeManager getInstance() {
        return SingletonHolder.instance;
    }


    public void setUpdateResult(UpdateResult updateResult) {
        this.updateResult = updateResult;
    }


    /**
     * Registered on the progress dialog; a cancel stops every queued download, not only
     * downloadId.
     */
    @Override
    public void onCancel(DialogInterface dialog) {

        if (downloadManager != null) {
            downloadManager.cancelAll();
        }
    }


    public UpdateResult getUpdateResult() {
        return updateResult;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        dialogShowing = false;
    }


    /**
     * The destination name comes from getApkFileName, so onDownloadComplete can rebuild the same
     * path from updateResult.url. dialogType must already be set by showUpdateDialog, because it
     * picks the progress UI here.
     */
    private void startDownload(BaseActivity activity, String url) {
        this.activity = activity;
        Uri downloadUri = Uri.parse(url);
        String fileName = getApkFileName(url);
        Uri destinationUri = Uri.parse(FileUtils.getInstance().getDownloadPath(this.activity) + fileName);
        DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                .setDestinationURI(destinationUri)
                .setDownloadContext(activity)
                .setStatusListener(this);
        downloadManager = new ThinDownloadManager();
        downloadId = downloadManager.add(downloadRequest);
        if (dialogType == 1) {
            showProgressDialog();
        } else if (dialogType == 2) {
            setupNotification();
        }


    }


    //显示进度条的dialog
    public void showProgressDialog() {

        // Uses the activity saved by startDownload, so it must not run before a download has set
        // that field.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle("正在下载新版本,此为强制更新版本，取消将退出程序");

        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setButton(ProgressDialog.BUTTON_POSITIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // The button dismisses the dialog, then cancels the download and exits the app,
                // but only if an id was queued.
                progressDialog.dismiss();
                if (downloadId != -1) {
                    downloadManager.cancel(downloadId);
                    App.getInstance().exitApp();
                }

            }
        });
        // setProgressNumberFormat exists from API level 11; passing null hides the current/max
        // number text and leaves the percentage.
        if (Build.VERSION.SDK_INT > 10) {
            progressDialog.setProgressNumberFormat(null);
        }
        // Not cancelable, so back and outside taps do nothing and the button, which exits the app,
        // is the way out; the cancel listener set after show is reached only by a programmatic
        // cancel.
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.setOnCancelListener(this);

    }


    //初始化notification的数据
    public void setupNotification() {
        // Only the title and icon are set here; onProgress and onDownloadComplete add the text,
        // progress bar and tap intent before each notify.
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(activity);
        String appName = getAppName(activity);
        int appIcon = activity.getApplicationInfo().icon;
        notificationBuilder.setContentTitle(appName).setSmallIcon(appIcon);

    }


    //checkUpdateResult是否应该显示updateDialog
    public void checkUpdate(BaseActivity activity, boolean isForce) {
        // Nothing happens until setUpdateResult has stored a result.
        if (updateResult != null) {
            //reset red_dots
            updateRemindMark();

            // versionChanged is true when the stored ignored version differs from the server's
            // version_num, so ticking the ignore box silences only that one version.
            versionChanged = !DefaultSPHelper.getInstance().getString("version_desc").equals(updateResult.version_num);
            ignoreDialog = DefaultSPHelper.getInstance().getBoolean("is_ignore_dialog");
            boolean showEnforce = (updateResult.update_type == 0);
            boolean showCanIgnore = false;
            //显示可忽略更新的条件是，update_type是1，且版本号已经改变
            //或者是没有选择忽略这个版本
            if (updateResult.update_type == 1 && (versionChanged || !ignoreDialog)) {
                showCanIgnore = true;
            }
            // Example: with update_type 1, a stored version equal to version_num and the ignore
            // flag true, showCanIgnore stays false and the dialog appears only when isForce is
            // true. update_type 0 always qualifies, and any other type shows only when forced.
            boolean shouldShow = isForce ? true : (showEnforce || showCanIgnore);

            // need_to_update false suppresses the dialog even when isForce is true.
            boolean needToUpdate = updateResult.need_to_update ? shouldShow : false;


            // While a dialog or download is active, a tip is shown instead of opening a second
            // dialog.
            if (dialogShowing) {
                Hint.showTip(activity, "正在下载");
            } else if (needToUpdate) {
                showUpdateDialog(activity);
            }

        }
    }

    /**
     * Sets or clears the new-item mark for the update entry, so the mark follows need_to_update on
     * every check.
     */
    private void updateRemindMark() {
        if (updateResult.need_to_update) {
            RemindMarkManager.getInstance().markNew(RemindMarkManager.Category.MORE_SETTING_UPDATE);
        } else {
            RemindMarkManager.getInstance().clearMark(RemindMarkManager.Category.MORE_SETTING_UPDATE);
        }
    }

    /**
     * dialogType is set to 1 and changed to 2 only in the non-forced branch, so update_type 0 gets
     * the progress dialog and every other type gets the notification.
     */
    private void showUpdateDialog(final BaseActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("新版本 V" + updateResult.version_num).setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String url = updateResult.url;
                startDownload(activity, url);

            }
        });
        dialogType = 1;

        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.update_dialog, null);
        TextView descTextView = (TextView) dialogView.findViewById(R.id.update_desc);
        descTextView.setText(updateResult.desc);

        //忽略更新的选项
        final RelativeLayout ignoreOption = (RelativeLayout) dialogView.findViewById(R.id.ignore_option);
        final CheckBox ignoreCheckBox = (CheckBox) dialogView.findViewById(R.id.checkbox);

        // Ticking stores the current version_num together with the ignore flag. Unticking clears
        // only the flag and leaves the stored version, which checkUpdate then treats as not
        // ignored.
        ignoreCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ignoreCheckBox.isChecked()) {
                    DefaultSPHelper.getInstance().putString("version_desc", updateResult.version_num);
                    DefaultSPHelper.getInstance().putBoolean("is_ignore_dialog", true);
                } else {
                    DefaultSPHelper.getInstance().putBoolean("is_ignore_dialog", false);
                }
            }
        });

        if (updateResult.update_type == 1) {
            ignoreOption.setVisibility(View.VISIBLE);
        } else {
            ignoreOption.setVisibility(View.GONE);
        }

        // Forced update: the negative button exits the app and the dialog cannot be cancelled, so
        // the user must upgrade or leave.
        if (updateResult.update_type == 0) {
            builder.setNegativeButton("退出应用", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();

                    App.getInstance().exitApp();
                }
            });
            builder.setCancelable(false);

        } else {

            // The box starts ticked only if this same version was ignored before, which for a
            // non-forced type is reachable when checkUpdate ran with isForce true.
            if (ignoreDialog && !versionChanged) {
                ignoreCheckBox.setChecked(true);
            } else {
                ignoreCheckBox.setChecked(false);
            }
            builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    dialogShowing = false;
                }
            });
            dialogType = 2;

        }

        builder.setView(dialogView);

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogShowing = false;
            }
        });

        // Records on the App object when the dialog was shown.
        App.getInstance().setUpdateDialogTime(System.currentTimeMillis());

        // Set before show, so a checkUpdate arriving while the dialog is open sees it.
        dialogShowing = true;
        builder.show();

    }


    /**
     * Called when each download ends: it drops the activity reference and allows the next dialog,
     * while dialogType and the other fields keep their values until the next dialog sets them.
     */
    public void reset() {
        activity = null;
        dialogShowing = false;
    }


    /**
     * Uses the URL's String hash, which may be negative, for example "update_-42.apk". The same
     * URL always maps to the same name, and different URLs with equal hashes share one file.
     */
    public static String getApkFileName(String url) {
        return "update_" + url.hashCode() + ".apk";
    }

    /**
     * Falls back to "Unknown" when the package lookup throws NameNotFoundException.
     */
    public String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = pm.getApplicationInfo(context.getApplicationInfo().packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        String applicationName = (String) ((applicationInfo != null) ? pm.getApplicationLabel(applicationInfo) : "Unknown");
        return applicationName;
    }

    @Override
    public void onDownloadComplete(DownloadRequest downloadRequest) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + FileUtils.getInstance().getDownloadPath(activity) + getApkFileName(updateResult.url)), "application/vnd.android.package-archive");
        // On the notification path, the finished notification carries the install intent,
        // auto-cancels on tap and replaces the progress notification through id 0, and the
        // installer is also launched at once.
        if (dialogType == 2) {
            notificationBuilder.setContentText("下载完成，点击安装").setProgress(0, 0, false);
            PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(pendingIntent);
            Notification notification = notificationBuilder.build();
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(0, notification);
            Toast.makeText(activity, "下载成功", Toast.LENGTH_SHORT).show();
            App.getInstance().startActivity(intent);

        }
        if (dialogType == 1) {
            progressDialog.dismiss();
            Toast.makeText(activity, "下载成功，正在安装", Toast.LENGTH_SHORT).show();
            App.getInstance().startActivity(intent);

        }
        // release and reset come after the UI steps because those still read activity, which reset
        // sets to null.
        downloadManager.release();
        reset();

    }

    @Override
    public void onDownloadFailed(DownloadRequest downloadRequest, int i, String s) {
        // Reads activity before reset clears it; the notification with id 0 is removed only on the
        // notification path.
        Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (dialogType == 2 && notificationManager != null) {
            notificationManager.cancel(0);
        }
        downloadManager.release();
        reset();
    }

    //每隔500ms给UI线程更新一次
    private long lastProgressTime = 0;

    /**
     * Updates the UI at most once per 500 ms, using the int argument as a percentage against a
     * maximum of 100. On the notification path the tap intent wraps an empty Intent until
     * completion swaps in the install intent.
     */
    @Override
    public void onProgress(DownloadRequest downloadRequest, long l, long l2, int i) {
        long now = System.currentTimeMillis();
        if (now - lastProgressTime >= 500) {
            lastProgressTime = System.currentTimeMillis();
            if (dialogType == 1) {
                progressDialog.setProgress(i);
            } else if (dialogType == 2) {
                notificationBuilder.setContentText(activity.getString(R.string.downloading, i)).setProgress(100, i, false);
                PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
                notificationBuilder.setContentIntent(pendingIntent);
                notificationManager.notify(0, notificationBuilder.build());
            }
        }
    }
}
