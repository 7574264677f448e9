/*
 * Main-thread step of an asynchronous request: it carries the status code and body and hands them
 * to the original RequestTask's callback, if one was given.
 */
package com.fenrenix.advertising.net;

import com.fenrenix.advertising.until.CheckUtil;

class PostResponse implements  Runnable {

    final ResponseForwarder forwarder;
    final int code;
    final String response;

    PostResponse(ResponseForwarder forwarder, int code, String response) {
        this.forwarder = forwarder;
        this.code = code;
        this.response = response;
    }

    @Override
    public void run() {
        if (!CheckUtil.isEmpty(forwarder.task.callback)) forwarder.task.callback.request(code, response);
    }
}
