package com.obverix.musdk.httprequest;

/**
 * Outcome of a request. errorCode is the HTTP status, or -1 when no answer came.
 */
public interface HttpCallback<T> {
    void onFailure(int errorCode, String errorMsg, Throwable t);

    void onSuccess(int statusCode, T response);
}
