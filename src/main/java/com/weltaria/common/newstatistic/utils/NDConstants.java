/*
 * Shared string keys and date patterns for building statistics events: property names for channel,
 * device, OS, screen and network fields, a few event-name values, and two date-time pattern
 * strings. Every member is a public static final String, so each is a compile-time constant copied
 * into callers when they compile; changing a value here means recompiling those callers too.
 */
package com.weltaria.common.newstatistic.utils;

public class NDConstants {

    public static final String KEY_CHNL = "_chnl";
    public static final String KEY_ORI_CHNL = "_ori_chnl";
    /**
     * Unlike the other keys, this one starts with '#' rather than '_'.
     */
    public static final String KEY_DEVICE_ID = "#device_id";
    public static final String KEY_DBT_ID = "_dbt_id";
    public static final String KEY_DBT_USER_ID = "_user_id";
    public static final String KEY_DBT_DEV_ID = "_dev_id";


    // header
    public static final String KEY_PROPERTIES = "properties";

    // 事件常量
    // type key

    public static final String KEY_EVENT_NAME = "_event_name";
    public static final String TYPE_TRACK = "track";

    // 事件属性常量
    public static final String KEY_TIME = "_event_time";
    public static final String KEY_APP_VERSION = "_app_ver";
    public static final String KEY_PKG = "_pkg";
    public static final String KEY_OS_VERSION = "_os_ver";
    public static final String KEY_OS_TYPE = "_os_type";
    public static final String KEY_DEVICE_MODEL = "_dev_model";
    public static final String KEY_ANDROID_ID = "_andr_id";
    public static final String KEY_IMEI = "_imei";
    public static final String KEY_MAC = "_mac";
    public static final String KEY_SCREEN_WIDTH = "_scr_width";
    public static final String KEY_SCREEN_HEIGHT = "_scr_height";
    public static final String KEY_DURATION = "_duration";

    // track 事件的属性，
    // 事件名
    public static final String KEY_APP_START = "app_open";
    public static final String KEY_APP_END = "app_close";
    public static final String KEY_APP_ENTER_HOME = "app_home";
    public static final String KEY_APP_RUN = "app_run";
    public static final String KEY_UNINSTALL = "uninstall";
    // header 中各参数的键值
    // profile 事件的属性
    // 首次启动
    public static final String KEY_FIRST_TIME = "_fst_time";
    public static final String KEY_CARRIER = "_carrier";
    public static final String KEY_DEV_TYPE = "_dev_type";
    public static final String KEY_UUID = "_uuid";
    /**
     * DATA_ID holds the same string as KEY_UUID, so both name one property; KEY_DATE and
     * KEY_UPLOAD_DATE likewise share one string.
     */
    public static final String DATA_ID = "_uuid";
    public static final String KEY_ADID = "_ad_id";
    public static final String KEY_OAID = "_oaid";
    public static final String KEY_IMSI = "_imsi";
    public static final String KEY_INSTALL_REF = "install_reference";

    public static final String KEY_IDFA = "_idfa";
    public static final String KEY_IDFV = "_idfv";
    public static final String KEY_BRAND = "_brand";
    public static final String KEY_NETWORK_TYPE = "_network_type";

    public static final String KEY_ZONE_OFFSET = "_zone_offset";
    public static final String KEY_MANUFACTURER = "_mfr";
    public static final String KEY_DEVSN = "_devsn";
    public static final String KEY_INSTALL_VERSION = "_inst_ver";

    /**
     * Four-digit year, then two-digit month and day with no separators, then a space and 24-hour
     * HH:mm:ss.
     */
    public static final String TIME_PATTERN = "yyyyMMdd HH:mm:ss";
    public static final String KEY_DATE = "_date";
    public static final String KEY_UPLOAD_DATE = "_date";
    public static final String KEY_DAY = "_day";

    /**
     * Date-only form of TIME_PATTERN, matching its first eight characters.
     */
    public static final String TIME_PATTERN_YMD = "yyyyMMdd";
}
