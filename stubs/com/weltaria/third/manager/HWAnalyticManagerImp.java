/*
 * Stand-in for the Huawei analytics (HiAnalytics) implementation of HWAnalyticManager: no package
 * registry serves that SDK. It keeps the events it is given in memory (readable through getEvents)
 * and logs them; like FirebaseManagerImp it drops events until initSDK has run.
 */
package com.weltaria.third.manager;

import android.util.Log;
import android.util.Pair;

import com.weltaria.common.UserApp;
import com.weltaria.common.managers.HWAnalyticManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HWAnalyticManagerImp implements HWAnalyticManager {

    private static final String TAG = "DBT-HWAnalyticManager";

    private boolean isInit = false;
    private boolean logDebug = false;
    private final List<Pair<String, Map<String, Object>>> events = new ArrayList<>();

    @Override
    public void initSDK(UserApp app) {
        isInit = true;
        log("华为统计初始化完成");
    }

    @Override
    public synchronized void onEvent(UserApp app, String key, Map<String, Object> map) {
        if (!isInit) {
            log("华为统计未初始化，跳过事件：" + key);
            return;
        }
        events.add(new Pair<String, Map<String, Object>>(key, map == null ? null : new HashMap<>(map)));
        log("华为统计上报事件：" + key + " 数据:" + map);
    }

    @Override
    public void setLogDebug(boolean debug) {
        logDebug = debug;
    }

    /**
     * The events taken so far, oldest first: name and a copy of its parameters.
     */
    public synchronized List<Pair<String, Map<String, Object>>> getEvents() {
        return new ArrayList<>(events);
    }

    private void log(String msg) {
        if (logDebug) {
            Log.d(TAG, msg);
        } else {
            UserApp.LogD(TAG, msg);
        }
    }
}
