package com.obverix.musdk;

/**
 * SDK settings handed to MuSdk.init.
 */
public class Option {
    ///是否输出调试日志
    private boolean debug = false;
    ///网络超时(毫秒)
    private int timeout = 15000;

    public static Option getDefault() {
        return new Option();
    }

    public boolean isDebug() {
        return debug;
    }

    public int getTimeout() {
        return timeout;
    }
}
