/*
 * Holds shared-preference key names for the app launch counters, kept as shared string constants.
 */
package com.weltaria.app;

public class AppBaseConstant {
    /**
     * app启动次数
     */
    public static final String SP_KEY_LAUNCH_COUNT = "app_launch_count";


    public static final String SP_KEY_LAUNCH_COUNT_YYYYMMDD = "app_launch_count_ ";

    public static final String SP_KEY_LAUNCH_YYYYMMDD = "app_launch_yyyymmdd ";


}
