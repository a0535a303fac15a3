/*
 * Forwards ad, retention and play-time events, plus user properties, to the FirebaseManager
 * obtained from DBTClient. The two methods marked deprecated have empty bodies and report nothing.
 */
package com.tallara.common.statistic;

import android.content.Context;
import android.os.Bundle;

import com.weltaria.common.UserApp;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.FirebaseManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FirebaseHelper {

    public static void onEventByAds(String type) {
        logD("上报广告点击事件：" + type);
        HashMap<String, Object> extMap = new HashMap<>();
        // The ad type becomes the event name and the map is always empty, so only the name reaches
        // Firebase.
        DBTClient.getManager(FirebaseManager.class).onEventDuration(type, extMap);
    }

    @Deprecated
    public static void onEventByAdsClickNum(Context context, String type, int num) {

    }

    public static void onEventNextDayStart(Context context, String key) {
        Bundle bundle = new Bundle();
        DBTClient.getManager(FirebaseManager.class).onEventDuration(key, bundle);
        logD("留存统计:" + key);
    }

    public static void onEventDuration(Context context, String model, String stage, int time) {
        if (model.isEmpty()){
            return;
        }
        // Everything from the first "_olvn" on is cut off the stage, so "level3_olvn2" becomes
        // "level3".
        if (stage.contains("_olvn")) {
            stage = stage.split("_olvn")[0];
        }
        // The model is compared without regard to case, but its original spelling is kept as the
        // event name; any model other than these two is ignored.
        String upModelName = model.toUpperCase(Locale.ENGLISH);
        if (upModelName.equals("PLAYTIME")) {
            logD(String.format(Locale.ENGLISH, "Firebase上传游戏时长,(%s:%d)",stage,time));
            Map<String, Object> map = new HashMap<>();
            // Integer division by 1000 drops the remainder, so a time of 2500 is reported as 2.
            map.put("value", time/1000);
            // PLAYTIME is sent twice with the same map: once under the model name and once with
            // "_" and the stage appended.
            DBTClient.getManager(FirebaseManager.class).onEventDuration(model,map);
            DBTClient.getManager(FirebaseManager.class).onEventDuration(model + "_" + stage,map);
        }else if (upModelName.equals("USER_TIME")){
            logD(String.format(Locale.ENGLISH, "Firebase上传USER_TIME时长,(%s:%d)",stage,time));
            Map<String, Object> map = new HashMap<>();
            map.put("value", time/1000);
            DBTClient.getManager(FirebaseManager.class).onEventDuration(model,map);
        }
    }

    public static void setUserProperty(String key, String value) {
        DBTClient.getManager(FirebaseManager.class).setUserProperty(key, value);
    }

    @Deprecated
    public static void onEventOnLineTimeNum(int timeIndex) {

    }


    protected static void logD(String msg){
        UserApp.LogD("DBT-FirebaseManager", msg);
    }
}
