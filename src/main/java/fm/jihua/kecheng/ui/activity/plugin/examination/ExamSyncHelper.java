/*
 * Uploads exams that exist only on the device, then starts a second exam sync and records
 * completion in shared preferences. syncExams collects exams with no server id and sends them as
 * one JSON request through CommonDataAdapter. When the reply is delivered, SyncDataCallback calls
 * finishSync; with nothing to upload, syncExams calls finishSync directly. finishSync writes the
 * IS_EXAM_SYNC_DONE flag that isSyncDone reads.
 */
package fm.jihua.kecheng.ui.activity.plugin.examination;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.adapter.ExamDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.examination.Examination;
import fm.jihua.kecheng.utils.DefaultSPHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamSyncHelper {
    public static boolean isSyncDone() {
        return DefaultSPHelper.getInstance().getBoolean("IS_EXAM_SYNC_DONE");
    }

    public static void syncExams(final Activity activity, final FinishCallback callback) {
        final CommonDataAdapter dataAdapter = new CommonDataAdapter(activity, new SyncDataCallback(activity, callback));
        App app = App.getInstance();
        List<Examination> exams = app.getExamHelper().getExaminations(app.getExamScope());
        List<Examination> needSyncExams = new ArrayList<>();
        // Local ids of the uploaded exams. They are filled in the same loop as the JSON array, so
        // they keep the same order as its entries.
        ArrayList<Integer> syncedExamInnerIds = new ArrayList<>();
        // exams without a server id exist only locally
        for (Examination exam : exams) {
            if (exam != null && exam.id <= 0) {
                AppLogger.logInfo("syanc exam : " + exam.name);
                needSyncExams.add(exam);
            }
        }
        if (needSyncExams.size() > 0) {
            try {
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                for(Examination examination : needSyncExams) {
                    if (examination != null) {
                        syncedExamInnerIds.add(examination.localId);
                        JSONObject examObject = new JSONObject();
                        // course_id is left out when it is empty, while name, room and start time
                        // are always sent.
                        if (!TextUtils.isEmpty(examination.course_id)) {
                            examObject.put("course_id", examination.course_id);
                        }
                        examObject.put("name", examination.name);
                        examObject.put("room", examination.room);
                        examObject.put("start_time", examination.getDatetime());
                        jsonArray.put(examObject);
                    }
                }
                jsonObject.put("exams", jsonArray);
                AppLogger.logInfo(jsonObject.toString());
                UIUtil.showProgress(activity, "正在同步考试数据，请稍候...");
                dataAdapter.syncExams(jsonObject, syncedExamInnerIds);
            } catch (JSONException e) {
                AppLogger.logException(e);
            }
        } else {
            finishSync(activity, callback);
        }
    }

    /**
     * Requires a non-null callback. The flag is written right after ExamDataAdapter.syncExams is
     * started with no callback attached, and before the caller is notified.
     */
    static void finishSync(final Activity activity, FinishCallback callback) {
        ExamDataAdapter dataAdapter = new ExamDataAdapter(activity, null);
        dataAdapter.syncExams();
        DefaultSPHelper.getInstance().putBoolean("IS_EXAM_SYNC_DONE", true);
        callback.onFinished();
    }

    static final class SyncDataCallback implements DataCallback {
        final Activity activity;
        final FinishCallback callback;

        SyncDataCallback(Activity activity, FinishCallback callback) {
            this.activity = activity;
            this.callback = callback;
        }

        @Override
        public void deliver(Message message) {
            ExamSyncHelper.finishSync(activity, callback);
        }
    }

    public interface FinishCallback {
        public void onFinished();
    }
}
