/*
 * Shared base for data adapters. The constructor takes the request queue, database and Gson from
 * the App singleton, builds a UIHandler on the main looper and gives it to a RequestBuilder.
 * Subclasses send RestEntity requests with a result class and an integer code, or post their own
 * messages through uiHandler. The handler passes each Message to the DataCallback only while the
 * context is still referenced and, for an Activity, not finishing or destroyed.
 */
package fm.jihua.kecheng.rest.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;

import fm.jihua.common.utils.Compatibility;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.data.utils.DatabaseHelper;
import fm.jihua.kecheng.data.utils.FriendsUtil;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.service.GsonRequest;
import fm.jihua.kecheng.rest.service.RequestBuilder;
import fm.jihua.kecheng.rest.service.RestEntity;
import fm.jihua.kecheng.ui.activity.BaseActivity;

import java.lang.ref.WeakReference;

public class BaseDataAdapter<T extends Context> {
  /**
   * A main-thread handler that holds the context weakly, so pending replies do not keep a closed
   * screen reachable.
   */
  public static class UIHandler extends Handler {
    WeakReference<Context> contextRef;
    WeakReference<DataCallback> callbackRef;
    DataCallback callback;

    UIHandler(Looper looper, Context context, DataCallback callback) {
      super(looper);
      this.contextRef = new WeakReference<>(context);
      // A callback that is the context itself is only held weakly.
      if (context == callback) {
        this.callbackRef = new WeakReference<>(callback);
      } else {
        // Any other callback is held strongly, so it stays reachable for as long as the handler
        // is.
        this.callback = callback;
      }
    }

    @Override
    public void handleMessage(Message msg) {
      if (msg != null) {
        // When the weak reference is set it takes priority; if its callback has been collected,
        // nothing is delivered.
        DataCallback callback = this.callback;
        if (callbackRef != null) {
          callback = callbackRef.get();
        }
        if (callback != null && contextRef != null && contextRef.get() != null) {
          Context context = contextRef.get();
          if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // A finishing or destroyed Activity gets nothing; any other context receives the
            // message once both the callback and the context are still alive.
            if (!activity.isFinishing() && !isActivityDestroyed(activity)) {
              callback.deliver(msg);
            }
          } else {
            callback.deliver(msg);
          }
        }
        super.handleMessage(msg);
      }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean isActivityDestroyed(Activity activity) {
      // BaseActivity supplies its own isDestroyed. Other activities are checked only on API 17 and
      // up, and below that they always count as not destroyed.
      if (activity instanceof BaseActivity) {
        return ((BaseActivity) activity).isDestroyed();
      }
      return Compatibility.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1) && activity.isDestroyed();
    }
  }

  protected final RequestQueue requestQueue;
  protected RequestBuilder requestBuilder;
  protected DataCallback callback;
  protected App app;
  protected DatabaseHelper databaseHelper;
  protected SQLiteDatabase database;
  protected Gson gson;
  protected FriendsUtil friendsUtil;
  protected UIHandler uiHandler;

  public BaseDataAdapter(T context, DataCallback callback) {
    this.callback = callback;
    requestQueue = App.getInstance().getRequestQueue();
    app = App.getInstance();
    databaseHelper = app.getDatabaseHelper();
    database = app.getDatabase();
    gson = GsonRequest.buildGson();
    // The handler is bound to the main looper, so deliver runs on the main thread whichever thread
    // sends the message; requestBuilder is then given this same handler.
    final Looper mainLooper = Looper.getMainLooper();
    if (mainLooper != null && uiHandler == null) {
      uiHandler = new UIHandler(mainLooper, context, callback);
    }
    requestBuilder = new RequestBuilder(requestQueue, uiHandler);
    friendsUtil = FriendsUtil.getInstance();
  }

  public <T2> void sendRequest(RestEntity restEntity) {
    sendRequest(restEntity, 0);
  }

  public <T2> void sendRequest(RestEntity restEntity, int what) {
    // The result class is taken from restEntity.clientClass, so an entity without one is rejected
    // with IllegalArgumentException before anything is sent.
    if (restEntity.clientClass == null) {
      throw new IllegalArgumentException("restEntity should contain client class");
    }
    requestBuilder.sendRequest(restEntity, restEntity.clientClass, what);
  }


  protected Message obtainMessage(int what, Object object) {
    // The message has no target yet; uiHandler.sendMessage sets the target to that handler when it
    // is sent.
    return Message.obtain(null, what, object);
  }

  protected Message buildMessage(int what, Object object) {
    return obtainMessage(what, object);
  }

  /**
   * Sends a request built elsewhere (e.g. by RestService) whose clientClass names the reply
   * type; the result arrives under code 0.
   */
  public void execute(RestEntity restEntity) {
    sendRequest(restEntity, 0);
  }

  public void execute(RestEntity restEntity, int what) {
    sendRequest(restEntity, what);
  }
}
