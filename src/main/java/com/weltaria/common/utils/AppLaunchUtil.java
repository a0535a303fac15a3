/*
 * Reports whether the app is being opened for the first time, keeping the answer in a private
 * preferences file and caching it in a static field so every later call in the same process
 * returns the same value.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppLaunchUtil {
    private static String Shared_Preferences_FILe="AppLaunchPref";
    private static String FIRST_LAUNCH_KEY="FirstLaunch";
    /**
     * Null until the first call, so later calls skip the preferences read.
     */
    private static Boolean firstLaunch=null;

    /**
     * 用于判断App是否是第一次打开
     */
    public static boolean isFirstLaunch(Context context){
        if(firstLaunch==null){
           SharedPreferences sharedPreferences=context.getSharedPreferences(Shared_Preferences_FILe,Context.MODE_PRIVATE);
           firstLaunch=sharedPreferences.getBoolean(FIRST_LAUNCH_KEY,true);
           // Writing false here means the next process start reads false, while this process keeps
           // returning true from the cache.
           if(firstLaunch){
               sharedPreferences.edit().putBoolean(FIRST_LAUNCH_KEY,false).apply();
           }
        }
        return firstLaunch;
    }
}
