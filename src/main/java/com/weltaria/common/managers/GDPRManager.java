package com.weltaria.common.managers;

import android.app.Activity;

import com.weltaria.common.policy.PrivacyDelegate;

/**
 * GDPR consent behind DBTClient (GDPRManagerImp).
 */
public interface GDPRManager {

    /**
     * Asks for consent; the answer goes to delegate (may be null) as a PrivacyDelegate.Callback_ code.
     */
    void showGDPRInApp(Activity activity, PrivacyDelegate delegate);

    /**
     * True when the device is in the EEA or its location cannot be told.
     */
    boolean locationInEeaOrUnknown();
}
