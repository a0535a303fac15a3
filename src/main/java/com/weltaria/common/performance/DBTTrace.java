/*
 * Measures the elapsed time of one event between start and stop using SystemClock.elapsedRealtime,
 * then hands the result to DBTPerformanceEventProxy.
 */
package com.weltaria.common.performance;

import android.os.SystemClock;

public class DBTTrace {

    private String eventId;

    private long startTime;

    public DBTTrace(String eventId) {
        this.eventId = eventId;
    }

    /**
     * 开始性能检测
     */
    public void start(){
        // elapsedRealtime counts from boot, including deep sleep, and is not moved by clock
        // changes.
        startTime = SystemClock.elapsedRealtime();

        DBTPerformanceManager.log( "eventId：" + eventId + " 开始时间点：" + startTime);
    }

    /**
     * 结束性能检测
     */
    public void stop(){
        // Narrowed to int milliseconds; for example, a start at 10000 and a stop at 11500 give
        // 1500.
        int duration = (int)getDuration();

        DBTPerformanceManager.log( "eventId：" + eventId + " 结束总时长：" + duration);

        DBTPerformanceEventProxy.onEvent(eventId, duration);
    }

    /**
     * 结束和开始点的差值
     * @return
     */
    private long getDuration(){
        return SystemClock.elapsedRealtime() - startTime;
    }
}
