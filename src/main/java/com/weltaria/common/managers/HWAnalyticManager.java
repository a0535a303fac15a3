/*
 * Declares the Huawei analytics calls; DBTClient loads their implementation by class name on first
 * use.
 */
package com.weltaria.common.managers;

import com.weltaria.common.UserApp;

import java.util.Map;

/**
 * Huawei analytics behind DBTClient (HWAnalyticManagerImp).
 */
public interface HWAnalyticManager {

    void initSDK(UserApp app);

    void onEvent(UserApp app, String key, Map<String, Object> map);

    void setLogDebug(boolean debug);
}
