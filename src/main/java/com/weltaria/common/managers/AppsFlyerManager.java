package com.weltaria.common.managers;

import android.app.Application;
import android.content.Context;

import com.weltaria.common.UserApp;

import java.util.Map;

/**
 * AppsFlyer attribution and events behind DBTClient (AppsFlyerManagerImp).
 */
public interface AppsFlyerManager {

    void initSDK(Application application, boolean isDebug);

    void onEventNextDayStart(Context context);

    void onEvent(UserApp user, String eventKey);

    void onEvent(UserApp user, String eventKey, Map<String, Object> eventMap);

    void onEventDuration(Context context, String type, String name, int duration);

    void onEventRevenue(UserApp user, Float price, String currency, String ad_type, String network);

    /**
     * liveTime in seconds, interval the seconds added since the last call.
     */
    void onEventOnLineTime(Long liveTime, int interval);

    void onEventOnLineTimeNum(int timeIndex);
}
