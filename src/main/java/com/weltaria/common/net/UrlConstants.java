package com.weltaria.common.net;

import android.text.TextUtils;

import com.weltaria.common.UserApp;

/**
 * Host of the maker's servers: the manifest meta-data DBT_SERVER_HOST of the running app when it
 * is set, else the default host the caller names. Read through PackageManager at each call.
 */
public class UrlConstants {

    public static final String KEY_SERVER_HOST = "DBT_SERVER_HOST";

    public static String getUrlWithBackup(String defaultHost) {
        String host = UserApp.getMetaData(KEY_SERVER_HOST);
        return TextUtils.isEmpty(host) ? defaultHost : host;
    }
}
