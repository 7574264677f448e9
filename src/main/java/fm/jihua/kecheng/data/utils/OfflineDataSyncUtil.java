/*
 * Uploads the time-mode setting until a success is recorded in "is_time_mode_upload". syncNow
 * starts the upload, and replies arrive through deliver as message 57. If a time setting exists
 * for the mode opposite "is_summer_time", that one is sent first and pendingSummerTimeSync is set;
 * on its success deliver then sends the current mode's setting. Only the success of the
 * current-mode upload sets the flag, so failures or null results leave it unset and the next sync
 * retries.
 */
package fm.jihua.kecheng.data.utils;

import android.content.Context;
import android.os.Message;

import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.rest.adapter.CommonGenericDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.BaseResult;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.DefaultSPHelper;

public class OfflineDataSyncUtil implements DataCallback {

    static OfflineDataSyncUtil instance;

    App app;

    CommonGenericDataAdapter adapter;

    /**
     * True while the other mode's setting has been sent and the current mode's upload should
     * follow its success.
     */
    private boolean pendingSummerTimeSync = false;

    public static void sync() {
        getInstance().syncNow();
    }

    /**
     * Synchronized, so concurrent callers of sync share one instance.
     */
    synchronized static OfflineDataSyncUtil getInstance() {
        if (instance == null) {
            instance = new OfflineDataSyncUtil(App.getInstance());
        }
        return instance;
    }

    public OfflineDataSyncUtil(Context context) {
        this.app = ((App) context.getApplicationContext());
        this.adapter = new CommonGenericDataAdapter(context, this);
    }

    public void syncNow() {
        uploadTimeMode();
    }


    private void uploadTimeMode() {
        boolean isLastUploadSuccess = DefaultSPHelper.getInstance().getBoolean("is_time_mode_upload");
        if (!isLastUploadSuccess) {
            boolean defaultSummerTimeState = DefaultSPHelper.getInstance().getBoolean("is_summer_time");
            // Reset at the start of each round so that a flag left from an unanswered earlier
            // round cannot redirect this one.
            pendingSummerTimeSync = false;
            // Whether a non-empty time setting exists for the mode opposite the current one.
            boolean lastTimeState = CommonUtils.isNotEmpty(DefaultSPHelper.getInstance().getTimeSetting(!defaultSummerTimeState));
            if (lastTimeState) {
                pendingSummerTimeSync = true;
                adapter.updateSetting(DefaultSPHelper.getInstance().getTimeSetting(!defaultSummerTimeState), !defaultSummerTimeState);
            } else {
                adapter.updateSetting(DefaultSPHelper.getInstance().getTimeSetting(defaultSummerTimeState), defaultSummerTimeState);
            }
        }
    }

    @Override
    public void deliver(Message msg) {
        switch (msg.what) {
            // Only message 57 is handled; its obj is treated as a BaseResult.
            case 57:
                BaseResult result = (BaseResult) msg.obj;
                if (result != null && result.success) {
                    AppLogger.logInfo("success:  " + result.success);
                    // Second step of the chain: send the current mode's setting and leave the done
                    // flag for that reply.
                    if (pendingSummerTimeSync) {
                        pendingSummerTimeSync = false;
                        boolean defaultSummerTimeState = DefaultSPHelper.getInstance().getBoolean("is_summer_time");
                        adapter.updateSetting(DefaultSPHelper.getInstance().getTimeSetting(defaultSummerTimeState), defaultSummerTimeState);
                    } else {
                        DefaultSPHelper.getInstance().putBoolean("is_time_mode_upload", true);
                    }
                }
                break;
            default:
                break;
        }
    }

}
