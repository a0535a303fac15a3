/*
 * Sends analytics to Firebase Analytics behind the FirebaseManager interface. init creates the
 * shared FirebaseAnalytics instance and must run first, because onEventMap, onEventBundle and
 * setUserProperty silently return while it is null. Every onEvent overload and both
 * onEventDuration versions only log and report nothing. onEventMap turns a map into a Bundle and
 * hands it to onEventBundle, the single place that calls logEvent. User properties are written
 * once and remembered in shared preferences, so later values under the same name are skipped.
 */
package com.weltaria.third.manager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.weltaria.common.UserApp;
import com.weltaria.common.managers.FirebaseManager;
import com.weltaria.common.utils.TypeUtil;

import java.util.Map;

public class FirebaseManagerImp implements FirebaseManager {

    private FirebaseAnalytics mFirebaseAnalytics; // google分析

    @Override
    public void init(Context context) {
        // The instance is obtained only once, so repeated init calls keep it, while the property
        // and user id calls below still run each time.
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
        log("firebase 初始化完成");
        // This must follow the assignment above, since setUserProperty returns early while the
        // instance is null.
        setUserProperty("channel",UserApp.getAppChannelStatic());
        setUserProperty("local",UserApp.curApp().getChannelLocal());
        mFirebaseAnalytics.setUserId(UserApp.getDeviceId_2());
    }

    @Override
    public void onEvent(String eventId) {
        onEvent(eventId, "");
    }

    @Override
    public void onEvent(String eventId, String label) {
        onEvent(eventId, label, Integer.MIN_VALUE);
    }

    @Override
    public void onEvent(String eventId, int num) {
        onEvent(eventId, "", num);
    }

    @Override
    public void onEvent(String eventId, String label, int num) {
        // All onEvent overloads end here and only write a debug log, so none of them reach
        // Firebase; reporting has to go through onEventMap or onEventBundle.
        log("Firebase统计旧版格式，不在上报：" + "event_id：" + eventId + " label:" + label + " num" + num);
    }

    @Override
    public void onEventMap(String eventId, Map<String, Object> map) {
        if (mFirebaseAnalytics == null){
            return;
        }
        Bundle bundle = new Bundle();
        if (map!=null){
            for (String key : map.keySet()){
                Object value = map.get(key);
                // Only the first underscore is removed, which here is the leading one: "_level"
                // becomes "level". If the map also holds "level", whichever entry comes later in
                // iteration overwrites the other in the Bundle.
                if (key.startsWith("_")){
                    key = key.replaceFirst("_", "");
                }
                // Null values are dropped, so the event is sent without that key.
                if (value==null){
                    continue;
                }
                // Integer, Long, Double, Float and Boolean keep their own Bundle type; Strings and
                // any other objects are stored as strings through TypeUtil, with "unknow" as the
                // fallback.
                if (value instanceof Integer){
                    bundle.putInt(key, TypeUtil.ObjectToInt(value));
                }else if (value instanceof Long){
                    bundle.putLong(key, TypeUtil.ObjectToLong(value));
                }else if (value instanceof Double){
                    bundle.putDouble(key, TypeUtil.ObjectToDouble(value));
                }else if (value instanceof Float){
                    bundle.putFloat(key, TypeUtil.ObjectToFloat(value));
                }else if (value instanceof Boolean){
                    bundle.putBoolean(key, TypeUtil.ObjectToBoolean(value));
                }else if (value instanceof String){
                    bundle.putString(key, TypeUtil.ObjectToStringDef(value, "unknow"));
                }else {
                    bundle.putString(key, TypeUtil.ObjectToStringDef(value, "unknow"));
                }
            }
        }
        // A null map still sends the event, with an empty Bundle.
        onEventBundle(eventId, bundle);
    }

    @Override
    public void onEventDuration(String eventId, Map<String, Object> map) {
        log("Firebase统计旧版格式，onEventDuration,不在上报："+ "event_id：" + eventId);
    }

    @Override
    public void onEventDuration(String eventId, Bundle bundle) {
        log("Firebase统计旧版格式，onEventDuration,不在上报："+ "event_id：" + eventId);
    }

    @Override
    public void onEventBundle(String eventId, Bundle value) {
        if (mFirebaseAnalytics == null){
            return;
        }
        mFirebaseAnalytics.logEvent(eventId, value);//上报数据
        log("firebase上报事件event_id：" + eventId +" 数据:"+ value);
    }

    // 设置用户属性
    @Override
    public void setUserProperty(String property,String value ) {
        if (mFirebaseAnalytics == null){
            return;
        }
        // The saved preference under the same name acts as a once-only flag: if channel was first
        // set to "a", a later call with "b" is skipped and "b" is never sent. The value is saved
        // only after it has been handed to Firebase.
        if (TextUtils.isEmpty(UserApp.curApp().getSharePrefParamValue(property, ""))) {
            mFirebaseAnalytics.setUserProperty(property, value);
            UserApp.curApp().setSharePrefParamValue(property,value);
            log("firebase设置用户属性："+ property+ " 数据:"+value);
        }else{
            log("跳过,firebase设置用户属性已设置不用："+ property+ " 数据:"+value);
        }
    }

    private void log(String  str){
        Log.d("DBT-FirebaseManager",str);
    }

}
