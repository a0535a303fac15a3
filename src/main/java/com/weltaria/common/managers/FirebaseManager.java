/*
 * Declares the analytics calls that callers reach through
 * DBTClient.getManager(FirebaseManager.class); UserApp.initAfterPrivacy calls init once per
 * process, after consent.
 */
package com.weltaria.common.managers;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

/**
 * Firebase Analytics behind DBTClient (FirebaseManagerImp).
 */
public interface FirebaseManager {

    void init(Context context);

    void onEvent(String eventId);

    void onEvent(String eventId, String label);

    void onEvent(String eventId, int num);

    void onEvent(String eventId, String label, int num);

    void onEventMap(String eventId, Map<String, Object> map);

    void onEventDuration(String eventId, Map<String, Object> map);

    void onEventDuration(String eventId, Bundle bundle);

    void onEventBundle(String eventId, Bundle value);

    void setUserProperty(String property, String value);
}
