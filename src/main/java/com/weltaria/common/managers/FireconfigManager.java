package com.weltaria.common.managers;

/**
 * Firebase Remote Config behind DBTClient (FireconfigManagerImp).
 */
public interface FireconfigManager {

    void init();

    /**
     * The active value of key, "" when there is none.
     */
    String getFireConfigValue(String key);
}
