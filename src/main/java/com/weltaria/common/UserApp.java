/*
 * Application base of the SDK layer. Settings come from the manifest's meta-data, every preference
 * lives in one SharedPreferences file, and the services that need the user's consent start in
 * initAfterPrivacy, once per process. doAppExit finishes every activity BaseActivityHelper has
 * registered, stops the online-time agent and ends the process.
 */
package com.weltaria.common;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.tallara.common.statistic.AppsflyerHelper;
import com.tallara.common.statistic.DBTStatisticHelper;
import com.tallara.common.statistic.HWAnalyticHelper;
import com.tallara.common.statistic.NDStatisticHelper;
import com.tallara.common.statistic.OnLineTimeHelper;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.FirebaseManager;
import com.weltaria.common.managers.FireconfigManager;
import com.weltaria.common.onlinetime.DBTOnlineTimeAgent;
import com.weltaria.common.policy.PrivacySwitcher;
import com.weltaria.common.utils.AppLuncherDayUtil;
import com.weltaria.common.utils.EncryptUtil;

import java.util.Locale;
import java.util.UUID;

public class UserApp extends Application {
    private static final String TAG = "DBT-UserApp";
    /**
     * Every preference helper below uses this one file name, so all keys share one namespace, for
     * example "dbt_device_id" and the three "app_info_" keys.
     */
    private static final String PREFS_NAME = "DBT_UserApp";

    /**
     * Set in onCreate; before that curApp returns null, and static helpers that use mApp without a
     * check, such as getDeviceId or getAndroidId, throw a NullPointerException.
     */
    private static UserApp mApp = null;
    // one Application per process, so these make the steps once per process
    private boolean bAppStarted = false;
    private boolean bPrivacyInited = false;

    /**
     * mainAct changes only through setMainAct; curAct is overwritten on every resume that reaches
     * onResume(Activity) and is never cleared on pause.
     */
    private Activity mainAct = null;
    private Activity curAct = null;

    // app info kept across re-created activities by saveAppInfo / restoreAppInfo
    private String mChannel;
    private String mAppKey;
    /**
     * Starts null and is filled lazily by getDeviceId or by restoreAppInfo.
     */
    private String mDeviceId;

    public static UserApp curApp() {
        return mApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // mApp is set before the meta-data reads because getMetaData goes through mApp; in the
        // other order both reads would hit a NullPointerException, which getMetaData catches, so
        // both fields would be "".
        mApp = this;
        // An absent key gives "", so after onCreate the channel and app key are never null.
        mChannel = getMetaData("UMENG_CHANNEL");
        mAppKey = getMetaData("UMENG_APPKEY");
    }

    /**
     * Manifest meta-data of the running app as a string ("" when absent); aapt stores numeric
     * values as numbers, so the value is read as an Object.
     */
    public static String getMetaData(String key) {
        try {
            Bundle data = mApp.getPackageManager().getApplicationInfo(mApp.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A key that is present but maps to null falls through to "". A numeric value such as
            // 123 becomes "123" through String.valueOf.
            if (data != null && data.get(key) != null) {
                return String.valueOf(data.get(key));
            }
        } catch (Exception e) {
            // Any failure, including mApp still being null, ends in the "" below.
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isShowLog() {
        // Debug logging depends on the manifest's debuggable flag, so release builds are quiet. It
        // is also false before onCreate.
        return mApp != null && (mApp.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void LogD(String msg) {
        LogD(TAG, msg);
    }

    public static void LogD(String tag, String msg) {
        if (isShowLog()) {
            Log.d(tag, msg);
        }
    }

    /**
     * Unlike LogD, errors are logged in every build.
     */
    public static void LogE(String tag, String msg) {
        Log.e(tag, msg);
    }

    // ---- preferences, all in one file ----

    public static String getSharePrefParamValue(Context context, String key, String def) {
        // getString throws ClassCastException if the key was stored through the int setter, so
        // each key must keep one type.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, def);
    }

    public static void setSharePrefParamValue(Context context, String key, String value) {
        // commit writes to disk on the calling thread before it returns.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static int getSharePrefParamIntValue(Context context, String key, int def) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(key, def);
    }

    public static void setSharePrefParamIntValue(Context context, String key, int value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    /**
     * The instance overloads use the application itself as the context.
     */
    public String getSharePrefParamValue(String key, String def) {
        return getSharePrefParamValue(this, key, def);
    }

    public void setSharePrefParamValue(String key, String value) {
        setSharePrefParamValue(this, key, value);
    }

    public int getSharePrefParamIntValue(String key, int def) {
        return getSharePrefParamIntValue(this, key, def);
    }

    public void setSharePrefParamIntValue(String key, int value) {
        setSharePrefParamIntValue(this, key, value);
    }

    // ---- activities and start-up ----

    public Activity getMainAct() {
        return mainAct;
    }

    public void setMainAct(Activity act) {
        mainAct = act;
    }

    public void onResume(Activity act) {
        curAct = act;
    }

    public void onAppStart() {
        // Only the first call records the launch and the next-day event; later calls return here.
        if (bAppStarted) {
            return;
        }
        bAppStarted = true;
        LogD(TAG, "onAppStart");
        AppLuncherDayUtil.getInstance().addeUserLauncher(this);
        DBTStatisticHelper.onEventNextDayStart(this);
    }

    /**
     * Everything that needs the user's consent; runs once per process.
     */
    public void initAfterPrivacy() {
        if (bPrivacyInited) {
            return;
        }
        // The flag is set before any SDK starts. If one of them throws, later calls still return
        // at once, and the remaining steps do not run.
        bPrivacyInited = true;
        LogD(TAG, "initAfterPrivacy");
        NDStatisticHelper.initSDK(this);
        // DBTClient loads the matching Imp class by name and throws IllegalStateException when the
        // class is absent.
        DBTClient.getManager(FirebaseManager.class).init(this);
        DBTClient.getManager(FireconfigManager.class).init();
        AppsflyerHelper.initSDK(this, isShowLog());
        // Huawei analytics is started only on that channel.
        if (PrivacySwitcher.isHuaweiChannel()) {
            HWAnalyticHelper.initSDK();
        }
        new OnLineTimeHelper().registOnlineTimeCallback(this);
        BaseActivityHelper.fetchOnlineConfig(this);
    }

    public void saveAppInfo() {
        // putString with a null value removes the key, so a null field erases the stored entry.
        setSharePrefParamValue("app_info_channel", mChannel);
        setSharePrefParamValue("app_info_appkey", mAppKey);
        setSharePrefParamValue("app_info_deviceid", mDeviceId);
    }

    public void restoreAppInfo() {
        // The current field is the default, so a key that is missing leaves the field as it is.
        mChannel = getSharePrefParamValue("app_info_channel", mChannel);
        mAppKey = getSharePrefParamValue("app_info_appkey", mAppKey);
        mDeviceId = getSharePrefParamValue("app_info_deviceid", mDeviceId);
    }

    /**
     * Under Robolectric killProcess is recorded by its shadow and the test process goes on.
     */
    public void doAppExit() {
        LogD(TAG, "doAppExit");
        // finish() only schedules each activity's teardown, and killProcess below may end the
        // process before their onDestroy runs. For that reason the online-time agent is paused
        // explicitly first.
        BaseActivityHelper.finishAllActs();
        DBTOnlineTimeAgent.instance().onPause();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    // ---- app and device information ----

    public String getUmengAppKey() {
        return mAppKey;
    }

    public String getUmengChannel() {
        return mChannel;
    }

    public static String getAppChannelStatic() {
        // Throws a NullPointerException when called before onCreate.
        return mApp.mChannel;
    }

    public String getChannelLocal() {
        // Lowercasing with the ENGLISH locale keeps the result independent of the device language,
        // e.g. "US" becomes "us". It returns "" when the default locale has no country.
        return Locale.getDefault().getCountry().toLowerCase(Locale.ENGLISH);
    }

    public static String getAppPkgName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        try {
            // versionName can be null when the manifest sets none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static long getFirstInstallTime() {
        try {
            return mApp.getPackageManager().getPackageInfo(mApp.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 stands for "unknown" when the package cannot be found.
            return 0;
        }
    }

    /**
     * A random UUID made on first use and kept in the prefs; md5 gives its MD5 instead.
     */
    public static String getDeviceId(boolean md5) {
        // An empty field counts as unset too. On the first call with no stored id, a new UUID is
        // saved under "dbt_device_id" and cached, and later calls return the cached value.
        if (mApp.mDeviceId == null || mApp.mDeviceId.length() == 0) {
            // This key is separate from "app_info_deviceid", which saveAppInfo and restoreAppInfo
            // use.
            String id = mApp.getSharePrefParamValue("dbt_device_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                mApp.setSharePrefParamValue("dbt_device_id", id);
            }
            mApp.mDeviceId = id;
        }
        if (md5) {
            try {
                // If hashing throws, the plain id is returned instead.
                return EncryptUtil.getMD5String(mApp.mDeviceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mApp.mDeviceId;
    }

    public static String getDeviceId_2() {
        String androidId = getAndroidId();
        // The ANDROID_ID is used when there is one; otherwise the stored UUID.
        return androidId.length() > 0 ? androidId : getDeviceId(false);
    }

    public static String getAndroidId() {
        String id = Settings.Secure.getString(mApp.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    private static boolean hasPhoneState() {
        // Below API 23 permissions are granted at install time, so no runtime check is needed.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || mApp.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressWarnings("deprecation")
    public static String getIMEI() {
        try {
            if (hasPhoneState()) {
                // Any exception here, such as a SecurityException, is caught below and gives "".
                String imei = ((TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                return imei == null ? "" : imei;
            }
        } catch (Exception e) {
            LogD(TAG, "getIMEI: " + e.getMessage());
        }
        return "";
    }

    public static String getIMSI() {
        try {
            if (hasPhoneState()) {
                String imsi = ((TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
                return imsi == null ? "" : imsi;
            }
        } catch (Exception e) {
            LogD(TAG, "getIMSI: " + e.getMessage());
        }
        return "";
    }

    @SuppressWarnings("deprecation")
    public static String getCpuId() {
        try {
            // From API 26 the serial comes from getSerial, which needs the phone-state permission.
            // Older levels read the Build.SERIAL field. A missing or "unknown" serial becomes "".
            String serial = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? (hasPhoneState() ? Build.getSerial() : "") : Build.SERIAL;
            return serial == null || Build.UNKNOWN.equals(serial) ? "" : serial;
        } catch (Exception e) {
            LogD(TAG, "getCpuId: " + e.getMessage());
        }
        return "";
    }

    @SuppressWarnings("deprecation")
    public static String getLocalMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            // A null address becomes "", like the other device getters.
            return mac == null ? "" : mac;
        } catch (Exception e) {
            LogD(TAG, "getLocalMacAddress: " + e.getMessage());
        }
        return "";
    }
}
