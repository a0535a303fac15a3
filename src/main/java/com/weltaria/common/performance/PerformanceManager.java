/*
 * Starts and stops a named trace in two places together, the FirePerformanceManager from DBTClient
 * and the local DBTPerformanceManager, so each event id is timed by both.
 */
package com.weltaria.common.performance;

import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.FirePerformanceManager;

public class PerformanceManager {
    public static void startTrace(String eventId){
        DBTClient.getManager(FirePerformanceManager.class).startTrace(eventId);
        DBTPerformanceManager.instance().startTrace(eventId);
    }

    public static void stopTrace(String eventId){
        DBTClient.getManager(FirePerformanceManager.class).stopTrace(eventId);
        DBTPerformanceManager.instance().stopTrace(eventId);
    }
}
