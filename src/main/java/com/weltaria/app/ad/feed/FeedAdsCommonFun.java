package com.weltaria.app.ad.feed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.weltaria.ad.AdsManagerTemplate;
import com.weltaria.ad.FeedAdsInfo;
import com.weltaria.common.UserApp;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Shared helpers of the feed ads: de-duplication, SDK content to FeedAdsGameInfo, and the action
 * button background.
 */
public class FeedAdsCommonFun {
    private static final String TAG = "DBT-FeedAdsCommonFun";

    /**
     * Drops ads whose content equals an earlier one's, keeping the order of the rest.
     */
    public static List<FeedAdsInfo> removeDuplicateWithOrder(List<FeedAdsInfo> list) {
        Set<Object> contents = new HashSet<>();
        List<FeedAdsInfo> result = new ArrayList<>();
        for (FeedAdsInfo item : list) {
            if (contents.add(item.getContent())) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Content keys are FeedAdsGameInfo's field names; numbers, booleans and enum names may also
     * come as strings. A key that names no field, or a value that does not fit it, is skipped.
     */
    public static FeedAdsGameInfo feedMap2Obj(GameAdsBtnType btnType, HashMap<String, Object> map, int index, AdsManagerTemplate manager) {
        FeedAdsGameInfo info = new FeedAdsGameInfo();
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                try {
                    Field field = FeedAdsGameInfo.class.getField(entry.getKey());
                    field.set(info, toFieldValue(field.getType(), entry.getValue()));
                } catch (Exception e) {
                    UserApp.LogD(TAG, "忽略广告字段:" + entry.getKey() + "=" + entry.getValue());
                }
            }
        }
        info.gameAdsBtnType = btnType;
        info.index = index;
        info.manager = manager;
        return info;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object toFieldValue(Class type, Object value) {
        if (value == null || type.isInstance(value)) {
            return value;
        }
        if (type == int.class) {
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
        }
        if (type == boolean.class) {
            return Boolean.parseBoolean(value.toString());
        }
        if (type == String.class) {
            return value.toString();
        }
        if (type.isEnum()) {
            return Enum.valueOf(type, value.toString().toUpperCase());
        }
        return value;
    }

    /**
     * Adds info unless it equals (FeedAdsGameInfo.equals) one already listed.
     */
    public static void addFeedAdsGameInfo(List<FeedAdsGameInfo> list, FeedAdsGameInfo info) {
        synchronized (list) {
            for (FeedAdsGameInfo item : list) {
                if (item.equals(info)) {
                    UserApp.LogD(TAG, "重复广告，不添加:" + info.toString());
                    return;
                }
            }
            list.add(info);
        }
    }

    /**
     * Rounded background of the given colour for an action button.
     */
    public static Drawable getActionBackground(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(6 * Resources.getSystem().getDisplayMetrics().density);
        return drawable;
    }
}
