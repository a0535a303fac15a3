/*
 * Keeps the permission alert's switches in UserApp's prefs: the enabled flag, and the frequency
 * control record (when the alert last showed and how often), which emptying lets it show again.
 */
package com.weltaria.third.manager;

import com.weltaria.common.UserApp;
import com.weltaria.common.managers.PrivacyManager;

public class PrivacyManagerImp implements PrivacyManager {

    private static final String TAG = "DBT-PrivacyManager";
    public static final String KEY_PERMISSION_ALERT_ENABLE = "permission_alert_enable";
    public static final String KEY_PERMISSION_FREQUENCY_CONTROL = "permission_frequency_control";

    @Override
    public void enablePermissionAlert() {
        UserApp.curApp().setSharePrefParamValue(KEY_PERMISSION_ALERT_ENABLE, String.valueOf(true));
        UserApp.LogD(TAG, "权限提示已开启");
    }

    @Override
    public void emptyPermissionFrequencyControl() {
        UserApp.curApp().setSharePrefParamValue(KEY_PERMISSION_FREQUENCY_CONTROL, "");
        UserApp.LogD(TAG, "权限提示频率控制已清空");
    }
}
