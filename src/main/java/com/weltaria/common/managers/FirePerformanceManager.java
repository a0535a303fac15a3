package com.weltaria.common.managers;

/**
 * Firebase Performance custom traces behind DBTClient (FirePerformanceManagerImp).
 */
public interface FirePerformanceManager {

    void startTrace(String eventId);

    void stopTrace(String eventId);
}
