/*
 * Static switches for the privacy flow, two of them derived from the private isForceExitApp flag,
 * plus a check on the app channel string.
 */
package com.weltaria.common.policy;

import com.weltaria.common.UserApp;

public class PrivacySwitcher {

    // 打开此开关，将不会启用新版本的隐私检测
    public static boolean isExecuteNewPrivacy() {
        // With isForceExitApp returning true, this yields false and isQuitAppOnNotAllow yields
        // true.
        if (isForceExitApp()) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean isQuitAppOnNotAllow() {
        if (isForceExitApp()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isHuaweiChannel() {
        String channel = UserApp.getAppChannelStatic();
        // A null channel counts as no match, and the test is a case-sensitive substring check.
        return channel != null && channel.contains("huawei");
    }

    /*
    * 打开此开关，在用户点“不同意”后完全退出应用.
    * */
    private static boolean isForceExitApp(){
        return true;
    }
}
