/*
 * Receives Getui push callbacks; only the message-data callback does any work. It first sends
 * delivery feedback for the message's task and message IDs and prints the result. It then decodes
 * the payload as JSON, reads the value under "push" as a second JSON object, and passes that
 * object's "url" to RouteHelper.routeUrl. All other callbacks are empty.
 */
package fm.jihua.kecheng.push;

import android.content.Context;
import android.text.TextUtils;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import fm.jihua.kecheng.utils.AppLogger;
import fm.jihua.kecheng.utils.RouteHelper;

import org.json.JSONObject;

public class DemoIntentService extends GTIntentService {

    String clientId;
    public static  String pushTag="Getui";

    public DemoIntentService() {

    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] payload = msg.getPayload();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        boolean isFeedbackSuccess = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        System.out.println("第三方回执接口调用" + (isFeedbackSuccess ? "成功" : "失败"));

        if (payload != null) {
            try {
                // The payload bytes are decoded with the platform default charset.
                String data = new String(payload);
                JSONObject jsonObject = new JSONObject(data);
                // optString returns "" when "push" is absent, and that case is skipped. If "push"
                // is a JSON object rather than a string, optString returns its text, and that text
                // is parsed again on the next line.
                String push = jsonObject.optString("push");
                if(!TextUtils.isEmpty(push)) {
                    JSONObject pushJsonObj = new JSONObject(push);
                    String url = pushJsonObj.optString("url");
                    if(!TextUtils.isEmpty(url)) {
                        RouteHelper.routeUrl(context, url, "", null);
                    }
                }
            } catch (Exception e) {
                // Malformed JSON is logged here and nothing is routed. The feedback above has
                // already been sent.
                AppLogger.logException(e);
            }
        }

    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }


}
