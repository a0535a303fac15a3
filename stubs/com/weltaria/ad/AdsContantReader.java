/*
 * Stand-in for the maker's ad SDK (com.weltaria.ad.AdsContantReader): no package registry serves
 * it. Ad constants are the running app's manifest meta-data, read at each call from
 * UserApp.curApp().getApplicationInfo().metaData (so a test can put a value there).
 */
package com.weltaria.ad;

import android.os.Bundle;

import com.weltaria.common.UserApp;

public class AdsContantReader {

    public static int getAdsContantValueInt(String key, int def) {
        Bundle data = UserApp.curApp().getApplicationInfo().metaData;
        Object value = data == null ? null : data.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? def : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
