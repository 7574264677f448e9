/*
 * Callback given to the blocking request; it reposts each result to the loader's main-thread
 * handler as a PostResponse.
 */
package com.fenrenix.advertising.net;

class ResponseForwarder implements AsynDataLoader.HttpCallback{

    final RequestTask task;

    ResponseForwarder(RequestTask task) {
        this.task = task;
    }

    @Override
    public void request(int code, String response) {
        task.loader.handler.post(new PostResponse(this, code, response));
    }
}
