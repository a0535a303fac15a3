/*
 * Routes analytics events to the reporting back ends. onNewEvent sends one event with its
 * parameter map to NDStatisticHelper as a JSON string and to the Firebase manager as a map,
 * skipping each platform listed in excludePlatforms. onEventDuration reports only to
 * NDStatisticHelper, with the duration under NDConstants.KEY_DURATION. The online-time calls
 * forward to AppsflyerHelper, and the milestone index also goes to DBTStatisticHelper. The class
 * holds no state and every method is static.
 */
package com.tallara.common.statistic;

import android.content.Context;

import com.weltaria.common.UserApp;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.FirebaseManager;
import com.weltaria.common.newstatistic.utils.NDConstants;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Sends an event to every statistics platform: the own statistics (NDStatisticHelper), Firebase
 * and AppsFlyer as each event kind requires.
 */
public class StatisticHelper {

    private static final String TAG = "DBT-StatisticHelper";

    /** Platforms that onNewEvent can be told to leave out. */
    public static final int PLATFORM_DBT = 1;
    public static final int PLATFORM_FIREBASE = 2;

    /**
     * @param excludePlatforms the PLATFORM_ values to leave out; empty sends to all
     */
    public static void onNewEvent(String eventId, HashMap<String, Object> params, int[] excludePlatforms) {
        log("onNewEvent：" + eventId + " params:" + params);
        // Each platform is checked on its own, so excluding PLATFORM_DBT still sends to Firebase.
        // excludePlatforms must not be null, because isExcluded loops over it; pass an empty array
        // to send everywhere.
        if (!isExcluded(excludePlatforms, PLATFORM_DBT)) {
            // The map becomes a JSON object string; for example a map {level=3} is sent as
            // {"level":3}.
            NDStatisticHelper.onEvent(eventId, new JSONObject(params).toString());
        }
        if (!isExcluded(excludePlatforms, PLATFORM_FIREBASE)) {
            DBTClient.getManager(FirebaseManager.class).onEventMap(eventId, params);
        }
    }

    /**
     * @param duration milliseconds
     */
    public static void onEventDuration(Context context, String eventId, int duration) {
        JSONObject properties = new JSONObject();
        try {
            // If put fails, the empty object is still sent, so the event is reported without a
            // duration.
            properties.put(NDConstants.KEY_DURATION, duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NDStatisticHelper.onEvent(eventId, properties.toString());
    }

    public static void onEventOnLineTime(Long liveTime, int interval) {
        AppsflyerHelper.onEventOnLineTime(liveTime, interval);
    }

    public static void onEventOnLineTimeNum(int timeIndex) {
        DBTStatisticHelper.onEventOnLineTimeNum(timeIndex);
        AppsflyerHelper.onEventOnLineTimeNum(timeIndex);
    }

    /**
     * A linear scan: repeated values in the array change nothing, and an empty array excludes no
     * platform.
     */
    private static boolean isExcluded(int[] platforms, int platform) {
        for (int p : platforms) {
            if (p == platform) {
                return true;
            }
        }
        return false;
    }

    private static void log(String msg) {
        UserApp.LogD(TAG, msg);
    }
}
