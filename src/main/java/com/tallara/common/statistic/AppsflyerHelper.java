/*
 * Static front for AppsFlyer reporting that keeps no state of its own. Each method looks up the
 * AppsFlyerManager through DBTClient.getManager on every call and passes its arguments on. Event
 * and revenue calls add the current UserApp from UserApp.curApp() as the first argument. The
 * ad-click helpers reuse onEvent with a key built from the ad type.
 */
package com.tallara.common.statistic;

import android.app.Application;
import android.content.Context;

import com.weltaria.common.UserApp;
import com.weltaria.common.managers.AppsFlyerManager;
import com.weltaria.common.managers.DBTClient;

import java.util.Map;

public class AppsflyerHelper {

    public static void initSDK(Application application, boolean isDebug) {
        DBTClient.getManager(AppsFlyerManager.class).initSDK(application, isDebug);
    }

    public static void onEventNextDayStart(Context context) {
        DBTClient.getManager(AppsFlyerManager.class).onEventNextDayStart(context);
    }

    public static void onEvent(String eventKey) {
        UserApp user = UserApp.curApp();
        DBTClient.getManager(AppsFlyerManager.class).onEvent(user, eventKey);
    }

    public static void onEvent(String eventKey, Map<String, Object> eventMap) {
        UserApp user = UserApp.curApp();
        DBTClient.getManager(AppsFlyerManager.class).onEvent(user, eventKey, eventMap);
    }

    public static void onEventDuration(Context context, String type, String name, int duration) {
        DBTClient.getManager(AppsFlyerManager.class).onEventDuration(context, type, name, duration);
    }

    /**
     * Sends the ad type itself as the event key, with no parameter map.
     */
    public static void onEventByAds(String ads_type) {
        onEvent(ads_type);
    }

    /**
     * The context argument is not used; the click count is appended to the ad type, so type
     * "banner" with num 3 is sent as event key "banner_3".
     */
    public static void onEventByAdsClickNum(Context context, String ads_type, int num) {
        onEvent(ads_type + "_" + num);
    }

    public static void onEventRevenue(Float price, String currency,
                               String ad_type, String network) {
        UserApp user = UserApp.curApp();
        DBTClient.getManager(AppsFlyerManager.class).onEventRevenue(user, price, currency, ad_type, network);
    }

    public static void onEventOnLineTime(Long liveTime, int interval) {
        DBTClient.getManager(AppsFlyerManager.class).onEventOnLineTime(liveTime, interval);
    }
    public static void onEventOnLineTimeNum(int timeIndex) {
        DBTClient.getManager(AppsFlyerManager.class).onEventOnLineTimeNum(timeIndex);
    }

}
