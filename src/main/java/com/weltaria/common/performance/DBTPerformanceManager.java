/*
 * Keeps one DBTTrace per event id, so a timing begun by startTrace can be ended by stopTrace,
 * which reports the elapsed time and then forgets that trace. The single shared object comes from
 * instance(), and all traces live in traceCache, keyed by event id. Calls must pair up: stopTrace
 * without a matching startTrace only logs, and a second startTrace before stopTrace restarts the
 * same trace.
 */
package com.weltaria.common.performance;

import com.weltaria.common.UserApp;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 自定义事件性能检测管理器
 */
public class DBTPerformanceManager {

    private static DBTPerformanceManager instance = null;

    /**
     * Creates the single instance lazily; the second null check inside the class lock stops two
     * threads that both saw null from each creating one.
     */
    public static DBTPerformanceManager instance(){
        if(instance == null){
            synchronized (DBTPerformanceManager.class) {
                if (instance == null){
                    instance = new DBTPerformanceManager();
                }
            }
        }
        return instance;
    }

    /**
     * 开始性能检测
     * @param eventId 自定义eventId字符串
     */
    public void startTrace(String eventId){
        log("开始性能检测eventId：" + eventId);

        // An existing trace for this id is reused, so calling start again resets its start time.
        getTraceByEventId(eventId).start();
    }

    /**
     * 停止性能检测
     * @param eventId 自定义eventId字符串
     */
    public void stopTrace(String eventId){
        log("结束性能检测eventId：" + eventId);

        if(traceCache == null || traceCache.get(eventId) == null){
            log("请先调用startTrace开始自定义eventId性能检测eventId：" + eventId);
        }else{
            DBTTrace trace = traceCache.get(eventId);
            trace.stop();

            // 结束后 要在缓存中移除，下次开始重新创建新对象
            traceCache.remove(eventId);
        }
    }

    /**
     * 缓存中有 eventId 相关的trace，直接取出来；否则 创建新trace并缓存起来
     * @param eventId
     * @return
     */
    private DBTTrace getTraceByEventId(String eventId){
        // Recreates the map only if it is null; the field initialiser normally sets it already.
        if(traceCache == null){
            traceCache = new ConcurrentHashMap<String, DBTTrace>();
        }

        DBTTrace trace = traceCache.get(eventId);
        if(trace == null){
            trace = newTrace(eventId);
            traceCache.put(eventId, trace);
            return trace;
        }

        return trace;
    }

    private DBTTrace newTrace(String eventId){
        return new DBTTrace(eventId);
    }


    public static void log(String msg){
        UserApp.LogD("DBT-Performance", msg);
    }

    private ConcurrentHashMap<String, DBTTrace> traceCache = new ConcurrentHashMap<String, DBTTrace>();

}
