package fm.jihua.kecheng.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import fm.jihua.chat.service.BeemService;
import fm.jihua.chat.service.Message;
import fm.jihua.kecheng.AlarmReceiver;
import fm.jihua.kecheng.utils.AppLogger;
import fm.jihua.kecheng.utils.RouteHelper;

import org.json.JSONObject;

/**
 * Push messages for the earlier home screen. It gets them two ways:
 * <ul>
 * <li>from the push SDK's broadcast (bundle "action" 10001 with the "payload" bytes, 10002 with
 * the "clientid"): the message is posted as a notification that opens its target;</li>
 * <li>as the chat service's local "fm.jihua.kecheng.new_push" broadcast (the Message under
 * BeemService.NEW_MESSAGE_EXTRA, its payload), for which the earlier HomeActivity registers the
 * one instance while it is shown: the target opens at once.</li>
 * </ul>
 * The payload is JSON: {"push": {"url": ..., "title": ..., "content": ...}} ("push" may also be
 * a JSON string), or those keys at the top level. The url is routed as RouteHelper.routeUrl does.
 */
public class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_NEW_PUSH = "fm.jihua.kecheng.new_push";
    public static final int GET_MSG_DATA = 10001;
    public static final int GET_CLIENTID = 10002;
    public static final String CLIENT_ID_KEY = "getui_client_id";
    private static final int NOTIFICATION_PUSH = 20010;

    private static PushMessageReceiver instance;

    public static synchronized PushMessageReceiver getInstance() {
        if (instance == null) {
            instance = new PushMessageReceiver();
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        if (ACTION_NEW_PUSH.equals(intent.getAction())) {
            Message push = intent.getParcelableExtra(BeemService.NEW_MESSAGE_EXTRA);
            PushMessage message = push == null ? null : PushMessage.parse(push.getPayload());
            if (message != null && !TextUtils.isEmpty(message.url)) {
                RouteHelper.routeUrl(context, message.url, "", null);
            }
            return;
        }
        switch (bundle.getInt("action")) {
            case GET_MSG_DATA:
                byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                    showNotification(context, PushMessage.parse(new String(payload)));
                }
                break;
            case GET_CLIENTID:
                String clientId = bundle.getString("clientid");
                AppLogger.logInfo("push client id " + clientId);
                context.getSharedPreferences("base", 0).edit().putString(CLIENT_ID_KEY, clientId).apply();
                break;
            default:
                break;
        }
    }

    /** Posts the message; a tap opens its url (classbox2:// links stay in the app). */
    public static void showNotification(Context context, PushMessage message) {
        if (message == null) {
            return;
        }
        Intent target;
        if (!TextUtils.isEmpty(message.url)) {
            target = new Intent(Intent.ACTION_VIEW, Uri.parse(message.url));
            if (message.url.startsWith("classbox2")) {
                target.setPackage(context.getPackageName());
            }
        } else {
            target = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (target == null) {
                target = new Intent(context, fm.jihua.kecheng.ui.home.HomeActivity.class);
            }
        }
        target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String title = TextUtils.isEmpty(message.title) ? "课程格子" : message.title;
        String content = TextUtils.isEmpty(message.content) ? title : message.content;
        AlarmReceiver.showNotification(context, NOTIFICATION_PUSH, title, content, target);
    }

    /** One pushed message. */
    public static class PushMessage {
        public String url;
        public String title;
        public String content;

        /** null when the payload is not JSON. */
        public static PushMessage parse(String payload) {
            if (TextUtils.isEmpty(payload)) {
                return null;
            }
            try {
                JSONObject json = new JSONObject(payload);
                JSONObject push = json;
                String inner = json.optString("push");
                if (!TextUtils.isEmpty(inner)) {
                    push = new JSONObject(inner);
                }
                PushMessage message = new PushMessage();
                message.url = push.optString("url", json.optString("url"));
                message.title = push.optString("title", json.optString("title"));
                message.content = push.optString("content", json.optString("content"));
                return message;
            } catch (Exception e) {
                AppLogger.logError(e);
                return null;
            }
        }
    }
}
