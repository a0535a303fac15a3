/*
 * Builds, on the first getInstance call, a map of the device's manufacturer, brand, model, OS type
 * and version and the screen's pixel size, then returns that same map for the rest of the process.
 */
package com.weltaria.common.newstatistic;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.weltaria.common.newstatistic.utils.NDConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * Fixed facts of the device for the own statistics, collected once.
 */
public class SystemInformation {

    private static SystemInformation instance;
    private final Map<String, Object> deviceInfo = new HashMap<>();

    /**
     * Later calls ignore their context; the facts come from the first one.
     */
    public static synchronized SystemInformation getInstance(Context context) {
        if (instance == null) {
            instance = new SystemInformation(context.getApplicationContext());
        }
        return instance;
    }

    private SystemInformation(Context context) {
        // The width and height are those of the display in its orientation at creation time, so
        // later rotation is not reflected.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        deviceInfo.put(NDConstants.KEY_MANUFACTURER, Build.MANUFACTURER);
        deviceInfo.put(NDConstants.KEY_BRAND, Build.BRAND);
        deviceInfo.put(NDConstants.KEY_DEVICE_MODEL, Build.MODEL);
        deviceInfo.put(NDConstants.KEY_OS_TYPE, "Android");
        deviceInfo.put(NDConstants.KEY_OS_VERSION, Build.VERSION.RELEASE);
        deviceInfo.put(NDConstants.KEY_SCREEN_WIDTH, dm.widthPixels);
        deviceInfo.put(NDConstants.KEY_SCREEN_HEIGHT, dm.heightPixels);
    }

    public Map<String, Object> getDeviceInfo() {
        // This is the live map itself, so a change a caller makes is seen by every later caller.
        return deviceInfo;
    }
}
