/*
 * Counts app launches per version and per launch day in shared preferences, through a lazily
 * created singleton. Each addeUserLauncher call bumps the current version's counter, then the
 * counter for the current launch-day number, and records whether that day's counter was empty
 * before this call. The getters only expose the counters read or written by the most recent load
 * or add, so call addeUserLauncher before reading them if current values are needed.
 */
package com.weltaria.common.utils;

import android.content.Context;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;

public class AppLuncherDayUtil {
    private static final String TAG = "DBT-AppLuncherDay";
    private static AppLuncherDayUtil instance = null;
    /**
     * Double-checked locking: the outer null test avoids taking the lock once the instance exists;
     * the inner test stops two threads that both passed the outer test from each creating one.
     */
    public static AppLuncherDayUtil getInstance()
    {
        if(instance == null)
        {
            synchronized (lock) {
                if(instance == null) {
                    instance = new AppLuncherDayUtil();
                }
            }
        }
        return instance;
    }
    private static Object lock = new Object();

    private int userLauncherCount = 0;
    private int userLauncherCountEveryDay = 0;

    private boolean firstCountEveryDay = false;

    /**
     * Loads the current version's stored count, so getUserLauncherCount has a value even before
     * any launch is added.
     */
    public AppLuncherDayUtil() {
        String versionName=UserApp.getVersionName(UserApp.curApp());
        String updateUserLauncherCountkey = "DBT-UpdateUserLauncherCount_"+versionName;
        userLauncherCount = UserApp.curApp().getSharePrefParamIntValue(updateUserLauncherCountkey, 0);
    }

    //版本统计
    public void addeUserLauncher(Context context){
        String versionName =UserApp.getVersionName(context);
        String updateUserLauncherCountkey = "DBT-UpdateUserLauncherCount_"+versionName;
        userLauncherCount = UserApp.curApp().getSharePrefParamIntValue(updateUserLauncherCountkey, 0);
        userLauncherCount++;
        UserApp.curApp().setSharePrefParamIntValue(updateUserLauncherCountkey, userLauncherCount);

        addUserLauncherEveryDay(context);
        UserApp.LogD(TAG, versionName + "版本启动" + userLauncherCount+ "次, 当前启动"+userLauncherCountEveryDay+"次");
    }

    //按启动天数统计当天的启动次数
    private void addUserLauncherEveryDay(Context context){

        int days =  BaseActivityHelper.getLauncherDays(context);
        String updateUserLauncherCountEveryDayKey = "DBT-UpdateUserLauncherCount_"+days;

        userLauncherCountEveryDay = UserApp.curApp().getSharePrefParamIntValue(updateUserLauncherCountEveryDayKey, 0);
        if(userLauncherCountEveryDay == 0){
            // Only ever set to true here, so once set it stays true for this instance's life.
            firstCountEveryDay = true;
        }

        userLauncherCountEveryDay++;
        UserApp.curApp().setSharePrefParamIntValue(updateUserLauncherCountEveryDayKey, userLauncherCountEveryDay);
    }

    public boolean isFirstLuncherEveryDay(){
        return firstCountEveryDay;
    }

    public int getUserLauncherCount(){
        return userLauncherCount;
    }


    /**
     * Returns the version launch count only when BaseActivityHelper.isInstallVersion is false for
     * the app, and 0 otherwise.
     */
    public int getUpdateUserLauncherCount(){
        if(!BaseActivityHelper.isInstallVersion(UserApp.curApp())){
            return userLauncherCount;
        }
        return 0;
    }
}
