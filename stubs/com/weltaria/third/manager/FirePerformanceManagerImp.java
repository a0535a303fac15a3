/*
 * Stand-in for the Firebase Performance implementation of FirePerformanceManager: no package
 * registry serves Firebase. Each custom trace is its start time in a map; stopTrace logs the
 * duration and keeps it (getDurations), a stop without a start is only logged.
 */
package com.weltaria.third.manager;

import android.os.SystemClock;

import com.weltaria.common.UserApp;
import com.weltaria.common.managers.FirePerformanceManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirePerformanceManagerImp implements FirePerformanceManager {

    private static final String TAG = "DBT-FirePerformance";

    private final Map<String, Long> traces = new ConcurrentHashMap<>();
    private final Map<String, Long> durations = new ConcurrentHashMap<>();

    @Override
    public void startTrace(String eventId) {
        traces.put(eventId, SystemClock.elapsedRealtime());
        UserApp.LogD(TAG, "firebase trace开始：" + eventId);
    }

    @Override
    public void stopTrace(String eventId) {
        Long start = traces.remove(eventId);
        if (start == null) {
            UserApp.LogD(TAG, "firebase trace未开始：" + eventId);
            return;
        }
        long duration = SystemClock.elapsedRealtime() - start;
        durations.put(eventId, duration);
        UserApp.LogD(TAG, "firebase trace结束：" + eventId + " 时长(ms):" + duration);
    }

    /**
     * The last measured duration of each stopped trace, in ms.
     */
    public Map<String, Long> getDurations() {
        return new HashMap<>(durations);
    }
}
