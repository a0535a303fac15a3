/*
 * Stand-in for the maker's ad SDK (com.weltaria.ad.AdsContantReader): no package registry serves
 * it. Ad constants are the running app's manifest meta-data, read at each call through
 * UserApp.getMetaData.
 */
package com.weltaria.ad;

import com.weltaria.common.UserApp;

public class AdsContantReader {

    public static int getAdsContantValueInt(String key, int def) {
        try {
            return Integer.parseInt(UserApp.getMetaData(key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
