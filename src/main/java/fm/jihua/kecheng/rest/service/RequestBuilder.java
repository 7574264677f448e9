package fm.jihua.kecheng.rest.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import fm.jihua.kecheng.rest.adapter.BaseDataAdapter;
import fm.jihua.kecheng.rest.entities.BaseResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends RestEntities through the volley queue and hands each parsed reply either to the caller's
 * listener or, without one, to uiHandler as a Message whose what is the code passed in and whose
 * obj is the result. A failed request delivers the reply parsed from the error body when the
 * server sent one, otherwise null, the same way.
 *
 * The variants taking a boolean "fromCache" first look for the last reply stored for the same
 * request: when there is one it is delivered at once under the same code. When there is none the
 * request goes to the network, unless the caller sends the same request under the same code right
 * after (the usual "cached page, then fresh page" pair), in which case only that one goes out.
 * BaseResult replies are marked finished when they come from the network and unfinished when
 * they come from the cache.
 */
public class RequestBuilder {

    private static final String TAG = "RequestBuilder";

    private final RequestQueue requestQueue;
    private final BaseDataAdapter.UIHandler uiHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> pendingFallbacks = new HashMap<String, Runnable>();

    public RequestBuilder(RequestQueue requestQueue, BaseDataAdapter.UIHandler uiHandler) {
        this.requestQueue = requestQueue;
        this.uiHandler = uiHandler;
    }

    // build ////////////////////////////////////////////////////////////////

    public <T> GsonRequest<T> buildRequest(RestEntity entity, Class<T> clazz, int what) {
        return buildRequest(entity, clazz, what, false, null, true);
    }

    /**
     * Builds the request without queueing it.
     *
     * @param fromCache     mark the request as a cache-first one (only used by callers that queue
     *                      it themselves after deliverCached)
     * @param listener      gets the result; without one the result goes to uiHandler under what
     * @param cacheResponse store the reply body for later cache-first requests
     */
    public <T> GsonRequest<T> buildRequest(final RestEntity entity, final Class<T> clazz, final int what, boolean fromCache,
                                           final Response.Listener<T> listener, boolean cacheResponse) {
        final GsonRequest<T>[] holder = new GsonRequest[1];
        Response.Listener<T> responseListener = new Response.Listener<T>() {
            @Override
            public void onResponse(T result) {
                deliver(what, markFinished(result, true), listener);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.w(TAG, entity + " failed: " + error);
                T result = null;
                if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                    try {
                        result = holder[0].parse(error.networkResponse.data);
                    } catch (RuntimeException e) {
                        result = null;
                    }
                }
                deliverFailure(what, markFinished(result, true), listener);
            }
        };
        GsonRequest<T> request = new GsonRequest<T>(entity, clazz, responseListener, errorListener);
        holder[0] = request;
        if (cacheResponse && requestQueue != null) {
            request.setResponseCache(requestQueue.getCache());
        }
        request.setTag(fromCache ? "cache-first" : "network");
        return request;
    }

    // send /////////////////////////////////////////////////////////////////

    public <T> void send(RestEntity entity, Class<T> clazz, int what) {
        send(entity, clazz, what, false, null);
    }

    public <T> void send(RestEntity entity, Class<T> clazz, int what, Response.Listener<T> listener) {
        send(entity, clazz, what, false, listener);
    }

    public <T> void send(RestEntity entity, Class<T> clazz, int what, boolean fromCache) {
        send(entity, clazz, what, fromCache, null);
    }

    public <T> void send(final RestEntity entity, final Class<T> clazz, final int what, boolean fromCache,
                         final Response.Listener<T> listener) {
        final String key = what + "|" + entity.getCacheKey();
        if (fromCache) {
            if (deliverCached(entity, clazz, what, listener)) {
                return;
            }
            // Nothing stored: go to the network, unless a plain request for the same thing follows
            // straight away.
            Runnable fallback = new Runnable() {
                @Override
                public void run() {
                    pendingFallbacks.remove(key);
                    queue(buildRequest(entity, clazz, what, true, listener, true));
                }
            };
            Runnable previous = pendingFallbacks.put(key, fallback);
            if (previous != null) {
                mainHandler.removeCallbacks(previous);
            }
            mainHandler.post(fallback);
            return;
        }
        Runnable fallback = pendingFallbacks.remove(key);
        if (fallback != null) {
            mainHandler.removeCallbacks(fallback);
        }
        queue(buildRequest(entity, clazz, what, false, listener, true));
    }

    public <T> void sendRequest(RestEntity entity, Class<T> clazz, int what) {
        send(entity, clazz, what, false, null);
    }

    public <T> void sendRequest(RestEntity entity, Class<T> clazz, int what, boolean fromCache) {
        send(entity, clazz, what, fromCache, null);
    }

    public <T> void sendRequest(RestEntity entity, Class<T> clazz, int what, Response.Listener<T> listener) {
        send(entity, clazz, what, false, listener);
    }

    public <T> void request(RestEntity entity, Class<T> clazz, int what) {
        send(entity, clazz, what, false, null);
    }

    public <T> void requestWithListener(RestEntity entity, Class<T> clazz, int what, Response.Listener<T> listener) {
        send(entity, clazz, what, false, listener);
    }

    public <T> void requestFromCache(RestEntity entity, Class<T> clazz, int what, boolean fromCache) {
        send(entity, clazz, what, fromCache, null);
    }

    // delivery /////////////////////////////////////////////////////////////

    private void queue(GsonRequest<?> request) {
        if (requestQueue == null) {
            Log.e(TAG, "no request queue, dropped " + request.getEntity());
            request.deliverError(new VolleyError("no request queue"));
            return;
        }
        requestQueue.add(request);
    }

    /**
     * Delivers the stored reply of this request, if there is one. Returns whether it did.
     */
    private <T> boolean deliverCached(RestEntity entity, Class<T> clazz, final int what, final Response.Listener<T> listener) {
        if (requestQueue == null || requestQueue.getCache() == null) {
            return false;
        }
        Cache.Entry entry = requestQueue.getCache().get(entity.getCacheKey());
        if (entry == null || entry.data == null) {
            return false;
        }
        final T result;
        try {
            result = markFinished(buildRequest(entity, clazz, what, true, null, false).parse(entry.data), false);
        } catch (RuntimeException e) {
            return false;
        }
        if (result == null) {
            return false;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(what, result, listener);
            }
        });
        return true;
    }

    /**
     * A reply from the network counts as finished, one from the cache does not.
     */
    private static <T> T markFinished(T result, boolean finished) {
        if (result instanceof BaseResult) {
            ((BaseResult) result).finished = finished;
        }
        return result;
    }

    private <T> void deliver(int what, T result, Response.Listener<T> listener) {
        if (listener != null) {
            listener.onResponse(result);
        } else if (uiHandler != null) {
            uiHandler.sendMessage(Message.obtain(null, what, result));
        }
    }

    private <T> void deliverFailure(int what, T result, Response.Listener<T> listener) {
        try {
            deliver(what, result, listener);
        } catch (NullPointerException e) {
            // Some listeners read the result without checking it; a failed request must not take
            // the app down with it.
            Log.w(TAG, "listener could not handle a failed request", e);
        }
    }
}
