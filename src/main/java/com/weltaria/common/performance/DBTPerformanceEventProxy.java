package com.weltaria.common.performance;

import com.weltaria.common.UserApp;
import com.tallara.common.statistic.StatisticHelper;

/**
 * Hands a finished duration to the statistics helper under the current app.
 */
public class DBTPerformanceEventProxy {

    /**
     * duration is the measured time in milliseconds, as computed by DBTTrace.
     */
    public static void onEvent(String eventId, int duration){
        StatisticHelper.onEventDuration(UserApp.curApp(), eventId, duration);
    }

}
