/*
 * Thin static wrapper over HWAnalyticManager. Initialization and events pass the current UserApp,
 * and onEvent logs the key and parameters before forwarding. showLog switches the manager's debug
 * logging on.
 */
package com.tallara.common.statistic;

import com.weltaria.common.UserApp;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.HWAnalyticManager;

import java.util.Map;

/**
 * 项目的接口对应
 */
public class HWAnalyticHelper {

    private static final String TAG = "DBT-HWAnalyticHelper";

    public static void initSDK() {
        log("初始化华为统计SDK-ing!");
        DBTClient.getManager(HWAnalyticManager.class).initSDK(UserApp.curApp());
    }

    public static void onEvent(String key, Map<String, Object> map) {
        // A null map is logged as the text "null" instead of having toString called on it, and it
        // is still forwarded as null.
        log("本次事件上报：event=" + key + "，param=" + (map == null ? "null" : map.toString()));
        DBTClient.getManager(HWAnalyticManager.class).onEvent(UserApp.curApp(), key, map);
    }


    public static void showLog(){
        DBTClient.getManager(HWAnalyticManager.class).setLogDebug(true);
    }

    static void log(String msg) {
        UserApp.LogD(TAG, msg);
    }

}
