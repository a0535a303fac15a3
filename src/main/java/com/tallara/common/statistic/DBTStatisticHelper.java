/*
 * Reports ad clicks, daily launch retention and online-time milestones to DBTStatisticsAgent, and
 * logs each report under one debug tag.
 */
package com.tallara.common.statistic;

import android.content.Context;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.statistic.DBTStatisticsAgent;
import com.weltaria.common.utils.TypeUtil;

import java.util.Locale;

public class DBTStatisticHelper {

    private static final String TAG = "DBT-StatisticsAgent";

    public static void onEventByAds(String type) {
        logD("上报广告点击事件：" + type);
        DBTStatisticsAgent.onEvent("af_ad_click", type);
    }

    public static void onEventByAdsClickNum(Context context, String type, int num) {
        String eventValue = type + "_" + num;
        logD("上报广告点击事件集：" + eventValue);
        DBTStatisticsAgent.onEvent("af_ad_level_achieved", eventValue);
    }

    public static void onEventNextDayStart(Context context) {
        int day = BaseActivityHelper.getLauncherDays(context);
        // The key is built per launch day, so day 2 uses dbt_user_2_day_start_key. A stored "true"
        // under that key marks the day's start as already reported, so the user_days event fires
        // at most once for each day value.
        String key = String.format("dbt_user_%d_day_start_key",day);
        boolean isUp = TypeUtil.ObjectToBoolean(UserApp.getSharePrefParamValue(context, key, String.valueOf(false)));
        if (!isUp) {
            BaseActivityHelper.onEvent("user_days", String.format(Locale.ENGLISH, "day_%d_start", day));
            UserApp.setSharePrefParamValue(context,key,String.valueOf(true));
            logD(String.format(Locale.ENGLISH, "Dobest事件统计上报%d日留存", day));
        }else {
            logD(String.format(Locale.ENGLISH, "%d日留存已经上报",day));
        }
    }

    public static void onEventOnLineTimeNum(int timeIndex) {
        logD("上报给DBT服务器时长累计事件：" + timeIndex);
        // The index is folded into the event value, so timeIndex 5 is sent as time_level_5 under
        // af_level_achieved.
        DBTStatisticsAgent.onEvent("af_level_achieved", "time_level_" + timeIndex);
    }

    protected static void logD(String msg){
        UserApp.LogD(TAG, msg);
    }

}
