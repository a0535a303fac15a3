package com.weltaria.app.ad.feed;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps view names to colour ints for ad rendering.
 */
public class FeedAdsGameColorUtil {

    HashMap<String, Integer> hashMap = new HashMap<>();

    public void addColor(String key, int color){
        hashMap.put(key, new Integer(color));
    }

    /**
     * Returns -1 when the name is absent, so callers cannot tell a missing entry from a stored
     * colour of -1.
     */
    public int getAdsViewRect(String adsViewRect){
        for (Map.Entry<String, Integer> entry : hashMap.entrySet()) {
            if (entry.getKey().equals(adsViewRect)){
                Integer integer = entry.getValue();
                if (integer != null){
                    return integer.intValue();
                }
            }
        }

        return -1;
    }
}
