/*
 * Holds named int colors; getColor returns the value stored under an exactly equal name, or -1
 * when the name is missing or maps to null.
 */
package com.weltaria.app.ad.feed;

import java.util.HashMap;
import java.util.Map;

public class FeedAdsGameColorUtil {

    HashMap<String, Integer> colors = new HashMap<>();

    public void addColor(String key, int color){
        colors.put(key, color);
    }

    public int getColor(String name){
        for (Map.Entry<String, Integer> entry : colors.entrySet()) {
            if (entry.getKey().equals(name)){
                Integer integer = entry.getValue();
                if (integer != null){
                    return integer.intValue();
                }
            }
        }

        return -1;
    }
}
