/*
 * Sends attribution and events to AppsFlyer behind the AppsFlyerManager interface. initSDK reads
 * the dev key from the manifest meta-data APPSFLYER_DEVKEY, then inits and starts the SDK. Day-N
 * starts go out once per launcher day, online time as an event named by the minute reached, and
 * the configured online-time milestones as level achieved.
 */
package com.weltaria.third.manager;

import android.app.Application;
import android.content.Context;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.managers.AppsFlyerManager;
import com.weltaria.common.utils.TypeUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AppsFlyerManagerImp implements AppsFlyerManager {

    private static final String TAG = "DBT-AppsFlyerManager";
    private static final String KEY_DEVKEY = "APPSFLYER_DEVKEY";
    private static final String EVENT_AD_REVENUE = "af_ad_revenue";

    @Override
    public void initSDK(Application application, boolean isDebug) {
        String devKey = UserApp.getMetaData(KEY_DEVKEY);
        log("初始化AppsFlyer devKey:" + devKey);
        AppsFlyerLib.getInstance().setDebugLog(isDebug);
        AppsFlyerLib.getInstance().init(devKey, null, application);
        AppsFlyerLib.getInstance().start(application);
    }

    @Override
    public void onEventNextDayStart(Context context) {
        // Same once-per-day rule as the own statistics, with its own flag.
        int day = BaseActivityHelper.getLauncherDays(context);
        String key = String.format(Locale.ENGLISH, "af_user_%d_day_start_key", day);
        if (!TypeUtil.ObjectToBoolean(UserApp.getSharePrefParamValue(context, key, String.valueOf(false)))) {
            logEvent(context, String.format(Locale.ENGLISH, "day_%d_start", day), null);
            UserApp.setSharePrefParamValue(context, key, String.valueOf(true));
        }
    }

    @Override
    public void onEvent(UserApp user, String eventKey) {
        logEvent(user, eventKey, null);
    }

    @Override
    public void onEvent(UserApp user, String eventKey, Map<String, Object> eventMap) {
        logEvent(user, eventKey, eventMap);
    }

    @Override
    public void onEventDuration(Context context, String type, String name, int duration) {
        Map<String, Object> map = new HashMap<>();
        map.put("name", name);
        map.put("duration", duration);
        logEvent(context, type, map);
    }

    @Override
    public void onEventRevenue(UserApp user, Float price, String currency, String ad_type, String network) {
        Map<String, Object> map = new HashMap<>();
        map.put(AFInAppEventParameterName.REVENUE, price);
        map.put(AFInAppEventParameterName.CURRENCY, currency);
        map.put(AFInAppEventParameterName.AD_REVENUE_AD_TYPE, ad_type);
        map.put(AFInAppEventParameterName.AD_REVENUE_NETWORK_NAME, network);
        logEvent(user, EVENT_AD_REVENUE, map);
    }

    @Override
    public void onEventOnLineTime(Long liveTime, int interval) {
        // liveTime is in seconds: the event goes out on the save that passes a whole minute,
        // e.g. 290 -> 320 gives "online_time_5m".
        long minutes = liveTime / 60;
        if (minutes > 0 && (liveTime - interval) / 60 < minutes) {
            logEvent(UserApp.curApp(), "online_time_" + minutes + "m", null);
        }
    }

    @Override
    public void onEventOnLineTimeNum(int timeIndex) {
        Map<String, Object> map = new HashMap<>();
        map.put(AFInAppEventParameterName.LEVEL, timeIndex);
        logEvent(UserApp.curApp(), AFInAppEventType.LEVEL_ACHIEVED, map);
    }

    private void logEvent(Context context, String eventKey, Map<String, Object> eventMap) {
        log("AppsFlyer上报事件：" + eventKey + " 数据:" + eventMap);
        AppsFlyerLib.getInstance().logEvent(context, eventKey, eventMap);
    }

    private static void log(String msg) {
        UserApp.LogD(TAG, msg);
    }
}
