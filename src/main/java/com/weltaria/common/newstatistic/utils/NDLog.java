package com.weltaria.common.newstatistic.utils;

import android.util.Log;

/**
 * Log of the own statistics, switched on by setEnableLog (the app's debug flag).
 */
public class NDLog {

    private static boolean enableLog = false;

    public static void setEnableLog(boolean enable) {
        enableLog = enable;
    }

    public static void d(String tag, String msg) {
        if (enableLog) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (enableLog) {
            Log.e(tag, msg);
        }
    }
}
