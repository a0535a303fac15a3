package com.weltaria.common.statistic;

import com.tallara.common.statistic.NDStatisticHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The old entry of the own statistics: an event with one value, handed to the new agent through
 * NDStatisticHelper with the value under "value".
 */
public class DBTStatisticsAgent {

    public static void onEvent(String id, String value) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NDStatisticHelper.onEvent(id, properties.toString());
    }
}
