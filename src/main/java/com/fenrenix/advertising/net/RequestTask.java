/*
 * Pool-thread job for AsynDataLoader.executeAsyc. It runs the blocking request with the captured
 * arguments and routes the result through a ResponseForwarder rather than the caller's callback.
 * The caller's callback is therefore invoked on the main thread.
 */
package com.fenrenix.advertising.net;

import java.util.Map;

import org.json.JSONObject;

class RequestTask implements Runnable {

    final AsynDataLoader loader;
    final String url;
    final Map params;
    final JSONObject jsonObject;
    final AsynDataLoader.HttpCallback callback;


    RequestTask(AsynDataLoader loader, String url, Map params, JSONObject jsonObject, AsynDataLoader.HttpCallback callback) {
        this.loader = loader;
        this.url = url;
        this.params = params;
        this.jsonObject = jsonObject;
        this.callback = callback;
    }

    @Override
    public void run() {
        loader.executeSynchronous(url, params, jsonObject, new ResponseForwarder(this));
    }
}
