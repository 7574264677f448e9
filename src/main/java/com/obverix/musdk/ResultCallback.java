package com.obverix.musdk;

/**
 * Result of MuSdk.sendData, given on the main thread: success, and a message for the user.
 */
public interface ResultCallback {
    void onReceiveResult(boolean success, String message);
}
