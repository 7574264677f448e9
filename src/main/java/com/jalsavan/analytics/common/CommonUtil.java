package com.jalsavan.analytics.common;

public class CommonUtil {

    public static void printLog(String tag, String msg) {
        HVTCommonUtil.printLog(tag, msg);
    }
}
